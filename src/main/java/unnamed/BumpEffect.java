/*
 * Plays a short sprite effect made of one copy per board column, spaced 10 pixels apart, each
 * drawn with a random transform. The frames are static and shared by all instances. They are
 * loaded once by the first constructor and dropped by unloadFrames. start makes the effect visible
 * for 10 calls of tick, while render draws it and moves to the next frame after a random 1 to 5
 * render calls.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BumpEffect
{
  public int posX;
  public int posY;
  public static Image[] frames=null;
  public int frameIndex;
  public int frameTimer;
  public int fadeTicks;
  public int active;
  /**
   * Horizontal offset of each copy from posX: column i sits at i * 10 pixels.
   */
  public int[] offsets = new int[Board.colCount];

  public BumpEffect()
  {
    int i;
    for (i = this.offsets.length - 1; i >= 0; --i)
      this.offsets[i] = (i * 10);
	// Loads only while frames is null, so later instances reuse the same images.
	loadFrames();
  }

  public final void reset()
  {
    // Parks the effect off screen until the caller sets a position.
    this.posY = -100;
    this.posX = -100;
    this.active = 0;
    this.fadeTicks = 0;
    this.frameIndex = 0;
    this.frameTimer = (1 + BattleScene.random.nextInt(5));
  }

  public final void tick()
  {
    if (this.active == 1)
      if (--this.fadeTicks <= 0) this.active = 0; 
  }

  public final void render(Graphics g)
  {
    if (this.active == 1)
    {
      for (int i = this.offsets.length - 1; i >= 0; --i)
      {
        // Each copy gets a random transform from NumberSprite.randomTransform.
        g.drawRegion(frames[this.frameIndex], 0, 0, frames[(this.frameIndex)].getWidth(), 
          frames[(this.frameIndex)].getHeight(), NumberSprite.randomTransform(), this.posX + this.offsets[i], this.posY, Graphics.HCENTER | Graphics.VCENTER);
      }
      // Frames advance per render call, not per tick, so the animation speed follows the draw
      // rate.
      advanceFrame();
    }
  }

  private void advanceFrame()
  {
    if (this.frameTimer <= 0)
    {
      this.frameIndex = ((this.frameIndex + 1 < frames.length) ? this.frameIndex + 1 : 0);
      this.frameTimer = (1 + BattleScene.random.nextInt(5));
    }
    // The check comes before the decrement: a timer of 3 changes the frame on the fourth render,
    // and the new timer is already counted down once.
    --this.frameTimer;
  }

  public final void start() {
    this.active = 1;
    this.fadeTicks = 10;
  }

  private static void loadFrames()
  {
    if (frames == null)
      try
      {
        frames = new Image[2];
        for (int i = frames.length - 1; i >= 0; --i)
          frames[i] = Image.createImage("/bumEff" + i + ".png");
      }
      catch (IOException e) {
        // On a failed load, frames stays a non-null array with the unloaded entries left null, so
        // later constructors do not retry.
        e.printStackTrace();
      }
  }

  public static void unloadFrames()
  {
    // The next constructed instance loads the frames again.
    frames = null;
  }
}
