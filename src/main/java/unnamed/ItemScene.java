/*
 * Shows the end-of-match result: the win or loss banner chosen by showResult, a score that counts
 * up, and a name field, then on submit adds the score to the previous BattleScene's top scores and
 * saves the game. After that it offers to send the score by SMS and shows the outcome. The stage
 * field moves from name entry (0) to the upload prompt (1) to a final message (2). messageTimer
 * holds off onUpdate's exits: once it reaches 0, a zero score or stage 2 sends the user to screen
 * 2. submit expects GameEngine's previousState to be a BattleScene.
 */
package unnamed;

import Core.GMain;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemScene extends Screen {
    private MenuBar menu;
    /**
     * Filled by loadCodes from the text after the '#' in code.dat; when empty, uploadScore reports
     * failure.
     */
    private String serviceNumber;
    /**
     * The text before the '#' in code.dat, used at the start of the SMS.
     */
    private String syntaxCode;
    /**
     * Rises toward score by 200 per frame, so the shown value counts up.
     */
    private int displayedScore;
    private int score;
    private Random random = null;
    private Image saveIcon = null;
    private Image turnIcon = null;
    private Image roundImage = null;
    private Image background = null;
    /**
     * Eases toward 111 and sets how much of the background strip onDraw shows.
     */
    private int bannerY = 0;
    private Image overlayImage;
    private int stage = 0; // 0 = nhập tên, 1 = xác nhận lưu, 2 = thông báo kết quả
    /**
     * Counts frames down to 0; while it runs, onUpdate leaves the screen by neither path, and its
     * value modulo 10 drives the blinking text.
     */
    private int messageTimer = 100;
    private String message = "";
    private TextInputField nameInput;

    /**
     * Result 0 uses passround1 and any other result uses passround0, the same files BattleScene
     * shows for rounds. Resetting the timer keeps a zero-score screen up for 100 frames before it
     * closes.
     */
    public final void showResult(int result, int score) {
        this.score = score;
        this.messageTimer = 100;

        try {
            if (result == 0) {
                this.roundImage = Image.createImage("/passround1.png");
                return;
            }

            this.roundImage = Image.createImage("/passround0.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every resource and builds the menu each time the screen starts. The background must
     * load before overlayImage, because overlayImage takes its size from it.
     */
    public final void onInit() {
        this.random = new Random();
        this.loadCodes();

        try {
            this.background = Image.createImage("/mainmenu.png");
            this.saveIcon = Image.createImage("/IGP/save.png");


            this.turnIcon = Image.createImage("/IGP/turn.png");

            this.overlayImage = SolidImageFactory.createSolidImage(this.background.getWidth(), this.background.getHeight(), 0, 126);

            this.menu = new MenuBar();
            this.menu.configure(-1, -1, true);
            this.nameInput = new TextInputField("", 25, 0);
            GameEngine.instance.pause();
            this.menu.setIcons(this.saveIcon, null, this.turnIcon);
            // The first callback, on the save icon, submits the name; the second goes back to
            // screen 2.
            this.menu.setCallbacks(new Callback() {
                public final void run() {
                    System.out.println("Save");
                    ItemScene.this.roundImage = null;
                    ItemScene.this.submit();
                }
            }, new Callback() {
                public final void run() {
                    System.out.println("Back");
                    Screen.openScreen(((short)2));
                }
            });
            this.onReset();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void onReset() {
        // The menu sits at y 185 on screens shorter than 360 px and at 252 otherwise.
        this.menu.place(-1, -1, -1, GameEngine.screenHeight < 360 ? 185 : 252, GameEngine.screenWidth <= 360 ? ((byte)2) : ((byte)0));
        // For example, without pointer events, offsetY 0 and clipHeight 320, the field starts at y
        // 250. With them it starts at 30 on screens shorter than 300 px and at 90 otherwise.
        int inputY = this.offsetY + (!GameEngine.hasPointerEvents ? this.clipHeight - 70 : GameEngine.hasPointerEvents && GameEngine.screenHeight < 300 ? 30 : 90);
        // keep the name field above the menu bar
        if (this.menu.isVisible() && inputY + 26 > GameEngine.screenHeight - this.menu.height) {
            // For example, with screen height 240 and menu height 40, an inputY of 250 fails the
            // check (276 > 200), so the field moves to 174.
            inputY = GameEngine.screenHeight - this.menu.height - 26;
        }

        // A 150x25 field placed 160 px in from the right edge of the clip area, leaving a 10 px
        // margin.
        this.nameInput.setBounds(this.offsetX + this.clipWidth - 160, inputY, 150, 25, 16772863);
        this.nameInput.refreshDisplay();
    }

    public final void onHide() {
        this.turnIcon = null;
        this.saveIcon = null;
        this.background = null;
        this.roundImage = null;
        this.overlayImage = null;
    }

    public final void onShow() {
        // Bottom-corner touch areas of 70x40 px. Their ids 5 and 6 are the hit boxes handled in
        // onTap.
        HitBoxes.addHitBox(5, 0, GameEngine.screenHeight - 40, 70, 40);
        HitBoxes.addHitBox(6, GameEngine.screenWidth - 70, GameEngine.screenHeight - 40, 70, 40);
    }

    /**
     * Hit box 5 uploads only at the stage 1 prompt; hit box 6 returns to the menu at stage 1 or 2.
     */
    public final void onTap(int hitBox, int x, int y) {
        switch(hitBox) {
            case 5: {
                if(this.stage == 1) {
                    this.uploadScore();
                }
                break;
            }
            case 6: {
                if(this.stage >= 1) {
                    Screen.openScreen(((short)2));
                }
            }
        }
    }

    /**
     * At stage 0 keys go to the name field only when there is a score; 18 submits, 19 falls
     * through to the menu and other keys do nothing. From stage 1 on, 19 uploads at stage 1 only
     * and 20 goes to the menu. For example, at stage 2 key 19 does nothing.
     */
    public final void onKey(int key) {
        if(this.stage == 0 && this.score != 0) {
            this.nameInput.hasFocus = true;
            this.nameInput.handleKey(key);
        }

        if(this.stage == 0) {
            if(key != 19) {
                if(key == 18) {
                    this.submit();
                    return;
                }

                return;
            }
        }
        else {
            if(key == 19 && this.stage == 1) {
                this.uploadScore();
                return;
            }

            if(key != 20) {
                return;
            }
        }

        Screen.openScreen(((short)2));
    }

    /**
     * A zero score does nothing. A name that is blank after trimming restarts messageTimer, which
     * brings back the blinking placeholder, and the stage does not change.
     */
    private void submit() {
        if(this.score == 0) {
            return;
        }

        this.nameInput.setText(this.nameInput.text.trim());
        if (this.nameInput.text.length() == 0) {
            this.messageTimer = 100;
            return;
        }

        // Only a positive score enters the top-score table, but the game is saved in either case.
        BattleScene battleScene = (BattleScene)GameEngine.instance.previousState;
        if(this.score > 0) {
            battleScene.addScore(this.score);
        }

        battleScene.saveGame();
        System.out.println("------- Chuyen Luu diem Server");
        this.stage = 1;
        this.menu.reset();
    }

    public final void onPointerPressed(int hitBox, int x, int y) {
        // Menu pointer handling runs only when pointer events exist, there is a score and the menu
        // is shown.
        if(GameEngine.hasPointerEvents && this.score != 0 && this.menu.isVisible()) {
            this.menu.drag(x, y);
        }
    }

    public final void onPointerReleased(int x, int y) {
        if(GameEngine.hasPointerEvents && this.score != 0 && this.menu.isVisible()) {
            this.menu.release();
            this.nameInput.handlePointer(x, y);
        }
    }

    public final void onUpdate() {
        // Each frame adds a quarter of the remaining distance, rounded up, so the value lands on
        // 111 exactly. For example, 0 becomes 28, then 49, and near the end 109 becomes 110 and
        // 110 becomes 111.
        if(this.bannerY < 111) {
            this.bannerY += 111 - this.bannerY + 4 >> 2;
        }

        // For example, a score of 450 is shown as 200, 400 and then 450.
        if(this.displayedScore < this.score) {
            this.displayedScore += 200;
            if(this.displayedScore > this.score) {
                this.displayedScore = this.score;
            }
        }

        // While the timer runs, none of the later steps happen, including ticking the name field.
        if(this.messageTimer > 0) {
            --this.messageTimer;
            return;
        }

        if(this.score == 0) {
            Screen.openScreen(((short)2));
        }

        if(this.stage == 2) {
            Screen.openScreen(((short)2));
        }

        if(this.score != 0) {
            this.nameInput.tick();
        }
    }

    public final void onDraw(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        // Draws a strip of the background 2*bannerY rows high starting at row 111 - bannerY, so
        // the image opens outward from row 111. At bannerY 111 it shows rows 0 to 221.
        graphics.drawRegion(this.background, 0, 111 - this.bannerY, this.background.getWidth(), this.bannerY << 1, 0, GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(this.overlayImage, GameEngine.screenWidth >> 1, this.offsetY, Graphics.HCENTER | Graphics.TOP);
        if(this.roundImage != null) {
            graphics.drawImage(this.roundImage, GameEngine.screenWidth >> 1, this.offsetY + 40, Graphics.HCENTER | Graphics.TOP);
        }

        if(this.score != 0 && this.stage == 0) {
            Screen.drawLabel(graphics, "Tên b\u1ea1n: ", this.nameInput.x, this.nameInput.y + this.nameInput.height / 2 - 7, 1, 10066329);
            this.nameInput.paint(graphics);
            // The placeholder shows when messageTimer modulo 10 is 3 to 9, 7 frames in 10. Once
            // the timer reaches 0 it stays hidden until a blank submit restarts the timer.
            if (this.nameInput.text.length() == 0 && this.messageTimer % 10 > 2) {
                Screen.drawLabel(graphics, "hãy nhập tên...", this.nameInput.x + 10, this.nameInput.y + this.nameInput.height / 2 - 7, 0, 10066329);
            }

            if(!GameEngine.hasPointerEvents && this.stage == 0) {
                Screen.drawTitle(graphics, "Lưu điểm", GameEngine.screenWidth >> 1, GameEngine.screenHeight - 15, 2, 6238770);
                Screen.drawTitle(graphics, "Xóa", GameEngine.screenWidth - 5, GameEngine.screenHeight - 15, 1, 6238770);
            }

            if(GameEngine.hasPointerEvents) {
                this.menu.draw(graphics);
            }
        }

        // The final message blinks on the same 7-in-10 pattern.
        if(this.stage == 2 && this.messageTimer % 10 > 2) {
            Screen.drawLabel(graphics, this.message, GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, 2, 16716032);
        }

        if(this.stage == 1) {
            Screen.drawTitle(graphics, "Về Menu", GameEngine.screenWidth - 5, GameEngine.screenHeight - 15, 1, 6238770);
            Screen.drawTitle(graphics, "Gửi", 5, GameEngine.screenHeight - 15, 0, 6238770);
            Screen.drawLabel(graphics, "Lưu điểm lên server?", GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, 2, 10066329);
            Screen.drawLabel(graphics, "Lưu điểm lên server?", GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, 2, 16755200);
        }
        else if(!GameEngine.hasPointerEvents) {
            Screen.drawTitle(graphics, "V\u1ec1 Menu", 5, GameEngine.screenHeight - 15, 0, 6238770);
        }

        // The animated score is drawn at the top right of the clip area.
        Screen.drawTitle(graphics, "bạn có " + this.displayedScore + "$", this.offsetX + this.clipWidth - 5, 5, 1, 0);
    }
    /**
     * Moving to stage 2 with a full timer makes onUpdate leave the screen 100 frames later.
     */
    private void setMessage(String message) {
        this.message = message;
        this.messageTimer = 100;
        this.stage = 2;
    }

    /**
     * Reads code.dat with line feeds, carriage returns and tabs removed, then splits it at the
     * first '#'. If there is no '#', or the '#' is the first or last character, both values
     * are empty, and uploadScore then reports failure.
     */
    private void loadCodes() {
        try {
            String str = "";
            InputStream inputStream = GMain.instance.getClass().getResourceAsStream("/code.dat");
            int b;
            while((b = inputStream.read()) != -1) {
                if(b != '\n' && b != '\r' && b != '\t') {
                    str = str + ((char)b);
                }
            }

            inputStream.close();
            str = str.trim();
            int sp;
            if((sp = str.indexOf('#')) > 0 && sp < str.length() - 1) {
                this.syntaxCode = str.substring(0, sp).trim();
                this.serviceNumber = str.substring(sp + 1).trim();
            }
            else {
                this.serviceNumber = "";
                this.syntaxCode = "";
            }

            System.out.println("--- Cu Phap:=<" + this.syntaxCode + "> Dau So:=<" + this.serviceNumber + ">");
        }
        catch (IOException e) {
            // After a read error the service number is empty, so uploadScore reports failure.
            this.syntaxCode = "UN";
            this.serviceNumber = "";
            e.printStackTrace();
        }
    }

    /**
     * Builds a record of the first 12 characters of a random double, the name and the value,
     * joined by '|'. It then encrypts that with TeaCipher under the key bytes shown and turns the
     * result into a String using the platform's default charset.
     */
    private String encodeRecord(String name, int value) {
        String temp = String.valueOf(this.random.nextDouble()).substring(0, 12);
        String rec = temp + "|" + name + "|" + String.valueOf(value);
        TeaCipher encoder = new TeaCipher("CHANGE_ME_KEY_16".getBytes());
        byte[] encrypted = encoder.encrypt(rec.getBytes());
        rec = new String(encrypted);
        return rec;
    }

    /**
     * Without a service number, the failure message is set and the screen switches straight to
     * screen 2. Otherwise the SMS text is the syntax code, APP_ID and the encoded record separated
     * by spaces, and the send callbacks move to stage 2 with the success or failure message.
     */
    private void uploadScore() {
        if(this.serviceNumber.length() == 0) {
            this.setMessage("+ Lưu điểm không thành công!");
            Screen.openScreen(((short)2));
            return;
        }
        else {
            String encoded = this.encodeRecord(this.nameInput.text, this.score);
            System.out.println("CUPHAP=" + this.syntaxCode + " " + "APP_ID" + " " + encoded);
            System.out.println("LEN=" + (this.syntaxCode + " " + "APP_ID" + " " + encoded).length());
            SmsSender.send(this.syntaxCode + " " + "APP_ID" + " " + encoded, this.serviceNumber, new Callback() {
                public final void run() {
                    ItemScene.this.setMessage("Bạn đã lưu điểm lên server thành công!");
                }
            }, new Callback() {
                public final void run() {
                    ItemScene.this.setMessage("Lưu điểm không thành công!");
                }
            });
            return;
        }
    }
}
