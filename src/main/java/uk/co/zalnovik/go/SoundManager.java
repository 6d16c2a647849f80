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
     * Needs initSounds first; the slot must be below the count given there.
     */
    public void addSound(int slot, int resourceID) {
        this.mLoadedSFXIDs[slot] = this.mSoundPool.load(this.mContext, resourceID, 1);
    }

    public void decreaseVolume() {
        if (this.mAudioManager != null) {
            this.mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void increaseVolume() {
        if (this.mAudioManager != null) {
            this.mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void initSounds(Context context, int count) {
        this.mContext = context;
        // Up to 4 sounds play at once on the music stream.
        this.mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        this.mAudioManager = (AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE);
        this.mLoadedSFXIDs = new int[count];
    }

    /** Returns the stream id to pass to stopSound, or 0 when sound is off. */
    public int playLoopedSound(int slot) {
        if (this.mSfxOn) {
            // Playback follows the music volume, e.g. level 6 of 15 gives 0.4 for both channels.
            float volume = (float)this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Loop count -1 repeats until the stream is stopped.
            return this.mSoundPool.play(this.mLoadedSFXIDs[slot], volume, volume, 1, -1, 1.0f);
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

    public void playSound(int slot) {
        if (this.mSfxOn) {
            float volume = (float)this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            this.mSoundPool.play(this.mLoadedSFXIDs[slot], volume, volume, 1, 0, 1.0f);
        }
    }
}
