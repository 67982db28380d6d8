package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Drives the running game through GameEngine, as the canvas does: key codes as the phone sends
 * them, pointer events, frames and paints.
 */
final class Phone {
    /**
     * The emulator's codes for the arrows, fire and the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static Screen screen() {
        return GameEngine.instance.currentState;
    }

    static void open(int id) {
        GameEngine.instance.changeState((short) id, false);
    }

    static void key(int code) {
        // Press and release together, so no key stays held between steps.
        GameEngine.instance.keyPressed(code);
        GameEngine.instance.keyReleased(code);
    }

    static void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            // Each character is sent as its own key code, as the digit keys are.
            key(digits.charAt(i));
        }
    }

    static void tap(int x, int y) {
        GameEngine.instance.pointerPressed(x, y);
        GameEngine.instance.pointerReleased(x, y);
    }

    static void swipe(int x1, int y1, int x2, int y2) {
        GameEngine.instance.pointerPressed(x1, y1);
        GameEngine.instance.pointerDragged(x2, y2);
        GameEngine.instance.pointerReleased(x2, y2);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            GameEngine.instance.update();
        }
    }

    static Image paint() {
        // A fresh image each time, so the paint only has to run without throwing.
        Image image = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
        GameEngine.instance.paint(image.getGraphics());
        return image;
    }

    /** Drops the stored game and scores. */
    static void clearRecords() {
        // Closed first, because RMS refuses to delete a record store that is still open.
        GameEngine.instance.saveRecord.close();
        try {
            RecordStore.deleteRecordStore("VuaXepGach");
        } catch (Exception e) {
            // nothing stored yet
        }
    }

    /** A new battle between the two characters; the other four wait as later opponents. */
    static BattleScene battle(int user, int computer) {
        // A fresh list each time, because the screens read and change this static.
        BattleSelectScene.availableNumbers = new Vector<String>();
        for (int i = 1; i <= 6; i++) {
            // Ids are kept as strings.
            if (i != user && i != computer) BattleSelectScene.availableNumbers.addElement(String.valueOf(i));
        }
        Screen.openBattle((short) 8, user, computer);
        return (BattleScene) screen();
    }

    /** Runs frames until the current screen is of the given type. */
    static <T> T framesUntil(Class<T> type, int limit) {
        // If the screen never arrives within limit, the cast throws ClassCastException.
        for (int i = 0; i < limit && !type.isInstance(screen()); i++) {
            GameEngine.instance.update();
        }
        return type.cast(screen());
    }

    /** A field the screen keeps to itself; target is the object, or the class for a static. */
    static Object get(Object target, String name) {
        try {
            // A static field is read with a null target.
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) {
        // Walks up the superclasses so fields declared in a parent class are found.
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name + " in " + target);
    }
}
