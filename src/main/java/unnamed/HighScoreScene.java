/*
 * Shows up to seven stored scores with their ranks. onInit loads the title and back images and
 * reads the scores from the engine's save record, and onReset works out how many rows fit. onHide
 * releases the images and the array; the next onInit makes a new array and loads again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScene extends Screen
{
    public Image title=null;
    public Image backButton=null;
    private int[] scores=new int[7];
    public int visibleCount=7;
    
    public final void onInit()
    {
        try
        {
            if(scores==null) scores=new int[7]; // dropped by onHide
            title=Image.createImage("/mainmenu.png");
            backButton=Image.createImage("/bt_back.png");
            RecordBuffer buffer=GameEngine.instance.saveRecord;
            // Scores are read only when load reports success. Otherwise the array keeps its
            // previous contents, or zeros.
            if(buffer.load(false))
            {
                buffer.seek(1,(byte)7);
                for(int i=0;i<scores.length;++i)
                {
                    scores[i]=buffer.readInt();
                    // A stored -1 marks an empty slot and is shown as 0.
                    if(scores[i]==-1) scores[i]=0;
                }
            }
            onReset();
        }
        catch(IOException e){}
    }
    public final void onHide()
    {
        title=null;
        backButton=null;
        scores=null;
    }
    public final void onShow()
    {
        HitBoxes.addHitBox(0x02, GameEngine.screenWidth-50, GameEngine.screenHeight-50, 50, 50);
    }
    public final void onTap(int hitBox, int x, int y)
    {
        if(hitBox==0x02) onKey(0x11); //go back
    }
    public final void onKey(int keyCode)
    {
        switch(keyCode)
        {
        // Key 17, which the back tap sends, and key 20 both return to screen 2.
        case 17:
        case 20:
            openScreen((short)2);
            break;
        }
    }
    public final void onReset()
    {
        // Shows as many 30-pixel rows as fit below a 50-pixel header, up to the seven stored
        // scores; onInit must run before onReset because the array is read there.
        visibleCount = (clipHeight-50)/30;
        if(visibleCount>7) visibleCount=7;
    }
    public final void onDraw(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0,0,GameEngine.screenWidth,GameEngine.screenHeight);
        g.drawImage(title, GameEngine.screenWidth>>1, this.offsetY, Graphics.TOP|Graphics.HCENTER);
        g.drawImage(backButton,GameEngine.screenWidth-10,GameEngine.screenHeight-5,Graphics.RIGHT|Graphics.BOTTOM);
        
        // Row i shows rank visibleCount-i, 25 px higher per row, so rank 1 is at the top. Rank r
        // shows scores[r-1]: with seven rows, i=0 draws rank 7 with scores[6] at the bottom.
        for(int i=0;i<visibleCount;i++)
        {
            NumberSprite.drawNumber(g,visibleCount-i,offsetX+40,offsetY+clipHeight-30-(i*25));
            NumberSprite.drawNumber(g,scores[visibleCount-i-1],offsetX+(clipWidth>>1)+20,offsetY+clipHeight-30-(i*25));
        }
    }
}
