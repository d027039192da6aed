/*
 * Shows a full-screen push-to-talk popup over a translucent dark backdrop. Pressing the speak
 * button resets and starts a chronometer and calls startSpeakTouch, and releasing or cancelling
 * the touch stops it and calls stopSpeakTouch. Any dismissal, including the cancel button, calls
 * speakDialogcancel. The height of a top spacer view positions the content; it is set by the
 * three-argument constructor or by showAtLocation.
 */
package vstc.MLAW.mk.cameraplay.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.PopupWindow;

import vstc.MLAW.client.R;
import vstc.MLAW.utilss.LogTools;

public class TakeSpeakDialog  extends PopupWindow implements View.OnClickListener{
	
	private TakeSpeakDialogCallBack mCallBack;
	private Chronometer timer;
	private View speakBtn;
	private View topView;
	private View speakTip;
	private View speakAnimaView;
	
	/**
	 * Chains to the other constructors first so topView exists, then sets the spacer height to
	 * topMagin by editing its layout params in place.
	 */
	public TakeSpeakDialog(Context ctxt,TakeSpeakDialogCallBack mCallBack,int topMagin){
		this(ctxt,mCallBack);
		ViewGroup.LayoutParams params=topView.getLayoutParams();
		params.height=topMagin;
	}
	
	public TakeSpeakDialog(Context ctxt,TakeSpeakDialogCallBack mCallBack){
		this(ctxt);
		this.mCallBack=mCallBack;
		LogTools.saveLog("TakeSpeakDialog", "TakeSpeakDialog---2");
	}
	
	/**
	 * Inflates first so the views used by the touch listener and showAtLocation exist before
	 * anything else runs.
	 */
	public TakeSpeakDialog(Context ctxt){
		setContentView(initView(ctxt));
		LogTools.saveLog("TakeSpeakDialog", "TakeSpeakDialog---1");
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x66000000);
		setBackgroundDrawable(dw);
		update();

		// This fires on every dismissal, so the callback learns of cancel button presses and any
		// other close alike.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mCallBack != null) {
					LogTools.saveLog("TakeSpeakDialog", "onDismiss");
					mCallBack.speakDialogcancel();
				}
			}
		});
		setAnimationStyle(R.style.AnimationPreview);
	}

	View initView(Context context){
		View conentView = LayoutInflater.from(context).inflate(R.layout.cameraplay_control_speak_dialog, null);
		conentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		speakBtn=conentView.findViewById(R.id.speak_btn);
		speakBtn.setOnTouchListener(new mySpeakTouchListenner());
		timer=(Chronometer) conentView.findViewById(R.id.timer);	
		topView=conentView.findViewById(R.id.top_view);
		speakTip=conentView.findViewById(R.id.speak_tip);
		speakAnimaView=conentView.findViewById(R.id.speak_anima_view);
	return conentView;
	}	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel_btn:
				LogTools.saveLog("TakeSpeakDialog", "onClick---cancel");
			dismiss();
			break;
		}
	}
	
	public void setmTakeSpeakDialogCallBackCallBack(TakeSpeakDialogCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	
	/**
	 * Sets the spacer height through its layout params before showing, so the content's offset can
	 * change on each showing.
	 */
	public void showAtLocation(int height, View parent, int gravity, int x, int y) {
		ViewGroup.LayoutParams params=topView.getLayoutParams();
		params.height=height;
		showAtLocation(parent, gravity, x, y);
	}

	// Press and hold to talk: speaking starts on press and stops on release
	class mySpeakTouchListenner implements View.OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
						// Resetting the base to the current time makes the timer count from zero
						// on every press.
						timer.setBase(SystemClock.elapsedRealtime());
							timer.start();
					speakBtn.setBackgroundResource(R.drawable.cameraplay_speak_stats_1);
						if (mCallBack != null) {
							LogTools.saveLog("TakeSpeakDialog", "mySpeakTouchListenner---onTouch---startSpeakTouch");
							mCallBack.startSpeakTouch();
						}
					speakTip.setVisibility(View.INVISIBLE);
					speakAnimaView.setVisibility(View.VISIBLE);
					timer.setVisibility(View.VISIBLE);
					break;
				// A cancelled gesture is handled like a release, so speaking stops even when the
				// touch is taken away from the button.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
						timer.stop();
					speakBtn.setBackgroundResource(R.drawable.cameraplay_speak_stats_0);
						if (mCallBack != null) {
							LogTools.saveLog("TakeSpeakDialog", "mySpeakTouchListenner---onTouch---stopSpeakTouch");
							mCallBack.stopSpeakTouch();
						}
					speakAnimaView.setVisibility(View.GONE);
					speakTip.setVisibility(View.VISIBLE);
					timer.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
				// Returning false lets the button's own touch handling run as well.
				return false;
			}
		}
		
	public interface TakeSpeakDialogCallBack{
		void startSpeakTouch();
		void stopSpeakTouch();
		void speakDialogcancel();
	}
	
}
