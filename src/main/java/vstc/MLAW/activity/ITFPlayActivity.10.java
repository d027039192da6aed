package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.FileUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.CalendarView;
import vstc.MLAW.widgets.ProgressWheel;
import vstc.MLAW.widgets.ResultDialog;
import vstc.MLAW.widgets.SurfaceViewLayout;

public class ITFPlayActivity extends Activity implements View.OnClickListener,
		CustomProgressDialog.OnTimeOutListener, 
		BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack,
		MediaPlayerModel.MediaPlayCallBack {

	private CalendarView dc_calendar;


	private ResultDialog resultDialog;

	private int size = 0;

	private ListView atp_listview;
	private TextView dc_year_tv;
	private TextView dc_month_tv;

	private Context mContext;

	private TFPlayRecoderCache mTFPlayRecoderCache;
	private Handler mFileHandler;
	private ArrayList<PlayBackBean> currentMapValue;

	/**
	 * Handler thread for the record file work, so that this work runs off the UI thread. Each
	 * msg.what maps to one task; any other value is ignored.
	 */
	private class MyFileThread extends Thread {
		@Override
		public void run() {
			// Looper.prepare must run before the Handler is built: a Handler made on a thread
			// without a looper throws, and this one must bind to this thread's queue.
			Looper.prepare();
			mFileHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0x01:
						tfRecorderFileCheckUpdataDB();
						break;
					case 0x02:
						tfRecorderListCheckUpdataDB();
						break;
					case 0x03:
						Bundle myBundle3 = msg.getData();
						String name = myBundle3.getString("name");
						LogTools.e("goplayer", "MyFileThread---name=" + name);
						updateCurentRecoderDBFile(name);
						break;
					case 0x04:
						firstUpdataDB();
						break;
					case 0x05:
						Bundle bundle = msg.getData();
						String nameCacle = bundle.getString("name");
						cacleUpdataFile(nameCacle);
						break;
					case 0x06:
						StartAudio();
						break;
					case 0x07:
						Bundle bundleError = msg.getData();
						String uidError = bundleError.getString("uid");
						String timeError = bundleError.getString("time");
						tfRecorderFileCheckError(uidError, timeError);
						break;
					default:
						break;
					}

				}
			};
			// Looper.loop blocks for the rest of this thread's life, handling messages one at a
			// time in order.
			Looper.loop();// 进入loop中的循环，查看消息队列
		}
	}

	/**
	 * Handles the download-state messages for the selected row and updates the views cached in
	 * mTFPlayRecoderCache. Every view is null-checked because these refs are only set once a row
	 * is selected.
	 */
	private class MainHandler extends Handler {

        private MainHandler(Looper looper) {
            super(looper);
        }
		
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0x01: {

				// Refreshes the selected row's download icon. A state of 3, set when a download
				// starts, is dropped back to 0 here.
				if (mTFPlayRecoderCache.showBlueFlag) {
					if (mTFPlayRecoderCache.updateStatus) {
						String resule = checkDBFileStautsForName(mTFPlayRecoderCache.recoderName);
						if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
							mTFPlayRecoderCache.showRecoderStatusDownload = 0;
						}
						if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
							mTFPlayRecoderCache.type_progress_bar_wheel
									.setVisibility(View.GONE);
						}
						if (mTFPlayRecoderCache.type_download != null) {
							mTFPlayRecoderCache.type_download
									.setVisibility(View.VISIBLE);
						}
						// "ok" means the record is already saved: the row shows the loaded icon
						// and cannot be clicked again.
						if (resule.equals("ok")) {
							if (mTFPlayRecoderCache.type_download_layout != null) {
								mTFPlayRecoderCache.type_download_layout
										.setClickable(false);
							}
							if (mTFPlayRecoderCache.type_download != null) {
								mTFPlayRecoderCache.type_download
										.setBackgroundResource(R.drawable.ic_recoder_loaded);
							}

						} else {
							if (mTFPlayRecoderCache.type_download_layout != null) {
								mTFPlayRecoderCache.type_download_layout
										.setClickable(true);
							}
							if (mTFPlayRecoderCache.type_download != null) {
								mTFPlayRecoderCache.type_download
										.setBackgroundResource(R.drawable.ic_recoder_download);
							}

						}

					}
				}

				break;
			}
			case 0x03: {
				// Download finished: clear the state first, then pass the name to the file thread
				// as its message 0x03.
				mTFPlayRecoderCache.showRecoderStatusDownload = 0;
				if (mTFPlayRecoderCache.updateStatus) {
					if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
						mTFPlayRecoderCache.type_progress_bar_wheel
								.setVisibility(View.GONE);
					}
					if (mTFPlayRecoderCache.type_download != null) {
						mTFPlayRecoderCache.type_download
								.setVisibility(View.VISIBLE);
						mTFPlayRecoderCache.type_download
								.setBackgroundResource(R.drawable.ic_recoder_loaded);
					}
				}

				Message message = new Message();
				Bundle b2 = new Bundle();
				b2.putString("name", mTFPlayRecoderCache.recoderName);
				message.setData(b2);
				message.what = 0x03;
				mFileHandler.sendMessage(message);
				// 下载完成了
				Toast.makeText(mContext, getResources().getString(R.string.susave_video_to_sd),
						Toast.LENGTH_LONG).show();
				if (resultDialog != null) {
					resultDialog.showDialog(6, true);
				}
				break;
			}
			case 0x04: {
				// State 3 marks a download in progress. The row is made unclickable and shows the
				// reset wheel before the transfer starts.
				mTFPlayRecoderCache.showRecoderStatusDownload = 3;
				if (mTFPlayRecoderCache.type_download_layout != null) {
					mTFPlayRecoderCache.type_download_layout.setClickable(false);
				}
				if (mTFPlayRecoderCache.type_download != null) {
					mTFPlayRecoderCache.type_download.setVisibility(View.GONE);
				}
				if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
					mTFPlayRecoderCache.type_progress_bar_wheel
							.setVisibility(View.VISIBLE);
					mTFPlayRecoderCache.type_progress_bar_wheel.resetCount();
				}

				tfRecorderToFile();

				break;
			}
			case 0x05: {
				// Back to idle, but still unclickable, with the download icon shown.
				mTFPlayRecoderCache.showRecoderStatusDownload = 0;
				if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
					mTFPlayRecoderCache.type_progress_bar_wheel
							.setVisibility(View.GONE);
				}

				if (mTFPlayRecoderCache.type_download_layout != null) {
					mTFPlayRecoderCache.type_download_layout.setClickable(false);
				}
				if (mTFPlayRecoderCache.type_download != null) {
					mTFPlayRecoderCache.type_download
							.setVisibility(View.VISIBLE);
					mTFPlayRecoderCache.type_download
							.setBackgroundResource(R.drawable.ic_recoder_download);
				}

				break;
			}
			case 0x06: {
				if (mTFPlayRecoderCache.showBlueFlag) {
					if (mTFPlayRecoderCache.updateStatus) {
						String resule = checkDBFileStautsForName(mTFPlayRecoderCache.recoderName);
						// A saved record ("ok") overrides an in-progress state, so the row never
						// keeps spinning once the file exists.
						if (resule.equals("ok")) {
							mTFPlayRecoderCache.showRecoderStatusDownload = 0;
						}

						if (mTFPlayRecoderCache.showRecoderStatusDownload == 3) {
							if (mTFPlayRecoderCache.type_download_layout != null) {
								mTFPlayRecoderCache.type_download_layout
										.setClickable(false);
							}
							if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
								mTFPlayRecoderCache.type_progress_bar_wheel
										.setVisibility(View.VISIBLE);
							}
							if (mTFPlayRecoderCache.type_download != null) {
								mTFPlayRecoderCache.type_download
										.setVisibility(View.GONE);
							}
						} else {
							if (mTFPlayRecoderCache.type_progress_bar_wheel != null) {
								mTFPlayRecoderCache.type_progress_bar_wheel
										.setVisibility(View.GONE);
							}
							if (mTFPlayRecoderCache.type_download != null) {
								mTFPlayRecoderCache.type_download
										.setVisibility(View.VISIBLE);
							}

							if (resule.equals("ok")) {
								if (mTFPlayRecoderCache.type_download_layout != null) {
									mTFPlayRecoderCache.type_download_layout
											.setClickable(false);
								}
								if (mTFPlayRecoderCache.type_download != null) {
									mTFPlayRecoderCache.type_download
											.setBackgroundResource(R.drawable.ic_recoder_loaded);
								}

							} else {
								if (mTFPlayRecoderCache.type_download_layout != null) {
									mTFPlayRecoderCache.type_download_layout
											.setClickable(true);
								}
								if (mTFPlayRecoderCache.type_download != null) {
									mTFPlayRecoderCache.type_download
											.setBackgroundResource(R.drawable.ic_recoder_download);
								}

							}
						}
					}
				}
				break;
			}
			case 0x0a: {
				// Ends the loading state and lets the list take clicks again.
				stopProgressDialog();
				atp_listview.setEnabled(true);
				break;
			}
			case 0x0c: {
				onSwitchCalender(false, false);
				break;
			}
			}
		}

	}


	/**
	 * Shared state for the playback list and the selected row.
	 */
	class TFPlayRecoderCache {
		private String filepath;
		private String videotime;
		private boolean playFlag = false;// 播放标志
		private boolean isPlaying = false;
		private int receiveSize = 0;

		private RelativeLayout type_download_layout;
		private ImageView type_download;
		private TextView time_iv;
		private ImageView type_iv;
		private ProgressWheel type_progress_bar_wheel;
		private int totalSize = 0;
		/**
		 * Runs when the object is built, so mContext must be set before this cache is created.
		 */
		private String CachePath = FileUtils.getDiskCacheDir(mContext);
		private int cacheReceive = 0;
		private int firstTime = 0;
		private int unixTime = 0;
		private int progressTotal = 10000;
		private int videoDataLen = 0;
		private byte[] videodata = null;
		private float setPos = 0;
		private int setProgress = -1;
		private int setProgressBackup = -1;
		/**
		 * -1 means no row is selected, since list positions start at 0.
		 */
		private int selectPos = -1;
		/**
		 * Placeholder that cannot match a digit date prefix, so the first row always triggers a
		 * calendar update.
		 */
		private String selectTime = "xxxxxxxx";
		private boolean showBlueFlag = false;
		private String currentClickData = "xxxxxxxx";
		private int downloadSize = 0;
		private String recoderName = "x";
		private int showRecoderStatusDownload = 0;
		private boolean switchPlay = false;
		private String cacheMess = "x";
		private int cachePos = -1;
		private String cachePath = "x";
		private String cacheName = "x";
		private String cacheTime = "xxxxxx";
		private int cacheSize = -1;
		/**
		 * Last yyyyMMdd prefix shown on the calendar. It is compared with the first 8 chars of
		 * each path.
		 */
		private String updateCanlendarTime = "xxxxxxxx";
		private boolean playReceive = false;
		private boolean trackPos = false;
		private boolean isRefPro = false;
		private boolean trackPlay = false;
		private int playStatus = 0;
		private boolean mediaPlayerDescory = false; 
		private boolean playChoiceFlag = false;
		private boolean isPlayReceive = false;
		private boolean updateStatus = false;
		private boolean audioLock = false;
		private int position = 0;
		private boolean pause = false;

		public TFPlayRecoderCache() {
		}

	}

	/**
	 * Fallback that re-enables the list when the time runs out, even if no 0x0a message arrives.
	 * Ticks are only logged.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long time = millisUntilFinished / 1000;
			LogTools.e("tf_play", "MyCountDownTimer---onTick---time=" + time);
		}

		@Override
		public void onFinish() {
			LogTools.e("tf_play", "MyCountDownTimer---onFinish");
			atp_listview.setEnabled(true);
		}
	}
	
	class TFPlayListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty rather than failing.
			return currentMapValue == null ? 0 : currentMapValue.size();
		}

		@Override
		public PlayBackBean getItem(int position) {
			return currentMapValue.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tf_play, null);

				holder.itp_time_iv = (TextView) convertView
						.findViewById(R.id.itp_time_iv); // 时间
				holder.itp_type_iv = (ImageView) convertView
						.findViewById(R.id.itp_type_iv); // 录像类型
				holder.itp_type_download_layout = (RelativeLayout) convertView
						.findViewById(R.id.itp_type_download_layout);
				holder.itp_type_download = (ImageView) convertView
						.findViewById(R.id.itp_type_download);
				holder.progress_bar_wheel = (ProgressWheel) convertView
						.findViewById(R.id.progress_bar_wheel2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The path must start with yyyyMMdd digits and be at least 14 chars long when its row
			// is selected. Otherwise substring or parseInt throws.
			PlayBackBean playBackBean = currentMapValue.get(position);
			String path = playBackBean.getPath();
			LogTools.saveLog("tf_play", "TFPlayListViewAdapter---getView---path=" + path);

			int type = getModel(getTip(path));
			holder.itp_time_iv.setText(getShortTime(path));
			if (type == 2) {
				holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_move);
			} else if (type == 3) {
				holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
			} else if (type == 4) {
				holder.itp_type_iv.setBackgroundResource(R.drawable.ic_calendardate_play);
			} else if (type == 5) {
				holder.itp_type_iv.setBackgroundResource(R.drawable.visible_log);
			} else {
				holder.itp_type_iv
						.setBackgroundResource(R.drawable.ic_calendardate_play);
			}

			// 更新日历
			String strTime = path.substring(0, 8);
			// The calendar is rebuilt only when the date prefix changes, not for every row drawn.
			if (!mTFPlayRecoderCache.updateCanlendarTime.equals(strTime)) {
				mTFPlayRecoderCache.updateCanlendarTime = strTime;
				int mYear = Integer.parseInt(path.substring(0, 4));
				// Calendar months count from 0, so a month of "03" in the path becomes 2.
				int mMonth = Integer.parseInt(path.substring(4, 6)) - 1;
				int mDay = Integer.parseInt(path.substring(6, 8));
				Calendar calendar = Calendar.getInstance();
				calendar.set(mYear, mMonth, mDay);
				Date date = calendar.getTime();
				dc_calendar.setCalendarData(date, mDay);
				String[] yaRight = dc_calendar.getYearAndmonth().split("-");
				dc_year_tv.setText(yaRight[0] + "");
				if (isZh()) {
					dc_month_tv.setText(yaRight[1] +"月");
				} else {
					dc_month_tv.setText(yaRight[1] );
				}
				dc_calendar.setCurrentMonth(yaRight[1]);
			}

			// The listener is set again on each bind because the row view may be recycled from
			// another position.
			holder.itp_type_download_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogTools.saveLog("tf_play", "holder.itp_type_download_layout---onClick");
					sendProgressMainHandleMessage();
				}
			});

			if (mTFPlayRecoderCache.showBlueFlag) {
				if (mTFPlayRecoderCache.selectPos == position) {
					// The first 14 chars of the path, date plus six more chars, name the record
					// used for the download checks.
					mTFPlayRecoderCache.recoderName = path.substring(0, 14);
					holder.itp_time_iv.setTextColor(Color.parseColor("#2dbff1"));
					// The selected row's views are cached for MainHandler. They are captured again
					// on every bind because recycled views change position.
					mTFPlayRecoderCache.type_download_layout = holder.itp_type_download_layout;
					mTFPlayRecoderCache.type_download = holder.itp_type_download;
					mTFPlayRecoderCache.type_progress_bar_wheel = holder.progress_bar_wheel;
					// Called with 2 * 1000, that is 2000.
					sendMainHandleMessageRestart(2 * 1000);
				} else {
					// Recycled rows may still show the selected state, so every other row is reset
					// to grey with its download controls hidden.
					holder.itp_type_download_layout.setClickable(false);
					holder.itp_type_download.setVisibility(View.GONE);
					holder.progress_bar_wheel.setVisibility(View.GONE);
					holder.itp_time_iv.setTextColor(Color.parseColor("#555555"));
				}
			} else {
				holder.itp_type_download_layout.setClickable(false);
				holder.itp_type_download.setVisibility(View.GONE);
				holder.progress_bar_wheel.setVisibility(View.GONE);
				holder.itp_time_iv.setTextColor(Color.parseColor("#555555"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView itp_time_iv;
			ImageView itp_type_iv;
			RelativeLayout itp_type_download_layout;
			ImageView itp_type_download;
			ProgressWheel progress_bar_wheel;
		}
	}

}
