package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.List;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.mk.utils.Tools;
import vstc.MLAW.sdvideo.PlayVideoFragment;
import vstc.MLAW.sdvideo.PlayVideoImageFragment;
import vstc.MLAW.sdvideo.PlayViewImageHolder;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.SurfaceViewLayout;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * 录像回放界面
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

	private BridgeService mBridgeService;
	private List<PlayBackBean> lists;
	private PlayVideoFragment atp_play_fragment;
	private LinearLayout atp_loading_linear;
	public RelativeLayout atp_playbottom_relative;
	private ImageView fpv_pause_iv;
	private SeekBar atp_seekbar;
	private TextView atp_play_time_tv;

	private PlayVideoImageFragment mPlayVideoImageFragment;

	private final int requestNum = 500;

	private TFPlayRecoderCache mTFPlayRecoderCache;

	private MainHandler mMainHandler;
	
	private final int PARAMS = 1;
	private int remove_num = 10;
	private int sdkVersion = 0;
	private int densityDpi = 480;
	private Bitmap bitmap = null;

	private String strDid;
	private int whVedioView = 0;
	private int heightVedioView = 0;

	private int currentIndex = 0;
	private int currentIndexResult = -1;
	public boolean requestVisi = false;
	private boolean sendMainHandleStatus = false;
	
	private boolean audioStart = false;


	private int isHD = 1;
	private String strPwd;
	private final long TIME = 1500;
	private final long INTERVAL = 500;

	private boolean notitionCall;

	private FrameLayout videoWrapper;

	private PlayViewImageHolder mPlayViewImageHolder;

	private SurfaceViewLayout mediaPlayerSurfaceViewLayout;
	
	private MediaPlayerModel mediaPlayerModel;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder registers this activity for playback callbacks. When the intent extra
			// "DB1" is true, the low-power device is then woken.
			BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
			mBridgeService = myBinder.getBridgeService();
			mBridgeService.getPlayBackVideo(ITFPlayActivity.this);
			if (getIntent().getBooleanExtra("DB1", false)) {
				NativeCaller.MagLowpowerAwakenDevice(strDid);
			}
			if (!notitionCall) {
			}
		}
	};

	private int size = 0;

	private Handler loadHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// size keeps the list length from before LoadMoreData runs.
					size = lists.size();
					LoadMoreData();
					break;

				default:
					break;
			}
		};
	};
	
	private long startTimeM = 0;
	private long VrSleepTimeM = 0;
	private boolean startfLAGM = false;
	
	private long startTime = 0;
	private long VrSleepTime = 0;
	private boolean startfLAG = false;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			mTFPlayRecoderCache.videodata = (byte[]) msg.obj;
			int width = b.getInt("width");
			int height = b.getInt("height");
			mTFPlayRecoderCache.videoDataLen = b.getInt("len");
			int time = b.getInt("time");
			float pos = b.getFloat("pos");
			float cachePOS = b.getFloat("cachePOS");
			
			LogTools.saveLog("tf_play","mHandler---handleMessage---pos="+pos);
			LogTools.saveLog("tf_play","mHandler---handleMessage---time="+time);
			LogTools.saveLog("tf_play","mHandler---handleMessage---mTFPlayRecoderCache.trackPos="+mTFPlayRecoderCache.trackPos);
				

			if (!mTFPlayRecoderCache.trackPos) {
				
				// The native position is a 0..1 fraction scaled to seek-bar units, so pos 0.25
				// gives 2500. This step is skipped while trackPos is set, so frames that arrive
				// during a drag do not move the thumb.
				mTFPlayRecoderCache.receiveSize = (int)(pos*10000);
				
				if (mTFPlayRecoderCache.receiveSize <= mTFPlayRecoderCache.progressTotal) {

					LogTools.saveLog("tf_play", "mHandler---handleMessage---mTFPlayRecoderCache.receiveSize="+mTFPlayRecoderCache.receiveSize);
					// After a seek, setProgress differs from its backup. The bar then holds still
					// until the received position reaches the seek target, and only then is the
					// backup synced and normal updates resume.
					if(mTFPlayRecoderCache.setProgress != mTFPlayRecoderCache.setProgressBackup){
						LogTools.saveLog("tf_play", "mHandler---handleMessage---mTFPlayRecoderCache.setProgress="+mTFPlayRecoderCache.setProgress);
						if (mTFPlayRecoderCache.setProgress <= mTFPlayRecoderCache.receiveSize) {
							atp_seekbar.setProgress(mTFPlayRecoderCache.receiveSize);
							mTFPlayRecoderCache.setProgressBackup = mTFPlayRecoderCache.setProgress;
							LogTools.saveLog("tf_play", "mHandler---handleMessage---mTFPlayRecoderCache.setProgressBackup="+mTFPlayRecoderCache.setProgressBackup);
						}
					}else{
						atp_seekbar.setProgress(mTFPlayRecoderCache.receiveSize);	
					}
				}
			}
			
			mTFPlayRecoderCache.isRefPro = true;
			// The buffered position uses the same 10000 scale and drives the secondary progress.
			// Values above progressTotal are dropped.
			mTFPlayRecoderCache.cacheReceive = (int)(cachePOS*10000);
			if (mTFPlayRecoderCache.cacheReceive <= mTFPlayRecoderCache.progressTotal) {
				atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.cacheReceive);
			}
			

			// The first nonzero timestamp becomes the base for elapsed time. Frames with time 0
			// never set it.
			if (mTFPlayRecoderCache.firstTime == 0 && time != 0) {
				mTFPlayRecoderCache.firstTime = time;
				LogTools.saveLog("tf_play", "mHandler---handleMessage---mTFPlayRecoderCache.firstTime="+mTFPlayRecoderCache.firstTime);
			}
			LogTools.saveLog("tf_play", "mHandler---handleMessage---TimeStamp2Date="+TimeStamp2Date(time));

			// Elapsed time is shown only when it is positive and the text has changed. With
			// firstTime 100 and time 165, the label shows showTimeShort(65).
			if (time > 0 && (time - mTFPlayRecoderCache.firstTime) > 0 && mTFPlayRecoderCache.firstTime > 0) {
				String showDateTime = showTimeShort(time - mTFPlayRecoderCache.firstTime);
				LogTools.saveLog("tf_play", "mHandler---handleMessage---showDateTime="+showDateTime);
				if (!showDateTime.equals(atp_play_time_tv.getText().toString())) {
					LogTools.saveLog("tf_play", "mHandler---handleMessage---atp_play_time_tv.setText");
					atp_play_time_tv.setText(showDateTime);
				}

			} else if (time > 0 && (time - mTFPlayRecoderCache.firstTime) < 0 && mTFPlayRecoderCache.firstTime > 0) {
				// A timestamp below the base, as after seeking backwards, becomes the new base.
				mTFPlayRecoderCache.firstTime = time;
			}
			if (mPlayViewImageHolder == null) {
				mPlayViewImageHolder = new PlayViewImageHolder(ITFPlayActivity.this);
			}
			if (mPlayViewImageHolder != null) {
				mPlayViewImageHolder.onReLayout();
			}

			// YUV420 frame size
			int len = width * height * 3 / 2;

			// msg.what picks the renderer: 1 is a raw video frame, 2 is an encoded still decoded
			// to a bitmap, 3 is a VR frame. For 1280x720, len is 1382400 bytes.
			switch (msg.what) {
			case 1:
				requestUpdate(false,mTFPlayRecoderCache.playChoiceFlag,false,false);
				PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
    			frame.videoBuffer = mTFPlayRecoderCache.videodata;
    			frame.width = width;
    			frame.height = height;
    			frame.h264Data = 1;
    			frame.length = len;
    			frame.sampleTime = time;
				atp_play_fragment.displayVideoFrame(frame);
				// isPlaying and the play icon change only while trackPlay is clear.
				if (!mTFPlayRecoderCache.trackPlay) {
					mTFPlayRecoderCache.isPlaying = true;
					fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
				}

				break;
			case 2:
				// The still-image path is the only one that passes true here.
				requestUpdate(true,mTFPlayRecoderCache.playChoiceFlag,false,false);
				mPlayVideoImageFragment.setViewVisible(true);
				Bitmap bmp = BitmapFactory.decodeByteArray(mTFPlayRecoderCache.videodata, 0, mTFPlayRecoderCache.videoDataLen);
				if (bmp != null) {
					int w = getWindowManager().getDefaultDisplay().getWidth();
					int h = getWindowManager().getDefaultDisplay().getHeight();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						// Portrait keeps a 4:3 box at screen width, so a width of 1080 gives
						// 1080x810. Landscape fills the whole screen.
						bitmap = Bitmap.createScaledBitmap(bmp, w, w * 3 / 4, true);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						bitmap = Bitmap.createScaledBitmap(bmp, w, h, true);
					}
					mPlayVideoImageFragment.displayVideoBitmap(bitmap);
				}
				break;
			case 3:
				requestUpdate(false,mTFPlayRecoderCache.playChoiceFlag,false,false);
				PPPManager.VideoFrame frameVr = new PPPManager.VideoFrame();
				frameVr.videoBuffer = mTFPlayRecoderCache.videodata;
				frameVr.width = width;
				frameVr.height = height;
				frameVr.h264Data = 1;
				frameVr.length = len;
				frameVr.sampleTime = time;
				atp_play_fragment.displayVrFrame(frameVr);
				if (!mTFPlayRecoderCache.trackPlay) {
					mTFPlayRecoderCache.isPlaying = true;
					fpv_pause_iv.setImageResource(R.drawable.ic_small_play);
				}

				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler setHandler = new Handler() {
		public void handleMessage(Message msg) {
			LogTools.print("msg.what="+msg.what);
			switch (msg.what) {
			case 1:
				mTFPlayRecoderCache.trackPos = false;
				break;
			case 3:
				//播放结束
				LogTools.e("tf_play", "audio---play---stop");
				LogTools.saveLog("tf_play", "setHandler---handleMessage---play---stop");
				// Only when showRecoderStatusDownload is 3, message 5 goes to mMainHandler one
				// second later.
				if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
					Message message = new Message();
					message.what = 5;
					mMainHandler.sendMessageDelayed(message, 1000);
				}
				mTFPlayRecoderCache.audioLock = false;
				mTFPlayRecoderCache.playReceive = true;//音频结束，播放结束
				atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);//播放显示进度也要100%
				atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
				mTFPlayRecoderCache.isPlaying = false;
				fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
				//播放结束，要停止
				StopAudio();

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onOptionsFullScreen();
				}
				break;
			case 4:
				LogTools.saveLog("tf_play", "setHandler---handleMessage---HD");
				// Drops any queued copies of this message, so the stop and the record-schedule
				// request run once per delivery.
				setHandler.removeMessages(4);
				
				// Playback stops before the record-channel request is sent and every playback view
				// is hidden.
				NativeCaller.StopPlayBack(strDid);
				
				NativeCaller.TransferMessage(strDid,"set_recordsch.cgi?record_chnl=1&" +"loginuse=admin&loginpas=" + strPwd
						+ "&user=admin&pwd=" + strPwd, 1);
				StopAudio();
				atp_playbottom_relative.setVisibility(View.GONE);
				atp_play_time_tv.setVisibility(View.GONE);
				videoWrapper.setVisibility(View.GONE);

				atp_play_fragment.setViewVisible(false,strDid);
				mPlayVideoImageFragment.setViewVisible(false);

				if(mPlayViewImageHolder != null){
					mPlayViewImageHolder.hideImageView();
				}

				atp_loading_linear.setVisibility(View.GONE);
				mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
				// With all playback views gone, only the low-configuration reminder stays visible.
				setVisiHd(true, false, getResources().getString(R.string.DVlowConfigureRemind));
				break;
			case 5:
				if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
					Message message = new Message();
					message.what = 5;
					mMainHandler.sendMessageDelayed(message, 1000);
				}
				atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
				atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
				mTFPlayRecoderCache.isPlaying = false;
				fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
				//播放结束，要停止
				StopAudio();

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onOptionsFullScreen();
				}
				break;
			case 6:
				if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
					Message message = new Message();
					message.what = 5;
					mMainHandler.sendMessageDelayed(message, 1000);
				}
				atp_seekbar.setProgress(mTFPlayRecoderCache.progressTotal);
				atp_seekbar.setSecondaryProgress(mTFPlayRecoderCache.progressTotal);
				mTFPlayRecoderCache.isPlaying = false;
				fpv_pause_iv.setImageResource(R.drawable.ic_small_pause);
				StopAudio();

				// Same end-of-play steps as case 5, but the views are also hidden and a
				// connection-failure notice is shown.
				atp_playbottom_relative.setVisibility(View.GONE);
				atp_play_time_tv.setVisibility(View.GONE);
				videoWrapper.setVisibility(View.GONE);

				atp_play_fragment.setViewVisible(false,strDid);
				mPlayVideoImageFragment.setViewVisible(false);

				if(mPlayViewImageHolder != null){
					mPlayViewImageHolder.hideImageView();
				}

				atp_loading_linear.setVisibility(View.GONE);
				mediaPlayerSurfaceViewLayout.setVisibility(View.GONE);
				setVisiHd(true, false, getResources().getString(R.string.connect_failed));

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					onOptionsFullScreen();
				}
				break;
			default:
				break;
			}
		};
	};


	
	
	@SuppressLint("HandlerLeak")
	private Handler p2pHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogTools.saveLog("tf_play", "p2pHandler---NativeCaller.StopPlayBack");
				// Stopping first lets the restart open a new session from offset 0, using the
				// cached file path, size and cache path.
				NativeCaller.StopPlayBack(strDid);
				NativeCaller.StartPlayBack(strDid,mTFPlayRecoderCache.filepath, 0, mTFPlayRecoderCache.totalSize,mTFPlayRecoderCache.CachePath, Tools.getPhoneSDKIntForPlayBack(),isHD);
				break;

			default:
				break;
			}
		};
	};

	private Handler cacheHandler = new Handler() {
		public void handleMessage(Message msg) {
			int oneFrameSize = msg.getData().getInt("oneFramesize");
			// Frame sizes accumulate here, while mHandler overwrites cacheReceive from cachePOS on
			// every frame.
			mTFPlayRecoderCache.cacheReceive = mTFPlayRecoderCache.cacheReceive + oneFrameSize;
		}
	};

	private Handler mPlayHandler = new Handler() {
		public void handleMessage(Message msg) {
			msg.getData();
			switch (msg.what) {
				case 11:
					mediaPlayerSurfaceViewLayout.setRelativeLayoutBottomColor(false);
					mediaPlayerSurfaceViewLayout.setProgressBar(false);
					mTFPlayRecoderCache.pause = false;
					break;
				case 7:
					if(mTFPlayRecoderCache.mediaPlayerDescory){
						mTFPlayRecoderCache.mediaPlayerDescory = false;
					}
                    // Any media-player playback ends before the file "<did>_<name>.mp4" is started
                    // at the given time.
                    mediaPlayerModel.playStop();

					Bundle playMsg = msg.getData();
					String name = playMsg.getString("name");
					int time = playMsg.getInt("time");

					if(time == 0){
						goToMediaPlay(strDid+"_"+name+".mp4",0);
					} else {
						goToMediaPlay(strDid+"_"+name+".mp4",time);
					}

					break;
				case 8:
                    // The media player stops before native playback starts, so only one source
                    // drives the view.
                    mediaPlayerModel.playStop();
					Bundle playNativeMsg = msg.getData();
					String path = playNativeMsg.getString("path");
					int totalSize = playNativeMsg.getInt("totalSize");
					String cachePath = playNativeMsg.getString("cachePath");

					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--------------------------------------------");
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--strDid="+strDid);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--path="+path);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--totalSize="+totalSize);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--cachePath="+cachePath);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--sdk="+Tools.getPhoneSDKIntForPlayBack());
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--isHD="+isHD);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--mTFPlayRecoderCache.playStatus="+mTFPlayRecoderCache.playStatus);
					LogTools.saveLog("media_TFPlayActivity","NATIVEPLAY---NativeCaller.StartPlayBack--------------------------------------------");

					NativeCaller.StartPlayBack(strDid,path, 0, totalSize,cachePath, Tools.getPhoneSDKIntForPlayBack(),isHD);
					break;
				case 9:
                    mediaPlayerModel.playStop();
					StopAudio();
					LogTools.saveLog("tf_play", "CALEARPLAY---NativeCaller.StopPlayBack");
					NativeCaller.StopPlayBack(strDid);
					// Clears every pending frame message, so no frame already queued is rendered
					// after playback stops.
					mHandler.removeCallbacksAndMessages(null);
					break;
				default:
					break;
			}
		};
	};
	
	
}
