package vstc.MLAW.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.BaseActivity;
import vstc.MLAW.bean.CameraParamsBean;
import vstc.MLAW.client.R;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.UpDataInfo;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.utils.CameraForceUpdateTools;
import vstc.MLAW.net.WebData;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.service.DoorBellCallBackInterface;
import vstc.MLAW.service.NVSCameraListInterface;
import vstc.MLAW.service.SensorListActivityAllDataInterface;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.service.ZigbeeInterface;
import vstc.MLAW.utils.AppUtils;
import vstc.MLAW.utils.LinkCameraSound;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.MyStringUtils;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements
		View.OnClickListener, DoorBellCallBackInterface,
		AdapterView.OnItemClickListener,  SensorListActivityAllDataInterface,NVSCameraListInterface,UpdateInterface,
		ZigbeeInterface, CustomProgressDialog.OnTimeOutListener{

	Context mContext;
	private AudioManager mAudioManager; // 调节音量
	private int currentVolume;// 当前音量
	private String downloadurl = null;
	private DatabaseUtil dbUtil;
	private ProgressDialog progressDialog;
	private Handler getHandler;
	private int fileLength;
	private int downlaodLength;
	public static RefreshDeviceInterface mRefreshDevice;
	Handler downhandler;
	private Handler SensorStatusHandler;
	MediaPlayer sensorMediaPlayer;

	public Handler MediaPlayerHandler;
	private Handler DeviceTypeHandler;

	private void checkUpdateFormJson() {
		String result = WebData.update(Custom.apkupdate);
		String ms_en = null;
		JSONObject json = null;
		String version = null;
		String date = null;
		String type = null;
		String download = null;
		String hash = null;
		String ms_cn = null;
		if (result != null) {
			try {
				json = new JSONObject(result);
				version = json.optString("version");
				date = json.optString("date");
				type = json.optString("type");
				download = json.optString("Download");
				hash = json.optString("hash");
				int version_code = json.optInt("version_code");
				ms_cn = json.optString("ms_cn");
				ms_cn = StringUtils.decodeUnicode(ms_cn);

				if (LanguageUtil.isKRLanguage()) {
					ms_en = json.optString("ms_ko");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isRueeLanguage()) {
					ms_en = json.optString("ms_ru");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isRueeLanguage()) {
					ms_en = json.optString("ms_fr");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isDeLanguage()) {
					ms_en = json.optString("ms_de");
				} else if (LanguageUtil.isEsLanguage()) {
					ms_en = json.optString("ms_es");
				} else if (LanguageUtil.isHkLanguage()) {
					ms_en = json.optString("ms_hk");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isItLanguage()) {
					ms_en = json.optString("ms_it");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isJaLanguage()) {
					ms_en = json.optString("ms_ja");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else if (LanguageUtil.isTWLanguage()) {
					ms_en = json.optString("ms_tw");
					ms_en = StringUtils.decodeUnicode(ms_en);
				} else {
					ms_en = json.optString("ms_en");
				}
				UpDataInfo.AddDate(version, date, type, download, hash, ms_cn,
						ms_en, version_code);
			} catch (JSONException e) {
				e.printStackTrace();
				// the response could not be parsed, so there may be no object to read from
				ms_en = json != null ? json.optString("ms_en") : null;
			}

			if (type != null && type.equals("0")) {
				downloadurl = download;
				Message msg = new Message();
				msg.what = 2;
				Bundle b = new Bundle();
				if (LanguageUtil.isLunarSetting()) {
					b.putString("tip", ms_cn);
				} else {
					b.putString("tip", ms_en);
				}
				msg.setData(b);
				getHandler.sendMessage(msg);
			} else if (type != null && type.equals("1")) {
				downloadurl = download;
				if (CameraForceUpdateTools.judgeAppVersionUpdate(version,
						AppUtils.getVersionName(mContext))) {
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(4);
					}
				}
			}
		}

	}

	private boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	private void downLoad(final String url) {
		progressDialog.show();
		new Thread() {
			public void run() {

				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(url);

				HttpResponse response;
				try {

					response = client.execute(get);

					HttpEntity entity = response.getEntity();

					entity.getContentLength();
					fileLength = (int) entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (fileLength > 0 || is != null) {

						File file = new File(Environment
								.getExternalStorageDirectory().getPath(),
								"update.apk");
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024 * 1024];
						int ch = -1;
						long process = 0;
						downlaodLength = 0;
						send(0);
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							process += ch;
							downlaodLength = (int) ((process * 100) / fileLength);
							send(1);
						}

						// 下载完成，关闭连接
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						down();
					} else {

						send(3);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	void down() {
		downhandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					Toast.makeText(
							mContext,
							getResources().getText(
									R.string.downloadinstall), Toast.LENGTH_LONG)
							.show();
				}
				update();
			}
		});
	}

	void update() {
		Log.d("IHomeMainActivity", "------------下载完之后安装");
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath(), "update.apk");

		if (file.exists() && file.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// 执行的数据类型
			startActivity(intent);
		} else {
			Toast.makeText(
					mContext,
					getResources().getText(R.string.install_fail),
					Toast.LENGTH_LONG).show();
		}
		finish();
	}

	private void send(int what) {
		Message msg = new Message();
		msg.what = what;
		downhandler.sendMessage(msg);
	}

	@Override
	public void setSensorStatus(String did, String resultPbuf) {
		Log.i("IHomeMainActivity", "CameraGridActivity 传感器状态返回:"+resultPbuf+"--did======"+did);
		String armsetstatus = MyStringUtils.spitValue(resultPbuf, "armsetstatus=");
		int isArming = Integer.valueOf(armsetstatus);
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("did", did);
		b.putInt("isArming", isArming);
		msg.setData(b);
		SensorStatusHandler.sendMessage(msg);
	}

	@Override
	public void changeCameraSensorStatus(String did,int sensoraction, boolean isPlay) {
		int isArming = -1;

		if (sensoraction == 5) {
			isArming = 1;
			if (isPlay) {
				PlaySound(1, 0);
				MediaPlayerHandler.sendEmptyMessage(2);
			}
		} else if (sensoraction == 6) {
			isArming = 0;
			if (isPlay) {
				PlaySound(0, 0);
				MediaPlayerHandler.sendEmptyMessage(2);
			}
		}
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("did", did);
		b.putInt("isArming", isArming);
		msg.setData(b);
		SensorStatusHandler.sendMessage(msg);
	
	}

	private void PlaySound(int id, int count) {
		int soundID = -1;
		switch (id) {
		case 0:
			if (isZh()) {
			} else {
			}
			break;
		case 1:
			if (isZh()) {
			} else {
			}
			break;
		case 2:
			soundID = R.raw.sensor_alarm;
			break;
		}
		if (soundID != -1)
			LinkCameraSound.getInstance().playSound(soundID, count, mContext);

	}

	@Override
	public void sensorAlarmSound(int id) {
		if (id == 1 && sensorMediaPlayer == null) {
			mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			sensorMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_alarm);

			sensorMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
			sensorMediaPlayer.setLooping(true);
			sensorMediaPlayer.start();
		}
		try {
			if (id == 2 && sensorMediaPlayer != null) {
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						currentVolume,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				sensorMediaPlayer.stop();
				sensorMediaPlayer.prepareAsync();
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;
			}
		} catch (Exception e) {
		}

	}
	

	
	@Override
	public void changetCameraLowbatStatus(String did, String name,
			int headcmd, int selfcmd, int linkpreset,
			int sensortype, int sensoraction, int channel,int sensorid1,int sensorid2,int sensorid3,boolean isPlay) {
	}

	private void getCameraPwd(String did) {
		dbUtil.open();
		Cursor cursor = dbUtil.getPwdCamera();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String strDID = cursor.getString(0);
				String pwd = cursor.getString(1);
				if (did.equals(strDID)) {
					NativeCaller
							.TransferMessage(
									did,
									"snapshot.cgi?&res=1&loginuse=admin&loginpas="
											+ pwd + "&user=admin&pwd=" + pwd, 1);
				}
			}
		}
		cursor.close();
		dbUtil.close();
	}

	private void takePicture(final Bitmap bmp, final String did) {

		new Thread() {
			@Override
			public void run() {
				savePicToSDcard(bmp, did);
			}
		}.start();

	}

	private synchronized void savePicToSDcard(Bitmap bmp, String did) {
		String strDate = getStrDate();
		FileOutputStream out = null;

		try {
			File picDir = new File(Environment.getExternalStorageDirectory(),
					"eye4/sensorDoor_pic");
			if (!picDir.exists()) {
				picDir.mkdirs();
			}

			File saveFile = new File(picDir, strDate + "_" + did + ".jpg");
			out = new FileOutputStream(saveFile);

			if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				dbUtil.open();
				dbUtil.createSensorPic(did, saveFile.getAbsolutePath(),
						"picture", strDate);
				dbUtil.close();
			}
		} catch (Exception e) {
			Log.d("IHomeMainActivity", "exception:" + e.getMessage());
			e.printStackTrace();
		} finally {

			if (null != out)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private String getStrDate() {

		Date d = new Date();
		// 指定日期格式
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
		String strDate = f.format(d);// f.format()方法把时间转换为字符串。
		return strDate;
	}

	@Override
	public void getDoorBellData(String did, byte[] bdata, int len) {
		BridgeService.setDoorBellToNull();
		Bitmap bmp = BitmapFactory.decodeByteArray(bdata, 0, len);
		if (bmp == null) {
			Log.e("IHomeMainActivity", "报警抓图失败!");
		} else {
			takePicture(bmp, did);
		}
	}

	@Override
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		if (cmd == 24577) {
			CameraParamsBean bean = LocalCameraData.getCameraParams(did);

			bean.getPwd();
			MyStringUtils.spitValue(resultPbuf,
					"upnp_status=");

			String cameraSysver = MyStringUtils.spitValue(resultPbuf,
					"sys_ver=");
			MySharedPreferenceUtil.saveSystemVer(mContext, did, cameraSysver);
			String cameramac = MyStringUtils
					.spitValue(resultPbuf, "mac=");
			String cameraDefense = MyStringUtils.spitValue(resultPbuf,
					"defense_plan=");

			String pwdChangeRealtime = MyStringUtils
					.spitValue(resultPbuf, "pwd_change_realtime=");

			MySharedPreferenceUtil.saveReboot(mContext, did, pwdChangeRealtime);
			LocalCameraData.upDateCameraSystemFrim(did, cameraSysver);

			if (cameramac.length() > 2 && cameramac.startsWith("\"")) {
				cameramac = cameramac.substring(1, cameramac.length() - 1);
			}
			if (cameraSysver != null) {
				StringUtils.getIsH264(mContext, did, cameraSysver);
			}
			String type_link;
			int type_zoom;
			if (SystemVer.supportAlarm(did,cameraSysver)) {
				type_link = "1";
			} else {
				type_link = "0";
			}
			if (SystemVer.isSupportFocus(did,cameraSysver)) {
				type_zoom = 1;
			} else {
				type_zoom = 0;
			}

			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("did", did);
			b.putString("type_link", type_link);
			b.putInt("type_zoom", type_zoom);
			b.putString("type_denfense", cameraDefense);
			b.putString("mac", cameramac);

			msg.setData(b);
			DeviceTypeHandler.sendMessage(msg);
		}

	}

}
