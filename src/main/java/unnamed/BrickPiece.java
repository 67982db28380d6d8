/*
 * Holds one falling piece as a fixed 4x4 grid of BrickBlock cells; only cells with a non-negative
 * imageIndex belong to it. Every setter and rotate ends in rebuild, which clears all cells, lets
 * one builder mark the shape and set the rows-by-cols bounding box, then places marked cells 10
 * pixels apart from the anchor (x, y). The move methods and fall shift the anchor and re-place
 * marked cells, and paint draws the marked cells inside the box. The static images array is shared
 * by every piece and by BrickBlock.paint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BrickPiece {
   /**
    * Bounding box height in cells, 1 to 4 after a rebuild and 0 after construction or reset; paint
    * and updatePositions visit only rows below it, and cols bounds columns the same way.
    */
   public int rows;
   public int cols;
   /**
    * Pixel position of cell [0][0]; cell [r][c] sits at (x + 10c, y + 10r), so with x = 20 and y =
    * 30 cell [1][2] is at (40, 40).
    */
   public int x;
   public int y;
   public int fallSpeed;
   // cells are indexed [row][col]
   public BrickBlock[][] blocks;
   /**
    * Picks the builder in rebuild: 0 single, 1 square, 2 line, 3 L, 4 T, 5 S, 6 Z; other values
    * build a single cell.
    */
   public int shape;
   /**
    * rotate wraps it within 0..1 or 0..3, but setRotation stores any value unchanged.
    */
   public int rotation;
   public int imageIndex;
   /**
    * The first constructor allocates four empty slots, loadImages fills them and releaseImages
    * drops the array.
    */
   public static Image[] images;

   /**
    * Allocates the shared array only when it is null, so later pieces reuse loaded images; rows
    * and cols stay 0, so paint draws nothing until a setter builds a shape.
    */
   public BrickPiece() {
      if (images == null) {
         images = new Image[4];
      }

      this.blocks = new BrickBlock[4][4];

      for(int row = 3; row >= 0; --row) {
         for(int col = 3; col >= 0; --col) {
            this.blocks[row][col] = new BrickBlock();
         }
      }

   }

   /**
    * images must not be null, since its length bounds the random slot. Cell marks are left as they
    * were; a setShape, setRotation or setImageIndex call must follow to rebuild them from the new
    * values.
    */
   public final void reset() {
      this.rows = this.cols = this.y = this.x = this.fallSpeed = this.shape = this.rotation = 0;
      this.imageIndex = BattleScene.random.nextInt(images.length);
   }

   public final void fall() {
      this.moveDown(this.fallSpeed);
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
    * Afterwards loadImages does nothing, and reset and BrickBlock.paint need the array back, which
    * the next BrickPiece constructor allocates.
    */
   public static void releaseImages() {
      images = null;
   }

   /**
    * Loads /brick3.png down to /brick0.png; an IOException ends the loop, leaving that slot and
    * the lower ones null, and BrickBlock.paint retries whenever its slot is null.
    */
   public static void loadImages() {
      if(images != null) {
         try {
            for(int index = images.length - 1; index >= 0; --index) {
               images[index] = Image.createImage("/brick" + index + ".png");
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Only x of marked cells changes: x = 20 with step 10 gives x = 10 and a column-2 cell at 30.
    * No bounds or collision check is made here; moveRight mirrors this.
    */
   public final void moveLeft(int step) {
      this.x -= step;

      for(int row = 3; row >= 0; --row) {
         for(int col = 3; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 10;
            }
         }
      }

   }

   public final void moveRight(int step) {
      this.x += step;

      for(int row = 3; row >= 0; --row) {
         for(int col = 3; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 10;
            }
         }
      }

   }

   /**
    * Only y of marked cells changes: y = 30 with step 5 puts a row-1 cell at 45; moveUp mirrors
    * this, and fall calls this with fallSpeed.
    */
   public final void moveDown(int step) {
      this.y += step;

      for(int row = 3; row >= 0; --row) {
         for(int col = 3; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].y = this.y + row * 10;
            }
         }
      }

   }

   public final void moveUp(int step) {
      this.y -= step;

      for(int row = 3; row >= 0; --row) {
         for(int col = 3; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].y = this.y + row * 10;
            }
         }
      }

   }

   /**
    * Shapes 2, 5 and 6 cycle two orientations and shapes 3 and 4 four, so an L at rotation 3 goes
    * to 0; other shapes keep their rotation but are still rebuilt. The top-left anchor stays
    * fixed, so an L's 3-wide, 2-tall box becomes 2 wide, 3 tall at the same (x, y).
    */
   public final void rotate() {
      switch(this.shape) {
      case 2:
         if(this.rotation + 1 < 2) {
            ++this.rotation;
         } else {
            this.rotation = 0;
         }
         break;
      case 3:
         if(this.rotation + 1 < 4) {
            ++this.rotation;
         } else {
            this.rotation = 0;
         }
         break;
      case 4:
         if(this.rotation + 1 < 4) {
            ++this.rotation;
         } else {
            this.rotation = 0;
         }
         break;
      case 5:
         if(this.rotation + 1 < 2) {
            ++this.rotation;
         } else {
            this.rotation = 0;
         }
         break;
      case 6:
         if(this.rotation + 1 < 2) {
            ++this.rotation;
         } else {
            this.rotation = 0;
         }
         break;
      default:
         break;
      }

      this.rebuild();
   }

   /**
    * Rotation is kept and read by the new shape's builder; a line, for example, treats any nonzero
    * rotation as vertical.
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
    * Clearing all 16 cells first is needed because builders only mark their own cells: going from
    * a square to a T at rotation 0 would otherwise leave [0][0] marked inside the new 3 by 2 box,
    * and paint would draw five cells.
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
               this.blocks[row][col].x = this.x + col * 10;
               this.blocks[row][col].y = this.y + row * 10;
            }
         }
      }

   }

   /**
    * Re-places marked cells from the current anchor, for callers that assign the public x or y
    * directly.
    */
   public final void updatePositions() {
      for(int row = this.rows - 1; row >= 0; --row) {
         for(int col = this.cols - 1; col >= 0; --col) {
            if(this.blocks[row][col].imageIndex >= 0) {
               this.blocks[row][col].x = this.x + col * 10;
               this.blocks[row][col].y = this.y + row * 10;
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
               this.blocks[row][col].x = this.x + col * 10;
               this.blocks[row][col].y = this.y + row * 10;
            }
         }
      }

   }

   /**
    * Rotation 0 lays four cells along row 0; any other value stacks them in column 0.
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
               this.blocks[row][col].x = this.x + col * 10;
               this.blocks[row][col].y = this.y + row * 10;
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
               this.blocks[row][col].x = this.x + col * 10;
               this.blocks[row][col].y = this.y + row * 10;
            }
         }
      }

   }

   /**
    * Rotation 0 is a full bottom row with a cell above its middle, turned clockwise a quarter per
    * step; values other than 0 to 2 give rotation 3.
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
               this.blocks[row][col].x = this.x + col * 10;
               this.blocks[row][col].y = this.y + row * 10;
            }
         }
      }

   }

   /**
    * Rotation 0 is two rows with the top one shifted right one cell; any nonzero value gives the
    * upright form in a 2 by 3 box.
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
               this.blocks[row][col].x = this.x + col * 10;
               this.blocks[row][col].y = this.y + row * 10;
            }
         }
      }

   }

   /**
    * Rotation 0 shifts the top row left instead, marking [0][0], [0][1], [1][1] and [1][2]; any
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
               this.blocks[row][col].x = this.x + col * 10;
               this.blocks[row][col].y = this.y + row * 10;
            }
         }
      }

   }
}
