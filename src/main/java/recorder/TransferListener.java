package recorder;

/**
 * Receives the recorder's encoded audio, one ADTS-framed AAC chunk at a time.
 */
public interface TransferListener {
    void onAudioFrame(byte[] frame);
}
