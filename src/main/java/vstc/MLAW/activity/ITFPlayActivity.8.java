package vstc.MLAW.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.sdvideo.PlayViewHolder;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.AudioPlayer;
import vstc.MLAW.utilss.CustomBuffer;
import vstc.MLAW.utilss.CustomBufferData;
import vstc.MLAW.utilss.CustomBufferHead;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.CalendarView;
import vstc.MLAW.widgets.SurfaceViewLayout;

import vstc2.nativecaller.NativeCaller;

/**
 * SD卡回放(net client)
 */

public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
		BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {
	private Context mContext;
	private String strDid;
	private TFPlayRecoderCache mTFPlayRecoderCache;
	private CustomBuffer AudioBuffer = null;
	private AudioPlayer audioPlayer = null;
	private boolean h264Orh265=false;
	private int currentPageIndex = 0;
	private boolean audioStart;
	private Handler mHandler,
	setHandler,
	p2pHandler,
	cacheHandler;
	private Handler mFileHandler;
	private PlayViewHolder mViewHolder;
	private RelativeLayout atp_bottom_layout;
	private LinearLayout atp_bottomwhole_linear, atp_calender_linear;
	private CalendarView dc_calendar;
	private boolean sStatusCalender = false;
	private CustomProgressDialog progressDialog;
	private boolean sendMainHandleStatus;
	private MainHandler mMainHandler;
	private int old_secs;
	private int old_mins;
	private int old_hours;
	private int old_days;
	private int old_months;
	private int old_years;
	/**
	 *---netclient_callback---
	 */
	public void CallBack_Activity_TFCardPlayback(String did, byte[] yuv, int type, int size, int width, int height,int timestamp,float pos,float cachePOS){
		// Dispatch on type: 100, 1000, -1 and -2 are playback status events, 6 is an audio frame,
		// and every other value is a video frame. Each status branch stores playStatus before
		// signalling setHandler, so handler code already sees the new state.
		if(type==100){
			//正在播放选中的sd卡录像文件
			LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---100---type="+type);
			mTFPlayRecoderCache.playStatus = 1;
			setHandler.sendEmptyMessage(3);;
		}else if (type==1000) {
			//结束播放选中的sd卡录像文件
			LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---1000---type="+type);
			mTFPlayRecoderCache.playStatus = 2;
			// The end-of-playback message is delayed by 1000 ms. Because status 2 still passes the
			// check below, frames arriving in that window are still rendered.
			setHandler.sendEmptyMessageDelayed(4,1000l);
		}else if(type==-1){
			//tf卡异常，正在回放中断
			LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---(-1)---type="+type);
			mTFPlayRecoderCache.playStatus = 3;
			setHandler.sendEmptyMessage(5);
		}else if (type==-2) {
			//tf卡不存在
			LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---(-2)---type="+type);
			mTFPlayRecoderCache.playStatus = 4;
			setHandler.sendEmptyMessage(6);
		}else if (type == 6) {
				// audio frame
				CustomBufferHead bufferHead = new CustomBufferHead();
				CustomBufferData bufferData = new CustomBufferData();
				bufferHead.length = size;
				bufferHead.startcode = 0x00ff00ff;
				bufferData.head = bufferHead;
				bufferData.data = yuv;
				// Audio frames are always buffered. StartAudio clears the buffer before starting
				// the player, so anything queued before audio starts is dropped.
				AudioBuffer.addData(bufferData);
				// Audio start is requested only when playChoiceFlag is false and audio is not yet
				// running. audioStart is set later on the StartAudio thread, so several frames may
				// post message 6 before it turns true.
				if(!mTFPlayRecoderCache.playChoiceFlag){
					LogTools.saveLog("tf_play", "CallBack_Activity_TFCardPlayback---audioStart="+audioStart);
					if (!audioStart) {
						mFileHandler.sendEmptyMessage(6);
					}
				}
		} else {
			//视频序列帧回调
			Message msgVideo = new Message();
			Bundle b2 = new Bundle();
			b2.putInt("height", height);
			b2.putInt("width", width);
			b2.putInt("len", size);
			b2.putInt("time", timestamp);
			b2.putFloat("pos", pos);
			b2.putFloat("cachePOS", cachePOS);
			msgVideo.obj = yuv;
			msgVideo.setData(b2);
			// MJPEG frames go out as what=2 and all others as what=1. h264Orh265 is true only for
			// types 16 and 17 and is reset for every other video frame, so it always reflects the
			// latest frame. exit() reads it to choose between pausing and stopping.
			if(type==3){//mjpeg
				h264Orh265 = false;
				msgVideo.what = 2;
			}else{
				msgVideo.what = 1;
				if (type == 0 || type==1) {
					h264Orh265 = false;
				}else if (type == 17 || type == 16) {
					LogTools.e("tf_play", "player---CallBack_Activity_TFCardPlayback---h264Orh265="+h264Orh265);
					h264Orh265 = true;
				}else{
					h264Orh265 = false;
				}
			}
			LogTools.e("tf_play", "player---CallBack_Activity_TFCardPlayback---mTFPlayRecoderCache.playStatus="+mTFPlayRecoderCache.playStatus);
			// Frames are forwarded only while playStatus is 1 to 4. Otherwise any queued what=1
			// and what=2 frames are purged, so nothing already queued is drawn afterwards.
			if (mTFPlayRecoderCache.playStatus==1 || mTFPlayRecoderCache.playStatus==2 
					|| mTFPlayRecoderCache.playStatus==3 || mTFPlayRecoderCache.playStatus==4) {
				mHandler.sendMessage(msgVideo);
			}else {
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
			}
		}
	}
	//======================Utils================================================================
private String getSystemVer(String did){
	// Returns "0" when no firmware entry is stored for did.
	SharedPreferences mSharedPreferences = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
	return mSharedPreferences.getString(did,"0");
}
	/**
	 * state decides whether the activity finishes; play asks for a pause instead of a stop. The
	 * file handler's looper is quit first in every case. When playFlag is false, nothing is sent
	 * to the native side.
	 */
	private void exit(boolean state,boolean play){
		if (mFileHandler != null) {
			mFileHandler.getLooper().quit();
		}
		if (!mTFPlayRecoderCache.playFlag) {
			if (state) {
				ITFPlayActivity.this.finish();
			}
		}else {
			mTFPlayRecoderCache.firstTime = 0;
			StopAudio();
			// A pause is used only when play is requested and the stream is not type 16/17. In
			// every other case playback is stopped.
			if (play && !h264Orh265) {
				//暂停
				NativeCaller.PausePlayBack(strDid, 2);
			}else {
				LogTools.saveLog("tf_play", "sqlite---exit---MySharedPreferenceUtil.saveRecoder(no)");
				LogTools.saveLog("tf_play", "exit---NativeCaller.StopPlayBack");
				NativeCaller.StopPlayBack(strDid);
			}
			// Queued frames are dropped after the native call so that no frame is rendered once
			// playback has ended.
			mHandler.removeCallbacksAndMessages(null);
			if (state) {
				ITFPlayActivity.this.finish();
			}
		}
	}
	//=========================================play audio================================================
	private void StartAudio() {
		Thread audio = new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (this) {
					LogTools.e("tf_play", "audio---StartAudio");
					AudioBuffer.ClearAll();
					audioPlayer.AudioPlayStart();
					audioStart = true;
				}
			}
		};
		audio.start();

	}

	private void StopAudio() {
		Thread audio = new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (this) {
					LogTools.e("tf_play", "audio---StopAudio");
					audioPlayer.AudioPlayStop();
					AudioBuffer.ClearAll();
					audioStart = false;
				}
			}
		};
		audio.start();
	}
	public void setPPPPMsgNotifyData(String did, int type, int param) {
		LogTools.saveLog("tf_play", "setPPPPMsgNotifyData---did="+did);
		LogTools.saveLog("tf_play", "setPPPPMsgNotifyData---type="+type);
		LogTools.saveLog("tf_play", "setPPPPMsgNotifyData---param="+param);
		// Only notifications for this camera with type 0 are acted on, and did must be non-null.
		// Removing before sending keeps a single message 1 queued.
		if (did.equals(strDid) && type==0&&param == 11) {
			p2pHandler.removeMessages(1);
			p2pHandler.sendEmptyMessage(1);
		}
		if (did.equals(strDid) && type==0&&param == 2) {
			// Requests the record file page currentPageIndex, with 500 passed as the last
			// argument.
			NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
		}
	}
	/**
	 * The frame length travels in the Bundle only; msg.what stays 0.
	 */
	public void CallBackOriFramLen(String uid, int originFrameLen){
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("oneFramesize", originFrameLen);
		msg.setData(b);
		cacheHandler.sendMessage(msg);
	}
	//---------------------------------------- time strings -------------------------------------
	public String getShortTime(String time){
		// Needs at least 14 characters in yyyyMMddHHmmss form. Characters 8 to 13, such as
		// "083015", become "08:30:15". Shorter input throws StringIndexOutOfBoundsException.
		String mess=time.substring(0,14);
		String messY=mess.substring(0,4);
		String messM=mess.substring(4,6);
		String messD=mess.substring(6,8);
		String messH=mess.substring(8,10);
		String messF=mess.substring(10,12);
		String messS=mess.substring(12,14);
		return messH+":"+messF+":"+messS;
	}
	/**
	 * Same 14-character input, returned as "yyyy-MM-dd HH:mm:ss".
	 */
	private String getTime(String time) {
		String mess=time.substring(0,4);
		String mes=time.substring(4,6);
		String me=time.substring(6,8);
		String hou=time.substring(8,10);
		String min=time.substring(10,12);
		String miao=time.substring(12,14);
		return mess+"-"+mes+"-"+me+" "+hou+":"+min+":"+miao;
	}
	/**
	 * Character 0 is ignored and characters 1 and 2 pick the result: 11 gives 3, 10 gives 2, 01
	 * gives 5, and anything else gives 1. An optional character 3 equal to '1' overrides the
	 * result to 4. Input shorter than 3 characters throws.
	 */
	public int getModel(String mess) {
		LogTools.saveLog("tf_play", "getModel---mess="+mess);
		String a1=mess.substring(1,2);
		String a2=mess.substring(2,3);
		String a3="0";
		if (mess.length()>3) {
			a3=mess.substring(3,4);
		}
		int c=1;
			if (a1.equals("1")&& a2.equals("1")) {
				c=3;
			}else if (a1.equals("1")&& a2.equals("0")) {
				c=2;
			}else if (a1.equals("0")&& a2.equals("1")) {
				c=5;
			}else {
				c=1;
			}
		if (a3.equals("1")) {
			c=4;
		}
		return c;
	}
	/**
	 * Returns the text between the first '_' and the first '.', so "a_b.c" gives "b". Without '_'
	 * it starts at index 0. A missing '.', or a '.' before the '_', throws.
	 */
	public String getTip(String xx){
		int x1=xx.indexOf("_")+1;
		int x2=xx.indexOf(".");
		String xxx=xx.substring(x1,x2);
		return xxx;
	}
	/**
	 * Adds an offset in seconds to videotime (yyyyMMddHHmmss) and formats the result. For example,
	 * 3725 splits into 1 h, 2 min and 5 s. Each field carries at most one into the next. This also
	 * overwrites the old_* fields.
	 */
	private String showTime(int time){
		String year = mTFPlayRecoderCache.videotime.substring(0,4);
		String month = mTFPlayRecoderCache.videotime.substring(4,6);
		String day = mTFPlayRecoderCache.videotime.substring(6,8);
		String hour = mTFPlayRecoderCache.videotime.substring(8,10);
		String min = mTFPlayRecoderCache.videotime.substring(10,12);
		String sec = mTFPlayRecoderCache.videotime.substring(12,14);
		old_secs = Integer.parseInt(sec);
		old_mins = Integer.parseInt(min);
		old_hours = Integer.parseInt(hour);
		old_days = Integer.parseInt(day);
		old_months = Integer.parseInt(month);
		old_years = Integer.parseInt(year);
		int new_hour = time/60/60;
		int new_minute = time/60-new_hour*60;
		int new_second = time%60;
		String strHour,strMinute,strSecond;
		// Example: second 50 plus 15 gives 65, which prints "05" and adds one minute.
		if (old_secs+new_second < 10) {
			strSecond = "0"+(old_secs+new_second);
		}else if (old_secs+new_second >= 60) {
			if (old_secs+new_second-60 >= 10) {
				strSecond = ""+(old_secs+new_second-60);
			}else {
				strSecond = "0"+(old_secs+new_second-60);
			}
			old_mins++;
		}else {
			strSecond = ""+(old_secs+new_second);
		}
		if (old_mins+new_minute < 10) {
			strMinute = "0"+(old_mins+new_minute);
		}else if (old_mins+new_minute >= 60) {
			if (old_mins+new_minute-60 >= 10) {
				strMinute = ""+(old_mins+new_minute-60);
			}else {
				strMinute = "0"+(old_mins+new_minute-60);
			}
			old_hours++;
		}else {
			strMinute = ""+(old_mins+new_minute);
		}
		if (old_hours+new_hour < 10) {
			strHour = "0"+(old_hours+new_hour);
		}else if (old_hours+new_hour >= 24) {
			strHour = "00";
			if (old_months == 1 || old_months == 3 || old_months == 5 || old_months == 7 || old_months == 8 || old_months == 10 || old_months == 12) {
				if (old_days == 31) {
					old_days = 1;
					old_months++;
				}else {
					old_days++;
				}
			}else if (old_months == 4 || old_months == 6 || old_months == 9 || old_months == 11) {
				if (old_days == 30) {
					old_days = 1;
					old_months++;
				}else {
					old_days++;
				}
			}else {
				boolean isLeapYear = isLeapYear(year+"-"+month+"-"+day);
				if (isLeapYear) {
					if (old_days == 29) {
						old_days = 1;
						old_months++;
					}else {
						old_days++;
					}
				}else {
					if (old_days == 28) {
						old_days = 1;
						old_months++;
					}else {
						old_days++;
					}
				}
			}
		}else {
			strHour = ""+(old_hours+new_hour);
		}
		return year+"-"+(old_months < 10 ? "0"+old_months : old_months )+"-"+(old_days < 10 ? "0"+old_days : old_days)+" "+strHour+":"+strMinute+":"+strSecond;
	}
	/**
	 * Same calculation as showTime, but only HH:mm:ss is returned. It still updates the old_*
	 * fields.
	 */
	private String showTimeShort(int time){
		String year = mTFPlayRecoderCache.videotime.substring(0,4);
		String month = mTFPlayRecoderCache.videotime.substring(4,6);
		String day = mTFPlayRecoderCache.videotime.substring(6,8);
		String hour = mTFPlayRecoderCache.videotime.substring(8,10);
		String min = mTFPlayRecoderCache.videotime.substring(10,12);
		String sec = mTFPlayRecoderCache.videotime.substring(12,14);
		old_secs = Integer.parseInt(sec);
		old_mins = Integer.parseInt(min);
		old_hours = Integer.parseInt(hour);
		old_days = Integer.parseInt(day);
		old_months = Integer.parseInt(month);
		old_years = Integer.parseInt(year);
		int new_hour = time/60/60;
		int new_minute = time/60-new_hour*60;
		int new_second = time%60;
		String strHour,strMinute,strSecond;
		if (old_secs+new_second < 10) {
			strSecond = "0"+(old_secs+new_second);
		}else if (old_secs+new_second >= 60) {
			if (old_secs+new_second-60 >= 10) {
				strSecond = ""+(old_secs+new_second-60);
			}else {
				strSecond = "0"+(old_secs+new_second-60);
			}
			old_mins++;
		}else {
			strSecond = ""+(old_secs+new_second);
		}
		if (old_mins+new_minute < 10) {
			strMinute = "0"+(old_mins+new_minute);
		}else if (old_mins+new_minute >= 60) {
			if (old_mins+new_minute-60 >= 10) {
				strMinute = ""+(old_mins+new_minute-60);
			}else {
				strMinute = "0"+(old_mins+new_minute-60);
			}
			old_hours++;
		}else {
			strMinute = ""+(old_mins+new_minute);
		}
		if (old_hours+new_hour < 10) {
			strHour = "0"+(old_hours+new_hour);
		}else if (old_hours+new_hour >= 24) {
			strHour = "00";
			if (old_months == 1 || old_months == 3 || old_months == 5 || old_months == 7 || old_months == 8 || old_months == 10 || old_months == 12) {
				if (old_days == 31) {
					old_days = 1;
					old_months++;
				}else {
					old_days++;
				}
			}else if (old_months == 4 || old_months == 6 || old_months == 9 || old_months == 11) {
				if (old_days == 30) {
					old_days = 1;
					old_months++;
				}else {
					old_days++;
				}
			}else {
				boolean isLeapYear = isLeapYear(year+"-"+month+"-"+day);
				if (isLeapYear) {
					if (old_days == 29) {
						old_days = 1;
						old_months++;
					}else {
						old_days++;
					}
				}else {
					if (old_days == 28) {
						old_days = 1;
						old_months++;
					}else {
						old_days++;
					}
				}
			}
		}else {
			strHour = ""+(old_hours+new_hour);
		}
		return strHour+":"+strMinute+":"+strSecond;
	}
	/**
	 * Parses "yyyy-MM-dd" and applies the Gregorian rule. A year divisible by 400 is a leap year,
	 * one divisible by 100 otherwise is not, and one divisible by 4 otherwise is. Unparseable
	 * input yields a null Date, and setTime then throws.
	 */
	public static boolean isLeapYear(String date) {  
        Date d = strToDate(date);  
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();  
        gc.setTime(d);  
        int year = gc.get(Calendar.YEAR);  
        if ((year % 400) == 0) {
			return true;
		}else if ((year % 4) == 0) {
			if ((year % 100) == 0) {
				return false;
			}else {
				return true;
			}
		}else {
			return false;
		}
    }  
	/** 
     * 将短时间格式字符串转换为时间 yyyy-MM-dd 
     *  
     * @param strDate 
     * @return 
     */  
    public static Date strToDate(String strDate) {  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
        ParsePosition pos = new ParsePosition(0);  
        Date strtodate = formatter.parse(strDate, pos);  
        return strtodate;  
    }  
	/**
	 * custom progress dialog
	 */
	private void startProgressDialog() {
		// The dialog is created with a 60000 ms timeout and this activity as listener. It is
		// reused until stopProgressDialog clears it, after which a fresh one is built.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,
					60000L, this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTimeOut(Dialog dialog) {
		ToastUtils.showToast(ITFPlayActivity.this, R.string.login_time_timeout);
		ITFPlayActivity.this.finish();
	}

	@Override
	public String getCameraId() {
		return strDid;
	}

	@Override
	public void onVideoViewTaped() {
		// Taps are passed to the view holder only when not in landscape.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			mViewHolder.onVideoViewTaped();
		}
	}

	public static void sendPtzControl(int command) {

	}
	/**
	 * isFocus hides the calendar and slides the bottom bar down from above. Otherwise isOpen swaps
	 * in the calendar from below, or closes it with the bar sliding up from below. sStatusCalender
	 * tracks whether the calendar is shown, and calendar touch is locked whenever it is hidden.
	 * Offsets are relative to each view's own height.
	 */
	private void onSwitchCalender(boolean isFocus,boolean isOpen) {
		TranslateAnimation mShowActionUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowActionUp.setDuration(500);

		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(500);

		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		if (isFocus) {
			sStatusCalender = false;
			dc_calendar.setLockTouch(true);
			atp_calender_linear.startAnimation(mHiddenAction);
			atp_calender_linear.setVisibility(View.GONE);

			atp_bottomwhole_linear.startAnimation(mShowActionUp);
			atp_bottomwhole_linear.setVisibility(View.VISIBLE);
		} else {
			atp_bottom_layout.setBackgroundColor(Color.WHITE);
			if (isOpen) {
				sStatusCalender = true;
				dc_calendar.setLockTouch(false);
				atp_bottomwhole_linear.startAnimation(mHiddenAction);
				atp_bottomwhole_linear.setVisibility(View.GONE);

				atp_calender_linear.startAnimation(mShowAction);
				atp_calender_linear.setVisibility(View.VISIBLE);
			}else {
				sStatusCalender = false;
				dc_calendar.setLockTouch(true);
				atp_calender_linear.startAnimation(mHiddenAction);
				atp_calender_linear.setVisibility(View.GONE);

				atp_bottomwhole_linear.startAnimation(mShowAction);
				atp_bottomwhole_linear.setVisibility(View.VISIBLE);
				
			}
		}
	}
	/**
	 * Full screen hides both panels. Leaving full screen restores the bottom bar through the
	 * closed-calendar path.
	 */
	private void onSwitchCalenderForFull(boolean isFullScreen) {
		if (isFullScreen) {
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			mHiddenAction.setDuration(500);
			atp_bottomwhole_linear.startAnimation(mHiddenAction);
			atp_bottomwhole_linear.setVisibility(View.GONE);
			atp_calender_linear.startAnimation(mHiddenAction);
			atp_calender_linear.setVisibility(View.GONE);
		} else {
			onSwitchCalender(false,false);
		}
	}
	private boolean isZh() {
		Locale locale = mContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// only for the "vstc" and "OEM" builds
		if (language.endsWith("zh") && ("MLAW".equalsIgnoreCase("vstc") || "MLAW".equalsIgnoreCase("OEM")))
			return true;
		else
			return false;
	}
	private void sendMainHandleMessage(){
		// The flag is a one-shot gate: only one delayed message 1 is posted until the flag is set
		// true again.
		if (sendMainHandleStatus) {
			sendMainHandleStatus = false;
			mMainHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	private void sendMainHandleMessageRestart(long time){
		// Message 6 is posted only when showBlueFlag is set and the gate flag is false.
		if(mTFPlayRecoderCache.showBlueFlag){
			if (!sendMainHandleStatus) {
				mMainHandler.sendEmptyMessageDelayed(6, time);
			}
		}
	}
	private void sendProgressMainHandleMessage(){
		Message message = new Message();
		message.what = 4;
		mMainHandler.sendMessage(message);
	}
}
