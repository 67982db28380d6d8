package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundSettingScreen extends Screen {
   private Image checkImage;
   private Image cancelImage;
   public Image splashImage;
   private Image overlayImage;

   /**
    * overlayImage starts null; the images are loaded in onInit and dropped in onHide.
    */
   public SoundSettingScreen() {
      this.checkImage = this.cancelImage = this.splashImage = null;
   }

   /**
    * Every init loads all three images and rebuilds the overlay, sized to match the splash
    * image.
    */
   public final void onInit() {
      try {
         this.cancelImage = Image.createImage("/bt_cancel.png");
         this.checkImage = Image.createImage("/bt_check.png");
         this.splashImage = Image.createImage("/splash_screen.png");
            this.overlayImage = SolidImageFactory.createSolidImage(this.splashImage.getWidth(), this.splashImage.getHeight(), 0, 126);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void onHide() {
      this.checkImage = this.cancelImage = this.splashImage = this.overlayImage = null;
   }

   public final void onShow() {
      // Hit box 0 is the bottom-left 70x40 area and hit box 2 is the bottom-right one; onTap maps
      // them to keys 19 and 20.
      HitBoxes.addHitBox(0, 0, GameEngine.screenHeight - 40, 70, 40);
      HitBoxes.addHitBox(2, GameEngine.screenWidth - 70, GameEngine.screenHeight - 40, 70, 40);
   }

   public final void onTap(int hitBox, int x, int y) {
      int key;
      switch(hitBox) {
      case 0:
         key = 19;
         break;
      case 2:
         key = 20;
         break;
      default:
         return;
      }

      onKey(key);
   }

   /**
    * Key 19 turns sound off and key 20 turns it on; either choice then opens screen 2, and other
    * keys are ignored.
    */
   public final void onKey(int key) {
      boolean enabled;
      switch(key) {
      case 19:
         enabled = false;
         break;
      case 20:
         enabled = true;
         break;
      default:
         return;
      }

      sound.enabled = enabled;
      Screen.openScreen((short)2);
   }

   public final void onDraw(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
      g.drawImage(this.splashImage, GameEngine.screenWidth >> 1, offsetY, Graphics.HCENTER | Graphics.TOP);
      g.drawImage(this.overlayImage, GameEngine.screenWidth >> 1, offsetY, Graphics.HCENTER | Graphics.TOP);
      Screen.drawLabel(g, "B\u1ea1n mu\u1ed1n b\u1eadt \u00e2m thanh?", GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, 2, 16764159);
      // The buttons sit 10 pixels inside the bottom corners.
      g.drawImage(this.cancelImage, 10, GameEngine.screenHeight - 10, Graphics.LEFT | Graphics.BOTTOM);
      g.drawImage(this.checkImage, GameEngine.screenWidth - 10, GameEngine.screenHeight - 10, Graphics.RIGHT | Graphics.BOTTOM);
   }
}
