/*
 * Runs the game as a MIDlet whose only screen is a full-screen canvas, and passes every canvas
 * event straight to one GameEngine. The constructor stores the MIDlet in the static instance
 * before it builds the canvas, because the canvas constructor reads app properties through that
 * instance. The first showNotify starts a thread that repeats update, repaint and serviceRepaints,
 * then sleeps so that each frame takes about 43 ms. destroyApp shuts the engine down and then
 * reports the MIDlet destroyed.
 */
package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameEngine;

public class GMain extends MIDlet
{
    public GameCanvas canvas;
    public static GMain instance=null;
    public GMain()
    {
        super();
        // This must come before the canvas is created: GameCanvas reads
        // GMain.instance.getAppProperty, so swapping the two lines would throw a
        // NullPointerException.
        instance=this;
        canvas=new GameCanvas();
    }
    public void startApp()throws MIDletStateChangeException
    {
        Display.getDisplay(this).setCurrent(canvas);
    }
    public void pauseApp() {}
    public void destroyApp(boolean unconditional)
    {
        System.out.println("+ DESTROY APP!");
        try
        {
            canvas.engine.shutdown();
            // If shutdown throws, the empty catch means this line is never reached.
            notifyDestroyed();
        }
        catch(Exception ex) {}
    }
    final class GameCanvas extends Canvas implements Runnable
    {
        private GameEngine engine=new GameEngine();
        private Thread thread=null;
        private boolean running=false;
        private long lastFrame;
        public GameCanvas()
        {
            System.out.println("+ INIT APP");
            setFullScreenMode(true);
            // The engine gets the platform facts (touch support, platform name, FIRE key code,
            // MIDlet version, letter keys) before startGame, so it knows them when it lays out at
            // the canvas size.
            engine.detectPlatform(hasPointerEvents(),System.getProperty("microedition.platform"),
                                  getKeyCode(FIRE),GMain.instance.getAppProperty("MIDlet-Version"),
                                  supportsLetterKeys());
            engine.startGame(getWidth(),getHeight());
        }
        private boolean supportsLetterKeys()
        {
            try
            {
                // Probes the codes 'A' to 'Z'. getKeyName throws for a code the device does not
                // map, so the first failure makes the method return false.
                for(int i=0x41;i<0x5b;++i) getKeyName(i);
            }
            catch(Exception ex)
            {
                return false;
            }
            return true;
        }
        public final void sizeChanged(int width, int height)
        {
           System.out.println("+ SIZE CHANGE");
           engine.sizeChanged(width,height);
        }
        public final void paint(Graphics g)
        {
            engine.paint(g);
        }
        public final void keyPressed(int keyCode)
        {
            engine.keyPressed(keyCode);
        }
        public final void keyReleased(int keyCode)
        {
            engine.keyReleased(keyCode);
        }
        public final void pointerDragged(int x, int y)
        {
            engine.pointerDragged(x,y);
        }
        public final void pointerPressed(int x, int y)
        {
            engine.pointerPressed(x,y);
        }
        public final void pointerReleased(int x, int y)
        {
            engine.pointerReleased(x,y);
        }
        public final void hideNotify()
        {
            System.out.println("+ APP PAUSE");
            engine.onHide();
            System.gc();
        }
        public final void showNotify()
        {
            // The frame thread is made only once. Later showNotify calls only notify the engine,
            // and the loop keeps running.
            if(thread==null)
            {
                running=true;
                thread=new Thread(this);
                thread.start();
            }
            engine.onShow();
        }
        public final void run()
        {
            while(running)
            {
                lastFrame=System.currentTimeMillis();
                engine.update();
                repaint();
                serviceRepaints();
                try
                {
                    // This sleeps for 43 ms minus the time the frame took, so a 10 ms frame sleeps
                    // 33 ms. A frame longer than 43 ms gives a negative argument, sleep throws,
                    // the catch ignores it, and the next frame starts at once.
                    Thread.sleep(43L-(System.currentTimeMillis()-lastFrame));
                }
                catch(Exception e){}
            }
        }
    }
}
