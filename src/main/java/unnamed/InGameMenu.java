/*
 * Pause menu with three items: resume the previous screen, toggle sound, and exit to screen 2. The
 * exit saves the game first when the previous screen is a BattleScene. The item block is centred
 * vertically inside a centred background. Keys 12 and 13 move the focus and 18 activates the item.
 * A tap on a row focuses it, and a second tap activates it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InGameMenu extends Screen
{
    public boolean needsInit=true;
    private Image background=null;
    private Image[] buttons=null;
    private Image[] soundIcons=null;
    private int selected=0;
    private int itemHeight=30;
    private int itemCount=3;
    private int startY=0;
    private Image focusImage;

    public final void onInit()
    {
        try
        {
            // Images load only on the first init after creation or onHide; later inits just reset
            // the selection, stop sound and recompute layout.
            if(needsInit)
            {
                needsInit = false;
                System.out.println("InGameMenu Init");
                background=Image.createImage("/bgingame.png");
                soundIcons=new Image[2];
                soundIcons[0]=Image.createImage("/text/menu_amthanhtat.png");
                soundIcons[1]=Image.createImage("/text/menu_amthanhbat.png");
                buttons=new Image[itemCount];
                buttons[0]=Image.createImage("/text/menu_choitiep.png");
                // When sound is on this shows icon 1 and when off icon 0. The toggle below swaps
                // to the icon for the new state.
                buttons[1]=soundIcons[0x1&(sound.enabled?1:0)];
                buttons[2]=Image.createImage("/text/menu_thoat.png");
                focusImage=Image.createImage("/focus.png");
            }
            selected=0;
            // Sound is stopped each time the menu opens.
            sound.stopAll();
            onReset();
        }
        catch(IOException e) {}
    }

    public final void onHide()
    {
        background=null;
        // onHide nulls all arrays, so a later onInit must load them again.
        needsInit=true;
        for(int i=0;i<soundIcons.length;++i)  soundIcons[i]=null;
        soundIcons=null;
        for(int i=0;i<buttons.length;++i) 
        	if(buttons[i]!=null) 
        		buttons[i]=null;
        buttons=null;
        focusImage=null;
    }

    public final void onShow()
    {
        HitBoxes.addHitBox(0x02,GameEngine.screenWidth-70,GameEngine.screenHeight-70,70,70);
    }

    public final void onPointerPressed(int hitBox, int x, int y)
    {
        // A press outside the background's horizontal span or the item rows is ignored.
        if(x < ((GameEngine.screenWidth - background.getWidth()) >> 1)) return;
        if(x > ((GameEngine.screenWidth + background.getWidth()) >> 1)) return;
        if(y < startY) return;
        if(y > startY + itemCount*itemHeight) return;
        {
            // With startY 100 and 30 px rows, y=145 gives index 1. y=startY+90 gives 3, which the
            // itemCount check drops.
            int index = (y - startY) / itemHeight;
            if(index == selected)
            {
                onKey(0x12); //use
                return;
            }
            if(index < itemCount)
                selected = index;
            return;
        }
    }

    public final void onReset()
    {
        // startY is the background's top plus half the room left over. On a 320 px screen with a
        // 200 px background: 60+55=115.
        startY = (GameEngine.screenHeight - background.getHeight()) / 2 +
                 (background.getHeight() - itemCount * itemHeight) / 2;
    }

    public final void onDraw(Graphics g)
    {
        g.drawImage(background,GameEngine.screenWidth>>1,GameEngine.screenHeight>>1,Graphics.VCENTER|Graphics.HCENTER);
        for(int i=0;i<itemCount;++i)
        {
            g.drawImage(buttons[i],GameEngine.screenWidth>>1,startY+i*itemHeight+(itemHeight>>1),Graphics.VCENTER|Graphics.HCENTER);
        }
        // The focus mark sits 90 px left of centre, on the selected row.
        g.drawImage(focusImage,(GameEngine.screenWidth>>1)-90,startY+selected*itemHeight+(itemHeight>>1),Graphics.VCENTER|Graphics.HCENTER);
    }

    public final void onTap(int hitBox, int x, int y)
    {
        if(hitBox == 0x02)
            onKey(0x14);
    }

    public final void onKey(int keyCode)
    {
        switch(keyCode)
        {
        case 0x0c:
            if(selected>0) --selected;
            break;
        case 0x0d:
            if(selected<itemCount-1)  ++selected;
            break;
        case 0x11:
        case 0x14:
            // With no break, codes 0x11 and 0x14 set item 0 and fall into activation, so they
            // resume the previous screen.
            selected=0;
        case 0x12:
            if(selected >= 0)
            {
                switch(selected)
                {
                case 0:
                    openPrevious();
                    break;
                case 1:
                    if(sound.enabled)
                    {
                        buttons[1]=soundIcons[0];
                        System.out.println("OFF");
                    }
                    else
                    {
                        buttons[1]=soundIcons[1];
                        System.out.println("ON");
                    }
                    sound.enabled = !sound.enabled;
                	break;
                case 2: //Exit
                	if(previous instanceof BattleScene)
                	{
                		((BattleScene)previous).saveGame();
                	}
                	previous.onHide();
                	Screen.openScreen((short)2);
                	break;
                }
            }
            break;
        }
    }
}
