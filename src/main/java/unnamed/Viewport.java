package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Viewport — lightweight 2D camera that maps between screen space and content space.
 *
 * Manages the visible window over a larger content area, providing eased
 * scrolling, dragging, flinging and screen-to-content coordinate translation,
 * plus clip-rect helpers.
 */
public final class Viewport {

    // =========================================================================
    // Fields
    // =========================================================================

    private int scrollStep = 50;                    // step used by scrollDown() / scrollUp()
    /**
     * Each easing step moves (lerpBias + distance) >> lerpShift pixels, so a larger shift gives a
     * smaller fraction of the remaining distance per tick.
     */
    private int lerpShift = 3;                      // easing shift (larger = slower)
    /**
     * Kept equal to 1 << lerpShift so that every easing step moves at least one pixel and the
     * animation always reaches its target.
     */
    private int lerpBias = 1 << this.lerpShift;     // rounding bias for easing (= 1 << shift)
    public int extendAmount = 30;                   // height added by extend() / removed by retract()
    public int contentWidth = 0;                    // total content width
    public int contentHeight = 0;                   // total content height (pixels)
    /**
     * When true, content shorter than the view sits at offset 0 instead of centred, and scrolling
     * hard to the bottom notifies the listener.
     */
    public boolean topAligned = false;              // content is not centered vertically; set by setListener()
    public boolean pressed = false;                 // true after a press inside the viewport
    public boolean extended = false;                // true between extend() and retract()
    private int currentX = 0;                       // current display X (animated position)
    private int currentY = 0;                       // current display Y (animated position)
    private int targetX = 0;                        // target X (scroll destination)
    private int targetY = 0;                        // target Y (scroll destination)
    private int viewX = 0;                          // view X (screen origin of this viewport)
    public int viewY = 0;                           // view Y (screen origin of this viewport)
    private int viewWidth = 0;                      // view width
    private int viewHeight = 0;                     // view height
    private int lastDragX = 0;                      // last drag X (pointer tracking)
    private int lastDragY = 0;                      // last drag Y (pointer tracking)
    /**
     * Receives onScrollEnd() when the bottom of the content is reached, unless the view is
     * extended.
     */
    private Callback listener = null;               // optional end-of-content listener
    /**
     * When true, horizontal animation, dragging and flinging are all skipped and the X offset
     * stays at the centring value.
     */
    private boolean fitsWidth = false;              // true if content fits viewport width
    /**
     * Always false when top-aligned, so top-aligned content can still be dragged and bounce back
     * even when it is shorter than the view.
     */
    private boolean fitsHeight = false;             // true if content fits viewport height

    // =========================================================================
    // Construction
    // =========================================================================

    public Viewport(int contentWidth, int contentHeight, int lerpShift) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        // A shift of zero or less would make lerpBias 1 and easing instant or invalid, so those
        // values fall back to 3.
        this.lerpShift = lerpShift > 0 ? lerpShift : 3;
        // The bias must be recomputed here because the field initialiser used the default shift of
        // 3.
        this.lerpBias = 1 << this.lerpShift;
    }

    /** Sets the end-of-content listener and aligns the content to the top. */
    public final void setListener(Callback callback) {
        this.topAligned = true;
        this.listener = callback;
    }

    // =========================================================================
    // Configuration
    // =========================================================================

    /**
     * Positions and sizes the viewport rectangle on screen and recomputes
     * centering offsets. Non-positive sizes keep the previous size.
     */
    public final void setViewport(int originX, int originY, int width, int height) {
        // Passing 0 for the width or height lets callers move the viewport without resizing it.
        if (width <= 0)  width  = this.viewWidth;
        if (height <= 0) height = this.viewHeight;

        if (this.contentWidth <= width) {
            // Content narrower than the view is centred; for example, width 240 and content 200
            // give an offset of 20.
            this.currentX = this.targetX = (width - this.contentWidth) >> 1;
        } else if (this.viewWidth != 0) {
            this.viewWidth = width;
            // The new width must be stored before scrollXBy(0) so that the target is re-clamped
            // against the new scroll range.
            scrollXBy(0);
        }

        if (this.contentHeight <= height) {
            this.currentY = this.targetY = this.topAligned ? 0 : (height - this.contentHeight) >> 1;
        } else if (this.viewHeight != 0) {
            this.viewHeight = height;
            scrollYBy(0);
        }

        // The fit flags are recomputed after the offsets above, because scrollXBy and scrollYBy
        // clamp against the old flags and sizes.
        this.fitsWidth = this.contentWidth <= width;
        this.fitsHeight = !this.topAligned && this.contentHeight <= height;
        this.viewX = originX;
        this.viewY = originY;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    // =========================================================================
    // Position control
    // =========================================================================

    /** Sets target scroll and immediately stops the easing animation. */
    public final void snapTo(int scrollX, int scrollY) {
        scrollTo(scrollX, scrollY);
        this.currentX = this.targetX;
        this.currentY = this.targetY;
    }

    /** Scrolls so that the given content point appears centered on screen. */
    public final void centerOn(int contentX, int contentY) {
        // The offset is chosen so that the content point lands at the view's centre; points near
        // the top or left edge clamp to offset 0.
        int tx = this.viewWidth >> 1;
        int ty = this.viewHeight >> 1;
        int dx = contentX - tx;
        int dy = contentY - ty;
        // Scroll offsets are zero or negative. For example, viewWidth 200 and contentX 300 give dx
        // 200 and a target of -200 before clamping.
        int sx = dx <= 0 ? 0 : -dx;
        int sy = dy <= 0 ? 0 : -dy;
        scrollTo(sx, sy);
    }

    /** Sets the scroll target to an absolute (scrollX, scrollY) position. */
    private void scrollTo(int x, int y) {
        if (!this.fitsWidth) {
            // The absolute target is turned into a delta so that the same clamping in scrollXBy
            // applies.
            scrollXBy(-this.targetX + x);
        } else {
            // Subtraction binds tighter than >>, so this is (viewWidth - contentWidth) / 2, the
            // centring offset.
            this.targetX = this.viewWidth - this.contentWidth >> 1;
        }

        if (!this.fitsHeight) {
            scrollYBy(-this.targetY + y);
        } else {
            this.targetY = this.topAligned ? 0 : this.viewHeight - this.contentHeight >> 1;
        }
    }

    // =========================================================================
    // Animation
    // =========================================================================

    /**
     * Moves the vertical target so that the content span starting at
     * {@code overflowTop} with height {@code overflowBot} is visible, and
     * notifies the listener (unless extended) when that span reaches the end
     * of the content.
     */
    public final void bounceBack(int overflowTop, int overflowBot) {
        if (this.contentHeight > this.viewHeight) {
            int excess;
            // If the span's top is above the visible window, the target moves down by exactly that
            // amount.
            if ((excess = -this.targetY - overflowTop) > 0) {
                this.targetY += excess;
            } else if ((excess = overflowTop + overflowBot - (this.viewHeight - this.targetY)) > 0) {
                this.targetY -= excess;
            }
        }
        // The listener fires whenever the span reaches the content's end, even if no scrolling was
        // needed.
        if (!this.extended && this.listener != null && overflowTop + overflowBot >= this.contentHeight) {
            this.listener.run();
        }
    }

    /** Advances the scroll animation by one easing step. Call once per tick. */
    public final void animate() {
        // While hit boxes are active, the offsets freeze and no easing is applied.
        if (HitBoxes.pointerDown) {
            return;
        }
        if (!this.fitsWidth) {
            if (this.currentX < this.targetX) {
                // The shift applies to the sum: shift 3 and distance 20 give (8 + 20) >> 3 = 3
                // pixels this tick.
                this.currentX += this.lerpBias + (this.targetX - this.currentX) >> this.lerpShift;
            } else if (this.currentX > this.targetX) {
                this.currentX -= this.lerpBias + (this.currentX - this.targetX) >> this.lerpShift;
            }
        }

        if (!this.fitsHeight) {
            if (this.currentY < this.targetY) {
                this.currentY += this.lerpBias + (this.targetY - this.currentY) >> this.lerpShift;
            } else if (this.currentY > this.targetY) {
                this.currentY -= this.lerpBias + (this.currentY - this.targetY) >> this.lerpShift;
            }
        }
    }

    // =========================================================================
    // Accessors
    // =========================================================================

    /** Returns the current display Y (content scroll offset + viewport origin). */
    public final int getScreenY() { return this.currentY + this.viewY; }

    /** Sets the display Y directly, bypassing the easing. */
    public final void setScreenY(int y) {
        // The view origin is removed because targetY is kept relative to viewY; scrollYBy(0) then
        // clamps the value before it is shown.
        this.targetY = y - this.viewY;
        scrollYBy(0);
        this.currentY = this.targetY;
    }

    /** Converts a screen Y to a content Y by subtracting the current offset. */
    public final int toContentY(int screenY) { return screenY - (this.currentY + this.viewY); }

    public final void clearListener() { this.listener = null; }

    // =========================================================================
    // Scroll up / down
    // =========================================================================

    /** Moves the vertical target by +{@link #scrollStep}. */
    public final void scrollDown() {
        if (this.fitsHeight) return;
        scrollYBy(scrollStep);
    }

    /** Moves the vertical target by -{@link #scrollStep}. */
    public final void scrollUp() {
        if (this.fitsHeight) return;
        scrollYBy(-scrollStep);
    }

    // =========================================================================
    // Touch input
    // =========================================================================

    /**
     * Records a pointer-down event. {@link #pressed} becomes true when the
     * content fits both ways or the pointer is within the viewport bounds.
     */
    public final void pressAt(int x, int y) {
        // Content that fits both ways accepts presses anywhere. Otherwise the press must fall in
        // the view rectangle, edges included.
        this.pressed = this.fitsWidth && this.fitsHeight ||
                 x >= this.viewX && x <= this.viewX + this.viewWidth &&
                 y >= this.viewY && y <= this.viewY + this.viewHeight;
        if (!this.pressed) return;
        this.lastDragX = x;
        this.lastDragY = y;
        // While top-aligned content is past its scroll limits, the target is left alone so that it
        // keeps easing back into range.
        if (this.topAligned && (this.currentY > 0 || this.currentY < -(this.contentHeight - this.viewHeight))) return;
        this.targetX = this.currentX;
        this.targetY = this.currentY;
    }

    /**
     * Fires on pointer-release. If the gesture was fast and long enough,
     * applies a momentum fling based on release velocity.
     */
    public final void flingBy(int releaseX, int releaseY, int elapsedMs,
                              int pressX, int pressY) {
        if (!this.pressed) return;
        // Only gestures shorter than 250 ms that move more than one pixel count as a fling.
        if (elapsedMs > 0 && elapsedMs < 250 &&
            (Math.abs(releaseX - pressX) > 1 || Math.abs(releaseY - pressY) > 1)) {
            // Integer division makes the multiplier stepwise: 100 ms gives 5 and 200 ms gives 2,
            // so a 40-pixel swipe in 100 ms scrolls 200.
            if (!this.fitsWidth) scrollXBy((releaseX - pressX) * (500 / elapsedMs));
            if (!this.fitsHeight) scrollYBy((releaseY - pressY) * (500 / elapsedMs));
        }
    }

    /**
     * Follows the pointer during a drag. When top-aligned, the displayed Y
     * follows the pointer and the target is clamped behind it; otherwise the
     * displayed Y snaps to the clamped target.
     */
    public final void dragBy(int curX, int curY) {
        if (!this.pressed) return;
        if (!this.fitsWidth) {
            scrollXBy(curX - this.lastDragX);
            // The displayed X jumps to the clamped target so the content tracks the finger without
            // easing lag.
            this.currentX = this.targetX;
        }
        if (!this.fitsHeight) {
            if (this.topAligned) {
                // The display follows the finger freely past the limits; only the target is
                // clamped, so animate() eases back after release.
                this.currentY += curY - this.lastDragY;
                scrollYBy(this.currentY - this.targetY);
            } else {
                scrollYBy(curY - this.lastDragY);
                // Without top alignment, the display is pinned to the clamped target, so a drag
                // cannot show space beyond the content.
                this.currentY = this.targetY;
            }
        }
        this.lastDragX = curX;
        this.lastDragY = curY;
    }

    // =========================================================================
    // Boundary calculation
    // =========================================================================

    /** Clamps {@code delta} and applies it to the vertical target scroll. */
    private void scrollYBy(int delta) {
        int next = this.targetY + delta;
        // Valid targets lie in [-(contentHeight - viewHeight), 0]; 0 shows the top of the content.
        if (next > 0) {
            next = 0;
        } else if (next < -(this.contentHeight - this.viewHeight)) {
            next = -(this.contentHeight - this.viewHeight);
            this.targetY = next;
            if (this.topAligned) {
                if (this.targetY > 0) this.targetY = 0;
                // Reaching the bottom limit is reported to the listener, but only with top
                // alignment, not while extended, and only for non-empty content.
                if (!this.extended && this.listener != null && this.contentHeight > 0) {
                    this.listener.run();
                }
                return;
            }
            return;
        }
        this.targetY = next;
    }

    /** Clamps {@code delta} and applies it to the horizontal target scroll. */
    private void scrollXBy(int delta) {
        int next = this.targetX + delta;
        if (next > 0) {
            next = 0;
        } else if (next < -(this.contentWidth - this.viewWidth)) {
            next = -(this.contentWidth - this.viewWidth);
        }
        this.targetX = next;
    }

    // =========================================================================
    // Hit-test helpers
    // =========================================================================

    /** Returns {@code true} if the given screen span overlaps the view's Y range. */
    public final boolean overlapsY(int contentY, int height) {
        // Both inputs are screen coordinates; this is a half-open overlap test against [viewY,
        // viewY + viewHeight).
        return contentY + height > this.viewY && contentY < this.viewY + this.viewHeight;
    }

    // =========================================================================
    // Extend / retract
    // =========================================================================

    /** Adds {@link #extendAmount} pixels to the content height. */
    public final void extend() {
        this.extended = true;
        // If the view is at the bottom limit, it is kept pinned to the new bottom by moving the
        // target by the same amount the height grows.
        if (this.contentHeight > this.viewHeight && this.targetY <= -(this.contentHeight - this.viewHeight))
            this.targetY -= this.extendAmount;
        this.contentHeight += this.extendAmount;
    }

    /** Removes {@link #extendAmount} pixels from the content height. */
    public final void retract() {
        this.extended = false;
        // This mirrors extend(): a view pinned at the bottom follows the shrinking bottom edge.
        if (this.contentHeight > this.viewHeight && this.targetY <= -(this.contentHeight - this.viewHeight))
            this.targetY += this.extendAmount;
        this.contentHeight -= this.extendAmount;
    }

    // =========================================================================
    // Clip-rect helpers
    // =========================================================================

    /** Sets the MIDP graphics clip to this viewport's exact bounds. */
    public final void clipTo(Graphics g) {
        g.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
    }

    /**
     * Sets the clip to the intersection of the given rect and this viewport's bounds.
     */
    public final void clipIntersect(Graphics g, int x, int y, int w, int h) {
        // The right and bottom edges are intersected as corners and then turned back into a width
        // and height; disjoint rects give a negative size.
        int x1operator = this.viewX < x ? x : this.viewX;
        int y1operator = this.viewY < y ? y : this.viewY;
        int w1operator = this.viewX + this.viewWidth < x + w ? this.viewX + this.viewWidth : x + w;
        int h1operator = this.viewY + this.viewHeight < y + h ? this.viewY + this.viewHeight : y + h;
        g.setClip(x1operator, y1operator,
                  w1operator - x1operator, h1operator - y1operator);
    }
}
