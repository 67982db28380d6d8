/*
 * Drives the ItemScene that follows a lost battle through the Phone helpers, covering name entry,
 * saving the score and sending it by SMS. lose() clears the records, forces a battle's round to
 * end and runs frames until the ItemScene appears. Tests then read or set its private fields by
 * name with get and set. Stage 0 is name entry and stage 1 follows a save. Stage 2 shows the
 * result of a send.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class ResultScreenTest {
    /** Loses a battle with this score, which opens the result screen. */
    private static ItemScene lose(int score) {
        clearRecords();
        BattleScene battle = battle(1, 2);
        battle.score = score;
        battle.game.rightPlayer.roundsWon = 3;
        battle.roundEnded = true;
        // Runs at most 100 frames waiting for the result screen.
        return framesUntil(ItemScene.class, 100);
    }

    private static String name(ItemScene result) {
        return ((TextInputField) get(result, "nameInput")).text;
    }

    /**
     * Reads the int that starts one byte into the "VuaXepGach" record. After clearRecords, that is
     * where the single saved score lands.
     */
    private static int storedTopScore() {
        RecordBuffer stored = new RecordBuffer("VuaXepGach");
        assertTrue(stored.load(false));
        stored.seek(1, (byte) 7);
        return stored.readInt();
    }

    /**
     * Polls every 10 ms up to 500 times (about five seconds), because after a send the stage
     * changes later, not during the key press.
     */
    private static void waitForStage(ItemScene result, int stage) throws InterruptedException {
        for (int i = 0; i < 500 && !get(result, "stage").equals(stage); i++) {
            Thread.sleep(10);
        }
        assertEquals(stage, get(result, "stage"));
    }

    @Test
    public void nameEntryTakesMultiTapLettersModesAndDelete() {
        ItemScene result = lose(700);
        frames(10);
        paint();
        // Three presses of 2 cycle a, b, c. Then # goes to mode 1 (upper case), so 3 gives D, and
        // # again goes to mode 2 (digits).
        keys("222");
        assertEquals("c", name(result));
        keys("#");
        assertEquals(1, SoundPlayer.instance.inputMode);
        keys("3");
        keys("#");
        assertEquals(2, SoundPlayer.instance.inputMode);
        keys("7");
        assertEquals("cD7", name(result));
        // The right soft key deletes the last character.
        key(SOFT_RIGHT);
        assertEquals("cD", name(result));
    }

    @Test
    public void anEmptyNameIsRefusedAndSavingStoresTheScoreInTheTopSeven() {
        ItemScene result = lose(700);
        // With an empty name, FIRE leaves the screen at stage 0.
        key(FIRE);
        assertEquals(0, get(result, "stage"));
        keys("2");
        key(FIRE);
        assertEquals(1, get(result, "stage"));
        assertEquals(700, storedTopScore());
        paint();
    }

    @Test
    public void sendingPutsTheScoreSmsInTheOutboxAndShowsSuccess() throws Exception {
        ItemScene result = lose(700);
        keys("2");
        key(FIRE);
        // The SMS connection appends to the outbox, so deleting the file first leaves only this
        // send's line to check.
        File outbox = new File(System.getProperties().getProperty("sms.outbox"));
        outbox.delete();
        key(SOFT_LEFT);
        waitForStage(result, 2);
        assertEquals("Bạn đã lưu điểm lên server thành công!", get(result, "message"));
        BufferedReader lines = new BufferedReader(new InputStreamReader(new FileInputStream(outbox), "UTF-8"));
        String line = lines.readLine();
        assertNull(lines.readLine());
        lines.close();
        // The line holds the address, then the words and a Base64-style code.
        assertTrue(line, line.matches("sms://8077 VXG APP_ID [A-Za-z0-9+/]+=*"));
    }

    @Test
    public void withoutAServiceNumberOrWhenRefusedTheFailureShows() throws Exception {
        ItemScene result = lose(700);
        set(result, "serviceNumber", "");
        keys("2");
        key(FIRE);
        key(SOFT_LEFT);
        assertEquals("+ Lưu điểm không thành công!", get(result, "message"));
        assertTrue(screen() instanceof OptionsScene);

        result = lose(700);
        set(result, "serviceNumber", "none");
        keys("2");
        key(FIRE);
        key(SOFT_LEFT);
        waitForStage(result, 2);
        assertEquals("Lưu điểm không thành công!", get(result, "message"));
    }

    @Test
    public void inTouchModeTheBarSavesTheScoreAndReturnsToTheMenu() {
        // Touch handling must be on in the runner for the bar taps below to count.
        assertTrue(GameEngine.hasPointerEvents);
        ItemScene result = lose(700);
        MenuBar bar = (MenuBar) get(result, "menu");
        keys("2");
        // A tap at the bar's left end saves the score like FIRE does.
        tap(bar.x + 1, bar.y + 1);
        assertEquals(1, get(result, "stage"));
        assertEquals(700, storedTopScore());

        bar = (MenuBar) get(lose(700), "menu");
        // A tap at the right end leaves for OptionsScene without saving.
        tap(bar.x + bar.width - 2, bar.y + 1);
        assertTrue(screen() instanceof OptionsScene);
    }
}
