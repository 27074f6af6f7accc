package unnamed;

/**
 * Receivers of recorded audio.
 */
public interface AudioDataListener {

    /** Gets each frame of 16-bit samples that the recorder reads: the first length of buffer. */
    interface Callback {
        void onAudioData(short[] buffer, int length);
    }
}
