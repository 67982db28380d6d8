/*
 * Keeps a static list of rectangular touch regions, each with an integer id, and finds the region
 * that contains a point. Boxes are added one at a time, tested in the order they were added, and
 * cleared all together. The public static fields hold pointer press state for other code to read
 * and write.
 */
package unnamed;

import java.util.Vector;

public final class HitBoxes {
    public static int releasedHitBox = -1;
    public static int pressedHitBox = -1;
    public static boolean pointerDown = false;
    public static int pressDuration = 0;
    public static int pressX;
    public static int pressY;
    private static Vector	hitBoxList = new Vector();

    private static class HitBox {
        public int x;
        public int y;
        public int width;
        public int height;
        public int id;
    }

    public static void releaseHitBoxes(){
        hitBoxList = null;
    }

    public static void addHitBox(final int hitId, final int hitX, final int hitY, final int hitWidth, final int hitHeight) {
        hitBoxList.addElement(new HitBox() {
            {
                id = hitId;
                x = hitX;
                y = hitY;
                width = hitWidth;
                height = hitHeight;
            }
        });
    }

    /**
     * Edges count as inside, so a box at x 10 with width 20 matches any tapX from 10 to 30. The
     * first box added wins where boxes overlap, and -1 means no box contains the point.
     */
    public static int hitTest(int tapX, int tapY) {
        for (int i = 0; i < hitBoxList.size(); i++) {
            HitBox hit = (HitBox) hitBoxList.elementAt(i);
            if (tapX >= hit.x && tapX <= hit.x + hit.width && tapY >= hit.y && tapY <= hit.y + hit.height) {
                return hit.id;
            }
        }

        return -1;
    }

    public static void clearHitBoxes() {
        hitBoxList.removeAllElements();
        System.gc();
    }
}
