/*
 * Opens screens 5 and 12 in turn. On each one the wrapped text runs past three lines and each
 * paint moves scrollY up by one. FIRE holds the text still, a tap in the middle lets it move
 * again, and a tap near the bottom-right corner returns to OptionsScene.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class AboutTest {
    @Test
    public void aboutAndMoreGamesScrollTheWrappedTextFirePausesAndBackReturns() {
        for (int id : new int[] {5, 12}) {
            open(id);
            AboutScreen about = (AboutScreen) screen();
            assertTrue(((String[][]) get(about, "wrappedText"))[1].length > 3);
            paint();
            int y = about.scrollY;
            paint();
            assertEquals(y - 1, about.scrollY);
            key(FIRE);
            paint();
            assertEquals(y - 1, about.scrollY);
            tap(120, 150);
            paint();
            assertEquals(y - 2, about.scrollY);
            tap(GameEngine.screenWidth - 10, GameEngine.screenHeight - 10);
            assertTrue(screen() instanceof OptionsScene);
        }
    }
}
