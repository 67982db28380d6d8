/*
 * Plays and stops sound resources through MIDP media Players, one slot per index, each created on
 * first use by loadPlayer. loadPlayer picks a media type from the file extension, brings the
 * player to PREFETCHED and applies the stored volume. playSoundLoop records the index and loop
 * count as the current track even while sound is disabled, so resumeCurrent can restart it when
 * the app is shown again. stopAll only stops players, keeping them loaded, while releaseAll closes
 * and drops them all.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds one lazily created player per sound index; the array is sized from SoundConfig.soundCount, so
 * every index passed in must be below that count.
 */
public final class SoundManager {
    /**
     * -1 means no track has been requested; resumeCurrent range-checks this value before using it.
     */
    private int currentIndex = -1;           // nhạc hiện tại
    private int loopCount = 1;               // số lần loop
    public static SoundManager instance = null;
    public boolean enabled;
    private Player[] players;
    private int volume;

    public SoundManager() {
        this.enabled = false;
        this.players = null;
        this.volume = 100;
        this.currentIndex = -1;
        this.loopCount = 1;
        this.players = new Player[SoundConfig.soundCount];
    }
    
    /**
     * An existing player is torn down step by step, with its state re-read after each step. stop
     * takes STARTED to PREFETCHED and deallocate takes PREFETCHED to REALIZED, so a playing player
     * passes all three tests and ends closed.
     */
    private void loadPlayer(int index, int loopCount) {
        try {
            // Nếu đã có player cũ -> phải deallocate + close
            if (this.players[index] != null) {
                try {
                    if (this.players[index].getState() == Player.STARTED) {
                        this.players[index].stop();
                    }
					if (this.players[index].getState() == Player.PREFETCHED) {
						this.players[index].deallocate();
					}
                    if (this.players[index].getState() == Player.REALIZED
					    || this.players[index].getState() == Player.UNREALIZED) {
                        this.players[index].close();
					}
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                this.players[index] = null;
                System.gc(); // nhắc GC dọn rác native/audio
            }

            // Load file mới
            final String fileName = SoundConfig.soundFiles[index];
            // Unknown extensions fall back to WAV. The extension is the last three characters
            // lowercased, e.g. "bg.MID" gives "mid" and so audio/midi.
            String mediaType = "audio/x-wav";

            String extension = fileName.substring(fileName.length() - 3).toLowerCase();
            
            if (extension.equals("mid")) {
                mediaType = "audio/midi";
            }
            else if (extension.equals("mmf")) {
                mediaType = "audio/x-smaf";
            }
            else if (extension.equals("wav")) {
                mediaType = "audio/x-wav";
            }
            else if (extension.equals("mp3")) {
                mediaType = "audio/mpeg";
            }

            InputStream is = this.getClass().getResourceAsStream("/sound/" + fileName);
            // A missing resource leaves the slot null, which playSound checks before starting.
            if (is == null) return;

            try {
                this.players[index] = Manager.createPlayer(is, mediaType);
            } catch (MediaException | IOException e) {
                is.close(); // no player took the stream
                throw e;
            }

          
            // The player is brought to PREFETCHED here so that a later start only has to begin
            // playback.
            if (this.players[index].getState() != Player.REALIZED) {
                this.players[index].realize();
            }
            if (this.players[index].getState() != Player.PREFETCHED) {
                this.players[index].prefetch();
            }

      
            // A player without a VolumeControl plays at its own level.
            VolumeControl vc = (VolumeControl) this.players[index].getControl("VolumeControl");
            if (vc != null) vc.setLevel(this.volume);

            // playSound loads with 1 here, while playSoundLoop passes the caller's count, where -1
            // means loop forever in this media API.
            this.players[index].setLoopCount(loopCount);
        }
        catch (MediaException | IOException e) {
            e.printStackTrace();

        }
    }
    
    /**
     * The request is recorded before the enabled check so that a later resumeCurrent can replay
     * it. A track already playing is not restarted, and an existing player keeps the loop count it
     * was loaded with.
     */
    public final void playSoundLoop(int n, int count) {
    	
    	this.currentIndex = n;
    	this.loopCount = count;
    	
        if(!this.enabled){
        	return;
        }
        if (isPlaying(n)) {
        	return;
        } else {
        	if (this.players[n] == null) {
    			loadPlayer(n, count);
    			System.out.println(">>> load sound Background");

        	}
        	playSound(n);
        	System.out.println("play again");
        }
    }

    /**
     * An existing player is simply started again, which continues a stopped player from its
     * current position; a new one is loaded with loop count 1.
     */
    public final void playSound(int n) {
        if(!this.enabled)
            return;
        
        try {        	
        	if(this.players[n] != null) {
        		this.players[n].start();
        		return;
        	}

        	loadPlayer(n, 1);
            if (this.players[n] == null) {
            	return;
            }

            this.players[n].start();
            
        } catch (MediaException e) {
        	e.printStackTrace();
        }
    }

    public final void stopSound(int n) {
        try {
            if (this.players[n] == null) {
                return;
            }
            
            this.players[n].stop();
        }
        catch (MediaException exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Players stay loaded after stopping, so resumeCurrent can continue them rather than reload.
     */
    public final void stopAll() {
        for (int i = 0; i < SoundConfig.soundCount; ++i) {
            this.stopSound(i);
        }
    }

    // KIỂM TRA PLAYER CÓ ĐANG PLAY HAY KO
    private boolean isPlaying(int index) {
        if (players[index] != null) {
            if(players[index].getState() == Player.STARTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops and closes each loaded player and empties its slot, so the next play call must reload
     * it.
     */
    public final void releaseAll() {
        try {
            for (int i = 0; i < SoundConfig.soundCount; i++) {

                if (this.players[i] != null) {
                    this.players[i].stop();
                    this.players[i].close();
                    this.players[i] = null;
                }
            }

            System.gc();

        }
        catch (MediaException e) {
            System.out.println("ERROR=" + e);
        }
	}
    /**
     * Example: after playSoundLoop(2, -1) and then stopAll, this calls playSound(2) on the kept
     * player. If slot 2 were null, it would reload through playSoundLoop with the recorded count
     * instead.
     */
    public final void resumeCurrent() {
        if (!this.enabled) return;

        if (currentIndex < 0 || currentIndex >= SoundConfig.soundCount) return;

        if (players[currentIndex] == null) {
            // Nếu player null -> resume bằng cách load lại loop theo loopCount
            playSoundLoop(currentIndex, loopCount);
            return;
        }

        // Resume nhẹ
        playSound(currentIndex);
    }


}
