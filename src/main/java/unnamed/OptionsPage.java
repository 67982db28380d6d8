package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * OptionsPage — Sub-menu for in-game settings adjustments.
 */
public final class OptionsPage extends Screen {

    private Image[] icons;
    private Image[] icons_amthanh;
    private Image img_back;
    private Image img_baner;
    private static int focus = 0;
    private int itemCount = 3;
    private int menuSpacing = 30;
    private int menuY = 130;
    private Image img_Focus;

    /**
     * Loading happens in onInit, and onHide releases the same images; a load failure leaves the
     * fields null for onDraw.
     */
    public final void onInit() {
        try {
            icons_amthanh = new Image[2];
            icons_amthanh[0] = Image.createImage("/text/menu_amthanhtat.png");
            icons_amthanh[1] = Image.createImage("/text/menu_amthanhbat.png");
            
            icons = new Image[3];
            icons[0] = Image.createImage("/text/menu_ngonngu.png");
            // Initial sound icon based on sound.enabled
            icons[1] = icons_amthanh[sound.enabled ? 1 : 0];
            icons[2] = Image.createImage("/text/menu_diemcao.png");
            
            img_back = Image.createImage("/bt_back.png");
            img_baner = Image.createImage("/mainmenu.png");
            img_Focus = Image.createImage("/focus.png");
        } catch (Exception e) {
            System.out.println("ko load dc image Option Pages");
        }
    }

    /**
     * This assumes onInit has run; otherwise icons is null here.
     */
    public final void onHide() {
        for (int i = 0; i < icons.length; i++)
            icons[i] = null;
        icons = null;

        for (int i = 0; i < icons_amthanh.length; i++) {
            icons_amthanh[i] = null;
        }
        icons_amthanh = null;

        img_back = null;
        img_baner = null;
        img_Focus = null;
    }

    public final void onShow() {
        // Hit box 2 covers the 50×50 bottom-right corner, where the back image is drawn, and
        // arrives in onPointerPressed as hit box 2.
        HitBoxes.addHitBox(2,
                (GameEngine.screenWidth - 50), (GameEngine.screenHeight - 50),
                50, 50);
    }

    public final void onDraw(Graphics g) {
        // Background
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        
        // Banner
        g.drawImage(img_baner, GameEngine.screenWidth >> 1, offsetY, Graphics.TOP | Graphics.HCENTER);
        
        // Menu Items
        int px = 35; // margin
        for (int i = 0; i < itemCount; i++) {
            g.drawImage(icons[i], offsetX + px, menuY + i * menuSpacing + (menuSpacing >> 1), Graphics.LEFT | Graphics.VCENTER);
        }
        
        // Focus Indicator
        g.drawImage(img_Focus, offsetX + 20, menuY + focus * menuSpacing + (menuSpacing >> 1), Graphics.HCENTER | Graphics.VCENTER);
        
        // Language label beside the first item
        Screen.drawTitle(g, "VIE", offsetX + px + 115, menuY + 7, 3, 0xFF0000);
        // Back button at the bottom right
        g.drawImage(img_back, GameEngine.screenWidth - 10, GameEngine.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void onPointerPressed(int hitBox, int x, int y) {
        // A hit on the back box is handled as the back key, and then the touch still goes through
        // the row test below.
        if (hitBox == 2) // the back button
            this.onKey(20);

        // Touch on menu selection
        if (x >= (offsetX + 24) && x <= (offsetX + 200)) {
            // The lower bound is inclusive, so y == menuY + itemCount * menuSpacing gives row 3,
            // which the check below then rejects.
            if (y < menuY || y > menuY + itemCount * menuSpacing) {
                return;
            }
            // Rows are menuSpacing pixels tall. For example, y = menuY + 45 with spacing 30 gives
            // row 1.
            int result = (y - menuY) / menuSpacing;
            // A tap on the already focused row activates it; a tap on any other row only moves the
            // focus.
            if (result == focus) {
                this.onKey(18);
                return;
            }
            if (result < itemCount) {
                focus = result;
            }
        }
    }

    public final void onKey(int key) {
        switch (key) {
            case 13: // DOWN
                // Moving down from the last item wraps to the first, and moving up from the first
                // wraps to the last.
                if (focus < itemCount - 1)
                    ++focus;
                else
                    focus = 0;
                return;
            case 12: // UP
                if (focus > 0)
                    --focus;
                else
                    focus = itemCount - 1;
                return;
            case 18: // CENTER / FIRE
                if(focus >= 0) activateItem();
                return;
            case 20: // QUAY LAI / BACK
                // Back always returns to screen 2.
                Screen.openScreen((short) 2);
                return;
        }
    }

    /**
     * Activate selected settings item
     */
    private void activateItem() {
        short nextScreen;
        if (focus == 0) {
            // Ngôn ngữ (Language)
            System.out.println("language");
            return;
        } else if (focus == 1) {
            // Âm lượng (Sound Toggle)
            sound.enabled = !sound.enabled;
            if (sound.enabled) {
                icons[1] = icons_amthanh[1];
                System.out.println("ON");
                sound.playSoundLoop(0, -1);
            } else {
                icons[1] = icons_amthanh[0];
                System.out.println("OFF");
                sound.stopSound(0);
            }
            nextScreen = 7;
        } else if (focus == 2) {
            // Điểm cao (High Score)
            nextScreen = 10;
        } else {
            return;
        }

        // Only the sound and high-score items reach this point; the language item returns before
        // it.
        Screen.openScreen(nextScreen);
    }
}
