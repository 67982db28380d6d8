package unnamed;

/**
 * Keeps the input mode (0 abc, 1 ABC, 2 123) that the active text field reports.
 */
public final class SoundPlayer {
    public static SoundPlayer instance = null;
    /**
     * Starts at 0 (abc). The value is stored as given, with no range check.
     */
    public int inputMode = 0;

    public final void setInputMode(int mode) {
        this.inputMode = mode;
    }
}
