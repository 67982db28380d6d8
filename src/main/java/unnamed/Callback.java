package unnamed;

/**
 * An action handed to another part to run later: the result screen's menu bar buttons, the score
 * SMS's success and failure, and Viewport's end-of-content notice.
 */
public interface Callback {
    /**
     * Takes and returns nothing, so any data an action needs must travel inside the
     * implementation.
     */
    public void run();
}
