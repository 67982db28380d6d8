/*
 * Routes every platform callback (keys, pointer, show/hide, resize, paint, update) to the active
 * Screen, and swaps in screens that SkillFactory builds from numeric ids. Each swap resets key and
 * hit-box state and then runs the new screen's onInit and onShow. With keepHistory, the new screen
 * is linked over the old one so that paint draws both. The transitioning flag covers a swap and
 * shutdown, and makes paint, update and onHide's pause step return early. detectPlatform sets the
 * platform and remap flags that KeyMapper reads, and startGame stores the screen size before
 * opening screen 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameEngine {
	public FontPack mediumFont;
    public FontPack bigFont;
	/**
	 * Platform code chosen by detectPlatform, and KeyMapper switches on it. When no rule matches
	 * it keeps its previous value, which is 0 at class load.
	 */
	public static int platform = 0;
	public boolean running;
	public String version;
	public static int screenWidth;
	public static int screenHeight;
	public static GameEngine instance = null;
    public Screen currentState;
    public Screen previousState;
    public RecordBuffer saveRecord;
    /**
     * Layer of the screen that received the last key or pointer press. Drag and release events are
     * dropped when the current screen's layer differs, so a gesture begun before a screen swap
     * does not reach the new screen.
     */
    private short pressLayer;
    private long pressStartTime;
    public static boolean needsKeyRemap = false;
    /**
     * True while a screen swap or shutdown is in progress. During that time paint and update skip
     * the half-built screen, and onHide skips its pause step.
     */
    private boolean transitioning;
      public static boolean hasPointerEvents = false;

	public GameEngine() {
        this.saveRecord = new RecordBuffer("VuaXepGach");
		this.version = "1.0";
		this.running = true;
		this.currentState = null;
		this.previousState = null;
		this.mediumFont = new FontPack("/font/medium.pak");
        this.bigFont = new FontPack("/font/big.pak");
        
        //Sound
        GameEngine.instance = this;
        SoundManager.instance = new SoundManager();
        SoundPlayer.instance = new SoundPlayer();
        // Play calls return early until enabled is set true, so the game starts silent.
        SoundManager.instance.enabled = false;
		this.bigFont.shadowEnabled = true;
        this.pressLayer = -3;
        this.pressStartTime = 0L;
        transitioning = false;

	}
	
	/**
	 * Tears down in order: transitioning is raised first so paint and update stop touching the
	 * screen, then sprite and hit-box resources are released, the screen gets onHide, every player
	 * is closed and the record store is closed. SoundManager.instance ends up null, which onHide
	 * and onShow check for.
	 */
	public final void shutdown() {
        transitioning = true;
        NumberSprite.unloadImage();
        HitBoxes.releaseHitBoxes();
        releaseCurrentState();
        SoundManager.instance.releaseAll();
        SoundManager.instance = null;
        this.saveRecord.close();
        this.saveRecord = null;
    }
	
	/**
	 * Hides the screen linked above the current one before the current screen itself, then hints a
	 * collection. Only one level of next is followed.
	 */
	private static void releaseCurrentState() {
        if (GameEngine.instance != null && GameEngine.instance.currentState != null) {
            if (GameEngine.instance.currentState.next != null)
            	GameEngine.instance.currentState.next.onHide();
            GameEngine.instance.currentState.onHide();
            System.gc();
        }
    }

	/**
	 * Same sequence as changeState, except that the screen comes from SkillFactory.createBattle
	 * with both choices passed through.
	 */
	public final void changeStateToBattle(short nextStateId, boolean keepHistory, int userChoice, int comChoice) {
	    transitioning = true;

	    // Captured before the release so that, with keepHistory, the old screen can be linked
	    // under the new one.
	    previousState = this.currentState;

	    if (!keepHistory) {
	        releaseCurrentState();
	    }

	    // Tạo state mới
	    this.currentState = SkillFactory.createBattle(nextStateId, userChoice, comChoice);

	    if (this.currentState == null) {
	        System.out.println("INVALID STATE!");
	        return;
	    }

	    // Gán layer
	    short layerId = nextStateId;
	    // Ids 8 and 9 both get layer 4, the layer that onHide replaces with screen 3. Every other
	    // id becomes its own layer, e.g. id 5 gets layer 5.
	    if(nextStateId == 9 || nextStateId == 8)
	    	layerId = 4;
	    
	    this.currentState.layer = layerId;

	    // Nếu keepHistory thì ghép node lịch sử (previous/next)
	    if (keepHistory) {
	        previousState.next = this.currentState;
	        this.currentState.previous = previousState;
	    }

	    // Reset input + mapping vùng chạm
	    resetInput();

	    // Khởi tạo state mới
	    this.currentState.onInit();
	    this.currentState.onShow();

	    transitioning = false;
	}


	/**
	 * Builds screen nextStateId. Without keepHistory the old screen gets onHide first; with it,
	 * the old screen stays linked as previous and keeps being drawn beneath.
	 */
	public final void changeState(short nextStateId, boolean keepHistory) {
        transitioning = true;
        
        previousState = this.currentState;
        
        if (!keepHistory) {
            releaseCurrentState();
        }

        this.currentState = SkillFactory.create(nextStateId);
        if (this.currentState == null) {
            System.out.println("INVALID STATE!");
            return;
        }
        
        short layerId = nextStateId;
        if(nextStateId == 9 || nextStateId == 8)
        	layerId = 4;
        
        this.currentState.layer = layerId;
        
        if (keepHistory) {
            previousState.next = this.currentState;
            this.currentState.previous = previousState;
        }

        resetInput();
        this.currentState.onInit();
        this.currentState.onShow();
        transitioning = false;
    }

    /**
     * Unlike changeState, this neither releases the old screen nor links history. onInit runs only
     * when init is true.
     */
    public final void setState(Screen nextScreen, boolean init) {
        transitioning = true;
    	// previousState is recorded, but the screens' previous/next links are left untouched, so
    	// paint draws a lower screen only if nextScreen already carries one.
    	previousState = this.currentState;
        this.currentState = nextScreen;
        resetInput();
        if (init) {
            this.currentState.onInit();
        }
        this.currentState.onShow();
        transitioning = false;
    }
    
    /**
     * Hit boxes are cleared before relayout so the incoming screen registers only its own. running
     * is set true so KeyMapper applies remapKey again after a pause.
     */
    private void resetInput() {
        KeyMapper.resetKeys();
        HitBoxes.clearHitBoxes();
        this.currentState.relayout();
        this.running = true;
    }
    
    public final void detectPlatform(boolean hasPointerEvents, String modelDetail, int joyCode, String version, boolean remapKeys) {
    	
    	GameEngine.hasPointerEvents = hasPointerEvents;
    	
        this.version = version;
        GameEngine.needsKeyRemap = remapKeys;

        // Joy detection
        if (joyCode == -20) {
            GameEngine.platform = 5;
        } else if (modelDetail == null || modelDetail.length() == 0) {
            GameEngine.platform = 0;
        } else if (modelDetail.indexOf("Nokia") != -1) {
            GameEngine.platform = 1;
        } else if (modelDetail.toUpperCase().indexOf("SAMSUNG") != -1) {
            GameEngine.platform = 7;
        } else if (modelDetail.indexOf("Sony") != -1) {
            GameEngine.platform = 2;
        } else if (modelDetail.indexOf("RIM") != -1) {
            GameEngine.platform = 3;
        } else if (modelDetail.indexOf("SIE-EL71") != -1) {
            GameEngine.platform = 6;
        } else if (modelDetail.indexOf("MAUI") != -1) {
            GameEngine.platform = 4;
            GameEngine.needsKeyRemap = true;
        }

        // Special Nokia fix
        if (modelDetail != null
            && modelDetail.indexOf("NokiaE63") == -1
            && GameEngine.platform != 4
            && modelDetail.indexOf("NokiaE61") != -1) {
            GameEngine.needsKeyRemap = true;
        }

        // Loaded here and unloaded again in shutdown.
        NumberSprite.loadImage();
    }

    public final void startGame(int width, int height) {
        GameEngine.screenWidth = width;
        GameEngine.screenHeight = height;
        // currentState is still null at start, so the release step inside changeState does
        // nothing.
        changeState((short)0, false); // khong giu lich su
    }

    
    /**
     * With running false, KeyMapper.mapKey skips remapKey until the next screen swap sets it back.
     * For example, KEY_NUM2 then maps to digit 2 instead of UP.
     */
    public final void pause() {
        this.running = false;
    }
    
    /**
     * Action -2 marks the mapped key as held with tick 1. The mapped code, -1 for unknown keys, is
     * passed to the screen unchecked.
     */
    public final void keyPressed(int rawKeyCode) {
        this.pressLayer = this.currentState.layer;
        int mappedKey = KeyMapper.mapKey(rawKeyCode, (short)-2);

        this.currentState.onKey(mappedKey);
    }
    
    /**
     * Action -3 clears the held count. A release arriving after the screen's layer changed is
     * ignored, since the swap already reset all keys.
     */
    public final void keyReleased(int rawKeyCode) {
        if (this.pressLayer != this.currentState.layer) {
            return;
        }
		KeyMapper.mapKey(rawKeyCode, (short) -3);
    }
    
    /**
     * Stores the press position, time and the hit box under it; pointerReleased compares against
     * these to classify the gesture.
     */
    public final void pointerPressed(int x, int y) {
        HitBoxes.pointerDown = true;
        this.pressLayer = this.currentState.layer;
        this.pressStartTime = System.currentTimeMillis();
        HitBoxes.pressX = x;
        HitBoxes.pressY = y;
        HitBoxes.pressedHitBox = HitBoxes.hitTest(x, y);
        this.currentState.onPointerPressed(HitBoxes.pressedHitBox, x, y);
    }
    
    public final void pointerDragged(int x, int y) {
        if (this.pressLayer != this.currentState.layer) {
            return;
        }
        this.currentState.onPointerDragged(x, y);
    }
    
    /**
     * Sounds stop even during a swap. Outside a swap, a screen on layer 4 (ids 8 and 9) is
     * replaced by screen 3.
     */
    public final void onHide() {
        if (SoundManager.instance != null) {
            SoundManager.instance.stopAll();
        }
        if(transitioning)
        	return;  // đang tạo màn mới -> không tạm dừng
        if (this.currentState.layer == 4) {
            this.currentState.replaceScreen((short)3);
        }
    }
    
    /**
     * Screens on layers 3 and 12 keep sound stopped when the app returns; all other screens resume
     * the current track.
     */
    public final void onShow() {
    	if (this.currentState.layer == 3
	    	|| this.currentState.layer == 12) {
        	return;
        }
        if (SoundManager.instance != null) {
            SoundManager.instance.resumeCurrent();
            // hoan nhac
        }
    }
    
    public final void pointerReleased(int x, int y) {
        // Cleared before the layer check, so it resets even when the release itself is dropped.
        HitBoxes.pointerDown = false;
        if (this.pressLayer != this.currentState.layer) {
            return;
        }

        HitBoxes.releasedHitBox = HitBoxes.hitTest(x, y);

        int dx = x - HitBoxes.pressX;
        if (dx < 0) dx = -dx;

        int dy = y - HitBoxes.pressY;
        if (dy < 0) dy = -dy;

        HitBoxes.pressDuration = (int)(System.currentTimeMillis() - this.pressStartTime);

        // It is a tap when press and release hit the same box; on box -1 the pointer must also
        // stay within 1 pixel on each axis. E.g. press (10,10) and release (40,12) in box 2 is a
        // tap, while the same move over box -1 is a swipe.
        if (HitBoxes.releasedHitBox == HitBoxes.pressedHitBox
            && (HitBoxes.releasedHitBox != -1 || (HitBoxes.releasedHitBox == -1 && dx <= 1 && dy <= 1))) {

            this.currentState.onTap(HitBoxes.releasedHitBox, x, y);

        } else if (dx > 1 || dy > 1) { // di chuyển
            this.currentState.onSwipe(HitBoxes.releasedHitBox, x, y, 
                                   HitBoxes.pressDuration, HitBoxes.pressX, HitBoxes.pressY);
        }

        // Runs for every release that passed the layer check, after any tap or swipe.
        this.currentState.onPointerReleased(x, y);
    }
    
    /**
     * The linked lower screen is laid out and reset first. Hit boxes are cleared before the
     * current screen's relayout so only its boxes survive, and cleared again after onReset so that
     * onShow starts from an empty set.
     */
    public final void sizeChanged(int w, int h) {
    	System.out.println("---RESIZE");
        GameEngine.screenWidth = w;
        GameEngine.screenHeight = h;
        if (this.currentState != null) {
			if (this.currentState.previous != null) {
				this.currentState.previous.relayout();
				this.currentState.previous.onReset();
			}
			HitBoxes.clearHitBoxes();
			this.currentState.relayout();
			this.currentState.onReset();
			HitBoxes.clearHitBoxes();
			this.currentState.onShow();
		}
	}
    
    /**
     * Draws the linked lower screen first so the current one paints over it. Nothing is drawn
     * during a swap.
     */
    public final void paint(Graphics g) {
    		if (transitioning) {
    	        return; 
    	    }
    	    if (this.currentState.previous != null) {
    	        this.currentState.previous.onDraw(g);
    	    }
        this.currentState.onDraw(g);
    }
    
    /**
     * Held keys advance one tick before onUpdate, so a key pressed since the last frame already
     * reads 2 here.
     */
    public final void update() {
        if(transitioning)
        	return;
        KeyMapper.tickKeys();
        this.currentState.onUpdate();
    }
}
