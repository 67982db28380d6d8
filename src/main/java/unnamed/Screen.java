/*
 * Base class for game screens. Subclasses override the empty on-callbacks, and static helpers send
 * screen changes, battle starts and text drawing through the GameEngine and GMain singletons.
 * layout centres a view of viewWidth by viewHeight inside the device screen, below a top band of
 * topHeight pixels, and records the offsets and clip size. previous and next link to existing
 * screen instances, so openPrevious and replaceScreen can switch to them directly instead of
 * building a screen by ID.
 */
package unnamed;

import Core.GMain;

import javax.microedition.lcdui.Graphics;

public class Screen {
	public SoundManager sound = SoundManager.instance;
	public short layer = 0;
	
	public int viewWidth = ScreenSize.screenSize[0];
	public int viewHeight = ScreenSize.screenSize[1];
	public int offsetX = 0;
	public int offsetY = 0;
	public int clipWidth = 0;
	public int clipHeight = 0;	
	public Screen previous		= null;
	public Screen next			= null;

	
	private int topHeight = 0;

	
	public static void openScreen(short ID) {
		GameEngine.instance.changeState(ID, false);
	}
	
	/**
	 * A screen is built from ID only when no next screen is linked.
	 */
	public final void replaceScreen(short ID) {
		if (next == null) {
			GameEngine.instance.changeState(ID, true);
		} else {
			GameEngine.instance.setState(next, true);
		}
	}
	
	public static void openBattle(short ID, int userChoice, int comChoice) {
		GameEngine.instance.changeStateToBattle(ID, false, userChoice, comChoice);
	}
	
	public final void openPrevious() {
		if (previous != null) {
			GameEngine.instance.setState(previous, false);
		}
	}

	public static void exitGame() {
		GMain.instance.destroyApp(true);
	}

	public static void drawLabel(Graphics g, String text, int x, int y, int align, int color) {
		GameEngine.instance.mediumFont.drawString(g, text, x, y, align, color);
	}
	
	public static void drawTitle(Graphics g, String text, int x, int y, int align, int color) {
		GameEngine.instance.bigFont.drawString(g, text, x, y, align, color);
	}

	
	/**
	 * Example: on a 480 by 320 device with a 240 by 320 view and topHeight 0, offsetX is (480 -
	 * 240) >> 1 = 120 and clipWidth is 240. The height is not larger than the view, so clipHeight
	 * is 320 and offsetY is 0.
	 */
	public final void layout(int width, int height, int topHeight) {
		this.topHeight	= topHeight;
		viewWidth	= width;
		viewHeight	= height;
		
		if (GameEngine.screenWidth > viewWidth) {
			clipWidth = viewWidth;
			offsetX = (GameEngine.screenWidth - viewWidth) >> 1;
		} else {
			clipWidth = GameEngine.screenWidth;
			offsetX = 0;
		}
		
		if (GameEngine.screenHeight - topHeight > viewHeight) {
			clipHeight = viewHeight;
			offsetY = (GameEngine.screenHeight - topHeight - viewHeight) / 2;
		}
		else {
			clipHeight = GameEngine.screenHeight - topHeight;
			offsetY = 0;
		}
	}
	
	public final void relayout() {
		layout(viewWidth, viewHeight, topHeight);
		System.out.println("Game (" + offsetX + ", " + offsetY + ", " + clipWidth + ", " + clipHeight + ") - Full (" + GameEngine.screenWidth + ", " + GameEngine.screenHeight + ")");
	}
	
	public static void setClipToScreen(Graphics g) {
		g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
	}

	
	public void onShow() {
	}

	public void onInit() {
	}
	
	public void onHide() {
	}
	
	public void onReset() {
	}
	
	public void onPointerDragged(int x, int y) {
	}

	public void onPointerPressed(int hitBox, int x, int y) {
	}
	
	public void onPointerReleased(int x, int y) {
	}
	
	public void onSwipe(int hitBox, int x, int y, int duration, int startX, int startY) {
	}
	
	public void onTap(int hitBox, int x, int y) {
	}
	
	public void onUpdate() {
	}
	
	public void onDraw(Graphics g) {
	}

	public void onKey(int keyCode) {
	}
}
