/*
 * Drives the character picker on screen 11. RIGHT pages, DOWN moves the cursor and FIRE chooses;
 * then frames run until the computer makes a different choice and the battle opens.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class CharacterSelectTest {
    @Test
    public void playerPagesAndPicksThenTheComputerPicksAnotherAndTheBattleOpens() {
        open(11);
        BattleSelectScene select = (BattleSelectScene) screen();
        key(RIGHT);
        assertEquals(1, select.page);
        // One page to the right slides the scroller by the 240-pixel screen width.
        assertEquals(-240, select.scroller.offsetX);
        key(DOWN);
        assertEquals(3, select.cursor);
        key(FIRE);
        assertEquals(4, select.playerChoice);
        paint();

        BattleScene battle = framesUntil(BattleScene.class, 2000);
        assertTrue(select.computerSelected);
        assertNotEquals(4, select.enemyChoice);
        assertEquals(4, battle.game.leftChoice);
        assertEquals(select.enemyChoice, battle.game.rightChoice);
        // Both chosen characters leave the list of six, so four remain.
        assertEquals(4, BattleSelectScene.availableNumbers.size());
        assertFalse(BattleSelectScene.availableNumbers.contains("4"));
        assertFalse(BattleSelectScene.availableNumbers.contains(String.valueOf(select.enemyChoice)));
    }

    @Test
    public void backReturnsToTheMainMenu() {
        open(11);
        // SOFT_LEFT acts as back here.
        key(SOFT_LEFT);
        assertTrue(screen() instanceof OptionsScene);
    }
}
