/*
 * Checks screen 7. From focus 0, DOWN and FIRE toggle sound and stay on the page, the next item
 * opens the high scores, and a tap near the bottom-right corner goes back.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class OptionsTest {
    @Test
    public void soundTogglesHighScoresOpenAndBackReturns() {
        open(7);
        set(OptionsPage.class, "focus", 0);
        boolean sound = SoundManager.instance.enabled;
        key(DOWN);
        key(FIRE);
        assertEquals(!sound, SoundManager.instance.enabled);
        assertTrue(screen() instanceof OptionsPage);
        paint();
        key(DOWN);
        key(FIRE);
        assertTrue(screen() instanceof HighScoreScene);

        open(7);
        tap(GameEngine.screenWidth - 10, GameEngine.screenHeight - 10);
        assertTrue(screen() instanceof OptionsScene);
    }
}
