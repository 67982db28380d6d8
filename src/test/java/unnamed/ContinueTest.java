/*
 * Saves a battle in progress from the in-game menu. It then checks that Continue on the main menu
 * rebuilds the battle with the same characters, round, wins, charges, board cells and waiting
 * opponents.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class ContinueTest {
    @Test
    public void theSavedBattleComesBack() {
        // Clearing first means the record read back is this battle's.
        clearRecords();
        BattleScene battle = battle(2, 5);
        // Leaves 1, 3 and 6 waiting, in the order checked at the end.
        BattleSelectScene.availableNumbers.removeElement("4");
        battle.round = 3;
        battle.game.leftPlayer.roundsWon = 2;
        battle.game.rightPlayer.roundsWon = 1;
        battle.game.leftPlayer.charge = 40;
        battle.game.rightPlayer.charge = 55;
        battle.game.leftBoard.cells[19][0].imageIndex = 2;
        battle.game.rightBoard.cells[18][9].imageIndex = 1;
        // Opens the in-game menu and picks its third item, which leaves the battle and stores it.
        key(SOFT_LEFT);
        key(DOWN);
        key(DOWN);
        key(FIRE);

        set(OptionsScene.class, "selectedIndex", 0);
        // While a save is present, Continue is item 0.
        key(FIRE);
        BattleScene resumed = (BattleScene) screen();
        assertNotSame(battle, resumed);
        assertEquals(2, resumed.game.leftChoice);
        assertEquals(5, resumed.game.rightChoice);
        assertEquals(3, resumed.round);
        assertEquals(2, resumed.game.leftPlayer.roundsWon);
        assertEquals(1, resumed.game.rightPlayer.roundsWon);
        assertEquals(40, resumed.game.leftPlayer.charge);
        assertEquals(55, resumed.game.rightPlayer.charge);
        assertEquals(2, resumed.game.leftBoard.cells[19][0].imageIndex);
        assertEquals(1, resumed.game.rightBoard.cells[18][9].imageIndex);
        assertEquals(-1, resumed.game.leftBoard.cells[19][1].imageIndex);
        assertEquals(Arrays.asList("1", "3", "6"), BattleSelectScene.availableNumbers);
    }
}
