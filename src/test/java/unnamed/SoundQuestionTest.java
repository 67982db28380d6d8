/*
 * Answers the sound question with either choice: the left soft key turns sound off and a tap near
 * the bottom right corner turns it on. Either way the screen moves to OptionsScene.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class SoundQuestionTest {
    @Test
    public void leftChoiceTurnsSoundOffRightChoiceOnAndEitherOpensTheMenu() {
        open(1);
        // Sound starts on, so the left choice visibly turns it off.
        SoundManager.instance.enabled = true;
        key(SOFT_LEFT);
        assertFalse(SoundManager.instance.enabled);
        assertTrue(screen() instanceof OptionsScene);

        open(1);
        tap(GameEngine.screenWidth - 20, GameEngine.screenHeight - 20);
        assertTrue(SoundManager.instance.enabled);
        assertTrue(screen() instanceof OptionsScene);
    }
}
