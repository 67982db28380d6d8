/*
 * Position is a board cell (row, col) for a piece's top-left corner, together with the kind of
 * resting spot found there. findPlacements tries every cell where the piece's box fits. It keeps
 * only spots the piece can reach by a straight drop in that column, and upgrades the kind step by
 * step from 1 to 2, or from 1 to 3 and then to 4. It then groups the spots by kind and chooses one
 * group in a fixed order: row-filling spots first, then spots with full columns below, then
 * supported spots (only if their deepest row is at least as deep as the deepest landed spot), and
 * otherwise plain landed spots.
 */
package unnamed;

import java.util.Vector;

public final class Position
{
  public int row;
  public int col;
  /**
   * 0 means the cell is not a resting spot; findPlacements sets 1 to 4.
   */
  public int kind;

  public Position()
  {
    // -1 in both fields marks a position with no cell yet.
    row = (this.col = -1);
    kind = 0;
  }

  private Position(int inR, int inC, int inPosKind) 
  {
    row = inR;
    col = inC;
    kind = inPosKind;
  }

  // Collects the spots where the piece can come to rest and marks each with a kind
  // (1 lands, 2 fills a board row, 3 is supported underneath, 4 has nothing empty below).
  // Returns the spots of the preferred kind that lie on that kind's greatest row, or null.
  public static Vector findPlacements(Board mainBoard, BrickPiece piece)
  {
    Vector placements = new Vector();
	boolean found=true;
	int i,j;

    // Scans bottom rows first and right columns first; the bounds keep the piece box inside the
    // board, so for 20 rows and a 2-row piece, i runs from 18 down to 0.
    for (i = Board.rowCount - piece.rows; i >= 0; --i)
      for (j = Board.colCount - piece.cols; j >= 0; --j)
      {
        Position pos = new Position(i, j, 0);

        // A resting spot is one where the piece fits but would collide one row lower.
        if (!mainBoard.collidesAt(piece, pos.row, pos.col) && 
          mainBoard.collidesAt(piece, pos.row + 1, pos.col))
        {
          found = true;
          // Any collision in the same column above the spot means the piece cannot drop straight
          // down to it, so the spot keeps kind 0.
          for (int r = pos.row - 1; r >= 0 && found; --r)
          {
            if (mainBoard.collidesAt(piece, r, pos.col))
              found = false; 
          }
          if (found) {
		    pos.kind = 1;
		  }
        }

        if (pos.kind == 1)
        {
          // The object is added while still kind 1; the upgrades below change the same object, so
          // the grouping later sees the final kind.
          placements.addElement(pos);

          for (int r = piece.rows - 1; r >= 0 && pos.kind == 1; --r)
          {
            int k = pos.row + r;
            found = true;
            // Board row k counts as full when every empty board cell in it is covered by a filled
            // block of the piece's row r.
            for (int c = Board.colCount - 1; c >= 0 && found; --c)
            {
              if (mainBoard.cells[k][c].imageIndex < 0) {
                if ((pos.col > c) || (c >= pos.col + piece.cols) ||
                  (piece.blocks[r][(c - pos.col)].imageIndex < 0))
                  found = false;
              }
            }
            if (found) {
		      // One full row is enough; kind 2 stops the scan of the remaining piece rows.
		      pos.kind = 2;
		    }
          }
          
          if (pos.kind == 1)
          {
            boolean supported = false;

            // A supported spot needs board cells at fixed offsets from the spot to be filled
            // (imageIndex of 0 or more), with the offsets set by shape and rotation; shapes 0, 1
            // and 2 always pass.
            if ((piece.shape == 0) || (piece.shape == 1))
              supported = true;
            else if (piece.shape == 2)
              supported = true;
            else if (piece.shape == 3)
            {
              if (piece.rotation == 0)
              {
                if ((mainBoard.cells[(pos.row + 1)][(pos.col + 1)].imageIndex >= 0) && 
                  (mainBoard.cells[(pos.row + 1)][(pos.col + 2)].imageIndex >= 0))
                  supported = true;
              }
              else if (piece.rotation == 1)
              {
                if ((mainBoard.cells[(pos.row + 1)][pos.col].imageIndex >= 0) && 
                  (mainBoard.cells[(pos.row + 2)][pos.col].imageIndex >= 0))
                  supported = true;
              }
              else if (piece.rotation == 2)
                supported = true;
              else
                supported = true;
            }
            else if (piece.shape == 4)
            {
              if (piece.rotation == 0)
                supported = true;
              else if (piece.rotation == 1)
              {
                if (mainBoard.cells[(pos.row + 2)][(pos.col + 1)].imageIndex >= 0)
                  supported = true;
              }
              else if (piece.rotation == 2)
              {
                if ((mainBoard.cells[(pos.row + 1)][pos.col].imageIndex >= 0) && 
                  (mainBoard.cells[(pos.row + 1)][(pos.col + 2)].imageIndex >= 0))
                  supported = true;
              } else {
				if (mainBoard.cells[(pos.row + 2)][pos.col].imageIndex >= 0) {
                  supported = true;
				}
			  }
            }
            else if (piece.shape == 5)
            {
              if (piece.rotation == 0)
              {
                if (mainBoard.cells[(pos.row + 1)][(pos.col + 2)].imageIndex >= 0)
                  supported = true;
              }
              else if (mainBoard.cells[(pos.row + 2)][pos.col].imageIndex >= 0)
                supported = true;
            }
            else if (piece.shape == 6)
            {
              if (piece.rotation == 0)
              {
                if (mainBoard.cells[(pos.row + 1)][(pos.col + 0)].imageIndex >= 0)
                  supported = true;
              }
              else if (mainBoard.cells[(2 + pos.row)][(1 + pos.col)].imageIndex >= 0)
                supported = true;
            }
            if (supported)
            {
              pos.kind = 3;

              found = true;
              // Kind 4 needs every cell under the piece's columns, from just below its box down to
              // the board bottom, to be filled; a piece on the bottom rows has no such cells and
              // always qualifies.
              for (int r = pos.row + piece.rows; (r < Board.rowCount) && found; ++r)
              {
                for (int c = pos.col + piece.cols - 1; (found) && (c >= pos.col); --c)
                {
                  if (mainBoard.cells[r][c].imageIndex < 0) {
                      found = false;
				  }
                }
              }
              if (found) {
			    pos.kind = 4;
			  }
            }
          }
        }
      }

    Vector landedPositions = new Vector();
    Vector rowPositions = new Vector();
    Vector supportedPositions = new Vector();
    Vector floorPositions = new Vector();

    if (!placements.isEmpty())
    {
      // The maxima start at 0, which is safe because every row found is 0 or more.
      int maxFloorRow = 0;
      int maxFillingRow = 0;
	  int maxSupportedRow = 0;
	  int maxLandedRow = 0;
	  Position placement;

      for (int r = placements.size() - 1; r >= 0; r--) {
        placement = (Position)placements.elementAt(r);
        
        if (placement.kind == 1)
        {
          landedPositions.addElement(placement);
          if (maxLandedRow < placement.row) {
		    maxLandedRow = placement.row;
		  }
        }
        else if (placement.kind == 2)
        {
          rowPositions.addElement(placement);
          if (maxFillingRow < placement.row) {
		    maxFillingRow = placement.row;
		  }
        }
        else if (placement.kind == 3)
        {
          supportedPositions.addElement(placement);
          if (maxSupportedRow < placement.row) {
		    maxSupportedRow = placement.row;
		  }
        }
        else if (placement.kind == 4)
        {
          floorPositions.addElement(placement);
          if (maxFloorRow < placement.row) {
		    maxFloorRow = placement.row;
		  }
        }

      }

      if (!rowPositions.isEmpty())
      {
        // After a removal, ++i cancels the loop's --i, so index i is checked again; it then holds
        // an element already kept. Only spots on the deepest row stay.
        for (i = rowPositions.size() - 1; i >= 0; --i) {
		  if (((Position)rowPositions.elementAt(i)).row < maxFillingRow)
          {
            rowPositions.removeElementAt(i);
            ++i;
          }
        }
        // Row-filling spots win even when spots of other kinds lie deeper.
        return rowPositions;
      }if (!floorPositions.isEmpty())
      {
        for (i = floorPositions.size() - 1; i >= 0; --i) {
		  if (((Position)floorPositions.elementAt(i)).row < maxFloorRow)
          {
            floorPositions.removeElementAt(i);
            ++i;
          }
        }
        return floorPositions;
      }if ((!supportedPositions.isEmpty()) && (maxSupportedRow >= maxLandedRow))
      {
        for (i = supportedPositions.size() - 1; i >= 0; --i) {
          Position candidate = (Position)supportedPositions.elementAt(i);
          if (candidate.row < maxSupportedRow)
          {
            supportedPositions.removeElementAt(i);
            ++i;
          }
        }
        return supportedPositions;
      }
      if (!landedPositions.isEmpty())
      {
        for (i = landedPositions.size() - 1; i >= 0; --i) {
          Position candidate = (Position)landedPositions.elementAt(i);
          if (candidate.row < maxLandedRow)
          {
            landedPositions.removeElementAt(i);
            ++i;
          }
        }
        return landedPositions;
      }
      return null;
    }return null;
  }
}
