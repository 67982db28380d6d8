/*
 * Keeps an image in a viewport. On each axis the image is either centred and fixed when it fits,
 * or scrolled with its offset clamped between -(imageSize-viewSize) and 0. offsetX and offsetY are
 * targets. step moves the drawn position posX and posY about halfway toward them on each call.
 * paintClipped draws the image at that position plus the view origin inside the view, then clips
 * to the whole screen again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollView
{
    public int offsetX = 0;
    public int offsetY = 0;
    public int posX = 0;
    public int posY = 0;
    private int viewX = 0; //left
    private int viewY = 0; //top
    private int viewW = 0; //width
    private int viewH = 0; //height
    private Image image = null;
    private boolean fitsX = false;
    private boolean fitsY = false;
    public ScrollView(Image image)
    {
        this.image=image;
    }
    public final void setView(int x, int y,int w, int h)
    {
        if(image.getWidth() <= w) 
        {
            // Shift binds looser than minus, so this is (w-width)/2: a 200 px image in a 240 px
            // view gives 20.
            offsetX = w-image.getWidth()>>1;
            posX=offsetX;
            fitsX = true;
        }
        else
        {
            // Moving the view origin shifts the offset the opposite way, so the same part of the
            // image stays at the same screen spot.
            offsetX += (viewX - x);
            if(offsetX > 0) 
            	offsetX = 0;
            if(offsetX < -(image.getWidth()-w)) 
            	offsetX = -(image.getWidth()-w);
            fitsX = false;
        }
        if(image.getHeight() <= h)
        {
        	offsetY = h-image.getHeight()>>1;
        	posY=offsetY;
            fitsY = true;
        }
        else
        {                        
            offsetY+=(viewY - y);
            if(offsetY > 0)  
            	offsetY = 0;
            if(offsetY < -(image.getHeight()-h))  
            	offsetY = -(image.getHeight()-h);
            fitsY = false;
        }
        viewX = x;
        viewY = y;
        viewW = w;
        viewH = h;
    }
    public final void step()
    {
    	if(!fitsX)
    	{
            if(posX < offsetX) 
            	posX += ((offsetX-posX+2)>>1);
            else if(posX > offsetX)
            	posX -= ((posX-offsetX+2)>>1);
        }
        if(!fitsY)
        {
            if(posY < offsetY)
            	posY += ((offsetY-posY+2)>>1);
            else if(posY > offsetY)
            	posY -= ((posY-offsetY+2)>>1);
        }
    }
    public final void paintClipped(Graphics g)
    {
        g.setClip(viewX,viewY,viewW,viewH);
        if(image != null)
        	g.drawImage(image,posX+viewX,posY+viewY,Graphics.LEFT|Graphics.TOP);
        g.setClip(0,0,GameEngine.screenWidth,GameEngine.screenHeight);
    }
}
