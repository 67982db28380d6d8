/*
 * Shows the main menu: a background, a column of text images and a focus marker. Keys 12 and 13
 * move the highlight, and key 18 or a tap chooses a row. onInit checks the save record; with no
 * unfinished saved game, imaOffset becomes 1, so the first image and row are dropped and
 * activateSelected's mapping shifts by one. onReset must run after numItems is set, because the
 * list position depends on it. onHide drops the images, so onInit must run again before drawing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionsScene extends Screen {
    private Image bg = null;
    private Image[] menuImgs = null;
    /**
     * Static, so the highlighted row carries over to later instances of this screen.
     */
    private static int selectedIndex = 0;

    private int ITEM_HEIGHT = 25;
    private int numItems = 0;
    private int yOffset = 130;
    private int imaOffset = 0;
    private Image imgFocus;

    public final void onInit() {
        try {
            System.out.println("MainMenu Init");
            this.bg = Image.createImage("/mainmenu.png");
            if (!hasSavedGame()) {
                this.imaOffset = 1;
            }
            this.numItems = 6 - this.imaOffset;
            onReset();

            this.menuImgs = new Image[6];
            this.menuImgs[0] = Image.createImage("/text/menu_choitiep.png");
            this.menuImgs[1] = Image.createImage("/text/menu_choimoi.png");
            this.menuImgs[2] = Image.createImage("/text/menu_tuychon.png");
            this.menuImgs[3] = Image.createImage("/text/menu_gioithieu.png");
            this.menuImgs[4] = Image.createImage("/text/menu_gamekhac.png");
            this.menuImgs[5] = Image.createImage("/text/menu_thoat.png");
            this.imgFocus = Image.createImage("/focus.png");
        } catch (IOException e) {
        }
        sound.playSoundLoop(0, -1);
    }

    /**
     * The record counts as a saved game only if it loads, its status is non-zero and its first
     * boolean is false.
     */
    private static boolean hasSavedGame() {
        RecordBuffer record = GameEngine.instance.saveRecord;
        if (record.load(false)) {
            boolean finished = record.readBoolean();
            byte status = record.status;
            if (status == 0) {
                System.out.println("Game moi chay lan dau!");
                return false;
            } else {
                System.out.println("Game is finish: " + finished);
                if (finished) {
                    return false;
                }
            }
            return true;
        } else {
            System.out.println("-Game moi chay lan dau!");
            return false;
        }
    }

    @Override
    public final void onHide() {
        this.bg = null;

        for (int i = 0; i < this.menuImgs.length; i++) {
            this.menuImgs[i] = null;
        }
        this.menuImgs = null;
        this.imgFocus = null;
    }

    public final void onReset() {
        // Short screens put the list 10 pixels above the bottom, and taller ones centre it in the
        // 174-pixel band starting 130 below offsetY. With 6 rows of 25, height 240 gives 80 and a
        // tall screen gives offsetY + 142.
        this.yOffset = (GameEngine.screenHeight < 304) ? (GameEngine.screenHeight - this.numItems * this.ITEM_HEIGHT - 10)
                : (this.offsetY + 130 + (174 - this.numItems * this.ITEM_HEIGHT) / 2);
    }

    public final void onPointerPressed(int hitBox, int x, int y) {
        if (x >= 24 + this.offsetX && x <= 150 + this.offsetX && y >= this.yOffset && y <= this.yOffset + this.numItems * this.ITEM_HEIGHT) {
            int idx;
            // Tapping the highlighted row acts like key 18, and any other row only moves the
            // highlight; a tap on the very bottom edge gives numItems and is ignored.
            if ((idx = (y - this.yOffset) / this.ITEM_HEIGHT) == selectedIndex) {
                onKey(18);
                return;
            } else if (idx < this.numItems) {
                selectedIndex = idx;
            }
        }
    }

    public final void onDraw(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        g.drawImage(this.bg, GameEngine.screenWidth >> 1, this.offsetY, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < this.numItems; i++) {
            // Row i shows image i + imaOffset, so with imaOffset 1 image 0 is never drawn.
            g.drawImage(this.menuImgs[i + this.imaOffset], this.offsetX + 35, this.yOffset + i * this.ITEM_HEIGHT + (this.ITEM_HEIGHT >> 1),
                    Graphics.VCENTER | Graphics.LEFT);
        }
        g.drawImage(this.imgFocus, this.offsetX + 20, this.yOffset + selectedIndex * this.ITEM_HEIGHT + (this.ITEM_HEIGHT >> 1),
                Graphics.VCENTER | Graphics.HCENTER);
    }

    public final void onKey(int key) {
        switch (key) {
        case 12:
            // Up and down wrap around at both ends.
            if (selectedIndex > 0)
                selectedIndex--;
            else
                selectedIndex = this.numItems - 1;
            break;
        case 13:
            if (selectedIndex < this.numItems - 1)
                selectedIndex++;
            else
                selectedIndex = 0;
            break;
        case 18:
            if (selectedIndex >= 0)
                activateSelected();
            break;
        }
    }

    /**
     * With the first row shown, row 0 resumes through openBattle and row 1 starts a new game;
     * without it, row 0 starts a new game and each later action sits one row higher. The action
     * opening screen 12 stops all sound first, and the last row exits.
     */
    private void activateSelected() {
        if (selectedIndex == 0 && this.imaOffset == 0) {
            System.out.println("Continue");
            Screen.openBattle((short) 9, -1, -1);
        } else if (selectedIndex == 0 + (1 - this.imaOffset)) {
            System.out.println("New");
            Screen.openScreen((short) 11);
        } else if (selectedIndex == 1 + (1 - this.imaOffset)) {
            System.out.println("option");
            Screen.openScreen((short) 7);
        } else if (selectedIndex == 2 + (1 - this.imaOffset)) {
            Screen.openScreen((short) 5);
        } else if (selectedIndex == 3 + (1 - this.imaOffset)) {
            sound.stopAll();
            Screen.openScreen((short) 12);
        } else if (selectedIndex == 4 + (1 - this.imaOffset)) {
            Screen.exitGame();
        }
    }
}
