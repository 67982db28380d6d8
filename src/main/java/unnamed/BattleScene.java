/*
 * Runs a two-board falling-brick match between the user on the left and the computer on the right,
 * handing play, input and drawing to a BattleGame and keeping round and match bookkeeping on top
 * of it. Each frame onUpdate advances the game and, while roundEnded or roundWon is true, steps a
 * 20-frame banner animation whose last frame calls settleRound or nextRound. A player who reaches
 * 3 round wins takes the round, and a loss, or a win at maxRounds, opens screen 43 and passes the
 * result and score to its ItemScene. saveGame and loadState write and read one record layout, so
 * their field order must stay matched.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScene extends Screen {
    /**
     * True starts a fresh match; false makes loadState resume the stored one.
     */
    private boolean newGame = true;
    public BattleGame game;
    public static Image backdrop;
    public int score;
    private int userChoice;
    private int comChoice;
    /**
     * Frame counter shared by both banner animations, running 0 to 20 and reset to 0 by
     * settleRound or resetRoundFlags.
     */
    public int animStep;
    public boolean showingPass;
    public Image passLevelImage;
    public Image[] roundImages;
    /**
     * Selects the roundImages entry: 1 when the left player's charge is 0 or less, otherwise 0.
     */
    public int roundIndex;
    public boolean roundEnded;
    public boolean attackActive;
    public int round;
    public boolean gameOver;
    public boolean roundWon;
    /**
     * Seeded with the current time and shared by every instance; changeLevel uses it to pick the
     * next opponent.
     */
    public static Random random = new Random(System.currentTimeMillis());
    private int blinkTimer;
    private int blinkLimit;
    public int maxRounds;
    /**
     * Set by any drag and consumed by onSwipe, so a press that never drags triggers no swipe
     * action.
     */
    private boolean swipeArmed;
    /**
     * Holds seven scores in descending order and forms the start of the saved record.
     */
    private int[] topScores;
    private Image overlayImage;
    public boolean showingRound;

    /**
     * Only category 8 takes the given choices; with any other value they stay unset until
     * loadState reads them from the record.
     */
    public BattleScene(int category, int userChoose, int comChoose) {
        this.blinkTimer = 10;
        this.blinkLimit = 0;
        this.swipeArmed = false;
        this.topScores = new int[7];
        this.gameOver = false;
        this.round = 1;
        this.maxRounds = 5;
        if(category == 8) {
            this.newGame = true;
            this.userChoice = userChoose;
            this.comChoice = comChoose;
        }
        else {
            this.newGame = false;
        }
    }

    /**
     * Resets match state, loads images, builds the game, then restores or starts the match. An
     * image IOException is logged on its own so the game is still built, and any other exception
     * stops the rest of the setup.
     */
    public final void onInit() {
        KeyMapper.resetKeys();
        int i;
        try {
            for(i = 0; i < this.topScores.length; ++i) {
                this.topScores[i] = 0;
            }

            this.round = 1;
            this.roundWon = false;
            this.showingPass = false;
            this.showingRound = false;
            this.animStep = 0;
            this.roundEnded = false;
            this.gameOver = false;
            this.score = 0;
            this.roundIndex = 0;
            try {
                // The static backdrop is cached across instances and reloaded only after onHide
                // clears it.
                if(BattleScene.backdrop == null) {
                    BattleScene.backdrop = Image.createImage("/backPlay.png");
                }

                this.overlayImage = Image.createImage("/in.png");
            } catch(IOException e) {
                System.out.println("Load image background error:" + e.toString());
            }

            // Must come before onReset and loadState, because both go through this.game.
            this.game = new BattleGame(this, this.userChoice, this.comChoice);
            this.onReset();
            this.game.loadResources();
            // Runs last, so the choices, scores, piece and board values read from the record land
            // on top of the freshly built game.
            this.loadState(this.newGame);
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the static backdrop makes the next onInit load it again.
     */
    public final void onHide() {
        BattleScene.backdrop = null;
        this.passLevelImage = null;
        this.game.dispose();
        this.overlayImage = null;
    }

    /**
     * The game is advanced first, so the win and round-end flags are checked against this frame's
     * state.
     */
    public final void onUpdate() {
        this.game.update();
        if(this.roundWon) {
            // For example, with maxRounds 5, passing a level in round 5 ends the match. The cast
            // below relies on openScreen having made an ItemScene current, and result 1 marks a
            // win.
            if(this.round >= this.maxRounds) {
                this.gameOver = true;
                Screen.openScreen(((short)43));
                ((ItemScene)GameEngine.instance.currentState).showResult(1, this.score);
            }
            else {
                this.updatePassLevel();
            }
        }

        if(this.roundEnded) {
            if(this.game.leftPlayer.charge <= 0) {
                this.roundIndex = 1;
            }
            else {
                this.roundIndex = 0;
            }

            this.updateRoundEnd();
        }

        // With blinkLimit 0 the timer counts 10, 9, ... 1, and on reaching 0 it is set back to 10,
        // a 10-frame cycle.
        if(this.blinkTimer > -this.blinkLimit) {
            --this.blinkTimer;
            if(this.blinkTimer == -this.blinkLimit) {
                this.blinkTimer = 10;
            }
        }
    }

    public final void onReset() {
        this.game.layout();
    }

    public final void onShow() {
        // Adds hit box 0 as a 50x50 square in the bottom-left corner; onTap turns it into key 19.
        HitBoxes.addHitBox(0, 0, GameEngine.screenHeight - 50, 50, 50);
    }

    public final void onPointerDragged(int x, int y) {
        this.swipeArmed = true;
    }

    /**
     * The vertical movement is checked first: more than 50 px down drops the piece, and more than
     * 50 px up rotates it. After that, a rightward move of more than 50 px moves the piece right
     * and a leftward one moves it left. Swipes of 50 px or less on both axes leave the swipe
     * armed. Each press performs at most one action.
     */
    public final void onSwipe(int hitBox, int x, int y, int duration, int startX, int startY) {
        if(this.swipeArmed) {
            if(Math.abs(y - startY) > 50) {
                if(y - startY > 0) {
                    this.game.dropLeftPiece();
                }
                else {
                    this.game.rotateLeftPiece();
                }
            }
            else {
                if(Math.abs(x - startX) <= 50) {
                    return;
                }

                if(x - startX > 0) {
                    this.game.movePieceRight();
                }
                else {
                    this.game.movePieceLeft();
                }
            }

            this.swipeArmed = false;
        }
    }

    /**
     * Hit boxes 0, 1 and 2 map to keys 19, 18 and 20. Other hit boxes are ignored.
     */
    public final void onTap(int hitBox, int x, int y) {
        int key;
        if(hitBox == 0) {
            key = 19;
        }
        else if(hitBox == 1) {
            key = 18;
        }
        else {
            if(hitBox != 2) {
                return;
            }

            key = 20;
        }

        this.onKey(key);
    }

    private void exitToMenu() {
        this.replaceScreen(((short)3));
    }

    /**
     * Key 19 switches to screen 3, and every key, 19 included, is then passed on to handleAction.
     */
    public final void onKey(int key) {
        switch(key) {
            case 19: {
                this.exitToMenu();
            }
        }

        this.game.handleAction(key);
    }

    /**
     * Picks a random entry from the shared availableNumbers list as the new opponent, builds a new
     * BattleGame for it and removes the entry, so each listed opponent is used once. An empty list
     * makes nextInt(0) throw IllegalArgumentException.
     */
    private void changeLevel() {
        System.out.println("--------------Change Level------------");
        int index = BattleScene.random.nextInt(BattleSelectScene.availableNumbers.size());
        this.comChoice = Integer.parseInt(BattleSelectScene.availableNumbers.elementAt(index));
        this.game = new BattleGame(this, this.userChoice, this.comChoice);
        BattleSelectScene.availableNumbers.removeElementAt(index);
    }

    /**
     * Inserts value into the descending table and drops the last entry. For example, {500, 300, 0,
     * ...} with 400 becomes {500, 400, 300, 0, ...}. A value not greater than any entry, such as
     * 0, is not added, and a tie goes after the existing entry.
     */
    public final void addScore(int value) {
        int i;
        for(i = 0; i < this.topScores.length; ++i) {
            if(value > this.topScores[i]) {
                int j;
                for(j = this.topScores.length - 1; j > i; --j) {
                    this.topScores[j] = this.topScores[j - 1];
                }

                this.topScores[i] = value;
                break;
            }
        }
    }
    /**
     * Writes only when the record loads. The layout is the finished flag, seven top scores and the
     * round, then, for an unfinished match, the choices, round wins, charges, falling piece, both
     * boards and the remaining opponents. Values are cast to byte or short, so anything out of
     * those ranges wraps.
     */
    public final void saveGame() {
        System.out.println("----------------Save Game----------------");
        RecordBuffer record;
        if((record = GameEngine.instance.saveRecord).load(true)) {
            record.writeBoolean(this.gameOver);
            System.out.println("Save: Game finish: " + this.gameOver);
            for(int i = 0; i < this.topScores.length; ++i) {
                record.writeInt(this.topScores[i]);
                System.out.println("arrTopScore " + i + " :" + this.topScores[i]);
            }

            // A finished match stores round 1, and nothing after it is written.
            record.writeInt(this.gameOver ? 1 : this.round);
            if(this.gameOver) {
                record.save();
                return;
            }

            record.writeByte(((byte)this.userChoice));
            record.writeByte(((byte)this.comChoice));
            System.out.println("SaveGame: user:" + this.userChoice + " Com: " + this.comChoice);
            record.writeByte(((byte)this.game.leftPlayer.roundsWon));
            record.writeByte(((byte)this.game.rightPlayer.roundsWon));
            record.writeByte(((byte)this.game.leftPlayer.charge));
            record.writeByte(((byte)this.game.rightPlayer.charge));
            record.writeByte(((byte)this.game.leftPiece.cols));
            record.writeByte(((byte)this.game.leftPiece.rows));
            record.writeByte(((byte)this.game.leftPiece.imageIndex));
            record.writeShort(((short)this.game.leftPiece.x));
            record.writeShort(((short)this.game.leftPiece.y));
            record.writeByte(((byte)this.game.leftPiece.shape));
            record.writeByte(((byte)this.game.leftPiece.fallSpeed));
            record.writeByte(((byte)this.game.leftPiece.rotation));
            // The static Board dimensions are written before each board, so both boards share the
            // same pair.
            record.writeByte(((byte)Board.rowCount));
            record.writeByte(((byte)Board.colCount));
            record.writeShort(((short)this.game.leftBoard.originX));
            record.writeShort(((short)this.game.leftBoard.originY));
            // Only occupied cells are written, three shorts each, in row-major order; loadState
            // depends on that order.
            for(int i = 0; i < this.game.leftBoard.cells.length; ++i) {
                BrickBlock block = null;
                BrickBlock[] row = this.game.leftBoard.cells[i];

                for(int j = 0; j < row.length; ++j) {
                    if((block = row[j]) != null) {
                        record.writeShort(((short)block.x));
                        record.writeShort(((short)block.y));
                        record.writeShort(((short)block.imageIndex));
                    }
                }
            }

            record.writeByte(((byte)Board.rowCount));
            record.writeByte(((byte)Board.colCount));
            record.writeShort(((short)this.game.rightBoard.originX));
            record.writeShort(((short)this.game.rightBoard.originY));
            for(int i = 0; i < this.game.rightBoard.cells.length; ++i) {
                BrickBlock block = null;
                BrickBlock[] row = this.game.rightBoard.cells[i];

                for(int j = 0; j < row.length; ++j) {
                    if((block = row[j]) != null) {
                        record.writeShort(((short)block.x));
                        record.writeShort(((short)block.y));
                        record.writeShort(((short)block.imageIndex));
                    }
                }
            }

            // The count is stored as a byte, followed by each remaining opponent number.
            record.writeByte(((byte)BattleSelectScene.availableNumbers.size()));
            for(int i = 0; i < BattleSelectScene.availableNumbers.size(); ++i) {
                record.writeByte(((byte)Integer.parseInt(BattleSelectScene.availableNumbers.elementAt(i))));
            }
            record.save();
            return;
        }
    }

    /**
     * Always reads the top scores. A new game then writes a true flag back and saves, and a
     * finished or new match stops after that, so only an unfinished match, resumed, restores the
     * game state that follows.
     */
    private void loadState(boolean startNew) {
        System.out.println("------------------Load Game------------------------------");
        RecordBuffer record;
        if((record = GameEngine.instance.saveRecord).load(false)) {
            boolean finished = record.readBoolean();

            for(int i = 0; i < this.topScores.length; ++i) {
                this.topScores[i] = record.readInt();
                System.out.println("arrTopScore " + i + " :" + this.topScores[i]);
            }

            if(startNew) {
                this.round = 1;
                record.seek(0, (byte)7);
                record.writeBoolean(true);
                record.save();
            }
            else {
                this.round = record.readInt();
            }

            if(finished || startNew) {
                return;
            }

            this.userChoice = record.readByte();
            this.comChoice = record.readByte();
            System.out.println("UserChoose: " + this.userChoice + " comchoose: " + this.comChoice);
            this.game.leftChoice = this.userChoice;
            this.game.rightChoice = this.comChoice;
            // Restart comes after the choices are set and before the saved state is read, so the
            // values read below replace the ones restart sets up.
            this.game.restart();
            this.game.leftPlayer.roundsWon = record.readByte();
            this.game.rightPlayer.roundsWon = record.readByte();
            this.game.leftPlayer.charge = record.readByte();
            this.game.rightPlayer.charge = record.readByte();
            this.game.leftPiece = new BrickPiece();
            this.game.leftPiece.cols = record.readByte();
            this.game.leftPiece.rows = record.readByte();
            this.game.leftPiece.imageIndex = record.readByte();
            this.game.leftPiece.x = record.readShort();
            this.game.leftPiece.y = record.readShort();
            // Shape and rotation are read in stored order but applied afterwards, shape first, so
            // the rotation is set on the restored shape.
            byte shape = record.readByte();
            this.game.leftPiece.fallSpeed = record.readByte();
            byte rotation = record.readByte();
            this.game.leftPiece.setShape(shape);
            this.game.leftPiece.setRotation(rotation);
            Board.rowCount = record.readByte();
            Board.colCount = record.readByte();
            this.game.leftBoard.originX = record.readShort();
            this.game.leftBoard.originY = record.readShort();
            // Reads stay aligned with saveGame only if the same cells are occupied now as when the
            // record was written.
            for(int i = 0; i < this.game.leftBoard.cells.length; ++i) {
                BrickBlock[] row = this.game.leftBoard.cells[i];

                for(int j = 0; j < row.length; ++j) {
                    if(row[j] != null) {
                        this.game.leftBoard.cells[i][j].x = record.readShort();
                        this.game.leftBoard.cells[i][j].y = record.readShort();
                        this.game.leftBoard.cells[i][j].imageIndex = record.readShort();
                    }
                }
            }

            Board.rowCount = record.readByte();
            Board.colCount = record.readByte();
            this.game.rightBoard.originX = record.readShort();
            this.game.rightBoard.originY = record.readShort();
            for(int i = 0; i < this.game.rightBoard.cells.length; ++i) {
                BrickBlock[] row = this.game.rightBoard.cells[i];

                for(int j = 0; j < row.length; ++j) {
                    if(row[j] != null) {
                        this.game.rightBoard.cells[i][j].x = record.readShort();
                        this.game.rightBoard.cells[i][j].y = record.readShort();
                        this.game.rightBoard.cells[i][j].imageIndex = record.readShort();
                    }
                }
            }

            byte count = record.readByte();
            // Replaces the shared list with a new one and stores the numbers as strings, the form
            // changeLevel parses.
            BattleSelectScene.availableNumbers = new Vector<>();
            for(int i = 0; i < count; ++i) {
                byte value = record.readByte();
                BattleSelectScene.availableNumbers.addElement(String.valueOf(value));
            }
        }
    }

    /**
     * Paints white, then the backdrop and game, then the bottom-left overlay, with any banners
     * drawn last on top.
     */
    public final void onDraw(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        this.drawBackdrop(graphics);
        if(this.overlayImage != null) {
            graphics.drawImage(this.overlayImage, 0, GameEngine.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        }

        if(this.showingPass) {
            this.drawPassLevel(graphics);
        }

        if(this.showingRound) {
            this.drawRoundImage(graphics);
        }
    }

    private void drawBackdrop(Graphics graphics) {
        if(BattleScene.backdrop == null) {
            return;
        }

        // A backdrop taller than the screen is moved up by half the excess so its bottom edge
        // meets the screen bottom. For example, height 400 on a 320 screen gives centre y 160 - 40
        // = 120, so the top sits at -80. The game is drawn only when the backdrop is loaded.
        graphics.drawImage(BattleScene.backdrop, GameEngine.screenWidth >> 1, (GameEngine.screenHeight >> 1) - (BattleScene.backdrop.getHeight() > GameEngine.screenHeight ? (BattleScene.backdrop.getHeight() - GameEngine.screenHeight) / 2 : 0), Graphics.HCENTER | Graphics.VCENTER);
        this.game.render(graphics);
    }

    private void drawRoundImage(Graphics graphics) {
        if(this.roundImages == null) {
            return;
        }

        graphics.drawImage(this.roundImages[this.roundIndex], GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void drawPassLevel(Graphics graphics) {
        if(this.passLevelImage == null) {
            return;
        }

        graphics.drawImage(this.passLevelImage, GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Brings in the next opponent, then runs layout and loadResources in the same order as onInit.
     */
    private void resetRoundFlags() {
        this.roundWon = false;
        this.gameOver = false;
        this.showingPass = false;
        this.animStep = 0;
        this.changeLevel();
        this.onReset();
        this.game.loadResources();
    }

    /**
     * The first player to 3 round wins decides the match. A user win adds 100 per round of margin,
     * so 3 to 1 adds 200; a computer win ends the match with result 0; otherwise resources are
     * reloaded for the next round.
     */
    private void settleRound() {
        this.roundEnded = false;
        this.showingRound = false;
        this.animStep = 0;
        if(this.game.leftPlayer.roundsWon >= 3) {
            this.roundWon = true;
            this.score += (this.game.leftPlayer.roundsWon - this.game.rightPlayer.roundsWon) * 100;
        }
        else if(this.game.rightPlayer.roundsWon >= 3) {
            this.gameOver = true;
            Screen.openScreen(((short)43));
            ((ItemScene)GameEngine.instance.currentState).showResult(0, this.score);
        }
        else {
            this.game.loadResources();
        }
    }

    /**
     * The round count goes up before the new opponent is chosen.
     */
    private void nextRound() {
        ++this.round;
        this.resetRoundFlags();
    }

    /**
     * Frame 0 loads the image lazily and shows it, frames 1 to 19 only count, and frame 20 moves
     * to the next round. Step stays 0 there, and resetRoundFlags has already set animStep back to
     * 0.
     */
    private void updatePassLevel() {
        int step = 0;
        if(this.animStep == 0) {
            if(this.passLevelImage == null) {
                try {
                    this.passLevelImage = Image.createImage("/passLevel.png");
                }
                catch(IOException e) {
                    System.out.println("Load imgPassLevel error: " + e.toString());
                }
            }

            this.showingPass = true;
            step = 1;
        }
        else if(this.animStep == 20) {
            this.nextRound();
            this.roundWon = false;
            this.showingPass = false;
            // Dropping the image makes the next pass reload it.
            this.passLevelImage = null;
        }
        else {
            step = 1;
        }

        this.animStep += step;
    }

    /**
     * The same 20-frame pattern as updatePassLevel. At frame 20 settleRound resets animStep, and
     * both round images are released so the next round end reloads them.
     */
    private void updateRoundEnd() {
        int step = 0;
        if(this.animStep == 0) {
            if(this.roundImages == null) {
                try {
                    if(this.roundImages == null) {
                        this.roundImages = new Image[2];
                        this.roundImages[0] = Image.createImage("/passround0.png");
                        this.roundImages[1] = Image.createImage("/passround1.png");
                    }
                }
                catch(IOException e) {
                    System.out.println("Load imgRound error: " + e.toString());
                }
            }
            this.showingRound = true;
            step = 1;
        }
        else if(this.animStep == 20) {
            this.settleRound();
            this.showingRound = false;
            this.roundEnded = false;
            this.roundImages[0] = null;
            this.roundImages[1] = null;
            this.roundImages = null;
        }
        else {
            step = 1;
        }

        this.animStep += step;
    }
}
