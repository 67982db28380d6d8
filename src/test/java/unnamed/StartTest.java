/*
 * Moves SplashState forward by shifting startTime back instead of waiting. The logo stays until
 * more than 2000 ms have passed, then the splash image shows, then after 3000 ms more the
 * SoundSettingScreen opens.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class StartTest {
    @Test
    public void logoThenSplashThenSoundQuestion() {
        SplashState splash = (SplashState) GameEngine.instance.currentState;
        assertSame(splash.logoImage, splash.currentImage);
        Phone.paint();
        GameEngine.instance.update();
        assertSame(splash.logoImage, splash.currentImage);
        // 2001 ms puts the elapsed time just past the logo's 2000 ms.
        splash.startTime -= 2001;
        GameEngine.instance.update();
        assertSame(splash.splashImage, splash.currentImage);
        // Each paint draws the phase that is current at that point.
        Phone.paint();
        splash.startTime -= 3000;
        GameEngine.instance.update();
        assertTrue(GameEngine.instance.currentState instanceof SoundSettingScreen);
        Phone.paint();
    }
}
