/*
 * Board keeps a grid of BrickBlock cells, 20 rows by 10 columns, each 10 pixels square and laid
 * out from originX and originY. resetCells positions and empties every cell, refreshPositions only
 * repositions them after the origin moves, and draw paints them all. collidesAt tests a piece at a
 * grid row and column, while collides first turns the piece's pixel position into one. A cell or
 * piece block counts as filled when its imageIndex is 0 or more.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Board {
    
    public static int rowCount = 20;
    public static int colCount = 10;
    
    public int originX;
    public int originY;
    
    /**
     * Sized from the static counts when the board is built, so changing rowCount or colCount later
     * does not resize an existing board.
     */
    public BrickBlock[][] cells = new BrickBlock[rowCount][colCount];
    
    public Board() {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++)
                this.cells[i][j] = new BrickBlock();
        }
    }

    public final void resetCells() {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                int posX = this.originX + j * 10;
                int posY = this.originY + i * 10;
                this.cells[i][j].x = posX;
                this.cells[i][j].y = posY;
                // -1 marks the cell empty; both collision checks treat only imageIndex 0 or more
                // as filled.
                this.cells[i][j].imageIndex = -1;
            }
        }
    }

    public final void refreshPositions() {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                int posX = this.originX + j * 10;
                int posY = this.originY + i * 10;
                this.cells[i][j].x = posX;
                this.cells[i][j].y = posY;
            }
        }
    }

    public final void draw(Graphics g) {
        g.setColor(0x00ff00); // Outline color
        
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                this.cells[i][j].paint(g);
            }
        }
    }

    /**
     * Out-of-range piece blocks count as hits even when empty: a 3-column piece at col 8 reaches c
     * = 10, which returns true.
     */
    public final boolean collidesAt(BrickPiece piece, int row, int col) {
        if (row < 0 || col < 0)
            return true;
            
        int pieceRows = piece.rows, pieceCols = piece.cols;

        for (int r = row; r < row + pieceRows; ++r) {
            if (r >= rowCount) // Hit the bottom wall!
                return true;

            for (int c = col; c < col + pieceCols; ++c) {
                if (c >= colCount) // Hit a side wall!
                    return true;
                // Check if there's an active board cell AND an active piece cell
                if (this.cells[r][c].imageIndex >= 0 && piece.blocks[r - row][c - col].imageIndex >= 0)
                    return true;
            }
        }
        return false;
    }

    /** Returns true if the piece, at its pixel position, hits a wall, the floor or a filled cell. */
    public final boolean collides(BrickPiece piece) {
        // The row and column come from the piece's pixel position, 10 pixels per cell, relative to
        // the board origin.
        int row = this.toRow(piece);
        int col = this.toColumn(piece);
        
        // Quick check for side-wall bounds before the main loop
        if (col < 0 || col + piece.cols - 1 > colCount)
            return true;
            
        int pieceRows = piece.rows, pieceCols = piece.cols;
        
        if (row >= 0) {
            for (int r = row; r < row + pieceRows; ++r) {
                if (r >= rowCount)
                    return true;
                    
                for (int c = col; c < col + pieceCols; ++c) {
                    if (c >= colCount) // Prevents array bounds exception if it slipped through above
                        return true;
                        
                    if (this.cells[r][c].imageIndex >= 0 && piece.blocks[r - row][c - col].imageIndex >= 0)
                        return true;
                }
            }
            return false;
        }
        
        // A piece still above the board counts as no collision
        return false;
    }

    private int toRow(BrickPiece piece) {
        // Integer division truncates toward zero, so a piece above the origin is moved one row
        // further up: 5 pixels above gives 0, then -1.
        int result = (piece.y - this.originY) / 10;
        if (piece.y < this.originY)
            --result;
        return result;
    }

    private int toColumn(BrickPiece piece) {
        // The same adjustment as toRow, but for pixels left of the origin.
        int result = (piece.x - this.originX) / 10;
        if (piece.x < this.originX)
            --result;
        return result;
    }
}
