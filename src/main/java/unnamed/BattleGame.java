/*
 * Runs a two-board falling-brick duel in which the left piece follows player actions passed to
 * handleAction and the right piece is steered by a randomised placement search. Each update does
 * one of two things: it resolves pending attacks, or, roughly every second update, it lets both
 * pieces fall, moves the AI piece and advances the players. Locking a piece copies its blocks into
 * its board and clears full rows, and each cleared row becomes an attack point that later drains
 * the opponent's charge. The constructor builds boards, pieces, players and an effect pool;
 * loadResources must then reset them and load the HUD images, and layout anchors everything to the
 * scene's clip before render draws it. Coordinates are pixels with 10 px cells, and row indexes
 * grow downward, so row rowCount - 1 is the bottom row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BattleGame
   {
   /**
    * Two HUD images: index 1 is drawn whole at the bottom centre, and index 0 is cropped from its
    * bottom to draw each player's charge bar over it.
    */
   public Image hpImages[];
   private Image smallBrickImage;
   private Image overlayImage;
   /**
    * The four offset fields are scratch values: each falling piece's distance from its board
    * origin, taken before layout or restart moves the boards, so the piece can be put back at the
    * same place on its board.
    */
   private int leftOffsetX;
   private int leftOffsetY;
   private int rightOffsetX;
   private int rightOffsetY;
   /**
    * Cached height of the bar image, used by drawHud to scale charge into pixels.
    */
   private int hpImageHeight;
   /**
    * Positions of the roundsWon numbers, set by layout relative to the screen centre.
    */
   private int leftLabelX;
   private int leftLabelY;
   private int rightLabelX;
   private int rightLabelY;
   /**
    * The scene supplies the clip offsets and size, the round, the score and the roundEnded and
    * attackActive flags.
    */
   private BattleScene game;
   public Board leftBoard;
   public Board rightBoard;
   public BrickPiece leftPiece;
   public BrickPiece rightPiece;
   /**
    * The next piece for each side; placeLeftPiece and placeRightPiece copy its shape, rotation and
    * image into the falling piece and then roll it again.
    */
   private SmbPiece leftPreview;
   private SmbPiece rightPreview;
   /**
    * The fall and AI step runs when this reaches 0 or below; resetDelay sets it to 2, and many
    * piece operations call resetDelay, which pushes the next step back.
    */
   private int delayCounter;
   /**
    * A choice of 0 makes createPlayers build default players and makes update and render skip the
    * game; the parity of leftChoice also decides whether placeRightPiece resets the AI target.
    */
   public int leftChoice;
   public int rightChoice;
   public Person leftPlayer;
   public Person rightPlayer;
   /**
    * Pool of four effects; spawnEffect takes an idle slot, and a request that finds no idle slot
    * is dropped.
    */
   private BumpEffect effects[];

   /**
    * The static piece images are loaded before the pieces are created; resetting the boards,
    * choosing pieces and loading the HUD images is left to loadResources.
    */
   public BattleGame(BattleScene game, int leftChoice, int rightChoice)
      {
      this.game = game;
      this.leftChoice = leftChoice;
      this.rightChoice = rightChoice;
      BrickPiece.loadImages();
      SmbPiece.loadImages();
      createBoards();
      createPieces();
      createPlayers();
      createEffects();
      }

   public final void loadResources()
      {
      // The order matters: prepare rolls a piece and a preview, and place then copies that preview
      // into the falling piece and rolls a new one, so place must follow prepare.
      clearLeftBoard();
      clearRightBoard();
      prepareLeftPiece();
      prepareRightPiece();
      placeLeftPiece();
      placeRightPiece();
      // Players are reset only when a choice was made; with choice 0 they stay as createPlayers
      // built them.
      if(this.leftChoice != 0)
         {
         initPlayers();
         }

      initEffects();
      // Starting at 1 means the first update only lowers the counter to 0 and the second update
      // performs the first fall and AI step.
      this.delayCounter = 1;

      // An exception here is printed and swallowed, so any image not yet loaded when it was thrown
      // stays null.
      try
         {
         this.hpImages = new Image[2];
         this.hpImages[0] = Image.createImage("/hp0.png");
         this.hpImages[1] = Image.createImage("/hp1.png");
         this.hpImageHeight = this.hpImages[0].getHeight();
         this.smallBrickImage = Image.createImage("/smallBrickShow.png");
         // The overlay matches the backdrop's size; render draws it centred while an attack is
         // pending.
         this.overlayImage = SolidImageFactory.createSolidImage(BattleScene.backdrop.getWidth(), BattleScene.backdrop.getHeight(), 0, 126);
         }
      catch(Exception e)
         {
         e.printStackTrace();
         }

      }

   public final void layout()
      {
      // Each player stands 30 px in from its side of the clip, with positionY on the clip's bottom
      // edge.
      this.leftPlayer.positionX = this.game.offsetX + 30;
      this.leftPlayer.positionY = this.game.offsetY + this.game.clipHeight;
      this.rightPlayer.positionX = this.game.offsetX + this.game.clipWidth - 30;
      this.rightPlayer.positionY = this.game.offsetY + this.game.clipHeight;
      // The offsets must be captured before the board origins change. Example: a left piece 30 px
      // right of its old origin is put back 30 px right of the new origin at offsetX + 10.
      this.leftOffsetX = this.leftPiece.x - this.leftBoard.originX;
      this.leftOffsetY = this.leftPiece.y - this.leftBoard.originY;
      this.rightOffsetX = this.rightPiece.x - this.rightBoard.originX;
      this.rightOffsetY = this.rightPiece.y - this.rightBoard.originY;
      // Each board top is set so its bottom edge sits 40 px above the clip bottom, since originY +
      // rowCount * 10 = offsetY + clipHeight - 40. The right board starts 10 px past the clip's
      // middle.
      this.leftBoard.originX = this.game.offsetX + 10;
      this.leftBoard.originY = this.game.offsetY + this.game.clipHeight - 40 - Board.rowCount * 10;
      this.leftBoard.refreshPositions();
      this.rightBoard.originX = this.game.offsetX + (this.game.clipWidth >> 1) + 10;
      this.rightBoard.originY = this.game.offsetY + this.game.clipHeight - 40 - Board.rowCount * 10;
      this.rightBoard.refreshPositions();
      // Labels and previews are placed from the screen centre rather than from the clip, on either
      // side of the bars that drawHud puts at centre ±9.
      this.leftLabelX = (GameEngine.screenWidth >> 1) - 50;
      this.leftLabelY = this.game.offsetY + this.game.clipHeight - 30;
      this.rightLabelX = (GameEngine.screenWidth >> 1) + 35;
      this.rightLabelY = this.game.offsetY + this.game.clipHeight - 30;
      this.leftPreview.x = (GameEngine.screenWidth >> 1) - 30;
      this.leftPreview.y = this.game.offsetY + 20;
      this.leftPreview.updatePositions();
      // After the boards move, each piece is rebuilt from its saved offset and updatePositions
      // moves its blocks to match.
      this.leftPiece.x = this.leftBoard.originX + this.leftOffsetX;
      this.leftPiece.y = this.leftBoard.originY + this.leftOffsetY;
      this.leftPiece.updatePositions();
      this.rightPreview.x = (GameEngine.screenWidth >> 1) + 15;
      this.rightPreview.y = this.game.offsetY + 20;
      this.rightPreview.updatePositions();
      this.rightPiece.x = this.rightBoard.originX + this.rightOffsetX;
      this.rightPiece.y = this.rightBoard.originY + this.rightOffsetY;
      this.rightPiece.updatePositions();
      }

   /**
    * Action codes: 12 rotates, 13 hard-drops, 14 moves left and 15 moves right, all acting on the
    * left piece; other codes are ignored.
    */
   public final void handleAction(int action)
      {
      switch(action)
         {
         case 12:
            this.rotateLeftPiece();
            return;
         case 13:
            this.dropLeftPiece();
            return;
         case 14:
            // Case 14 falls through into default's break, so it does not also reach case 15.
            this.movePieceLeft();
         default:
            break;
         case 15:
            this.movePieceRight();
         }

      }

   /**
    * This class plays sound 1 for each cleared row and sound 2 when a projectile reaches the
    * opposing player.
    */
   private static void playSound(int sound)
      {
      SoundManager.instance.playSound(sound);
      }

   public final void dropLeftPiece()
      {
      // All four input methods drop the action while either player has attack points, so the left
      // piece cannot be steered during an attack exchange.
      if(this.leftPlayer.attackPoints == 0 && this.rightPlayer.attackPoints == 0)
         {
         this.hardDropLeftPiece();
         }

      }

   public final void rotateLeftPiece()
      {
      if(this.leftPlayer.attackPoints == 0 && this.rightPlayer.attackPoints == 0)
         {
         this.tryRotateLeft();
         }

      }

   public final void movePieceLeft()
      {
      if(this.leftPlayer.attackPoints == 0 && this.rightPlayer.attackPoints == 0)
         {
         this.shiftLeftPieceLeft();
         }

      }

   public final void movePieceRight()
      {
      if(this.leftPlayer.attackPoints == 0 && this.rightPlayer.attackPoints == 0)
         {
         this.shiftLeftPieceRight();
         }

      }

   public final void update()
      {
      // In attack mode the boards are frozen: no falling and no AI moves, and only the attacking
      // side's player is updated inside processLeftAttack or processRightAttack.
      if(this.leftPlayer.attackPoints != 0 || this.rightPlayer.attackPoints != 0)
         {
         this.processLeftAttack();
         this.processRightAttack();
         }
      else if(this.leftChoice != 0 && this.rightChoice != 0)
         {
         // Trace: a step resets the counter to 2 and the decrement below leaves 1; the next update
         // lowers it to 0 and the one after runs another step. Steps therefore fall on every
         // second update, unless a call to resetDelay in between pushes them back.
         if(this.delayCounter <= 0)
            {
            this.resetDelay();
            // Both gravity drops run before the AI move, so the AI may be steering a piece that
            // this same step just placed.
            this.dropLeftPieceToTarget();
            this.dropRightPieceToTarget();
            this.executeAiMove();
            this.leftPlayer.update();
            this.rightPlayer.update();
            }

         --this.delayCounter;
         }

      // Effects keep animating in both modes.
      this.updateEffects();
      }

   public final void render(Graphics graphics)
      {
      // Nothing is drawn until both choices are nonzero, which matches the guard in update.
      if(this.leftChoice != 0 && this.rightChoice != 0)
         {
         graphics.setColor(0, 255, 0);
         this.drawBoards(graphics);
         this.drawPieces(graphics);
         this.drawHud(graphics);
         // The draw order is boards, pieces, HUD, then the overlay, then players and effects, so
         // players and effects stay above the dimming overlay.
         if(this.leftPlayer.attackPoints > 0 || this.rightPlayer.attackPoints > 0)
            {
            // The overlay is centred on the screen. It is drawn while either player has an attack
            // pending, dimming the boards behind the attack.
            graphics.drawImage(this.overlayImage, GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }

         this.drawActivePlayer(graphics);
         this.drawEffects(graphics);
         }

      }

   private void processLeftAttack()
      {
      // Each update advances the left player, and with it the projectile. When the projectile's
      // state reaches 0 the damage lands at 5 charge per attack point, clamped at 0. Example: 3
      // cleared rows give 3 points and take 15 charge; a top-out by the opponent gives 4 points
      // and takes 20.
      if(this.leftPlayer.attackPoints > 0)
         {
         this.leftPlayer.update();
         if(this.leftPlayer.projectile.state == 0)
            {
            this.rightPlayer.charge -= this.leftPlayer.attackPoints * 5;
            if(this.rightPlayer.charge < 0)
               {
               this.rightPlayer.charge = 0;
               }

            this.leftPlayer.attackPoints = 0;
            // The scene's attackActive flag is cleared here once the hit resolves.
            this.game.attackActive = false;
            if(this.rightPlayer.charge <= 0)
               {
               // roundsWon is shown on the HUD. It goes up only when the opponent's charge
               // reaches 0.
               ++this.leftPlayer.roundsWon;
               this.game.roundEnded = true;
               }
            }
         else if(this.leftPlayer.projectile.x >= this.rightPlayer.positionX)
            {
            this.rightPlayer.setPose();
            playSound(2);
            this.leftPlayer.resetIdle();
            }
         }

      }

   private void processRightAttack()
      {
      // Mirror of processLeftAttack; the right projectile travels leftward, so its contact test is
      // x <= the left player's positionX.
      if(this.rightPlayer.attackPoints > 0)
         {
         this.rightPlayer.update();
         if(this.rightPlayer.projectile.state == 0)
            {
            this.leftPlayer.charge -= this.rightPlayer.attackPoints * 5;
            if(this.leftPlayer.charge < 0)
               {
               this.leftPlayer.charge = 0;
               }

            this.rightPlayer.attackPoints = 0;
            this.game.attackActive = false;
            if(this.leftPlayer.charge <= 0)
               {
               ++this.rightPlayer.roundsWon;
               this.game.roundEnded = true;
               }
            }
         else if(this.rightPlayer.projectile.x <= this.leftPlayer.positionX)
            {
            this.leftPlayer.setPose();
            playSound(2);
            this.rightPlayer.resetIdle();
            }
         }

      }

   private void chooseAiMove()
      {
      // Up to four passes run, for attempts 3 down to 0. Each pass asks Position.findPlacements
      // for the current rotation, samples one placement at random and remembers the sampled
      // placement with the largest row, which is the lowest on the board. A placement of kind 2 or
      // 4 is taken at once; otherwise the piece is rotated and the next pass searches again.
      this.resetDelay();
      boolean searching = true;
      int bestRow = -1;
      int bestCol = -1;
      int attempts = 3;

      // try up to four rotations, looking for a placement of a wanted kind
      while(attempts >= 0 && searching)
         {
         Vector placements;
         if((placements = Position.findPlacements(this.rightBoard, this.rightPiece)) != null)
            {
            // Only one random placement is sampled per rotation, so the same board can give
            // different targets on different calls.
            Position placement = (Position)placements.elementAt(BattleScene.random.nextInt(placements.size()));
            if(bestRow < placement.row)
               {
               bestRow = placement.row;
               bestCol = placement.col;
               }

            // The target is a pixel x: for example, column 4 gives originX + 40.
            if(placement.kind == 2 || placement.kind == 4)
               {
               this.rightPlayer.targetX = this.rightBoard.originX + placement.col * 10;
               searching = false;
               }
            }

         if(searching)
            {
            this.tryRotateRight();
            }

         --attempts;
         }

      // If no wanted kind turned up, the fallback is the lowest sampled column; if every pass
      // returned null, it is a random column from 0 to colCount - 1.
      if(searching)
         {
         if(bestRow != -1)
            {
            this.rightPlayer.targetX = this.rightBoard.originX + bestCol * 10;
            }
         else
            {
            this.rightPlayer.targetX = this.rightBoard.originX + BattleScene.random.nextInt(Board.colCount) * 10;
            }
         }

      }

   /**
    * targetX of -1 means the AI has no target, and a new one is chosen. Otherwise the piece takes
    * one step toward targetX each time moveDelay runs out.
    */
   private void executeAiMove()
      {
      if(this.rightPlayer.targetX != -1)
         {
         // A faster-falling piece gets a shorter delay: fallSpeed 4 gives 3, 7 gives 2 and 12
         // gives 1. The delay is decremented on every call, including the call that set it, so a
         // delay of 3 moves the piece one column on every third call.
         if(this.rightPlayer.moveDelay <= 0)
            {
            if(this.rightPiece.fallSpeed < 5)
               {
               this.rightPlayer.moveDelay = 3;
               }
            else if(this.rightPiece.fallSpeed < 10)
               {
               this.rightPlayer.moveDelay = 2;
               }
            else
               {
               this.rightPlayer.moveDelay = 1;
               }

            // The piece moves one column per move toward the target, and the exact-equality test
            // in the else branch ends the walk.
            if(this.rightPiece.x < this.rightPlayer.targetX)
               {
               this.shiftRightPieceRight();
               }
            else if(this.rightPlayer.targetX < this.rightPiece.x)
               {
               this.shiftRightPieceLeft();
               }
            else
               {
               // Because && binds tighter than ||, this hard-drops when the shape is 0, or from
               // round 2 on with a one-in-two chance; otherwise the piece is left to gravity.
               // After targetX is cleared, a piece that was not dropped gets a fresh search on the
               // next call.
               if(this.rightPiece.shape == 0 || this.game.round > 1 && BattleScene.random.nextInt(2) == 0)
                  {
                  this.hardDropRightPiece();
                  }

               this.rightPlayer.targetX = -1;
               }
            }

         --this.rightPlayer.moveDelay;
         }
      else
         {
         this.chooseAiMove();
         }

      }

   private void resetDelay()
      {
      // The value 2 gives the two-update rhythm traced in update.
      this.delayCounter = 2;
      }

   // counts the occupied cells in the piece's edge column on the side of the horizontal move
   private int countEdgeCells(int rows, int cols, int direction)
      {
      // This always reads leftPiece. A direction of 0 returns 0, so a vertical trial move is
      // tolerated only up to fallSpeed pixels.
      int count = 0;
      int index;
      if(direction < 0)
         {
         for(index = 0; index < rows; ++index)
            {
            if(this.leftPiece.blocks[index][0].imageIndex >= 0)
               {
               ++count;
               }
            }
         }
      else if(direction > 0)
         {
         for(index = 0; index < rows; ++index)
            {
            if(this.leftPiece.blocks[index][cols - 1].imageIndex >= 0)
               {
               ++count;
               }
            }
         }

      return count;
      }

   /**
    * Reports whether shifting the left piece by (dx, dy) is blocked. It applies the shift, tests,
    * and before every return makes the same move calls with the sign flipped to reverse the shift.
    * A true result means blocked, and the shift methods move the piece only on false.
    */
   private boolean tryMoveLeftPiece(int dx, int dy)
      {
      if(dx < 0)
         {
         this.leftPiece.moveLeft(-dx);
         }
      else
         {
         this.leftPiece.moveRight(dx);
         }

      if(dy < 0)
         {
         this.leftPiece.moveUp(-dy);
         }
      else
         {
         this.leftPiece.moveDown(dy);
         }

      int pieceHeight = this.leftPiece.rows * 10;

      // Each occupied block is checked against the board, scanning rows from the bottom and
      // columns from the right.
      for(int pieceRow = this.leftPiece.rows - 1; pieceRow >= 0; --pieceRow)
         {
         for(int pieceCol = this.leftPiece.cols - 1; pieceCol >= 0; --pieceCol)
            {
            if(this.leftPiece.blocks[pieceRow][pieceCol].imageIndex >= 0)
               {
               boolean scanning = true;

               for(int boardRow = Board.rowCount - 1; boardRow >= 0; --boardRow)
                  {
                  for(int boardCol = Board.colCount - 1; boardCol >= 0; --boardCol)
                     {
                     // A cell matters when it is occupied, sits in the block's pixel column and
                     // has its top at or above the block's bottom edge.
                     if(this.leftBoard.cells[boardRow][boardCol].imageIndex >= 0 && this.leftPiece.blocks[pieceRow][pieceCol].x == this.leftBoard.cells[boardRow][boardCol].x && this.leftBoard.cells[boardRow][boardCol].y <= this.leftPiece.blocks[pieceRow][pieceCol].y + 10)
                        {
                        int overlap;
                        // The overlap is how far the block's bottom reaches past the cell's top;
                        // it blocks when it is within 10 px per occupied cell on the leading edge
                        // plus fallSpeed. Example: moving left with 2 occupied cells in column 0
                        // and fallSpeed 3, the limit is 23, so an overlap of 5 blocks.
                        if((overlap = this.leftPiece.blocks[pieceRow][pieceCol].y + 10 - this.leftBoard.cells[boardRow][boardCol].y) <= this.countEdgeCells(this.leftPiece.rows, this.leftPiece.cols, dx) * 10 + this.leftPiece.fallSpeed)
                           {
                           if(dx < 0)
                              {
                              this.leftPiece.moveLeft(dx);
                              }
                           else
                              {
                              this.leftPiece.moveRight(-dx);
                              }

                           if(dy < 0)
                              {
                              this.leftPiece.moveUp(dy);
                              }
                           else
                              {
                              this.leftPiece.moveDown(-dy);
                              }

                           return true;
                           }

                        // A leading-edge block that overlaps a cell by more than the limit ends
                        // the whole test as not blocked, skipping the remaining blocks and the
                        // floor check.
                        if(pieceCol == 0 && dx < 0 || pieceCol == this.leftPiece.cols - 1 && dx > 0)
                           {
                           if(dx < 0)
                              {
                              this.leftPiece.moveLeft(dx);
                              }
                           else
                              {
                              this.leftPiece.moveRight(-dx);
                              }

                           if(dy < 0)
                              {
                              this.leftPiece.moveUp(dy);
                              }
                           else
                              {
                              this.leftPiece.moveDown(-dy);
                              }

                           return false;
                           }

                        // Any other block stops at the first matching cell in scan order, and the
                        // test moves on to the next block.
                        scanning = false;
                        break;
                        }
                     }

                  if(!scanning)
                     {
                     break;
                     }
                  }
               }
            }
         }

      // The floor test uses the shifted position: it is blocked when y + rows * 10 >= bottom row y
      // + 10. Example: bottom row at y 280 with a 2-row piece blocks from y 270 down.
      if(this.leftBoard.cells[Board.rowCount - 1][0].y - pieceHeight + 10 <= this.leftPiece.y)
         {
         if(dx < 0)
            {
            this.leftPiece.moveLeft(dx);
            }
         else
            {
            this.leftPiece.moveRight(-dx);
            }

         if(dy < 0)
            {
            this.leftPiece.moveUp(dy);
            }
         else
            {
            this.leftPiece.moveDown(-dy);
            }

         return true;
         }
      else
         {
         if(dx < 0)
            {
            this.leftPiece.moveLeft(dx);
            }
         else
            {
            this.leftPiece.moveRight(-dx);
            }

         if(dy < 0)
            {
            this.leftPiece.moveUp(dy);
            }
         else
            {
            this.leftPiece.moveDown(-dy);
            }

         return false;
         }
      }

   /**
    * Same reversible test for the right piece, with two differences: any occupied cell in the
    * block's column whose top is at or above the block's bottom blocks, with no overlap limit; and
    * resetDelay runs first.
    */
   private boolean tryMoveRightPiece(int dx, int dy)
      {
      this.resetDelay();
      if(dx < 0)
         {
         this.rightPiece.moveLeft(-dx);
         }
      else
         {
         this.rightPiece.moveRight(dx);
         }

      if(dy < 0)
         {
         this.rightPiece.moveUp(-dy);
         }
      else
         {
         this.rightPiece.moveDown(dy);
         }

      int pieceHeight = this.rightPiece.rows * 10;

      for(int pieceRow = this.rightPiece.rows - 1; pieceRow >= 0; --pieceRow)
         {
         for(int pieceCol = this.rightPiece.cols - 1; pieceCol >= 0; --pieceCol)
            {
            if(this.rightPiece.blocks[pieceRow][pieceCol].imageIndex >= 0)
               {
               for(int boardRow = Board.rowCount - 1; boardRow >= 0; --boardRow)
                  {
                  for(int boardCol = Board.colCount - 1; boardCol >= 0; --boardCol)
                     {
                     if(this.rightBoard.cells[boardRow][boardCol].imageIndex >= 0 && this.rightPiece.blocks[pieceRow][pieceCol].x == this.rightBoard.cells[boardRow][boardCol].x && this.rightBoard.cells[boardRow][boardCol].y <= this.rightPiece.blocks[pieceRow][pieceCol].y + 10)
                        {
                        if(dx < 0)
                           {
                           this.rightPiece.moveLeft(dx);
                           }
                        else
                           {
                           this.rightPiece.moveRight(-dx);
                           }

                        if(dy < 0)
                           {
                           this.rightPiece.moveUp(dy);
                           }
                        else
                           {
                           this.rightPiece.moveDown(-dy);
                           }

                        return true;
                        }
                     }
                  }
               }
            }
         }

      if(this.rightBoard.cells[Board.rowCount - 1][0].y - pieceHeight + 10 <= this.rightPiece.y)
         {
         if(dx < 0)
            {
            this.rightPiece.moveLeft(dx);
            }
         else
            {
            this.rightPiece.moveRight(-dx);
            }

         if(dy < 0)
            {
            this.rightPiece.moveUp(dy);
            }
         else
            {
            this.rightPiece.moveDown(-dy);
            }

         return true;
         }
      else
         {
         if(dx < 0)
            {
            this.rightPiece.moveLeft(dx);
            }
         else
            {
            this.rightPiece.moveRight(-dx);
            }

         if(dy < 0)
            {
            this.rightPiece.moveUp(dy);
            }
         else
            {
            this.rightPiece.moveDown(-dy);
            }

         return false;
         }
      }

   /**
    * The distance runs from the piece's bottom to the board's bottom, and probes step through it
    * in 10 px steps starting from the remainder. Example: a distance of 137 probes 7, 17, …, 137,
    * so the last probe lands exactly on the floor.
    */
   private void hardDropLeftPiece()
      {
      this.resetDelay();
      int boardHeight = Board.rowCount * 10;
      int pieceHeight = this.leftPiece.rows * 10;
      int distance = this.leftBoard.originY + boardHeight - (this.leftPiece.y + pieceHeight);

      for(int step = distance % 10; step <= distance; step += 10)
         {
         if(this.tryMoveLeftPiece(0, step))
            {
            // At the first blocked probe, a step of 50 or less moves the piece down by that step
            // and locks it; a larger step only moves it 50 px and leaves it falling without a
            // lock.
            if(step <= 50)
               {
               this.leftPiece.moveDown(step);
               // fallSpeed is zeroed before locking, and placeLeftPiece then sets the speed for
               // the next piece.
               this.leftPiece.fallSpeed = 0;
               this.lockLeftPiece();
               this.placeLeftPiece();
               return;
               }

            this.leftPiece.moveDown(50);
            return;
            }
         }

      // No probe was blocked, so the piece goes the whole distance to the floor and locks.
      this.leftPiece.moveDown(distance);
      this.leftPiece.fallSpeed = 0;
      this.lockLeftPiece();
      this.placeLeftPiece();
      }

   /**
    * Same probing as hardDropLeftPiece but with no 50 px cap: the first blocked probe moves the
    * piece by that step and locks.
    */
   private void hardDropRightPiece()
      {
      this.resetDelay();
      int boardHeight = Board.rowCount * 10;
      int pieceHeight = this.rightPiece.rows * 10;
      int distance = this.rightBoard.originY + boardHeight - (this.rightPiece.y + pieceHeight);

      for(int step = distance % 10; step <= distance; step += 10)
         {
         if(this.tryMoveRightPiece(0, step))
            {
            this.rightPiece.moveDown(step);
            this.rightPiece.fallSpeed = 0;
            this.lockRightPiece();
            this.placeRightPiece();
            return;
            }
         }

      this.rightPiece.moveDown(distance);
      this.rightPiece.fallSpeed = 0;
      this.lockRightPiece();
      this.placeRightPiece();
      }

   private void shiftLeftPieceLeft()
      {
      // The wall test comes first, so tryMoveLeftPiece is not reached at the wall. The piece moves
      // one 10 px column only when the trial is not blocked.
      if(this.leftPiece.x - 10 >= this.leftBoard.originX && !this.tryMoveLeftPiece(-10, 0))
         {
         this.leftPiece.moveLeft(10);
         }

      }

   private void shiftRightPieceLeft()
      {
      // The AI shifts reset the delay themselves, unlike the player's shifts.
      this.resetDelay();
      if(this.rightPiece.x - 10 >= this.rightBoard.originX && !this.tryMoveRightPiece(-10, 0))
         {
         this.rightPiece.moveLeft(10);
         }

      }

   private void shiftLeftPieceRight()
      {
      // The test keeps the piece's right edge within colCount * 10 of the board origin.
      if(this.leftPiece.x + this.leftPiece.cols * 10 < this.leftBoard.originX + Board.colCount * 10 && !this.tryMoveLeftPiece(10, 0))
         {
         this.leftPiece.moveRight(10);
         }

      }

   private void shiftRightPieceRight()
      {
      this.resetDelay();
      if(this.rightPiece.x + this.rightPiece.cols * 10 < this.rightBoard.originX + Board.colCount * 10 && !this.tryMoveRightPiece(10, 0))
         {
         this.rightPiece.moveRight(10);
         }

      }

   private void tryRotateLeft()
      {
      // Rotating restarts the delay, so repeated rotations hold off the next gravity step.
      this.resetDelay();
      int previousRotation = this.leftPiece.rotation;
      this.leftPiece.rotate();
      // The rotation is kept only when collides reports false, and the piece is then nudged back
      // inside the board walls. A true result restores the previous rotation.
      if(!this.leftBoard.collides(this.leftPiece))
         {
         // After a rotation that fits, a piece wider than the space left is pulled back in by its
         // excess. Example: a right edge 15 px past the wall gives moveLeft(15). Because the test
         // is >=, an edge exactly on the wall moves by 0.
         if(this.leftPiece.x + this.leftPiece.cols * 10 >= this.leftBoard.originX + Board.colCount * 10)
            {
            this.leftPiece.moveLeft(this.leftPiece.x + this.leftPiece.cols * 10 - (this.leftBoard.originX + Board.colCount * 10));
            }
         else if(this.leftPiece.x < this.leftBoard.originX)
            {
            this.leftPiece.moveRight(this.leftBoard.originX - this.leftPiece.x);
            }
         }
      else
         {
         this.leftPiece.setRotation(previousRotation);
         }

      }

   private void tryRotateRight()
      {
      this.resetDelay();
      int previousRotation = this.rightPiece.rotation;
      this.rightPiece.rotate();
      if(!this.rightBoard.collides(this.rightPiece))
         {
         // Same wall nudge as tryRotateLeft, for the right board.
         if(this.rightPiece.x + this.rightPiece.cols * 10 >= this.rightBoard.originX + Board.colCount * 10)
            {
            this.rightPiece.moveLeft(this.rightPiece.x + this.rightPiece.cols * 10 - (this.rightBoard.originX + Board.colCount * 10));
            }
         else if(this.rightPiece.x < this.rightBoard.originX)
            {
            this.rightPiece.moveRight(this.rightBoard.originX - this.rightPiece.x);
            }
         }
      else
         {
         this.rightPiece.setRotation(previousRotation);
         }

      }

   private void createBoards()
      {
      this.leftBoard = new Board();
      this.rightBoard = new Board();
      }

   private void clearLeftBoard()
      {
      this.leftBoard.resetCells();
      }

   private void clearRightBoard()
      {
      this.rightBoard.resetCells();
      }

   private void createPieces()
      {
      this.leftPiece = new BrickPiece();
      this.leftPreview = new SmbPiece();
      this.rightPiece = new BrickPiece();
      this.rightPreview = new SmbPiece();
      }

   private void prepareLeftPiece()
      {
      // Rolls shape 0–6 and rotation 0–3 for both the piece and the preview. The piece's own roll
      // is replaced by the preview at every call site, since place follows prepare each time.
      this.leftPiece.reset();
      this.leftPiece.setShape(BattleScene.random.nextInt(7));
      this.leftPiece.setRotation(BattleScene.random.nextInt(4));
      this.leftPreview.reset();
      this.leftPreview.setShape(BattleScene.random.nextInt(7));
      this.leftPreview.setRotation(BattleScene.random.nextInt(4));
      }

   private void prepareRightPiece()
      {
      this.rightPiece.reset();
      this.rightPiece.setShape(BattleScene.random.nextInt(7));
      this.rightPiece.setRotation(BattleScene.random.nextInt(4));
      this.rightPreview.reset();
      this.rightPreview.setShape(BattleScene.random.nextInt(7));
      this.rightPreview.setRotation(BattleScene.random.nextInt(4));
      }

   private void placeLeftPiece()
      {
      this.resetDelay();
      // The spawn column is colCount / 2 - 2. A clip at least 320 px tall spawns at the clip top;
      // otherwise the piece's bottom touches the board top, at originY - rows * 10.
      this.leftPiece.x = this.leftBoard.originX + 10 * (Board.colCount / 2 - 2);
      this.leftPiece.y = this.game.clipHeight >= 320 ? this.game.offsetY : this.leftBoard.originY - this.leftPiece.rows * 10;
      // The piece takes the preview's shape, rotation and image before the preview is rolled
      // again; reversing these steps would hand the piece the new roll.
      this.leftPiece.setShape(this.leftPreview.shape);
      this.leftPiece.setRotation(this.leftPreview.rotation);
      this.leftPreview.setShape(BattleScene.random.nextInt(7));
      this.leftPreview.setRotation(BattleScene.random.nextInt(4));
      this.leftPreview.x = (GameEngine.screenWidth >> 1) - 37;
      this.leftPreview.y = this.game.offsetY + 20;
      this.leftPiece.setImageIndex(this.leftPreview.imageIndex);
      this.leftPreview.setImageIndex(BattleScene.random.nextInt(BrickPiece.images.length));
      // The fall speed is 2 + round, clamped to 1–19: round 1 gives 3, and round 20 gives 22,
      // which becomes 19.
      this.leftPiece.fallSpeed = 2 + this.game.round;
      if(this.leftPiece.fallSpeed < 1)
         {
         this.leftPiece.fallSpeed = 1;
         }
      else if(this.leftPiece.fallSpeed >= 20)
         {
         this.leftPiece.fallSpeed = 19;
         }

      // nextInt(6) >= 4 is true for 4 or 5, a chance of 2 in 6, so the next shape is 0 with
      // probability 1/7 + 6/7 × 1/3 = 3/7.
      if(this.leftPreview.shape != 0 && BattleScene.random.nextInt(6) >= 4)
         {
         this.leftPreview.setShape(0);
         }

      }

   private void placeRightPiece()
      {
      this.resetDelay();
      // The right piece spawns at column colCount / 2 + 2 of its board, with the same y rule as
      // the left.
      this.rightPiece.x = this.rightBoard.originX + 10 * (Board.colCount / 2 + 2);
      this.rightPiece.y = this.game.clipHeight >= 320 ? this.game.offsetY : this.rightBoard.originY - this.rightPiece.rows * 10;
      this.rightPiece.setShape(this.rightPreview.shape);
      this.rightPiece.setRotation(this.rightPreview.rotation);
      this.rightPreview.setShape(BattleScene.random.nextInt(7));
      this.rightPreview.setRotation(BattleScene.random.nextInt(4));
      this.rightPreview.x = (GameEngine.screenWidth >> 1) + 17;
      this.rightPreview.y = this.game.offsetY + 20;
      this.rightPiece.setImageIndex(this.rightPreview.imageIndex);
      this.rightPreview.setImageIndex(BattleScene.random.nextInt(BrickPiece.images.length));
      this.rightPiece.fallSpeed = 2 + this.game.round;
      if(this.rightPiece.fallSpeed < 1)
         {
         this.rightPiece.fallSpeed = 1;
         }
      else if(this.rightPiece.fallSpeed >= 20)
         {
         this.rightPiece.fallSpeed = 19;
         }

      // For an odd leftChoice the AI target is cleared, so the next executeAiMove searches for the
      // new piece, and the shape-0 bias applies; for an even leftChoice neither happens here.
      if(this.leftChoice % 2 != 0)
         {
         this.rightPlayer.targetX = -1;
         this.rightPlayer.moveDelay = 0;
         if(this.rightPreview.shape != 0 && BattleScene.random.nextInt(6) >= 4)
            {
            this.rightPreview.setShape(0);
            }
         }

      }

   /**
    * Gravity step for the left piece: fall moves it down, then the block and floor tests decide
    * whether it has landed and must lock.
    */
   private void dropLeftPieceToTarget()
      {
      this.resetDelay();
      this.leftPiece.fall();
      int pieceHeight = this.leftPiece.rows * 10;

      for(int pieceRow = this.leftPiece.rows - 1; pieceRow >= 0; --pieceRow)
         {
         for(int pieceCol = this.leftPiece.cols - 1; pieceCol >= 0; --pieceCol)
            {
            if(this.leftPiece.blocks[pieceRow][pieceCol].imageIndex >= 0)
               {
               for(int boardRow = Board.rowCount - 1; boardRow >= 0; --boardRow)
                  {
                  for(int boardCol = Board.colCount - 1; boardCol >= 0; --boardCol)
                     {
                     if(this.leftBoard.cells[boardRow][boardCol].imageIndex >= 0 && this.leftPiece.blocks[pieceRow][pieceCol].x == this.leftBoard.cells[boardRow][boardCol].x)
                        {
                        int overlap;
                        // Exact contact gives an overlap of 0, so moveUp moves by nothing before
                        // the lock.
                        if(this.leftBoard.cells[boardRow][boardCol].y == this.leftPiece.blocks[pieceRow][pieceCol].y + 10)
                           {
                           overlap = this.leftPiece.blocks[pieceRow][pieceCol].y + 10 - this.leftBoard.cells[boardRow][boardCol].y;
                           this.leftPiece.moveUp(overlap);
                           this.lockLeftPiece();
                           this.placeLeftPiece();
                           return;
                           }

                        // A partial overlap under 10 px is pushed back up. Example: a block bottom
                        // 6 px into a cell gives moveUp(6) and a lock. Overlaps of 10 or more are
                        // skipped for that cell and scanning continues.
                        if(this.leftBoard.cells[boardRow][boardCol].y < this.leftPiece.blocks[pieceRow][pieceCol].y + 10 && (overlap = this.leftPiece.blocks[pieceRow][pieceCol].y + 10 - this.leftBoard.cells[boardRow][boardCol].y) < 10)
                           {
                           this.leftPiece.moveUp(overlap);
                           this.lockLeftPiece();
                           this.placeLeftPiece();
                           return;
                           }
                        }
                     }
                  }
               }
            }
         }

      // The overshoot sets the piece's bottom exactly on the board's bottom. Example: bottom row y
      // 280 and a 2-row piece give a rest y of 270, so a piece at 274 moves up 4.
      if(this.leftBoard.cells[Board.rowCount - 1][0].y - pieceHeight + 10 <= this.leftPiece.y)
         {
         int overshoot = this.leftPiece.y - (this.leftBoard.cells[Board.rowCount - 1][0].y - pieceHeight + 10);
         this.leftPiece.moveUp(overshoot);
         this.lockLeftPiece();
         this.placeLeftPiece();
         }

      }

   /**
    * Right gravity step: any occupied cell in a block's column with its top at or above the
    * block's bottom pushes the piece up by the overlap and locks it, with no 10 px limit.
    */
   private void dropRightPieceToTarget()
      {
      this.resetDelay();
      this.rightPiece.fall();
      int pieceHeight = this.rightPiece.rows * 10;

      for(int pieceRow = this.rightPiece.rows - 1; pieceRow >= 0; --pieceRow)
         {
         for(int pieceCol = this.rightPiece.cols - 1; pieceCol >= 0; --pieceCol)
            {
            if(this.rightPiece.blocks[pieceRow][pieceCol].imageIndex >= 0)
               {
               for(int boardRow = Board.rowCount - 1; boardRow >= 0; --boardRow)
                  {
                  for(int boardCol = Board.colCount - 1; boardCol >= 0; --boardCol)
                     {
                     if(this.rightBoard.cells[boardRow][boardCol].imageIndex >= 0 && this.rightPiece.blocks[pieceRow][pieceCol].x == this.rightBoard.cells[boardRow][boardCol].x && this.rightBoard.cells[boardRow][boardCol].y <= this.rightPiece.blocks[pieceRow][pieceCol].y + 10)
                        {
                        int overlap = this.rightPiece.blocks[pieceRow][pieceCol].y + 10 - this.rightBoard.cells[boardRow][boardCol].y;
                        this.rightPiece.moveUp(overlap);
                        this.lockRightPiece();
                        this.placeRightPiece();
                        return;
                        }
                     }
                  }
               }
            }
         }

      if(this.rightBoard.cells[Board.rowCount - 1][0].y - pieceHeight + 10 <= this.rightPiece.y)
         {
         int overshoot = this.rightPiece.y - (this.rightBoard.cells[Board.rowCount - 1][0].y - pieceHeight + 10);
         this.rightPiece.moveUp(overshoot);
         this.lockRightPiece();
         this.placeRightPiece();
         }

      }

   private void lockLeftPiece()
      {
      this.resetDelay();
      // The top-out test compares the piece's top with the board's top, so a piece sticking above
      // the board when it locks triggers the reset branch.
      if(this.leftPiece.y < this.leftBoard.originY)
         {
         // piece locked above the board: board is cleared and the opponent gets an attack
         this.clearLeftBoard();
         this.prepareLeftPiece();
         this.leftPlayer.moveDelay = 0;
         this.leftPlayer.targetX = -1;
         // Four attack points go to the opponent, which is 20 charge once its projectile lands.
         this.rightPlayer.attackPoints += 4;
         // Five bursts run down the board's left edge at rows 0, ¼, ½, ¾ and the last row; the +5
         // centres each one in its 10 px cell.
         this.spawnEffect(this.leftBoard.cells[0][0].y + 5, this.leftBoard.originX);
         this.spawnEffect(this.leftBoard.cells[Board.rowCount / 4][0].y + 5, this.leftBoard.originX);
         this.spawnEffect(this.leftBoard.cells[Board.rowCount / 2][0].y + 5, this.leftBoard.originX);
         this.spawnEffect(this.leftBoard.cells[3 * Board.rowCount / 4][0].y + 5, this.leftBoard.originX);
         this.spawnEffect(this.leftBoard.cells[Board.rowCount - 1][0].y + 5, this.leftBoard.originX);
         }
      else
         {
         // Blocks are copied by exact pixel match: a block whose x and y do not equal some cell's
         // x and y is not written into the board.
         for(int pieceRow = this.leftPiece.rows - 1; pieceRow >= 0; --pieceRow)
            {
            for(int pieceCol = this.leftPiece.cols - 1; pieceCol >= 0; --pieceCol)
               {
               if(this.leftPiece.blocks[pieceRow][pieceCol].imageIndex >= 0)
                  {
                  for(int boardRow = Board.rowCount - 1; boardRow >= 0; --boardRow)
                     {
                     for(int boardCol = Board.colCount - 1; boardCol >= 0; --boardCol)
                        {
                        if(this.leftPiece.blocks[pieceRow][pieceCol].x == this.leftBoard.cells[boardRow][boardCol].x && this.leftPiece.blocks[pieceRow][pieceCol].y == this.leftBoard.cells[boardRow][boardCol].y)
                           {
                           this.leftBoard.cells[boardRow][boardCol].imageIndex = this.leftPiece.blocks[pieceRow][pieceCol].imageIndex;
                           }
                        }
                     }
                  }
               }
            }

         // remove full rows and shift the rows above down
         for(int row = Board.rowCount - 1; row >= 0; --row)
            {
            boolean full = true;

            int col;
            for(col = Board.colCount - 1; col >= 0; --col)
               {
               if(this.leftBoard.cells[row][col].imageIndex < 0)
                  {
                  full = false;
                  break;
                  }
               }

            if(full)
               {
               for(col = Board.colCount - 1; col >= 0; --col)
                  {
                  this.leftBoard.cells[row][col].imageIndex = -1;
                  }

               playSound(1);
               // The effect is lifted 5 px for each attack point already counted. Example: the
               // first row cleared in a lock sits at y + 5, and the second sits at y.
               this.spawnEffect(this.leftBoard.cells[row][0].y - this.leftPlayer.attackPoints * 10 / 2 + 5, this.leftBoard.originX);

               // Every row above moves down by one, and row 0 ends empty because its cells are set
               // to -1 after copying.
               for(int above = row - 1; above >= 0; --above)
                  {
                  for(int aboveCol = Board.colCount - 1; aboveCol >= 0; --aboveCol)
                     {
                     this.leftBoard.cells[above + 1][aboveCol].imageIndex = this.leftBoard.cells[above][aboveCol].imageIndex;
                     this.leftBoard.cells[above][aboveCol].imageIndex = -1;
                     }
                  }

               // The increment cancels the loop's decrement, so the same index is checked again,
               // since a full row may just have dropped into it. Example: two full bottom rows are
               // cleared one after the other at the same index, for 2 points.
               ++row;
               // Each cleared row gives the left player one attack point, which processLeftAttack
               // later spends against the right player.
               ++this.leftPlayer.attackPoints;
               }
            }
         }
      }

   private void lockRightPiece()
      {
      this.resetDelay();
      // Mirror of lockLeftPiece for the right board; a top-out here gives the left player 4 attack
      // points.
      if(this.rightPiece.y < this.rightBoard.originY)
         {
         // piece locked above the board: board is cleared and the opponent gets an attack
         this.clearRightBoard();
         this.prepareRightPiece();
         this.rightPlayer.moveDelay = 0;
         this.rightPlayer.targetX = -1;
         this.leftPlayer.attackPoints += 4;
         this.spawnEffect(this.rightBoard.cells[0][0].y + 5, this.rightBoard.originX);
         this.spawnEffect(this.rightBoard.cells[Board.rowCount / 4][0].y + 5, this.rightBoard.originX);
         this.spawnEffect(this.rightBoard.cells[Board.rowCount / 2][0].y + 5, this.rightBoard.originX);
         this.spawnEffect(this.rightBoard.cells[3 * Board.rowCount / 4][0].y + 5, this.rightBoard.originX);
         this.spawnEffect(this.rightBoard.cells[Board.rowCount - 1][0].y + 5, this.rightBoard.originX);
         }
      else
         {
         for(int pieceRow = this.rightPiece.rows - 1; pieceRow >= 0; --pieceRow)
            {
            for(int pieceCol = this.rightPiece.cols - 1; pieceCol >= 0; --pieceCol)
               {
               if(this.rightPiece.blocks[pieceRow][pieceCol].imageIndex >= 0)
                  {
                  for(int boardRow = Board.rowCount - 1; boardRow >= 0; --boardRow)
                     {
                     for(int boardCol = Board.colCount - 1; boardCol >= 0; --boardCol)
                        {
                        if(this.rightPiece.blocks[pieceRow][pieceCol].x == this.rightBoard.cells[boardRow][boardCol].x && this.rightPiece.blocks[pieceRow][pieceCol].y == this.rightBoard.cells[boardRow][boardCol].y)
                           {
                           this.rightBoard.cells[boardRow][boardCol].imageIndex = this.rightPiece.blocks[pieceRow][pieceCol].imageIndex;
                           }
                        }
                     }
                  }
               }
            }

         // remove full rows and shift the rows above down
         for(int row = Board.rowCount - 1; row >= 0; --row)
            {
            boolean full = true;

            int col;
            for(col = Board.colCount - 1; col >= 0; --col)
               {
               if(this.rightBoard.cells[row][col].imageIndex < 0)
                  {
                  full = false;
                  break;
                  }
               }

            if(full)
               {
               for(col = Board.colCount - 1; col >= 0; --col)
                  {
                  this.rightBoard.cells[row][col].imageIndex = -1;
                  }

               playSound(1);
               this.spawnEffect(this.rightBoard.cells[row][0].y - this.rightPlayer.attackPoints * 10 / 2 + 5, this.rightBoard.originX);

               for(int above = row - 1; above >= 0; --above)
                  {
                  for(int aboveCol = Board.colCount - 1; aboveCol >= 0; --aboveCol)
                     {
                     this.rightBoard.cells[above + 1][aboveCol].imageIndex = this.rightBoard.cells[above][aboveCol].imageIndex;
                     this.rightBoard.cells[above][aboveCol].imageIndex = -1;
                     }
                  }

               ++row;
               // Each cleared row on the right board gives the right player one attack point.
               ++this.rightPlayer.attackPoints;
               }
            }
         }
      }

   private void drawBoards(Graphics graphics)
      {
      this.leftBoard.draw(graphics);
      this.rightBoard.draw(graphics);
      }

   private void drawPieces(Graphics graphics)
      {
      this.leftPiece.paint(graphics);
      this.rightPiece.paint(graphics);
      // The small brick image is drawn left of the screen centre, with a mirrored copy right of it
      // at the same height; the previews are painted afterwards, on top.
      graphics.drawImage(this.smallBrickImage, (GameEngine.screenWidth >> 1) - 27, this.game.offsetY + 40, Graphics.HCENTER | Graphics.VCENTER);
      graphics.drawRegion(this.smallBrickImage, 0, 0, this.smallBrickImage.getWidth(), this.smallBrickImage.getHeight(), Sprite.TRANS_MIRROR, (GameEngine.screenWidth >> 1) + 27, this.game.offsetY + 40, Graphics.HCENTER | Graphics.VCENTER);
      this.leftPreview.paint(graphics);
      this.rightPreview.paint(graphics);
      }

   private void createPlayers()
      {
      System.out.println("USER CHOOSE: " + this.leftChoice);
      // A choice of 0 builds both players with the no-argument constructor; otherwise each Person
      // gets its choice and a side index, 0 for left and 1 for right.
      if(this.leftChoice == 0)
         {
         this.leftPlayer = new Person();
         this.rightPlayer = new Person();
         }
      else
         {
         this.leftPlayer = new Person(this.leftChoice, 0);
         this.rightPlayer = new Person(this.rightChoice, 1);
         }

      }

   public final void restart()
      {
      // New players are built from the stored choices even when leftChoice is 0, unlike
      // createPlayers, and are then reset. The boards and pieces are re-anchored as in layout, but
      // labels and previews are left where they are.
      this.leftPlayer = new Person(this.leftChoice, 0);
      this.rightPlayer = new Person(this.rightChoice, 1);
      this.initPlayers();
      this.leftPlayer.positionX = this.game.offsetX + 30;
      this.leftPlayer.positionY = this.game.offsetY + this.game.clipHeight;
      this.rightPlayer.positionX = this.game.offsetX + this.game.clipWidth - 30;
      this.rightPlayer.positionY = this.game.offsetY + this.game.clipHeight;
      this.leftOffsetX = this.leftPiece.x - this.leftBoard.originX;
      this.leftOffsetY = this.leftPiece.y - this.leftBoard.originY;
      this.rightOffsetX = this.rightPiece.x - this.rightBoard.originX;
      this.rightOffsetY = this.rightPiece.y - this.rightBoard.originY;
      this.leftBoard.originX = this.game.offsetX + 10;
      this.leftBoard.originY = this.game.offsetY + this.game.clipHeight - 40 - Board.rowCount * 10;
      this.leftBoard.refreshPositions();
      this.rightBoard.originX = this.game.offsetX + (this.game.clipWidth >> 1) + 10;
      this.rightBoard.originY = this.game.offsetY + this.game.clipHeight - 40 - Board.rowCount * 10;
      this.rightBoard.refreshPositions();
      this.leftPiece.x = this.leftBoard.originX + this.leftOffsetX;
      this.leftPiece.y = this.leftBoard.originY + this.leftOffsetY;
      this.leftPiece.updatePositions();
      this.rightPiece.x = this.rightBoard.originX + this.rightOffsetX;
      this.rightPiece.y = this.rightBoard.originY + this.rightOffsetY;
      this.rightPiece.updatePositions();
      }

   private void initPlayers()
      {
      this.leftPlayer.reset();
      this.rightPlayer.reset();
      }

   private void drawActivePlayer(Graphics graphics)
      {
      // The attacking left player is drawn last so it appears above the right player; otherwise
      // left is drawn first.
      if(this.leftPlayer.attackPoints > 0)
         {
         this.rightPlayer.render(graphics);
         this.leftPlayer.render(graphics);
         }
      else
         {
         this.leftPlayer.render(graphics);
         this.rightPlayer.render(graphics);
         }

      }

   private void createEffects()
      {
      this.effects = new BumpEffect[4];

      for(int index = this.effects.length - 1; index >= 0; --index)
         {
         this.effects[index] = new BumpEffect();
         }

      }

   private void initEffects()
      {
      for(int index = this.effects.length - 1; index >= 0; --index)
         {
         this.effects[index].reset();
         }

      }

   private void spawnEffect(int posY, int posX)
      {
      // Slots are searched from the last index down. active 0 marks an idle slot, and a request
      // made when no slot is idle is dropped.
      for(int index = this.effects.length - 1; index >= 0; --index)
         {
         if(this.effects[index].active == 0)
            {
            this.effects[index].posY = posY;
            this.effects[index].posX = posX;
            this.effects[index].start();
            return;
            }
         }

      }

   private void updateEffects()
      {
      for(int index = this.effects.length - 1; index >= 0; --index)
         {
         // Only slots with active == 1 are ticked, and drawEffects uses the same test.
         if(this.effects[index].active == 1)
            {
            this.effects[index].tick();
            }
         }

      }

   private void drawEffects(Graphics graphics)
      {
      for(int index = this.effects.length - 1; index >= 0; --index)
         {
         if(this.effects[index].active == 1)
            {
            this.effects[index].render(graphics);
            }
         }

      }

   private void drawHud(Graphics graphics)
      {
      NumberSprite.drawNumber(graphics, this.game.round, this.game.offsetX + this.game.clipWidth / 2 - 7, this.game.offsetY + 37);
      graphics.setColor(65280);
      // The bar height is charge × hpImageHeight / 75, so 75 charge fills the image. Example:
      // charge 30 on a 60 px image gives 24 px.
      int barHeight = (int)((double)this.leftPlayer.charge * (double)this.hpImageHeight / 75.0D);
      int barX = (GameEngine.screenWidth >> 1) - 9;
      // Both bars share a baseline 3 px above the clip bottom and sit 9 px either side of the
      // screen centre.
      int barY = this.game.offsetY + this.game.clipHeight - 3;
      graphics.drawImage(this.hpImages[1], GameEngine.screenWidth >> 1, this.game.offsetY + this.game.clipHeight, Graphics.HCENTER | Graphics.BOTTOM);
      // The bar's bottom edge sits on barY whatever its height. A bar height of 0 draws an empty
      // region.
      graphics.drawRegion(this.hpImages[0], 0, this.hpImages[0].getHeight() - barHeight, this.hpImages[0].getWidth(), barHeight, 0, barX, barY, Graphics.HCENTER | Graphics.BOTTOM);
      barHeight = (int)((double)this.rightPlayer.charge * (double)this.hpImageHeight / 75.0D);
      barX = (GameEngine.screenWidth >> 1) + 9;
      graphics.drawRegion(this.hpImages[0], 0, this.hpImages[0].getHeight() - barHeight, this.hpImages[0].getWidth(), barHeight, 0, barX, barY, Graphics.HCENTER | Graphics.BOTTOM);
      NumberSprite.drawNumber(graphics, this.leftPlayer.roundsWon, this.leftLabelX, this.leftLabelY);
      NumberSprite.drawNumber(graphics, this.rightPlayer.roundsWon, this.rightLabelX, this.rightLabelY);
      // The scene's score is drawn padded at the screen centre, over the HUD.
      NumberSprite.drawPadded(graphics, this.game.score, (GameEngine.screenWidth >> 1) - 8, GameEngine.screenHeight >> 1);
      }

   public final void dispose()
      {
      // Releases the static brick images, each player's resources and the effect frames, and drops
      // the overlay reference.
      BrickPiece.releaseImages();
      this.leftPlayer.unload();
      this.rightPlayer.unload();
      BumpEffect.unloadFrames();
      this.overlayImage = null;
      }
   }
