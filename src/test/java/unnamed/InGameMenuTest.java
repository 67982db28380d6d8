/*
 * Checks the in-game menu over a battle. SOFT_LEFT or hiding the engine opens it; item 0 resumes,
 * item 1 toggles sound on each FIRE, and item 2 leaves for OptionsScene.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class InGameMenuTest {
    @Test
    public void softKeyOrHidingOpensItContinueResumesSoundTogglesExitSaves() {
        clearRecords();
        BattleScene battle = battle(1, 2);
        key(SOFT_LEFT);
        assertTrue(screen() instanceof InGameMenu);
        assertSame(battle, screen().previous);
        paint();
        key(FIRE);
        assertSame(battle, screen());

        // Hiding the menu and then the engine opens the menu again, over the same battle.
        battle.next.onHide();
        GameEngine.instance.onHide();
        assertTrue(screen() instanceof InGameMenu);
        assertSame(battle, screen().previous);
        paint();
        boolean sound = SoundManager.instance.enabled;
        key(DOWN);
        key(FIRE);
        assertEquals(!sound, SoundManager.instance.enabled);
        key(FIRE);
        assertEquals(sound, SoundManager.instance.enabled);

        key(DOWN);
        key(FIRE);
        assertTrue(screen() instanceof OptionsScene);
        // Six items, because leaving saved the battle and Continue is now listed.
        assertEquals(6, get(screen(), "numItems"));
    }
}
