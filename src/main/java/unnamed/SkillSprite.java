/*
 * An animated skill effect with three frames loaded from /skill/<skillId>/<variant>/skill1..3.png.
 * update moves the effect by its state, with direction 0 running left to right and any other value
 * right to left. States 0 and 1 are hidden. State 2 (direction 0 only) falls under acceleration
 * ax. State 3 freezes. State 4 travels to limitX, then advances a frame every 2 ticks. State 5
 * advances a frame every 4 ticks. State 6 drops until limitY-30, then advances every 2 ticks.
 * State 7 flips between frames 0 and 1 while travelling, then goes from 2 every 4 ticks. update
 * never caps frameIndex, and draw indexes frames with it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillSprite
{
    public Image[] frames;
    public int x;
    public  int y;
    public  int dx;
    public int dy;
    public int ax; //gia toc
    public int state; //trang thai
    public int direction;
    public int skillId;
    private int variant;
    public int frameIndex;

    public int limitY;
    public int limitX; //gia han
    public int transform;
    public int tick;
    
    

    public SkillSprite(int skill, int points,int dir)
    {
        skillId = skill;
        variant = points;
        this.direction=dir;
        // Frames load in the constructor. state starts at 0, so nothing is drawn until a caller
        // sets a visible state.
        loadFrames();
    }

    public final void setPosition(int px, int py)
    {
        x = px;y = py;
        // Resets velocity, transform, frame and tick. state, ax and the limits are kept.
        dy = 0;dx = 0;
        transform=0;frameIndex=0;tick=0;
    }

    public final void update()
    {
        if(direction==0) //tu trai sang
        {
            if(state == 2)
            {
                x += dx;
                y += dy;
                // dy grows by ax each tick: with dy -6 and ax 2 the moves are -6, -4, -2, 0, 2.
                dy += ax;
                return;
            }
            if(state == 3) return;
            if(state == 4)
            {
                // Travel stops once x reaches limitX. In this direction that needs a positive dx;
                // the mirrored branch below needs a negative one.
                if(x<limitX)
                {
                    x += dx;
                    return;
                }
                tick++;
                if(tick%2 != 0) return;
                frameIndex++;
                return;
            }
            if(state == 5)
            {
                tick++;
                if(tick%4 != 0) return;
                frameIndex++;
                return;
            }
            if(state == 6)
            {
                if(y<limitY-30)
                {
                    y += dy;
                    return;
                }
                tick++;
                if(tick%2 != 0) return;
                frameIndex++;
                return;
            }
            if(state != 7) return;
            if(x<limitX)
            {
                x += dx;
                if(frameIndex == 0)
                    frameIndex = 1;
                else
                    frameIndex = 0;
                return;
            }
            else
            {
                dx=2;
                tick++;
                // On arrival the frame jumps to at least 2, and from then on it advances once
                // every 4 ticks.
                if(frameIndex <= 1) frameIndex = 2;
                if(tick%4 != 0) return;
                frameIndex++;
                return;
            }
        }
        else //tu phai sang trai
        {
            if(state == 4)
            {
                // Travel stops once x is at or left of limitX.
                if(x>limitX)
                {
                    x += dx;
                    return;
                }
                tick++;
                if(tick%2 != 0) return;
                frameIndex++;
                return;
            }
            if(state == 5)
            {
                tick++;
                if(tick%4 != 0) return;
                frameIndex++;
                return;
            }
            if(state == 6)
            {
                if(y<limitY-30)
                {
                    y += dy;
                    return;
                }
                tick++;
                if(tick%2 != 0) return;
                frameIndex++;
                return;
            }
            if(state != 7) return;
            if(x>limitX)
            {
                x += dx;
                if(frameIndex == 0)
                    frameIndex = 1;
                else
                    frameIndex = 0;
                return;
            }
            else
            {
                dx=2;
                tick++;
                if(frameIndex <= 1) frameIndex = 2;
                if(tick%4 != 0) return;
                frameIndex++;
                return;
            }
        }

    }

    public final void draw(Graphics g)
    {
        // Nothing is drawn while frames are unloaded or state is 0 or 1.
        if(frames == null || state == 0 || state == 1)
        {
            return;
        }
        g.drawRegion(frames[frameIndex],0,0,frames[frameIndex].getWidth(),frames[frameIndex].getHeight(),
                     transform,x,y,Graphics.VCENTER|Graphics.HCENTER);
    }

    private void loadFrames()
    {
        frames = new Image[3];
        try
        {
            // If a load fails, the stack trace is printed and the remaining frames stay null.
            for(int i = 0; i < 3 ; i++)
                frames[i] = Image.createImage("/skill/"+skillId+"/"+variant+"/skill"+(i+1)+".png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void unloadFrames()
    {
        // After this, draw does nothing until frames are loaded again.
        frames = null;
    }
}
