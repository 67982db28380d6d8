/*
 * Shows a character selection screen: six characters on three pages of two rows, paged sideways by
 * moving a ScrollView target 240 px per page. When the player picks a row, input is locked and
 * onUpdate runs tickAi, which moves the computer's cursor with random navigation codes. After 50
 * ticks the computer takes the cursor's character if it is not the player's, and records the four
 * unused numbers in availableNumbers. Forty ticks later it opens battle 8 with both choices.
 * onHide drops the images, and the next onInit loads them again because backdrop is null.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BattleSelectScene extends Screen
{
    public Image title;
    public Image backdrop;
    public Image selector;
    public Image menuBackground;
    public int cursor;
    public int centerX;
    public int centerY;
    public int rowSpacing;
    public ScrollView scroller;
    public int page;
    public int enemyChoice;
    public int playerChoice;
    public Image playerSprite;
    public Image computerSprite;
    
    public boolean playerSelected;
    public boolean computerSelected;
    
    private boolean blink;
    private int waitTicks;
    private boolean confirmed;
    private int selectedPage;
    private int enemyPage;
    private Image hintImage;
    public int selectorTransform;
    public static Vector<String> availableNumbers;
    private int playerX;
    private int playerY;
    private int enemyX;
    private int enemyY;
    /**
     * Codes 12 to 15 are up, down, left and right in onAction. tickAi picks one of them at random
     * for each computer move.
     */
    public short[] aiActions=new short[]{12,13,14,15};
    public final void onInit()
    {
        // The list is rebuilt on every init into a new Vector; it is filled only once the computer
        // has chosen.
        availableNumbers=new Vector();
        Random rnd=new Random();
        playerSelected=false;
        computerSelected=false;
        blink=true;waitTicks=0;
        confirmed=false;cursor=0;rowSpacing=28;page=0;
        selectorTransform=2;
        // A null backdrop means this is the first init or comes after onHide, so all the images
        // are loaded again.
        if(backdrop==null)
        {
            try
            {
                menuBackground=Image.createImage("/backPlay.png");
                title=Image.createImage("/chonnhanvat.png");
                backdrop=Image.createImage("/backChoose.png");
                selector=Image.createImage("/selet.png");
                playerSprite=Image.createImage("/player.png");
                computerSprite=Image.createImage("/computer.png");
                hintImage=Image.createImage("/in.png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        // A new scroller is made on each init, so its eased position starts fresh.
        scroller=new ScrollView(backdrop);
        scroller.offsetX=0;
        onReset();
    }

    public final void onReset()
    {
        // The selector's two rows sit at centerY and centerY+rowSpacing. centerY is 20 px above
        // the middle of the clip.
        centerY=offsetY+(clipHeight>>1)-20;
        centerX=offsetX+(clipWidth>>1);
        scroller.setView(offsetX,offsetY,clipWidth,clipHeight);
        // This overrides the scroll target that setView set, to match the page: page 2 gives
        // offsetX -480.
        scroller.offsetX=-(page*240);
        System.gc();
    }

    public final void onHide()
    {
        backdrop=null;
        selector=null;
        menuBackground=null;
        scroller=null;
        title=null;
        aiActions=null;
        computerSprite=null;
        playerSprite=null;
        hintImage=null;
    }

    public final void onTap(int hitBox, int x, int y)
    {
        if(hitBox == 0x0a) //back
            onKey(0x13);
        else if(hitBox != -1 && !confirmed)
        {
            // The check runs before the cursor is set, so the first tap on a row only moves the
            // cursor and a second tap on the same row selects it. On page 1, hit box 1 means
            // cursor 3.
            if(cursor == (page*0x02 + hitBox)) onKey(0x12);
            cursor = (page*0x02 + hitBox);
        }
        System.out.println("count: " + page);
        System.out.println("Index: " + cursor);
    }

    public final void onShow()
    {
        // Two 70x50 boxes centred on the selector rows, and a 50x50 back box at the bottom-left
        // corner.
        HitBoxes.addHitBox(0x00, centerX-35, centerY-25, 70, 50);
        HitBoxes.addHitBox(0x01, centerX-35, centerY-25+rowSpacing, 70, 50);
        HitBoxes.addHitBox(0x0a, 0, GameEngine.screenHeight-50, 50, 50);
    }

    public final void onSwipe(int hitBox, int x, int y, int duration, int startX, int startY)
    {
        // A swipe to the right pages left, one to the left pages right, and a vertical one does
        // nothing.
        if(x-startX>0)  onKey(0x0e); //trai
        else if(x-startX<0)  onKey(0x0f); //phai
    }
    
	private void confirmPage()
	{
        onAction((short)3);
	}
    public final void onKey(int keyCode)
    {
        // Once the player has chosen, all keys are ignored. The computer then moves through
        // onAction, which has no such guard.
        if(confirmed) return;
        switch(keyCode)
        {
        case 0x0c: //up
            // Up and down both toggle between the current page's two rows, cursor page*2 and
            // page*2+1.
            cursor = (cursor == (page*0x02)) ? (page*0x02+1) : (page*0x02);
            break;
        case 0x0d: //down
            cursor = (cursor == (page*0x02)) ? (page*0x02+1) : (page*0x02);
            break;
        case 0x0e: //left
            if(page>0)
            {
                page--;
                scroller.offsetX += 240;
                cursor=page*0x02;
            }
            break;
        case 0x0f: //right
            // Pages run from 0 to 2. Each change moves the scroll target by 240 px and puts the
            // cursor on the page's first row.
            if(page<2)
            {
                page++;
                scroller.offsetX -= 240;
                cursor = page*0x02;
            }
            break;
        case 0x12: //select
        	if(cursor<6) //characters: 1..6
        		confirmChoice();
            break;
        case 0x13:
        	confirmPage();
            break;
        }
    }
    
    /**
     * Repeats onKey's navigation, without the lock and without select, for the computer's moves.
     * Code 3 opens screen 2.
     */
    private void onAction(int code)
    {
        switch(code)
        {
        case 0x03: //back
            openScreen((short)2);
            break;
        case 0x0c: //up
            cursor = (cursor == (page*0x02)) ? (page*0x02+1) : (page*0x02);
            break;
        case 0x0d: //down
            cursor = (cursor == (page*0x02)) ? (page*0x02+1) : (page*0x02);
            break;
        case 0x0e: //left
            if(page>0)
            {
                page--;
                scroller.offsetX += 240;
                cursor=page*0x02;
            }
            break;
        case 0x0f: //right
            if(page<2)
            {
                page++;
                scroller.offsetX -= 240;
                cursor = page*0x02;
            }
            break;
        case 0x13:
        	confirmPage();
            break;
        }
    }

    private void confirmChoice()
    {
    	// Choices are 1-based, so cursor 0 is character 1.
    	playerChoice = (cursor+1);
        selectedPage = page;
        playerSelected = true;
        int k=offsetY + (clipHeight >> 1);
        // Even rows put the marker 60 px left of centre and odd rows 60 px right, a quarter of the
        // clip height above the middle. For a 240x320 clip at 0,0: x is 60 or 180 and y is 80.
        playerX = (cursor%0x02 == 0) ?
                  (offsetX + (clipWidth >> 0x01) - 60) : (offsetX + (clipWidth >> 0x01) + 60);
        playerY = k - clipHeight / 4;
        confirmed = true;
    }

    public final void onDraw(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        g.drawImage(menuBackground, GameEngine.screenWidth>>1, GameEngine.screenHeight>>1,
                    Graphics.VCENTER | Graphics.HCENTER);
        scroller.paintClipped(g);
        g.drawImage(title, offsetX + (clipWidth >> 1), offsetY, Graphics.TOP | Graphics.HCENTER);
        // The selector is mirrored for even cursors, so it faces the chosen side.
        selectorTransform = (cursor%0x02 == 0) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        g.drawRegion(selector, 0, 0, selector.getWidth(), selector.getHeight(), selectorTransform,
                     centerX, centerY + (cursor == (page*0x02) ? 0 : 1)*rowSpacing,
                     Graphics.VCENTER | Graphics.HCENTER);
        // Each marker shows only on the page where it was chosen. blink flips every frame, so the
        // markers flash.
        if(playerSelected && page == selectedPage && blink)
            g.drawImage(playerSprite, playerX, playerY, Graphics.VCENTER | Graphics.HCENTER);
        if(computerSelected  && page == enemyPage && blink)
            g.drawImage(computerSprite, enemyX, enemyY, Graphics.VCENTER | Graphics.HCENTER);
        blink=!blink;
        if(hintImage!=null) g.drawImage(hintImage,0,GameEngine.screenHeight,Graphics.BOTTOM|Graphics.LEFT); //hint
    }
    
	private void tickAi()
	{
        // The random action is drawn on every tick, even when it is not used.
        int selP=BattleScene.random.nextInt(aiActions.length);
        // Once the count reaches 50 and the cursor is on the player's character, the count is not
        // reset. From then on each tick moves the cursor until it lands elsewhere.
        waitTicks++;
        if(waitTicks>=50)
        {
            if(cursor != playerChoice-1)
            {
                computerSelected=true;
                enemyChoice = cursor+1;
                enemyPage = page;
                waitTicks=0;
                // Leaves the four numbers from 1 to 6 that neither side chose. Player 2 and
                // computer 5 give "1","3","4","6".
                for(int i=0;i<6;++i)
                {
                    if(i!=playerChoice-1 && i!=enemyChoice-1) availableNumbers.addElement(String.valueOf(i+1));
                }
                if(cursor%0x02 == 0)
                {
                    enemyX = (offsetX + (clipWidth >> 0x01) - 60);
                    enemyY = offsetY + (clipHeight >> 0x01) - clipHeight / 4;
                }
                else
                {
                    enemyX = offsetX + (clipWidth >> 0x01) + 60;
                    enemyY = offsetY + (clipHeight >> 0x01) - clipHeight / 4;
                }
            }
            else onAction(aiActions[selP]);
            return;
        }
        // Before its choice, the computer moves every 10th tick. After it, the count restarts from
        // 0 and the battle opens when it reaches 40.
        if((waitTicks%10 == 0) && !computerSelected) onAction(aiActions[selP]);
        else if((waitTicks == 40) && computerSelected) openBattle((short)8,playerChoice,enemyChoice);
    }
    
	public final void onUpdate()
	{
        // The AI runs only after the player has confirmed. The scroller eases toward its target
        // every update.
        if(confirmed) tickAi();
        if(scroller!=null) scroller.step();
    }
}
