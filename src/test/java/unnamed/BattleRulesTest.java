/*
 * Checks the battle rules on bare objects: how pieces collide with a Board, which placements
 * Position.findPlacements offers, and how a BattleScene keeps its top scores.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class BattleRulesTest {
    private static Board board() {
        Board board = new Board();
        board.originX = 10;
        board.originY = 80;
        board.resetCells();
        return board;
    }

    private static BrickPiece piece(int shape, int rotation) {
        BrickPiece piece = new BrickPiece();
        piece.reset();
        piece.setShape(shape);
        piece.setRotation(rotation);
        return piece;
    }

    @Test
    public void piecesCollideWithWallsFloorAndFilledCells() {
        Board board = board();
        BrickPiece square = piece(1, 0);
        // collidesAt takes row then column. The 2-by-2 square fits at 18,8 in the last two rows
        // and columns, but at 19,0 it is past the floor, at 0,9 past the right wall and at -1,0
        // above the top.
        assertFalse(board.collidesAt(square, 18, 8));
        assertTrue(board.collidesAt(square, 19, 0));
        assertTrue(board.collidesAt(square, 0, 9));
        assertTrue(board.collidesAt(square, -1, 0));
        board.cells[19][9].imageIndex = 0;
        assertTrue(board.collidesAt(square, 18, 8));
        // Shape 4 at 18,7 meets the filled cell 19,9 in rotation 0 but not in rotation 2.
        assertTrue(board.collidesAt(piece(4, 0), 18, 7));
        assertFalse(board.collidesAt(piece(4, 2), 18, 7));

        // collides works from pixels. At 10 pixels a cell, origin plus 80 and 180 is column 8, row
        // 18, which overlaps the filled 19,9. Five pixels above the top passes, but ten pixels
        // left of the origin does not.
        square.x = board.originX + 80;
        square.y = board.originY + 180;
        assertTrue(board.collides(square));
        square.y = board.originY - 5;
        assertFalse(board.collides(square));
        square.x = board.originX - 10;
        assertTrue(board.collides(square));
    }

    @Test
    public void placementsPreferFillingARowThenRestingOnTheFloor() {
        Board board = board();
        BrickPiece square = piece(1, 0);
        // An empty board gives one floor spot for each of columns 0 to 8.
        Vector floor = Position.findPlacements(board, square);
        assertEquals(Board.colCount - 1, floor.size());
        for (Object spot : floor) {
            assertEquals(4, ((Position) spot).kind);
            assertEquals(18, ((Position) spot).row);
        }

        // Once a spot can fill a row, it is the only one offered.
        for (int col = 2; col < Board.colCount; col++) {
            board.cells[19][col].imageIndex = 0;
        }
        Vector fill = Position.findPlacements(board, square);
        assertEquals(1, fill.size());
        Position spot = (Position) fill.elementAt(0);
        assertEquals(2, spot.kind);
        assertEquals(18, spot.row);
        assertEquals(0, spot.col);

        // Only the square's upper row completes a board row.
        for (int col = 2; col < Board.colCount; col++) {
            board.cells[18][col].imageIndex = 0;
        }
        board.cells[19][9].imageIndex = -1;
        spot = (Position) Position.findPlacements(board, square).elementAt(0);
        assertEquals(2, spot.kind);
        assertEquals(18, spot.row);

        for (int row = 0; row < Board.rowCount; row++) {
            for (int col = 0; col < Board.colCount; col++) {
                board.cells[row][col].imageIndex = 0;
            }
        }
        // A full board gives null, not an empty Vector.
        assertNull(Position.findPlacements(board, square));
    }

    @Test
    public void topScoresStayInDescendingOrderAndTheLowestDropsOff() {
        BattleScene battle = new BattleScene(8, 1, 2);
        for (int score : new int[] {300, 500, 400, 0, 100, 200, 600, 700, 50}) {
            battle.addScore(score);
        }
        assertArrayEquals(new int[] {700, 600, 500, 400, 300, 200, 100}, (int[]) get(battle, "topScores"));
        // An equal score is kept beside the first 700 and pushes 100 out.
        battle.addScore(700);
        assertArrayEquals(new int[] {700, 700, 600, 500, 400, 300, 200}, (int[]) get(battle, "topScores"));
    }
}
