package vstc.MLAW.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short prompt sounds (sensor armed or disarmed, alarm) played once or repeated.
 */
public class LinkCameraSound {
    private static LinkCameraSound instance;
    private final SoundPool soundPool;

    private LinkCameraSound() {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    }

    public static synchronized LinkCameraSound getInstance() {
        if (instance == null) {
            instance = new LinkCameraSound();
        }
        return instance;
    }

    /** Plays a raw sound; count is the number of repeats after the first play (0 = once). */
    public void playSound(int resId, final int count, Context context) {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0) {
                    pool.play(sampleId, 1f, 1f, 1, count, 1f);
                }
            }
        });
        soundPool.load(context, resId, 1);
    }
}
