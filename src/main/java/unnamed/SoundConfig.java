/*
 * Names three sound resources; soundCount always equals soundFiles.length.
 */
package unnamed;

public final class SoundConfig {
    public static final String[] soundFiles = {"background.mid", "fire.mp3", "trung.mp3"};
    public static final int soundCount = soundFiles.length;
}
