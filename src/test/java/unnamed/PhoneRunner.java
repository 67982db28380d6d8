package unnamed;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Starts the game's jar in MicroEmulator's Headless mode (RMS in memory), a fresh MIDlet for each
 * test class, lets the canvas's own frame loop come to rest so the test drives the frames, and
 * runs the test class as loaded by the emulator's MIDlet class loader, beside the game's classes.
 */
public class PhoneRunner extends BlockJUnit4ClassRunner {
    /**
     * The emulator starts once per JVM; later test classes only start a fresh MIDlet.
     */
    private static boolean started = false;
    /**
     * Classes the tests share with JUnit and the emulator: the MIDlet class loader hands these to
     * its parent instead of defining copies of its own.
     */
    private static final String[] SHARED = {"org.junit.Test", "org.junit.Assert",
        "org.junit.runner.RunWith", "org.junit.FixMethodOrder", "org.junit.runners.MethodSorters",
        "org.microemu.MIDletBridge", "unnamed.PhoneRunner"};

    public PhoneRunner(Class<?> type) throws Exception {
        super(load(type));
    }

    private static Class<?> load(Class<?> type) throws Exception {
        if (!started) {
            started = true;
            // A 240 by 320 screen, the size the tests' coordinates assume.
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "delegating",
                    System.getProperty("game.jar")});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Object canvas = midlet.getClass().getField("canvas").get(midlet);
        Field running = canvas.getClass().getDeclaredField("running");
        Field thread = canvas.getClass().getDeclaredField("thread");
        running.setAccessible(true);
        thread.setAccessible(true);
        // The loop starts on showNotify; without a display its first serviceRepaints() never
        // returns, so once it waits there (or sleeps, or ends) it runs no more frames.
        for (int i = 0; i < 200 && thread.get(canvas) == null; i++) {
            Thread.sleep(10);
        }
        // Cleared so the loop runs no more frames once it wakes.
        running.setBoolean(canvas, false);
        Thread loop = (Thread) thread.get(canvas);
        // Waits until the thread blocks, sleeps or ends, so no frame runs alongside the test's
        // own.
        while (loop != null && (loop.getState() == Thread.State.NEW || loop.getState() == Thread.State.RUNNABLE)) {
            Thread.sleep(5);
        }
        MIDletClassLoader loader = (MIDletClassLoader) midlet.getClass().getClassLoader();
        for (String name : SHARED) {
            // Without this, the loader would define its own copies of these classes, and JUnit
            // would see annotations it does not recognise.
            loader.disableClassPreporcessing(name);
        }
        // Lets the MIDlet loader find the test classes so they see the game's classes.
        loader.addURL(type.getProtectionDomain().getCodeSource().getLocation());
        // JUnit runs this copy of the test class, not the one it passed in.
        return loader.loadClass(type.getName());
    }
}
