/*
 * Checks the main menu on screen 2: the selection wraps, Continue is listed only for an unfinished
 * saved battle, and exit works. Methods run in name order, so c_exit, which shuts the MIDlet down,
 * runs last.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import Core.GMain;

@RunWith(PhoneRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    @Test
    public void a_upAndDownWrapAndFireOpensTheChosenScreen() {
        clearRecords();
        open(2);
        paint();
        set(OptionsScene.class, "selectedIndex", 0);
        // With five items, UP from 0 wraps to 4 and DOWN wraps back to 0; item 1 opens
        // OptionsPage.
        key(UP);
        assertEquals(4, get(OptionsScene.class, "selectedIndex"));
        key(DOWN);
        assertEquals(0, get(OptionsScene.class, "selectedIndex"));
        key(DOWN);
        key(FIRE);
        assertTrue(screen() instanceof OptionsPage);
    }

    @Test
    public void b_continueIsListedOnlyWhileAnUnfinishedBattleIsSaved() {
        clearRecords();
        open(2);
        assertEquals(5, get(screen(), "numItems"));
        for (boolean finished : new boolean[] {true, false}) {
            RecordBuffer record = GameEngine.instance.saveRecord;
            record.load(true);
            // Only the record's first boolean is written. true, a finished battle, keeps 5 items,
            // while false adds Continue for 6.
            record.writeBoolean(finished);
            record.save();
            open(2);
            assertEquals(finished ? 5 : 6, get(screen(), "numItems"));
        }
    }

    @Test
    public void c_exitEndsTheMidlet() {
        clearRecords();
        open(2);
        set(OptionsScene.class, "selectedIndex", 4);
        key(FIRE);
        // Exit clears SoundManager.instance, and the emulator no longer holds this MIDlet as
        // current.
        assertNull(SoundManager.instance);
        assertNotSame(GMain.instance, MIDletBridge.getCurrentMIDlet());
    }
}
