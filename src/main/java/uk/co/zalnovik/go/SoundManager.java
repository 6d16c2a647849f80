package uk.co.zalnovik.go;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
    private AudioManager mAudioManager;
    private Context mContext;
    private int[] mLoadedSFXIDs;
    private SoundPool mSoundPool;
    public boolean mSfxOn;

    public SoundManager() {
    }

    /**
     * Needs initSounds first; slot n must be below the count given there, and n2 is a resource ID.
     */
    public void addSound(int n, int n2) {
        this.mLoadedSFXIDs[n] = this.mSoundPool.load(this.mContext, n2, 1);
    }

    public void decreaseVolume() {
        if (this.mAudioManager != null) {
            this.mAudioManager.adjustStreamVolume(3, -1, 1);
        }
    }

    public void increaseVolume() {
        if (this.mAudioManager != null) {
            this.mAudioManager.adjustStreamVolume(3, 1, 1);
        }
    }

    public void initSounds(Context context, int n) {
        this.mContext = context;
        // Up to 4 sounds play at once on stream type 3, the music stream.
        this.mSoundPool = new SoundPool(4, 3, 0);
        this.mAudioManager = (AudioManager)this.mContext.getSystemService("audio");
        this.mLoadedSFXIDs = new int[n];
    }

    /** Returns the stream id to pass to stopSound, or 0 when sound is off. */
    public int playLoopedSound(int n) {
        if (this.mSfxOn) {
            // Playback follows the music volume, e.g. level 6 of 15 gives 0.4 for both channels.
            float f = (float)this.mAudioManager.getStreamVolume(3) / (float)this.mAudioManager.getStreamMaxVolume(3);
            // Loop count -1 repeats until the stream is stopped.
            return this.mSoundPool.play(this.mLoadedSFXIDs[n], f, f, 1, -1, 1.0f);
        }
        return 0;
    }

    public void stopSound(int streamID) {
        this.mSoundPool.stop(streamID);
    }

    /** Frees the pool and its loaded samples; the activity calls it when it is destroyed. */
    public void release() {
        if (this.mSoundPool != null) {
            this.mSoundPool.release();
        }
    }

    public void playSound(int n) {
        if (this.mSfxOn) {
            float f = (float)this.mAudioManager.getStreamVolume(3) / (float)this.mAudioManager.getStreamMaxVolume(3);
            this.mSoundPool.play(this.mLoadedSFXIDs[n], f, f, 1, 0, 1.0f);
        }
    }
}
