/*
 * Shows the playback screen for a pushed camera alert on top of CameraPlayView, letting the user
 * switch among live VIDEO, TF and YUN modes, go full screen, pause or seek, and open the
 * urgent-phone dialog. Clicks in onClick are forwarded to the IPushViewCallBakck stored by
 * IPushViewCallBakck(). The controller pushes content, mode, progress and loading state back
 * through setters that post codes to the private mHandler, whose handleMessage applies them to the
 * widgets. mVIDEO_PLAY_TYPE is the shared mode state: clicks and handler messages both set it, and
 * it decides the full-screen layout, back handling and whether db1ControlView shows. The widget
 * fields bound in onInitializeView are used by the other methods, so it has to have run first.
 */
package vstc.MLAW.mk.cameraplay.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

import vstc.MLAW.client.R;
import vstc.MLAW.mk.utils.ConstantString;
import vstc.MLAW.mk.widgts.UrgentPhoneDialog;
import vstc.MLAW.utilss.LogTools;

/**
 * Adds push-specific chrome to the base camera view: a top bar with title and sub icon, a mode
 * selector, a seek bar for recorded playback and a push message panel.
 */
public class PushPlayView extends CameraPlayView implements IPushPlayView {
	private View pushContentView;
	private TextView cName;
	private TextView cTime;
	private TextView cContent;
	private View closeBtn;
	private TextView refrenTipTv;
	private IPushPlayView.IPushViewCallBakck mViewCallBakck;
	/**
	 * Current playback mode; starts as live VIDEO and is replaced by mode-button clicks and by
	 * select-video handler codes 1 to 4.
	 */
	private ConstantString.VIDEO_PLAY_TYPE mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;

	private SeekBar progressBar;
	private View yunLoadingView;
	/**
	 * True while the user drags the seek bar, so setVideoProgress drops position updates that
	 * would fight the drag.
	 */
	private boolean isTouchProgressBar = false;
	/**
	 * Pause state sent to the callback; a mode switch resets it to false.
	 */
	private boolean pauseFlag = false;
	private boolean isListenState = false;
	/**
	 * Last value given to showUrgentPhone; together with isShowSubIcon it gates whether the
	 * separate close button may show.
	 */
	private boolean isShowUrgentBtn = false;
	private boolean isShowSubIcon = false;
	/**
	 * Seek bar scale: fractional progress values are multiplied by this, so 0.25 becomes 2500.
	 */
	private final int progressMax = 10000;
	private ImageView pauseIcon;
	private UrgentPhoneDialog mUrgentPhoneDialog;
	private TextView titleTv;

	public PushPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PushPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushPlayView(Context context) {
		super(context);
	}

	@Override
	void initGuideView() {

	}

	@Override
	void moveGuideHand(View downTv) {

	}

	@Override
	public void onInitializeView() {
		// Base widgets are bound first; topView, db1ControlView and guideView used below come from
		// the base class.
		super.onInitializeView();
		pushContentView = findViewById(R.id.push_content_View);
		topView = findViewById(R.id.top_view);

		topView.findViewById(R.id.back_btn).setOnClickListener(this);
		// The sub icon and close icon start visible; initShowView later corrects them from
		// isShowSubIcon.
		topView.findViewById(R.id.sub_icon).setVisibility(View.VISIBLE);
		topView.findViewById(R.id.sub_icon).setOnClickListener(this);
		topView.findViewById(R.id.tv_back).setVisibility(View.GONE);
		topView.findViewById(R.id.close_icon).setVisibility(View.VISIBLE);
		titleTv = (TextView) topView.findViewById(R.id.title_tv);
		titleTv.setText(getResources().getString(R.string.push_video_camera_title));

		findViewById(R.id.tf_video_btn).setOnClickListener(this);
		findViewById(R.id.yun_video_btn).setOnClickListener(this);
		findViewById(R.id.video_btn).setOnClickListener(this);

		nameTv = (TextView) findViewById(R.id.camera_name);
		findViewById(R.id.imageFullScreen).setOnClickListener(this);
		pauseIcon = (ImageView) findViewById(R.id.fpv_pause_iv);
		pauseIcon.setOnClickListener(this);
		progressBar = (SeekBar) findViewById(R.id.atp_seekbar);
		progressBar.setMax(progressMax);
		progressBar.setOnSeekBarChangeListener(new ProgressLisenter());

		findViewById(R.id.tf_back_btn_land).setOnClickListener(this);
		yunLoadingView = findViewById(R.id.yun_loading);
		findViewById(R.id.yun_loading_refresh).setOnClickListener(this);
		refrenTipTv = (TextView) findViewById(R.id.yun_loading_tip_tv);

		// Listens on the urgent button inside db1ControlView; the one in the main layout is wired
		// separately further down.
		db1ControlView.findViewById(R.id.urgent_btn).setOnClickListener(this);
		cName = (TextView) pushContentView.findViewById(R.id.content_name);
		cTime = (TextView) pushContentView.findViewById(R.id.content_time);
		cContent = (TextView) pushContentView.findViewById(R.id.content_content);
		closeBtn = findViewById(R.id.close_btn);

		findViewById(R.id.other_camera_layout).setVisibility(View.GONE);
		findViewById(R.id.urgent_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);

		// The guide overlay stays hidden because initGuideView and moveGuideHand do nothing here.
		guideView.setVisibility(View.GONE);
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_push_play_new;
	}

	@Override
	public void onClick(View view) {
		// The base class handles its own buttons first; the cases below add push-screen behaviour.
		super.onClick(view);

		// Without a callback, none of the push-specific buttons react.
		if (mViewCallBakck != null) {
			switch (view.getId()) {
				case R.id.tf_back_btn_land:
				case R.id.imageFullScreen:
					// Both the enter button and the landscape back button toggle the same flag, so
					// either one flips full screen on or off.
					isFullSecreen = !isFullSecreen;
					mViewCallBack.changeFullSecreen(isFullSecreen);
					if (isFullSecreen) {
						topView.setVisibility(View.GONE);
						closeBtn.setVisibility(View.GONE);
						findViewById(R.id.top_select_view).setVisibility(View.GONE);
						findViewById(R.id.tf_back_btn_land).setVisibility(View.VISIBLE);

						// Message 11 goes to the base class handler, not to the private mHandler
						// of this class; arg2 is -1 when entering full screen.
						Message m11 = super.mHandler.obtainMessage();
						m11.what = 11;
						m11.arg2 = -1;
						m11.sendToTarget();

						if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
							findViewById(R.id.video_tip_view).setVisibility(View.GONE);
							findViewById(R.id.land_layout).setVisibility(View.VISIBLE);
						} else if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
						}
					} else {
						topView.setVisibility(View.VISIBLE);

						// The close button returns only for a non-DB1, non-VR view with both the
						// urgent button and sub icon enabled, the same rule initShowView and
						// changeLandViewId apply.
						if (!isDB1vView && isShowUrgentBtn && isShowSubIcon) {
							if (!isVrCameraView) {
								closeBtn.setVisibility(View.VISIBLE);
							}
						}
						findViewById(R.id.top_select_view).setVisibility(View.VISIBLE);
						findViewById(R.id.tf_back_btn_land).setVisibility(View.GONE);

						// On leaving full screen, message 11 carries a height: half the screen for
						// VR cameras, otherwise mVideoHeight2.
						Message m11 = super.mHandler.obtainMessage();
						m11.what = 11;
						if (isVrCameraView) {
							m11.arg2 = screenHeight / 2;
						} else {
							m11.arg2 = mVideoHeight2;
						}
						m11.sendToTarget();

						if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
							findViewById(R.id.video_tip_view).setVisibility(View.VISIBLE);
							findViewById(R.id.land_layout).setVisibility(View.GONE);
						} else if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
						}
					}
					break;
				case R.id.back_btn_land:
					// Restores the mode selector and tip only once full screen is already off,
					// with a mode set.
					if (!isFullSecreen && mVIDEO_PLAY_TYPE != null) {
						findViewById(R.id.top_select_view).setVisibility(View.VISIBLE);
						// what full screen hid or showed besides the landscape bar, as tf_back_btn_land leaves it
						findViewById(R.id.tf_back_btn_land).setVisibility(View.GONE);
						findViewById(R.id.video_tip_view).setVisibility(View.VISIBLE);
					}
					break;
				case R.id.fpv_pause_iv://播放暂停
					// When playback has reached the end of the bar, a tap replays the clip instead
					// of toggling pause, and pauseFlag is left unchanged.
					if (progressBar.getProgress() == progressMax) {
						pauseIcon.setImageResource(R.drawable.ic_small_play);
						mViewCallBakck.rePlayVideo();
						return;
					}
					// pauseFlag true shows ic_small_pause and false shows ic_small_play; the new
					// state is passed straight to the callback.
					pauseFlag = !pauseFlag;
					if (pauseFlag) {
						pauseIcon.setImageResource(R.drawable.ic_small_pause);
					} else {
						pauseIcon.setImageResource(R.drawable.ic_small_play);
					}
					mViewCallBakck.pause(pauseFlag);
					break;
				// Switching to TF resets the bar to 0 and the pause state, so progress from the
				// previous clip doesn't carry over.
				case R.id.tf_video_btn:
					mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.TF;
					mViewCallBakck.switchVideo(ConstantString.VIDEO_PLAY_TYPE.TF);
					setSelectVideoBtn(view.getId());
					pauseIcon.setImageResource(R.drawable.ic_small_play);
					progressBar.setProgress(0);
					pauseFlag = false;
					// If listening was on, it is turned off for recorded playback; the button's
					// selected state is left untouched.
					if (takeListenBtn.isSelected()) {
						mViewCallBack.takeListen(false);
					}
					break;
				case R.id.yun_video_btn:
					mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.YUN;
					mViewCallBakck.switchVideo(ConstantString.VIDEO_PLAY_TYPE.YUN);
					setSelectVideoBtn(view.getId());
					pauseIcon.setImageResource(R.drawable.ic_small_play);
					progressBar.setProgress(0);
					pauseFlag = false;
					if (takeListenBtn.isSelected()) {
						mViewCallBack.takeListen(false);
					}
					break;
				case R.id.video_btn:
					mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;
					mViewCallBakck.switchVideo(ConstantString.VIDEO_PLAY_TYPE.VIDEO);
					setSelectVideoBtn(view.getId());
					pauseFlag = false;
					// Back in live mode, listening is turned on again if the listen button is
					// still selected.
					if (takeListenBtn.isSelected()) {
						mViewCallBack.takeListen(true);
					}
					break;
				case R.id.sub_icon:
					mViewCallBakck.skip2Eye4();
					break;
				case R.id.urgent_btn:
					// A new dialog is built on each tap and filled with the phone number from the
					// callback.
					mUrgentPhoneDialog = new UrgentPhoneDialog(getContext());
					mUrgentPhoneDialog.showAtLocation(this, Gravity.BOTTOM, 0, 0, mViewCallBakck.getUrgentPhone());
					// The callback object is cast to the dialog's callback type, so the
					// implementation has to implement both interfaces.
					mUrgentPhoneDialog.setUrgentPhoneDialogCallBack((UrgentPhoneDialog.UrgentPhoneDialogCallBack) mViewCallBakck);
					break;
				case R.id.tv_back:
				case R.id.close_btn:
					mViewCallBack.backFinish();
					break;
				case R.id.yun_loading_refresh:
					mViewCallBakck.getYunFile();
					// Hides the refresh button while files load; INVISIBLE keeps its layout space.
					// The reset message shows it again.
					findViewById(R.id.yun_loading_refresh).setVisibility(View.INVISIBLE);
					refrenTipTv.setText(getResources().getString(R.string.push_yun_loading_tip_wait));
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void IPushViewCallBakck(IPushViewCallBakck callBack) {
		mViewCallBakck = callBack;
	}

	@Override
	public void setVideoData(byte[] bytes, int flag, int datalen, int count, int frmNo) {
		// Flag 1000 is not passed to the base frame handler; it shows the not-supported tip
		// instead.
		if (flag == 1000) {
			showTFSupportLoadingView(false);
		} else {
			super.setVideoData(bytes, flag, datalen, count, frmNo);
		}
	}

	@Override
	public void setContent(String name, String content, String date) {
		Message msg = mHandler.obtainMessage();
		msg.what = MHANDLER_SHOW_PUSH_CONTENT;
		HashMap m = new HashMap();
		m.put("name", name);
		m.put("content", content);
		m.put("date", date);
		msg.obj = m;
		msg.sendToTarget();
	}

	@Override
	public void setVideoType(int type) {
		Message msg = mHandler.obtainMessage();
		msg.what = MHANDLER_UPDATE_SELECT_VIDEO;
		msg.arg1 = type;
		msg.sendToTarget();
	}

	@Override
	public void setVideoProgress(float progress, float max) {
		if (!isTouchProgressBar) {
			Message msg = mHandler.obtainMessage();
			msg.what = MHANDLER_UPDATE_PROGRESS_BAR;
			msg.arg1 = (int) (progress * progressMax);
			msg.arg2 = (int) (max * progressMax);
			msg.sendToTarget();
		}
	}

	@Override
	public void setProgressMax(int max) {
	}

	@Override
	public void showCanSelectView(ConstantString.VIDEO_PLAY_TYPE type) {
		int vt = -1;
		if (type == ConstantString.VIDEO_PLAY_TYPE.TF) {
			vt = 5;
		}
		if (type == ConstantString.VIDEO_PLAY_TYPE.YUN) {
			vt = 6;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = MHANDLER_UPDATE_SELECT_VIDEO;
		msg.arg1 = vt;
		msg.sendToTarget();
	}

	@Override
	public void showUrgentPhone(boolean isShow) {
		Message msg = mHandler.obtainMessage();
		msg.what = MHANDLER_UPDATE_URGENT_PHONE;
		msg.obj = isShow;
		msg.sendToTarget();
		isShowUrgentBtn = isShow;

		isDB1View(isDB1vView);
	}

	@Override
	public void showYunLoadingView(boolean isShow) {
		Message msg = mHandler.obtainMessage();
		msg.what = MHANDLER_UPDATE_YUN_LOADING_VIEW;
		msg.obj = isShow;
		msg.sendToTarget();
	}

	@Override
	public void showVideoLoadingView() {
		isLiving = false;
		loadingAnimation.start();
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showTFSupportLoadingView(boolean isLoading) {
		Message msg = mHandler.obtainMessage();
		msg.what = MHANDLER_UPDATE_NOSURPPORT_VIEW;
		msg.sendToTarget();
	}

	@Override
	public void resetLoadingYunView() {
		Message msg = mHandler.obtainMessage();
		msg.what = MHANDLER_RESET_YUN_LOADING_VIE;
		msg.sendToTarget();
	}

	@Override
	public void showTitleSub(boolean isShow) {
		isShowSubIcon = isShow;
	}

	@Override
	protected void initShowView() {
		if (isShowSubIcon) {
			topView.findViewById(R.id.close_icon).setVisibility(VISIBLE);
			topView.findViewById(R.id.tv_back).setVisibility(GONE);
			topView.findViewById(R.id.sub_icon).setVisibility(View.VISIBLE);
		} else {
			topView.findViewById(R.id.close_icon).setVisibility(GONE);
			topView.findViewById(R.id.tv_back).setVisibility(VISIBLE);
			topView.findViewById(R.id.sub_icon).setVisibility(View.GONE);
		}

		// In the full case the standalone close button replaces close_icon for normal cameras; VR
		// cameras keep close_icon and hide the button.
		if (!isDB1vView && isShowUrgentBtn && isShowSubIcon) {
			if (!isVrCameraView) {
				closeBtn.setVisibility(View.VISIBLE);
				topView.findViewById(R.id.close_icon).setVisibility(GONE);
			} else {
				topView.findViewById(R.id.close_icon).setVisibility(VISIBLE);
				closeBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void resetPushView() {
		isLiving = false;
		findViewById(R.id.top_select_view).setVisibility(View.GONE);
		findViewById(R.id.tf_video_btn).setVisibility(View.GONE);
		findViewById(R.id.yun_video_btn).setVisibility(View.GONE);
		loadingAnimation.start();
		loadingView.setVisibility(View.VISIBLE);

		takeVideoBtn.setSelected(false);
		takeListenBtn.setSelected(false);

		// The record timer is stopped only if it is shown, and its view is hidden with it.
		if (recordTimer.isShown()) {
			recordTimer.stop();
			recordTimeView.setVisibility(View.GONE);
		}
		if (listenIcon.isShown()) {
			listenIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Tracks dragging and, on release, turns the thumb position into a seek request.
	 */
	private class ProgressLisenter implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isTouchProgressBar = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isTouchProgressBar = false;
			if (mViewCallBakck == null) return;
			// Seeks only inside the secondary range, as a fraction of it: progress 3000 with
			// secondary 6000 sends 0.5. Secondary 0 never passes, so there is no divide by zero.
			if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
				mViewCallBakck.updateProgress((float) seekBar.getProgress() / seekBar.getSecondaryProgress());
			}
		}
	}

	/**
	 * Private message codes for mHandler; they are separate from the base class codes used through
	 * super.mHandler.
	 */
	private final int MHANDLER_SHOW_PUSH_CONTENT = 1;
	private final int MHANDLER_UPDATE_SELECT_VIDEO = 2;
	private final int MHANDLER_UPDATE_PROGRESS_BAR = 3;

	private final int MHANDLER_UPDATE_PROGRESS_BAR_MAX = 4;
	private final int MHANDLER_UPDATE_URGENT_PHONE = 5;
	private final int MHANDLER_UPDATE_YUN_LOADING_VIEW = 6;
	private final int MHANDLER_UPDATE_NOSURPPORT_VIEW = 7;
	private final int MHANDLER_RESET_YUN_LOADING_VIE = 8;

	/**
	 * The setters post here so widget changes run in handleMessage on this handler's looper, one
	 * after another in posting order.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MHANDLER_SHOW_PUSH_CONTENT:
					HashMap map = (HashMap) msg.obj;
					nameTv.setText((String) map.get("name"));
					cName.setText((String) map.get("name"));
					cTime.setText((String) map.get("date"));
					cContent.setText((String) map.get("content"));

					((TextView) findViewById(R.id.camera_name_land)).setText((String) map.get("name"));
					break;
				case MHANDLER_UPDATE_URGENT_PHONE:
					// Turning the urgent button on or off also switches the title between the
					// camera and door strings.
					boolean isShow = (boolean) msg.obj;
					findViewById(R.id.urgent_btn).setVisibility(isShow ? View.VISIBLE : View.GONE);
					if (isShow) {
						titleTv.setText(getResources().getString(R.string.push_video_camera_title));
					} else {
						titleTv.setText(getResources().getString(R.string.push_video_door_title));
					}
					break;
				case MHANDLER_UPDATE_SELECT_VIDEO:
					LogTools.d(TAG, "===>" + msg.arg1);
					// Codes 3 and 4 both select live video. Code 1 selects TF and shows the
					// selector bar, and code 2 selects YUN. Codes 5 and 6 only reveal buttons and
					// leave the mode unchanged.
					if (msg.arg1 == 4) {
						setSelectVideoBtn(R.id.video_btn);
						mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;
					} else if (msg.arg1 == 1) {
						findViewById(R.id.top_select_view).setVisibility(View.VISIBLE);
						setSelectVideoBtn(R.id.tf_video_btn);
						mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.TF;
					} else if (msg.arg1 == 2) {
						setSelectVideoBtn(R.id.yun_video_btn);
						mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.YUN;
					} else if (msg.arg1 == 3) {
						setSelectVideoBtn(R.id.video_btn);
						mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;
					} else if (msg.arg1 == 5) {
						findViewById(R.id.top_select_view).setVisibility(View.VISIBLE);
						findViewById(R.id.tf_video_btn).setVisibility(View.VISIBLE);
					} else if (msg.arg1 == 6) {
						findViewById(R.id.top_select_view).setVisibility(View.VISIBLE);
						findViewById(R.id.yun_video_btn).setVisibility(View.VISIBLE);
					}
					break;
				case MHANDLER_UPDATE_PROGRESS_BAR:
					progressBar.setProgress(msg.arg1);
					progressBar.setSecondaryProgress(msg.arg2);
					// At 99% or more of the bar, for example 9900 of 10000, the icon is reset to
					// ic_small_pause.
					if (progressBar.getProgress() >= progressMax * 0.99) {
						pauseIcon.setImageResource(R.drawable.ic_small_pause);
					}
					break;
				case MHANDLER_UPDATE_YUN_LOADING_VIEW:
					yunLoadingView.setVisibility((boolean) msg.obj ? View.VISIBLE : View.GONE);
					break;
				// Shows the cloud panel with refresh hidden and the low-configuration tip;
				// setSelectVideoBtn removes queued copies of this message.
				case MHANDLER_UPDATE_NOSURPPORT_VIEW:
					yunLoadingView.setVisibility(View.VISIBLE);
					findViewById(R.id.yun_loading_refresh).setVisibility(View.INVISIBLE);
					refrenTipTv.setText(getResources().getString(R.string.DVlowConfigureRemind));
					break;
				// Undoes the not-supported and waiting states: panel and refresh button visible,
				// default tip text.
				case MHANDLER_RESET_YUN_LOADING_VIE:
					yunLoadingView.setVisibility(View.VISIBLE);
					findViewById(R.id.yun_loading_refresh).setVisibility(View.VISIBLE);
					refrenTipTv.setText(getResources().getString(R.string.push_yun_loading_tip));
					break;
			}
		}
	};

	/**
	 * Highlights one tab of the mode selector (tv1 TF, tv2 YUN, tv3 VIDEO) and shows the matching
	 * controls. Pending not-supported messages are removed first, so one queued earlier can't
	 * cover the newly selected mode.
	 */
	private void setSelectVideoBtn(int id) {
		mHandler.removeMessages(MHANDLER_UPDATE_NOSURPPORT_VIEW);
		((TextView) findViewById(R.id.top_select_tv1)).setTextColor(getResources().getColor(R.color.bg_D8DAD9));
		findViewById(R.id.top_select_tv1_).setBackgroundColor(Color.parseColor("#00000000"));
		((TextView) findViewById(R.id.top_select_tv2)).setTextColor(getResources().getColor(R.color.bg_D8DAD9));
		findViewById(R.id.top_select_tv2_).setBackgroundColor(Color.parseColor("#00000000"));
		((TextView) findViewById(R.id.top_select_tv3)).setTextColor(getResources().getColor(R.color.bg_D8DAD9));
		findViewById(R.id.top_select_tv3_).setBackgroundColor(Color.parseColor("#00000000"));
		// An id other than the three mode buttons leaves all tabs unselected and changes nothing
		// else.
		switch (id) {
			case R.id.tf_video_btn:
				((TextView) findViewById(R.id.top_select_tv1)).setTextColor(getResources().getColor(R.color.white));
				findViewById(R.id.top_select_tv1_).setBackgroundColor(Color.parseColor("#ffffffff"));
				findViewById(R.id.video_control_view).setVisibility(View.GONE);
				findViewById(R.id.video_tip_view).setVisibility(View.GONE);
				findViewById(R.id.tfvideo_tip_view).setVisibility(View.VISIBLE);
				// The active mode's button is made unclickable so tapping it again does not switch
				// again; the other two are re-enabled.
				findViewById(R.id.tf_video_btn).setClickable(false);
				findViewById(R.id.yun_video_btn).setClickable(true);
				findViewById(R.id.video_btn).setClickable(true);
				yunLoadingView.setVisibility(View.GONE);

				db1ControlView.setVisibility(View.GONE);
				break;
			case R.id.yun_video_btn:
				((TextView) findViewById(R.id.top_select_tv2)).setTextColor(getResources().getColor(R.color.white));
				findViewById(R.id.top_select_tv2_).setBackgroundColor(Color.parseColor("#ffffffff"));
				findViewById(R.id.video_control_view).setVisibility(View.GONE);
				findViewById(R.id.video_tip_view).setVisibility(View.GONE);
				findViewById(R.id.tfvideo_tip_view).setVisibility(View.VISIBLE);
				findViewById(R.id.yun_video_btn).setClickable(false);
				findViewById(R.id.tf_video_btn).setClickable(true);
				findViewById(R.id.video_btn).setClickable(true);
				// Only YUN shows the cloud loading panel straight away; TF and VIDEO hide it.
				yunLoadingView.setVisibility(View.VISIBLE);

				db1ControlView.setVisibility(View.GONE);
				break;
			case R.id.video_btn:
				((TextView) findViewById(R.id.top_select_tv3)).setTextColor(getResources().getColor(R.color.white));
				findViewById(R.id.top_select_tv3_).setBackgroundColor(Color.parseColor("#ffffffff"));
				findViewById(R.id.video_control_view).setVisibility(View.VISIBLE);
				findViewById(R.id.video_tip_view).setVisibility(View.VISIBLE);
				findViewById(R.id.tfvideo_tip_view).setVisibility(View.GONE);
				findViewById(R.id.video_btn).setClickable(false);
				findViewById(R.id.tf_video_btn).setClickable(true);
				findViewById(R.id.yun_video_btn).setClickable(true);
				yunLoadingView.setVisibility(View.GONE);

				// Only live video shows the DB1 control bar; both recorded modes hide it.
				db1ControlView.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	protected void changeLandViewId(boolean isDb1View) {
		// The name is read before the base call, and in DB1 landscape it is copied into the
		// landscape name label.
		String name = nameTv.getText().toString();
		super.changeLandViewId(isDb1View);
		if (isDb1View) {
			((TextView) landView.findViewById(R.id.camera_name_land)).setText(name);
			closeBtn.setVisibility(View.GONE);
		} else {
			if (!isDB1vView && isShowUrgentBtn && isShowSubIcon) {
				if (!isVrCameraView) {
					closeBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void findDB1ViewId() {
		db1ControlView.setVisibility(View.VISIBLE);
		takePhotoBtn = (Button) db1ControlView.findViewById(R.id.take_photo_btn);
		takeVideoBtn = (Button) db1ControlView.findViewById(R.id.take_video_btn);
		takeListenBtn = (Button) db1ControlView.findViewById(R.id.take_listen_btn);
		takeSpeakBtn = (Button) db1ControlView.findViewById(R.id.take_speak_btn);
	}

	@Override
	public boolean backIsFullSecreen() {
		// The local copy keeps the value from before the simulated click below toggles the field,
		// so the return tells whether full screen was active.
		boolean isFullSecreen = this.isFullSecreen;

		if (isFullSecreen) {
			if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF || mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
				// TF and YUN leave full screen through the same button that entered it; live video
				// goes through landView's back button, handled by super.onClick and the
				// back_btn_land case.
				onClick(findViewById(R.id.tf_back_btn_land));
			} else {
				onClick(landView.findViewById(R.id.back_btn_land));
			}
		}
		return isFullSecreen;
	}

	@Override
	public void isDB1View(boolean isDB1View) {
		isDB1vView = isDB1View;
		if (isDB1vView) {
			mControlScrollLayout.setVisibility(View.GONE);
			findDB1ViewId();
		} else {
			mControlScrollLayout.setVisibility(View.VISIBLE);
			db1ControlView.setVisibility(View.GONE);

			takePhotoBtn = (Button) findViewById(R.id.take_photo_btn);
			takeVideoBtn = (Button) findViewById(R.id.take_video_btn);
			takeListenBtn = (Button) findViewById(R.id.take_listen_btn);
			takeSpeakBtn = (Button) findViewById(R.id.take_speak_btn);
		}

		// Outside live video the DB1 bar stays hidden whatever the DB1 state, matching
		// setSelectVideoBtn.
		if (mVIDEO_PLAY_TYPE != ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
			db1ControlView.setVisibility(View.GONE);
		}
	}
}
