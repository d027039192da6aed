/*
 * AudioPlayStart starts a thread that drains CustomBuffer packets into a streaming AudioTrack.
 * AudioPlayStop clears the volatile flag and waits briefly for that thread to finish. The flag is
 * the only state the caller and the player thread share. A start while already playing, or a stop
 * while stopped, does nothing.
 */
package vstc.MLAW.utilss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the camera's audio (8 kHz, mono, 16-bit PCM) from a CustomBuffer on its own thread until
 * stopped.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final int SAMPLE_RATE = 8000;

    private final CustomBuffer audioBuffer;
    private Thread playThread;
    /**
     * Volatile, so the player thread sees a stop without taking the lock.
     */
    private volatile boolean playing = false;

    public AudioPlayer(CustomBuffer buffer) {
        this.audioBuffer = buffer;
    }

    public synchronized void AudioPlayStart() {
        if (playing) {
            return;
        }
        playing = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, "AudioPlayer");
        playThread.start();
    }

    public synchronized void AudioPlayStop() {
        if (!playing) {
            return;
        }
        playing = false;
        if (playThread != null) {
            try {
                // Waits at most 500 ms; a thread still inside write keeps going until it sees the
                // flag, then stops and releases its own track.
                playThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            playThread = null;
        }
    }

    private void play() {
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track;
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2048) * 2, AudioTrack.MODE_STREAM);
            track.play();
        } catch (Exception e) {
            LogTools.e(TAG, "AudioTrack not started: " + e);
            // Clears the flag so a later AudioPlayStart can try again.
            playing = false;
            return;
        }
        try {
            while (playing) {
                CustomBufferData data = audioBuffer.RemoveData();
                if (data == null || data.data == null) {
                    try {
                        // An empty buffer is polled every 10 ms rather than waited on.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                // With a head, writes head.length bytes capped by the array; e.g. head 320 and
                // data 640 writes 320 bytes.
                int len = data.head != null ? Math.min(data.head.length, data.data.length) : data.data.length;
                track.write(data.data, 0, len);
            }
        } finally {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                LogTools.e(TAG, "AudioTrack stop: " + e);
            }
            track.release();
        }
    }
}
