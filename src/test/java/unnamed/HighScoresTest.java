/*
 * Writes a save record by hand and checks that screen 10 shows its seven scores, both at first and
 * after being hidden and set up again.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class HighScoresTest {
    @Test
    public void theStoredTopScoresShowInOrder() {
        clearRecords();
        RecordBuffer record = GameEngine.instance.saveRecord;
        record.load(true);
        // Record layout as written here: a boolean, seven scores with -1 for empty slots, then an
        // int. The screen shows -1 as 0.
        record.writeBoolean(true);
        for (int score : new int[] {900, 500, 300, 120, -1, -1, -1}) {
            record.writeInt(score);
        }
        record.writeInt(1);
        record.save();
        record.close();

        open(10);
        assertArrayEquals(new int[] {900, 500, 300, 120, 0, 0, 0}, (int[]) get(screen(), "scores"));
        screen().onHide();
        screen().onInit();
        assertArrayEquals(new int[] {900, 500, 300, 120, 0, 0, 0}, (int[]) get(screen(), "scores"));
        paint();
        key(SOFT_RIGHT);
        assertTrue(screen() instanceof OptionsScene);
    }
}
