/*
 * The file is played in steps: playMedia resets or creates the player, attaches listeners and
 * starts an asynchronous prepare, and onPrepared then seeks, starts and begins a self-repeating
 * progress tick on mHandler. The prepared flag is the shared state: only onPrepared sets it, and
 * stop, reset, release and errors clear it. Pause, resume, seek and stop check it, so they do
 * nothing before onPrepared or after a stop. After playStop or playReset the file must be given
 * again through playMedia, and after playRelease playMedia builds a new MediaPlayer.
 */
package vstc.MLAW.mk.cameraplay.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.Locale;

import vstc.MLAW.utilss.LogTools;

/**
 * Plays a recording saved on the phone (mp4) through Android's MediaPlayer on the given surface,
 * and reports duration, position (every half second while playing), the end and errors to its
 * callback on the main thread. Positions are in milliseconds.
 */
public class MediaPlayerModel {
    private static final String TAG = "MediaPlayerModel";
    /**
     * Milliseconds between progress reports, so the bar and time label update twice a second.
     */
    private static final long PROGRESS_INTERVAL = 500;

    public interface MediaPlayCallBack {
        void setMaxProgressView(int max);

        void setProgressView(int progress);

        /** The position playback started from, "HH:mm:ss". */
        void setStartTimeView(String time);

        /** The current position, "HH:mm:ss". */
        void setTitleTimeView(String time);

        /** The end of the file was reached. */
        void playReceive();

        /** The file at this absolute path could not be played. */
        void errorCallBack(String name);
    }

    /**
     * Bound to the main looper, so progressTask and the callbacks it makes run on the main thread
     * whatever thread started playback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private MediaPlayCallBack callBack;
    /**
     * True only from onPrepared until a stop, reset, release or error; every control checks it so
     * calls never reach a MediaPlayer that is not in a state to accept them.
     */
    private boolean prepared = false;
    /**
     * Kept so the error listener can report which file failed.
     */
    private String playPath;

    /**
     * Reposts itself only while the player is still playing, so the loop ends by itself after a
     * pause or the end; startProgress must be called to run it again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                int pos = mediaPlayer.getCurrentPosition();
                if (callBack != null) {
                    callBack.setProgressView(pos);
                    callBack.setTitleTimeView(formatTime(pos));
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public MediaPlayerModel(Context context) {
    }

    public void setMediaPlayCallBack(MediaPlayCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Works in either order with playMedia: an existing player gets the surface now, otherwise
     * playMedia attaches it.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * False until onPrepared has run, even though playMedia has been called.
     */
    public boolean checkIsPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Pauses and returns the position reached. */
    public int playPause() {
        // Returns 0 when nothing is prepared, which the caller cannot tell apart from a pause at
        // the very start.
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mHandler.removeCallbacks(progressTask);
        return mediaPlayer.getCurrentPosition();
    }

    /** Goes on from where playPause stopped. */
    public void playStart() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        // After the end was reached, MediaPlayer's start plays the file again from its beginning.
        mediaPlayer.start();
        startProgress();
    }

    /**
     * Seeks asked for before onPrepared are dropped; use playMedia's startPos for those.
     */
    public void setPlayPosition(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    /** Stops the file playing, if any, and returns the position reached. */
    public int playStop() {
        // The tick is removed first, so it stops even when the player was never prepared.
        mHandler.removeCallbacks(progressTask);
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        mediaPlayer.stop();
        // A stopped MediaPlayer must be prepared again; clearing the flag makes playStart and
        // seeks no-ops until the next playMedia.
        prepared = false;
        return position;
    }

    /** Plays the file at absPath from startPos. */
    public void playMedia(final String absPath, final int startPos) {
        LogTools.d(TAG, "playMedia---" + absPath + " from " + startPos);
        // Stored before anything can fail, so both error paths report this path.
        playPath = absPath;
        mHandler.removeCallbacks(progressTask);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset returns a used player to its idle state so a new data source is accepted.
                mediaPlayer.reset();
            }
            prepared = false;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Order matters: duration for the bar, seek, start, then the start label and
                    // the tick; for startPos 75000 the label reads "00:01:15".
                    prepared = true;
                    if (callBack != null) {
                        callBack.setMaxProgressView(mp.getDuration());
                    }
                    // A startPos of 0 or less plays from the beginning without seeking.
                    if (startPos > 0) {
                        mp.seekTo(startPos);
                    }
                    mp.start();
                    if (callBack != null) {
                        callBack.setStartTimeView(formatTime(startPos));
                    }
                    startProgress();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mHandler.removeCallbacks(progressTask);
                    if (callBack != null) {
                        // Sets the bar to the full duration, since the last tick may have come up
                        // to half a second before the end.
                        callBack.setProgressView(mp.getDuration());
                        callBack.playReceive();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogTools.e(TAG, "onError---what=" + what + ", extra=" + extra);
                    prepared = false;
                    mHandler.removeCallbacks(progressTask);
                    if (callBack != null) {
                        callBack.errorCallBack(playPath);
                    }
                    // Returning true marks the error handled, so MediaPlayer does not call the
                    // completion listener after it.
                    return true;
                }
            });
            mediaPlayer.setDataSource(absPath);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // Returns at once; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogTools.e(TAG, "playMedia---" + e);
            prepared = false;
            if (callBack != null) {
                callBack.errorCallBack(absPath);
            }
        }
    }

    /**
     * Keeps the MediaPlayer object for reuse, unlike playRelease, which frees it and clears the
     * field.
     */
    public void playReset() {
        mHandler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        prepared = false;
    }

    public void playRelease() {
        mHandler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void startProgress() {
        // Removing before posting keeps a single loop running when playback is started twice in a
        // row.
        mHandler.removeCallbacks(progressTask);
        mHandler.post(progressTask);
    }

    private static String formatTime(int ms) {
        // Truncates to whole seconds; 3725400 ms is 3725 s, giving "01:02:05". Hours are not
        // capped at two digits.
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
