/*
 * Shows a logo centered on black, switches about two seconds after init to the splash image
 * top-anchored at offsetY, and opens screen 1 once five seconds have passed. onUpdate advances the
 * phase counter and onDraw paints whichever image is current.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashState extends Screen {

	public long startTime = 0;
	public int phase = 0;

	public Image currentImage = null;
	public Image logoImage = null;
	public Image splashImage = null;

	public int imageY;
	public int imageAnchor;

	public final void onInit() {
		try {
			logoImage = Image.createImage("/logo.png");
			splashImage = Image.createImage("/splash_screen.png");
			currentImage = logoImage;

			imageY = GameEngine.screenHeight >> 1;
			imageAnchor = Graphics.VCENTER;
			startTime = System.currentTimeMillis();
		} catch (IOException e) {
		}
	}

	public final void onHide() {
		logoImage = null;
		splashImage = null;
	}

	public final void onUpdate() {
		// Step 1: logo hiện khoảng 2s
		if (phase == 0 && System.currentTimeMillis() - startTime > 2000) {
			imageY = offsetY;
			imageAnchor = Graphics.TOP;
			currentImage = splashImage;
			phase++;
			System.out.println("Chuyen Step 2!");
		}
		//Step 2:
		else if (phase == 1 && System.currentTimeMillis() - startTime > 5000) {
			phase++;
			System.out.println("Chuyen State thoi!");
			// phase moves to 2 before the switch, so neither branch fires again and openScreen
			// runs once.
			openScreen((short) 1);
		}
	}

	public final void onDraw(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

		g.drawImage(
				currentImage,
				GameEngine.screenWidth >> 1,
				imageY,
				Graphics.HCENTER | imageAnchor
		);
	}

}
