/*
 * Inflates the player layout into itself and registers itself as the listener of the surface
 * holder, the picture, both buttons and the seek bar. Each event is forwarded to the one
 * MediaPlayViewCallBack set by setMediaPlayViewCallBack; events that arrive before one is set are
 * dropped. The host drives the display back through the setters: play or pause icon, loading bar,
 * seek bar range and position, time text and the completed state. surfaceCreated hands the holder
 * over so the host can attach its player to it.
 */
package vstc.MLAW.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vstc.MLAW.client.R;

/**
 * The local player's view: the surface the MediaPlayer draws on, a loading bar and a bottom bar
 * with pause, seek bar, full screen and the clock time of the frame shown. What the user does is
 * passed to the host through MediaPlayViewCallBack.
 */
public class SurfaceViewLayout extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    public interface MediaPlayViewCallBack {
        /**
         * The holder comes straight from surfaceCreated and is the one the player should draw
         * into.
         */
        void backSurfaceCreated(SurfaceHolder holder);

        void backSurfaceChanged();

        void backSurfaceDestroyed();

        void backPauseBtn();

        void backFullScress();

        /**
         * position is the seek bar's progress when the finger lifts, in the units given to
         * setSeekBarMax.
         */
        void backOnStopTrackingTouch(int position);

        void backOnStartTrackingTouch();

        /**
         * Sent only for changes made by the user's finger, never for setSeekBar calls.
         */
        void backOnProgressChanged();

        /** The bottom bar was shown (true) or hidden (false) by a tap on the picture. */
        void backIsVisi(boolean isVisi);
    }

    private SurfaceView svl_surface;
    private ProgressBar svl_loading;
    private RelativeLayout svl_bottom;
    private ImageView svl_pause_iv, svl_full_iv;
    private SeekBar svl_seekbar;
    private TextView svl_time_tv;
    private MediaPlayViewCallBack callBack;

    public SurfaceViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true makes this FrameLayout the parent of the inflated views, so the
        // findViewById calls below find them among its children.
        LayoutInflater.from(context).inflate(R.layout.layout_media_play_view, this, true);
        svl_surface = (SurfaceView) findViewById(R.id.svl_surface);
        svl_loading = (ProgressBar) findViewById(R.id.svl_loading);
        svl_bottom = (RelativeLayout) findViewById(R.id.svl_bottom);
        svl_pause_iv = (ImageView) findViewById(R.id.svl_pause_iv);
        svl_full_iv = (ImageView) findViewById(R.id.svl_full_iv);
        svl_seekbar = (SeekBar) findViewById(R.id.svl_seekbar);
        svl_time_tv = (TextView) findViewById(R.id.svl_time_tv);

        // Surface events can arrive before a callback is set; the null checks in the holder
        // methods drop them.
        svl_surface.getHolder().addCallback(this);
        svl_surface.setOnClickListener(this);
        svl_pause_iv.setOnClickListener(this);
        svl_full_iv.setOnClickListener(this);
        svl_seekbar.setOnSeekBarChangeListener(this);
    }

    public void setMediaPlayViewCallBack(MediaPlayViewCallBack callBack) {
        this.callBack = callBack;
    }

    /** The pause button shows the play icon while playing and the pause icon while stopped. */
    public void setPlayOrPause(boolean playing) {
        svl_pause_iv.setImageResource(playing ? R.drawable.ic_small_play : R.drawable.ic_small_pause);
    }

    public void setProgressBar(boolean show) {
        svl_loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Darkens the bottom bar while playback was stopped by the screen leaving (true). */
    public void setRelativeLayoutBottomColor(boolean stopped) {
        svl_bottom.setBackgroundColor(stopped ? Color.parseColor("#cc000000") : Color.parseColor("#66000000"));
    }

    public void setSeekBarMax(int max) {
        svl_seekbar.setMax(max);
    }

    public void setSeekBar(int progress) {
        svl_seekbar.setProgress(progress);
    }

    /**
     * mess is the record's start (yyyyMMddHHmmss), time the position played ("HH:mm:ss"); the bar
     * shows the clock time they add up to.
     */
    public void setTitleTime(String mess, String time) {
        // The raw position text is what is shown if any step below fails.
        String text = time;
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            // Only the first 14 characters are read, so trailing text after the timestamp is
            // ignored; a shorter string throws, which is caught and leaves the raw position shown.
            Date start = in.parse(mess.substring(0, 14));
            String[] hms = time.split(":");
            long seconds = 0;
            for (String part : hms) {
                // The parts are folded in base 60: "01:02:03" gives 3723 seconds, and "02:03"
                // gives 123.
                seconds = seconds * 60 + Integer.parseInt(part);
            }
            // Only the clock is formatted, so a start at 23:55:00 plus 00:10:00 shows 00:05:00;
            // parsing and formatting both use the default time zone, so they agree.
            text = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(start.getTime() + seconds * 1000));
        } catch (ParseException | RuntimeException e) {
            // not a record name: the position alone is shown
        }
        svl_time_tv.setText(text);
    }

    /**
     * Shows the finished state: the not-playing icon, no loading bar and the seek bar at its
     * maximum.
     */
    public void setPlayCompale() {
        setPlayOrPause(false);
        setProgressBar(false);
        svl_seekbar.setProgress(svl_seekbar.getMax());
    }

    public void setSurfaceVisible(boolean visible) {
        svl_surface.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps do nothing at all, not even toggling the bottom bar.
        if (callBack == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.svl_surface:
                // Each tap on the picture flips the bottom bar, and the host is told its new
                // state.
                boolean show = svl_bottom.getVisibility() != View.VISIBLE;
                svl_bottom.setVisibility(show ? View.VISIBLE : View.GONE);
                callBack.backIsVisi(show);
                break;
            case R.id.svl_pause_iv:
                callBack.backPauseBtn();
                break;
            case R.id.svl_full_iv:
                callBack.backFullScress();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (callBack != null) {
            callBack.backSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callBack != null) {
            callBack.backSurfaceChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callBack != null) {
            callBack.backSurfaceDestroyed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the progress updates caused by setSeekBar.
        if (fromUser && callBack != null) {
            callBack.backOnProgressChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (callBack != null) {
            callBack.backOnStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callBack != null) {
            // A seek is reported once, when the drag ends, with the bar's final progress.
            callBack.backOnStopTrackingTouch(seekBar.getProgress());
        }
    }
}
