/*
 * Plays a running battle through Phone. The player's piece moves and rotates by keys and swipes,
 * and a cleared row becomes an attack that drains the opponent's charge. Round and level ends lead
 * either to the next opponent or to the result screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class BattleTest {
    @Test
    public void keysAndSwipesMoveRotateAndDropThePiece() {
        BrickPiece piece = battle(1, 2).game.leftPiece;
        // Shape 2 in rotation 0, so one UP and one upward swipe take the rotation to 1 and back to
        // 0.
        piece.setShape(2);
        piece.setRotation(0);
        int x = piece.x;
        int y = piece.y;
        key(LEFT);
        assertEquals(x - 10, piece.x);
        key(RIGHT);
        assertEquals(x, piece.x);
        key(UP);
        assertEquals(1, piece.rotation);
        key(DOWN);
        assertEquals(y + 50, piece.y);

        // A 70-pixel sideways swipe moves one column, an upward swipe rotates, and a downward one
        // drops the piece as DOWN does.
        swipe(100, 150, 170, 150);
        assertEquals(x + 10, piece.x);
        swipe(170, 150, 100, 150);
        assertEquals(x, piece.x);
        swipe(100, 200, 100, 120);
        assertEquals(0, piece.rotation);
        swipe(100, 120, 100, 200);
        assertEquals(y + 100, piece.y);
        paint();
    }

    @Test
    public void aFullRowIsClearedAndBecomesAnAttackThatLowersTheOpponentsCharge() {
        // Turned on so the clear also goes through the sound code. The finally block sets it to
        // false even when an assertion fails.
        SoundManager.instance.enabled = true;
        try {
            clearARowWithSoundOn();
        } finally {
            SoundManager.instance.enabled = false;
        }
    }

    private static void clearARowWithSoundOn() {
        BattleGame game = battle(1, 2).game;
        Board board = game.leftBoard;
        // Row 19 is filled except for columns 3 to 6, with one block above it at 18,0, so a piece
        // dropped into columns 3 to 6 completes the row.
        for (int col = 0; col < Board.colCount; col++) {
            if (col < 3 || col > 6) board.cells[19][col].imageIndex = 0;
        }
        board.cells[18][0].imageIndex = 1;
        BrickPiece piece = game.leftPiece;
        piece.setShape(2);
        piece.setRotation(0);
        piece.x = board.originX + 30;
        piece.y = board.originY + 170;
        piece.updatePositions();
        key(DOWN);

        // After the clear, the block from 18,0 sits at 19,0 and the rest of row 19 is empty. One
        // cleared row makes one attack point, and the opponent still has 75 charge until the
        // attack lands.
        assertEquals(1, board.cells[19][0].imageIndex);
        for (int col = 1; col < Board.colCount; col++) {
            assertEquals(-1, board.cells[19][col].imageIndex);
        }
        assertEquals(1, game.leftPlayer.attackPoints);
        assertEquals(75, game.rightPlayer.charge);
        // Spending the attack point over frames takes 5 charge, 75 down to 70.
        for (int i = 0; i < 2000 && game.leftPlayer.attackPoints != 0; i++) {
            frames(1);
        }
        assertEquals(70, game.rightPlayer.charge);
    }

    /** The attacker's hit takes the defender's last charge. */
    private static void knockOut(BattleScene battle, Person attacker, Person defender) {
        // Charge 5 and one attack point make exactly one losing hit.
        defender.charge = 5;
        attacker.attackPoints = 1;
        for (int i = 0; i < 2000 && !battle.roundEnded; i++) {
            frames(1);
        }
        assertEquals(0, defender.charge);
    }

    @Test
    public void aRoundEndsAtNoChargeAndThreeRoundsWinTheLevel() {
        BattleScene battle = battle(1, 2);
        BattleGame game = battle.game;
        knockOut(battle, game.leftPlayer, game.rightPlayer);
        assertEquals(1, game.leftPlayer.roundsWon);
        // A round win keeps the same game and refills the loser's charge to 75. battle.round
        // counts levels, so it stays 1.
        for (int i = 0; i < 100 && battle.roundEnded; i++) {
            frames(1);
        }
        assertSame(game, battle.game);
        assertEquals(75, game.rightPlayer.charge);
        assertEquals(1, battle.round);

        // A third round won ends the level. round becomes 2, the score 300, the game is fresh, and
        // the opponent is someone other than 2, taken from the waiting ones.
        game.leftPlayer.roundsWon = 2;
        knockOut(battle, game.leftPlayer, game.rightPlayer);
        for (int i = 0; i < 100 && battle.round == 1; i++) {
            frames(1);
        }
        assertEquals(2, battle.round);
        assertEquals(300, battle.score);
        assertNotSame(game, battle.game);
        assertFalse(battle.game.rightChoice == 2);
        assertEquals(3, BattleSelectScene.availableNumbers.size());
    }

    @Test
    public void winningTheLastLevelOrLosingOpensTheResultScreenWithTheScore() {
        // A win on the last level opens the result screen with the score, 300 from 0. A loss
        // passes on the score of 200 unchanged.
        BattleScene battle = battle(1, 2);
        battle.round = battle.maxRounds;
        battle.game.leftPlayer.roundsWon = 2;
        knockOut(battle, battle.game.leftPlayer, battle.game.rightPlayer);
        assertEquals(300, get(framesUntil(ItemScene.class, 100), "score"));

        battle = battle(3, 4);
        battle.score = 200;
        battle.game.rightPlayer.roundsWon = 2;
        knockOut(battle, battle.game.rightPlayer, battle.game.leftPlayer);
        assertEquals(200, get(framesUntil(ItemScene.class, 100), "score"));
    }
}
