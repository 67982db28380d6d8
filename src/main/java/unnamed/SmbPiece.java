/*
 * Holds a small piece as a fixed 4x4 grid of SmbBlock cells; only cells with a non-negative
 * imageIndex form the shape. setShape, setRotation and setImageIndex each end in rebuild, which
 * clears all cells, lets one builder mark the shape and set the rows-by-cols box, and places
 * marked cells 5 pixels apart from (x, y). Changes made straight to the public x or y take effect
 * through updatePositions. The static images array is shared with SmbBlock.paint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmbPiece {
   /**
    * Bounding box height in cells, 1 to 4 after a rebuild and 0 after construction or reset; paint
    * and updatePositions visit only rows below it, as cols does for columns.
    */
   public int rows;
   public int cols;
   /**
    * Pixel position of cell [0][0]; cells sit 5 pixels apart, so with x = 20 and y = 30 cell
    * [1][2] is at (30, 35).
    */
   public int x;
   public int y;
   // cells are indexed [row][col]
   public SmbBlock[][] blocks;
   /**
    * Selects the builder in rebuild: 0 single, 1 square, 2 line, 3 L, 4 T, 5 S, 6 Z; other values
    * build a single cell.
    */
   public int shape;
   /**
    * Stored as given with no wrapping; unlisted values fall to the builder's last layout.
    */
   public int rotation;
   public int imageIndex;
   /**
    * Four slots allocated by the first constructor and filled by loadImages; shared by every piece
    * and SmbBlock.
    */
   public static Image[] images;

   /**
    * Reuses the shared array when it exists; rows and cols stay 0, so paint draws nothing until a
    * setter builds a shape.
    */
   public SmbPiece() {
      if (images == null) {
         images = new Image[4];
      }

      this.blocks = new SmbBlock[4][4];

      for(int row = 3; row >= 0; --row) {
         for(int col = 3; col >= 0; --col) {
            this.blocks[row][col] = new SmbBlock();
         }
      }

   }

   /**
    * images must not be null, since its length bounds the random slot. Cell marks are left as they
    * were, so a setter call must follow to rebuild them.
    */
   public final void reset() {
      this.rows = this.cols = this.y = this.x = this.shape = this.rotation = 0;
      this.imageIndex = BattleScene.random.nextInt(images.length);
   }

   public final void paint(Graphics g) {
      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].paint(g);
            }
         }
      }

   }

   /**
    * Loads /smbrick3.png down to /smbrick0.png; an IOException ends the loop with that slot and
    * lower ones null, and nothing is loaded when the array is null.
    */
   public static void loadImages() {
      if(images != null) {
         try {
            for(int index = images.length - 1; index >= 0; --index) {
               images[index] = Image.createImage("/smbrick" + index + ".png");
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Rotation is kept, so the new builder reads the old value; a line treats any nonzero rotation
    * as vertical.
    */
   public final void setShape(int shape) {
      this.shape = shape;
      this.rebuild();
   }

   public final void setRotation(int rotation) {
      this.rotation = rotation;
      this.rebuild();
   }

   public final void setImageIndex(int imageIndex) {
      this.imageIndex = imageIndex;
      this.rebuild();
   }

   /**
    * Clearing all 16 cells first matters because builders only mark their own cells: a square
    * followed by a T at rotation 0 would otherwise keep [0][0] marked inside the 3 by 2 box,
    * drawing five cells.
    */
   private void rebuild() {
      for(int row = 3; row >= 0; --row) {
         for(int col = 3; col >= 0; --col) {
            this.blocks[row][col].imageIndex = -1;
         }
      }

      switch(this.shape) {
      case 0:
         this.buildSingle(this.imageIndex);
         return;
      case 1:
         this.buildSquare(this.imageIndex);
         return;
      case 2:
         this.buildLine(this.rotation, this.imageIndex);
         return;
      case 3:
         this.buildL(this.rotation, this.imageIndex);
         return;
      case 4:
         this.buildT(this.rotation, this.imageIndex);
         return;
      case 5:
         this.buildS(this.rotation, this.imageIndex);
         return;
      case 6:
         this.buildZ(this.rotation, this.imageIndex);
         return;
      default:
         this.buildSingle(this.imageIndex);
      }
   }

   private void buildSingle(int index) {
      this.cols = 1;
      this.rows = 1;
      this.blocks[0][0].imageIndex = index;

      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 5;
               this.blocks[row][col].y = this.y + row * 5;
            }
         }
      }

   }

   /**
    * Re-places marked cells from the current anchor; callers that assign x or y need this, or a
    * setter call, before painting.
    */
   public final void updatePositions() {
      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 5;
               this.blocks[row][col].y = this.y + row * 5;
            }
         }
      }

   }

   private void buildSquare(int index) {
      this.cols = 2;
      this.rows = 2;
      this.blocks[0][0].imageIndex = index;
      this.blocks[0][1].imageIndex = index;
      this.blocks[1][0].imageIndex = index;
      this.blocks[1][1].imageIndex = index;

      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 5;
               this.blocks[row][col].y = this.y + row * 5;
            }
         }
      }

   }

   /**
    * Rotation 0 puts four cells along row 0 at x, x+5, x+10 and x+15; any other value stacks them
    * in column 0.
    */
   private void buildLine(int rotation, int index) {
      if(rotation == 0) {
         this.cols = 4;
         this.rows = 1;
         this.blocks[0][0].imageIndex = index;
         this.blocks[0][1].imageIndex = index;
         this.blocks[0][2].imageIndex = index;
         this.blocks[0][3].imageIndex = index;
      } else {
         this.cols = 1;
         this.rows = 4;
         this.blocks[0][0].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[2][0].imageIndex = index;
         this.blocks[3][0].imageIndex = index;
      }

      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 5;
               this.blocks[row][col].y = this.y + row * 5;
            }
         }
      }

   }

   /**
    * Rotation 0 is a full top row with a cell under its left end, each step a clockwise quarter
    * turn as drawn; values other than 0 to 2 give rotation 3.
    */
   private void buildL(int rotation, int index) {
      if(rotation == 0) {
         this.cols = 3;
         this.rows = 2;
         this.blocks[0][0].imageIndex = index;
         this.blocks[0][1].imageIndex = index;
         this.blocks[0][2].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
      } else if(rotation == 1) {
         this.cols = 2;
         this.rows = 3;
         this.blocks[0][0].imageIndex = index;
         this.blocks[0][1].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
         this.blocks[2][1].imageIndex = index;
      } else if(rotation == 2) {
         this.cols = 3;
         this.rows = 2;
         this.blocks[0][2].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
         this.blocks[1][2].imageIndex = index;
      } else {
         this.cols = 2;
         this.rows = 3;
         this.blocks[0][0].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[2][0].imageIndex = index;
         this.blocks[2][1].imageIndex = index;
      }

      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 5;
               this.blocks[row][col].y = this.y + row * 5;
            }
         }
      }

   }

   /**
    * Rotation 0 is a full bottom row with a cell above its middle; values other than 0 to 2 give
    * rotation 3, a right column with a cell left of its middle.
    */
   private void buildT(int rotation, int index) {
      if(rotation == 0) {
         this.cols = 3;
         this.rows = 2;
         this.blocks[0][1].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
         this.blocks[1][2].imageIndex = index;
      } else if(rotation == 1) {
         this.cols = 2;
         this.rows = 3;
         this.blocks[0][0].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
         this.blocks[2][0].imageIndex = index;
      } else if(rotation == 2) {
         this.cols = 3;
         this.rows = 2;
         this.blocks[0][0].imageIndex = index;
         this.blocks[0][1].imageIndex = index;
         this.blocks[0][2].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
      } else {
         this.cols = 2;
         this.rows = 3;
         this.blocks[0][1].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
         this.blocks[2][1].imageIndex = index;
      }

      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 5;
               this.blocks[row][col].y = this.y + row * 5;
            }
         }
      }

   }

   /**
    * Rotation 0 has the top row shifted right one cell; any nonzero value gives the upright 2 by 3
    * form.
    */
   private void buildS(int rotation, int index) {
      if(rotation == 0) {
         this.cols = 3;
         this.rows = 2;
         this.blocks[0][1].imageIndex = index;
         this.blocks[0][2].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
      } else {
         this.cols = 2;
         this.rows = 3;
         this.blocks[0][0].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
         this.blocks[2][1].imageIndex = index;
      }

      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 5;
               this.blocks[row][col].y = this.y + row * 5;
            }
         }
      }

   }

   /**
    * Rotation 0 has the top row shifted left, marking [0][0], [0][1], [1][1] and [1][2]; any
    * nonzero value gives the upright form.
    */
   private void buildZ(int rotation, int index) {
      if(rotation == 0) {
         this.cols = 3;
         this.rows = 2;
         this.blocks[0][0].imageIndex = index;
         this.blocks[0][1].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
         this.blocks[1][2].imageIndex = index;
      } else {
         this.cols = 2;
         this.rows = 3;
         this.blocks[0][1].imageIndex = index;
         this.blocks[1][0].imageIndex = index;
         this.blocks[1][1].imageIndex = index;
         this.blocks[2][0].imageIndex = index;
      }

      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 5;
               this.blocks[row][col].y = this.y + row * 5;
            }
         }
      }

   }
}
