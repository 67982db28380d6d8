/*
 * Shows a scrolling about screen: a header image, then each section's title and its wrapped body
 * scrolling upward one pixel per draw, plus a back button in the bottom-right corner. onInit loads
 * the images, sets the scroll start and calls onReset, which wraps every body to the clip width.
 * onDraw walks the sections from scrollY, drawing only lines inside a visible band. When the whole
 * text has scrolled past the top, it restarts from the bottom. onHide drops the images and wrapped
 * lines, so onReset must rebuild the lines before the next onDraw, which reads each row's length.
 * Keys 17 and 20 open screen 2, and key 18 toggles the pause.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends Screen
{
  public Image mainImage = null;
  public Image backImage = null;
  /**
   * This start value is replaced in onInit, which centres the scroll start in the clip.
   */
  public int scrollY = this.offsetY + this.clipHeight - 30;
  private boolean paused = false;
  /**
   * Filled by onReset with one array of wrapped lines per entry of sections, in the same order, so
   * onDraw can index both with the same i.
   */
  private String[][] wrappedText = null;
  /**
   * Each row is {title, body}: the title is drawn with drawTitle and the body is wrapped by
   * onReset. The version string is read from GameEngine.instance when the field is initialised, so
   * the engine must already exist when this screen is constructed.
   */
  private String[][] sections = { { "Game Vua Xếp Gạch", "Phiên bản " + GameEngine.instance.version }, { "Giới thiệu chung", "Được thành lập từ năm 2010 từ một bộ phận của Sample Corp, Example Games ra đời với mục tiêu cung cấp những sản phẩm game và ứng dụng trên điện thoại di động, game trên nền Flash, wap phục vụ nhu cầu giải trí của người Việt. Với đội ngũ không ngừng phát triển về chất lượng cũng như số lượng, Example Games chọn cho mình hướng đi riêng trước việc ngày càng nhiều đơn vị nhảy vào thị trường game, đó là xây dựng game gắn với truyền thống văn hóa, lịch sử, xã hội của người Việt. Cho đến nay, Example Games đã vươn lên thành một trong những nhà cung cấp game và ứng dụng hàng đầu cho các Công ty viễn thông tại Việt Nam như TelcoOne, TelcoTwo...." }, { "Chuẩn bị chơi", "Game xếp gạch là một game rất là phổ biến, nhưng điều khác biệt ở đây là người chơi sẽ đấu với máy. Người chơi chọn 1 trong 6 nhân vật trước khi bắt đầu Game. Game cung cấp 5 level, mỗi level sẽ thi đấu với mỗi nhân vật trong 5 hiệp, người chơi thắng 3 hiệp xem như thắng trắng. Mỗi nhân vật có các kĩ năng khác nhau tuỳ vào số hàng gạch mà người chơi ăn được." }, { "Cách chơi", "Người chơi dùng các phím 4: sang trái, 6: sang phải, 2: để xoay viên gạch, 8: để đưa viên gạch xuống nhanh hơn." }, { "Lập trình", "Dev Example" }, { "Đồ họa", "Artist Example" }, { "Bản quyền", "©Sample Corp" } };

  public final void onInit()
  {
    // Starts the text halfway down the clip: with offsetY 0 and clipHeight 300, the first title is
    // at y 150.
    this.scrollY = (this.offsetY + (this.clipHeight >> 1));
    try
    {
      this.mainImage = Image.createImage("/mainmenu.png");
      this.backImage = Image.createImage("/bt_back.png");
    }
    catch (IOException e)
    {
    }

    onReset();
  }

  public final void onReset()
  {
    this.wrappedText = new String[this.sections.length][];
    for (int i = 0; i < this.wrappedText.length; ++i) {
      // Wraps to 40 pixels less than the clip, which leaves 20 on each side of the centred text; a
      // clipWidth of 240 gives 200-pixel lines.
      this.wrappedText[i] = GameEngine.instance.mediumFont.wrapLines(this.sections[i][1], this.clipWidth - 40);
    }
    System.gc();
  }

  public final void onHide()
  {
    this.mainImage = null;
    this.backImage = null;
    for (int i = 0; i < this.wrappedText.length; ++i)
      this.wrappedText[i] = null;
  }

  public final void onShow()
  {
    // Registers hit box 2 as the 50 by 50 square at the bottom-right screen corner, where the back
    // image is drawn; onPointerPressed turns it into key 17.
    HitBoxes.addHitBox(2, GameEngine.screenWidth - 50, GameEngine.screenHeight - 50, 50, 50);
  }

  public final void onKey(int key)
  {
    switch (key)
    {
    case 17:
    case 20:
      Screen.openScreen((short)2);
      break;
    case 18:
      this.paused = (!this.paused);
    }
  }

  public final void onPointerPressed(int hitBox, int x, int y)
  {
    // Hit box -1 (none) toggles the pause like key 18; hit box 2 acts as the back key.
    if (hitBox == -1)
      this.paused = (!this.paused);
    else if (hitBox == 2)
      onKey(17);
  }

  public final void onDraw(Graphics g)
  {
    g.setColor(16777215);
    g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
    g.drawImage(this.mainImage, this.offsetX + (this.clipWidth >> 1), this.offsetY, Graphics.HCENTER | Graphics.TOP);
    // The clip starts 80 pixels below offsetY and stops 30 pixels above the clip's bottom, so
    // scrolled text never paints over the header image.
    g.setClip(this.offsetX, this.offsetY + 80, this.clipWidth, this.clipHeight - 110);
    int y = this.scrollY;
    for (int i = 0; i < this.sections.length; ++i) {
      // Lines outside the band from offsetY+20 to offsetY+clipHeight-40 are skipped, but y still
      // advances, so later lines keep their places.
      if ((y > this.offsetY + 20) && (y < this.offsetY + this.clipHeight - 40)) {
        Screen.drawTitle(g, this.sections[i][0], this.offsetX + (this.clipWidth >> 1), y, 2, 0);
      }
      // A title takes the big font's glyph height plus 10 pixels of gap before its first body
      // line.
      y = y + (GameEngine.instance.bigFont.glyphSize + 10);
      for (int k = 0; k < this.wrappedText[i].length; ++k) {
        if ((y > this.offsetY + 20) && (y < this.offsetY + this.clipHeight - 40)) {
          Screen.drawLabel(g, this.wrappedText[i][k], this.offsetX + (this.clipWidth >> 1), y, 2, 16711680);
        }
        y = y + GameEngine.instance.mediumFont.glyphSize;
      }
      // Leaves one blank medium-font line between sections.
      y = y + GameEngine.instance.mediumFont.glyphSize;
    }
    // After the loop, y is just below the last line; once even that has passed above offsetY+20,
    // scrolling restarts at offsetY+clipHeight-20 (280 for offsetY 0 and clipHeight 300).
    if (!this.paused)
    {
      if (y < this.offsetY + 20) this.scrollY = this.offsetY + this.clipHeight - 20; else {
        this.scrollY -= 1;
      }
    }
    // The clip is reset first, so the back image at the screen corner is not cut off by the text
    // clip.
    Screen.setClipToScreen(g);
    g.drawImage(this.backImage, GameEngine.screenWidth - 10, GameEngine.screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
  }
}
