/*
 * Builds one shared pool on the first call and loads both raw sounds into it; later calls return
 * at once.
 */
package vstc.MLAW.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import vstc.MLAW.client.R;

/**
 * The sound-effect pool of the door-bell sounds, loaded once per process.
 */
public class SoundUtils {
    private static SoundPool soundPool;

    public static synchronized void initSoundPool(Context context) {
        // Checked under the class lock, so concurrent first calls still create only one pool.
        if (soundPool == null) {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            soundPool.load(context, R.raw.doorbell, 1);
            soundPool.load(context, R.raw.sensor_alarm, 1);
        }
    }
}
