/*
 * Runs the login screen. It handles account and password login, QQ and Weibo third-party login,
 * and an automatic re-login that replays the login type saved last time. Account login runs in
 * stages through rHandler: a background user-summary lookup fills userid and avatar,
 * GET_USERID_SUCCESS then starts the password login (falling back to a second endpoint) and a
 * session check, and LOGIN_SUCCESS stores the authkey and credentials. Third-party logins exchange
 * the SDK token for an authkey on the server and go to home through startLoginThird. State shared
 * between threads and callbacks lives in fields such as userid, avatar, loginResultNew and the qq
 * and sina fields.
 */
package vstc.MLAW.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import elle.home.database.OneDev;

import java.util.Locale;

import okhttp3.Request;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.able.MyTextWatcher;
import vstc.MLAW.client.R;
import vstc.MLAW.content.ContentCommon;
import vstc.MLAW.content.Custom;
import vstc.MLAW.data.InitP2PServer;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.db.LoginTokenDB;
import vstc.MLAW.mk.utils.CameraToos;
import vstc.MLAW.mk.utils.LogToastTools;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.push.configuration.ConfigurationManager;
import vstc.MLAW.push.configuration.ConfigurationPara;
import vstc.MLAW.push.console.PushConsoleManager;
import vstc.MLAW.push.strategy.StrategyConfig;
import vstc.MLAW.push.strategy.StrategyService;
import vstc.MLAW.push.strategy.StrategyPara;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.AppUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.NetUtils;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.DatabaseUtil;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.CircularImage;
import vstc.MLAW.widgets.common.SwitchOperateDialog;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements OnCancelListener so the progress dialog can report cancellation; onCancel is empty,
 * so cancelling only hides the spinner, and a request already in flight still completes and posts
 * its result to rHandler.
 */
public class BLoginByVstarcamActivity extends GlobalActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener {
	private static final String TAG= "BStartActivity---BLoginByVstarcamActivity";
	private LinearLayout ll_login_head;
	private EditText et_account;
	private EditText et_accpwd;
	private Button button_login;
	private TextView tv_forgotpwd;
	private TextView tv_register;

	/**
	 * Spinner shown during account login and the automatic Weibo login; rHandler dismisses it
	 * before handling any message, so every result message, success or error, ends the spinner.
	 */
	private ProgressDialog progressdialog = null;
	private DatabaseUtil dbUtil = null;
	private Context mContext;
	private String accountName;
	private String accountPwd;
	/**
	 * Last authkey stored in loginDB for the current account; the value "0" makes LOGIN_SUCCESS
	 * create a first record instead of updating an existing one.
	 */
	private String lastToken;
	private String lastTokenSina;
	/**
	 * Authkey returned by whichever login succeeded last, written from network callbacks and read
	 * later by rHandler or the third-party success paths.
	 */
	private String loginResultNew;
	private String thirdLoginOpenId = null;
	private int isThirdLogin;
	private String Logintype;
	public ConfigurationPara mConfigurationPara;
	// 连接服务器
	private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
	// 登录信息
	private LoginTokenDB loginDB;
	/**
	 * Message codes handled by rHandler.dispatchMessage; any code not listed there falls into its
	 * default branch, which expects a Bundle with "code" and "json".
	 */
	private final int LOGIN_FAILURE = 1000;
	private final int LOGIN_SUCCESS = 1001;
	private final int LOGIN_PWD_ERROR = 1002;
	private final int ACCOUNT_NOT_EXIST = 1003;
	private final int THIRD_ALREADY_BIND = 1004;
	private final int GET_USERID_SUCCESS = 1005;
	private final int NET_CONNECTION_FAILURE = 1006;
	private final int CHECK_SUCCESS = 1007;
	/**
	 * True when a user-summary lookup should continue into a password login (login button or
	 * return from registration); false when the lookup only fetches the avatar after the password
	 * field gains focus.
	 */
	private boolean userIdFlag = false;
	private String userid;
	private String avatar;
	private CheckBox cb_privacy;
	private TextView wv_privacy;
	private CircularImage albv_head_iv;
	private LinearLayout ll_ac;

	/**
	 * Expiry read from the "qq_username" preferences as absolute milliseconds in text form; empty
	 * until getQQLoginShare runs, and also written into the Weibo preferences by
	 * saveSinaLoginInfo.
	 */
	private String expires_in = "";
	public static boolean startApp = false;

	private AnimationDrawable animationDrawable;
	private RotateAnimation refreshingAnimation;

	// 第三方登录
	private UserInfo mInfo;
	private RelativeLayout login_qq;
	private TextView tv_loginqq;
	private RelativeLayout login_sina;
	private TextView tv_loginsina;
	// sina
	private static final String REDIRECT_URL = "http://app.vendor.example";
	public static final String expires_in2 = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/** 微博 */
	private String sinaImageUrl; // 微博 用户 头像
	private String sinaNickName; // 微博 用户 名称
	/**
	 * Weibo access token set in bindWeibo's success thread; sinaHandler reads this field rather
	 * than the Bundle it receives.
	 */
	private String token;
	private String tokenSina;
	private String sinaLastToken;
	private String sinauid;
	private SsoHandler mSsoHandler;
	/**
	 * Set once the login button is pressed; while false, a CHECK_SUCCESS result shows
	 * switchOperateDialog, so the dialog only appears for lookups started by focusing the password
	 * field.
	 */
	private boolean clickLogin = false;
	private SwitchOperateDialog switchOperateDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startApp = true;
		setContentView(R.layout.activity_login_by_vstarcam);
		mContext = this;
		// Order matters: initValues reads and writes the views found here and may already leave
		// the screen through getLoginType, so initListener can run on an activity that is
		// finishing.
		initViews();
		initValues();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ll_login_head = (LinearLayout) findViewById(R.id.ll_login_head);
		et_account = (EditText) findViewById(R.id.account);
		et_accpwd = (EditText) findViewById(R.id.password);
		button_login = (Button) findViewById(R.id.login_button);
		tv_forgotpwd = (TextView) findViewById(R.id.forgot_pwd);
		tv_register = (TextView) findViewById(R.id.register);
		ll_ac = (LinearLayout) findViewById(R.id.ll_ac);
		albv_head_iv = (CircularImage) findViewById(R.id.albv_head_iv);
		tv_loginqq = (TextView) findViewById(R.id.tv_loginqq);
		login_qq = (RelativeLayout) findViewById(R.id.login_third_qq);
		tv_loginsina = (TextView) findViewById(R.id.tv_loginsina);
		login_sina = (RelativeLayout) findViewById(R.id.login_third_sina);
		wv_privacy = (TextView) findViewById(R.id.wv_privacy);
		cb_privacy = (CheckBox) findViewById(R.id.cb_privacy);
	}

	/**
	 * 设置数值
	 */
	private void initValues() {
		switchOperateDialog = new SwitchOperateDialog(mContext);
		LogTools.saveLog(TAG, "initValues---正在登录.......");
		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The activity itself is the cancel listener; see onCancel for what cancelling does and
		// does not stop.
		progressdialog.setOnCancelListener(this);
		progressdialog.setMessage(getResources().getString(R.string.login_progress));

		// Both database helpers are opened and closed around each use rather than held open for
		// the activity's lifetime.
		loginDB = new LoginTokenDB(mContext);
		dbUtil = new DatabaseUtil(mContext);
		String name = getUserInfoPwdShare("username");
		LogTools.saveLog(TAG, "initValues---第一步获取名称：name="+name);
		// The masking method is set before any saved password is filled in, so the restored
		// password never shows as plain text.
		et_accpwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		String pwd = getUserInfoPwdShare("userpwd");
		LogTools.saveLog(TAG, "initValues---第一步获取密码");
		// The saved password is only restored when a saved user name exists, keeping the two
		// fields paired.
		if (name != null) {
			et_account.setText(name);
			if (pwd != null) {
				et_accpwd.setText(pwd);
			}
		}
		if ("MLAW".equalsIgnoreCase("vstc")) {
			if(!LanguageUtil.isZhLunarSetting()){
				if (AppUtils.checkApkExist(mContext, "com.tencent.mobileqq")
						|| AppUtils
						.checkApkExist(mContext, "com.tencent.minihd.qq")
						|| AppUtils.checkApkExist(mContext, "com.tencent.mobileqqi")) {
					LogTools.saveLog(TAG, "initValues---login_qq is visi");
					login_qq.setVisibility(View.VISIBLE);
				} else {
					LogTools.saveLog(TAG, "initValues---login_qq is gone");
					login_qq.setVisibility(View.GONE);
				}
				// 微博判断及相关操作
				if (AppUtils.checkApkExist(mContext, "com.sina.weibo")
						|| AppUtils.checkApkExist(mContext, "com.sina.weibog3")) {
					LogTools.saveLog(TAG, "initValues---login_sina is visi");
					login_sina.setVisibility(View.VISIBLE);
				} else {
					LogTools.saveLog(TAG, "initValues---login_sina is gone");
					login_sina.setVisibility(View.GONE);
				}
			}
			
		}else{
			login_qq.setVisibility(View.GONE);
			login_sina.setVisibility(View.GONE);
		}
		// startin initialises the native P2P layer and locale first, because getLoginType may
		// start the home screen and finish this activity straight away.
		startin();
		getLoginType();
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		button_login.setOnClickListener(this);
		tv_forgotpwd.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_sina.setOnClickListener(this);
		wv_privacy.setOnClickListener(this);
		// The checkbox only recolours the login texts; the actual gating is in onClick and
		// checkAccountPwd, which do nothing at all while it is unchecked.
		cb_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					button_login.setTextColor(Color.parseColor("#ffffff"));
					tv_loginqq.setTextColor(Color.parseColor("#ffffff"));
					tv_loginsina.setTextColor(Color.parseColor("#ffffff"));
				}else{
					button_login.setTextColor(Color.parseColor("#b1b0b0"));
					tv_loginqq.setTextColor(Color.parseColor("#b1b0b0"));
					tv_loginsina.setTextColor(Color.parseColor("#b1b0b0"));
				}
			}
		});

		et_account.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the account field also clears the password, so a restored password is
				// never left next to an empty or different account.
				if (s.length() == 0 && et_accpwd.getText().length() > 0) {
					et_accpwd.setText("");
				}
			}
		});
		et_accpwd
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View view, boolean hasFocusb) {
						if (hasFocusb) {
							// Gaining focus on the password field starts a lookup with userIdFlag
							// false, which fetches and shows the avatar and runs checkLogin but
							// does not log in.
							new Thread(new Runnable() {

								@Override
								public void run() {
									userIdFlag = false;
									accountName = et_account.getText()
											.toString();
									if (!StringUtils.isEmpty(accountName)) {
										getUserId(accountName);
									}
								}
							}).start();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the dialog and drops the reference so later callbacks that test it for null skip
		// it.
		if (switchOperateDialog != null) {
			switchOperateDialog.cancelDialog();
			switchOperateDialog = null;
		}
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
	 * press.
	 */
	private long firstime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();
			// Back must be pressed twice within 3000 ms to exit. With firstime 0, a press at 10000
			// shows the toast and stores 10000; a press at 11500 gives 1500, not over 3000, so
			// finish() runs.
			if (secondtime - firstime > 3000) {
				ToastUtils.showToast(this, R.string.alert_toast);
				firstime = System.currentTimeMillis();
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent its;
		switch (v.getId()) {
		case R.id.login_button:
			// The "install_upload" flag is set before any login attempt, whether or not the
			// attempt later passes validation.
			MySharedPreferenceUtil.putBoolean(mContext, "install_upload",true);
			// Marks that the user pressed login, which suppresses the session-check dialog in
			// rHandler.
			clickLogin = true;
			checkAccountPwd();
			break;
		case R.id.forgot_pwd:
			its = new Intent(this, BForgetPwdTipActivity.class);
			startActivity(its);
			break;
		case R.id.register:
			Intent immediately = new Intent(this, BFastRegisterActivity.class);
			// Request code 999 is matched in onActivityResult, where a successful registration
			// logs in automatically.
			startActivityForResult(immediately, 999);
			break;

		case R.id.login_third_qq:
			LogTools.saveLog(TAG, "onClick---login_third_qq");
			MySharedPreferenceUtil.putBoolean(mContext, "install_upload",true);
			// A new Tencent instance with the app key is created on every click, and QQ login only
			// starts when the privacy box is checked.
			if (cb_privacy.isChecked()) {
				mTencent = Tencent.createInstance(Custom.qqAppkey,
						mContext);
				onQQClickLogin(); // 获取信息
			}
			
			break;
		case R.id.login_third_sina:

			LogTools.saveLog(TAG, "onClick---login_third_sina");
			MySharedPreferenceUtil.putBoolean(mContext, "install_upload",true);
			if(cb_privacy.isChecked()){
				bindWeibo(); // 获取信息
			}
			
			break;
		case R.id.wv_privacy:
			Intent pit = new Intent(this, BPrivacyPolicyActivity.class);
			startActivity(pit);
			break;

		default:
			break;
		}
	}

	/**
	 * 检测账号密码合法性
	 */
	private void checkAccountPwd() {
		// Reads the fields on the UI thread and stores them in accountName and accountPwd, which
		// the background lookup and later doLogin and LOGIN_SUCCESS use.
		accountName = et_account.getText().toString();
		accountPwd = et_accpwd.getText().toString();
		LogTools.d(TAG, "登录帐号：" + accountName);
		// With the privacy box unchecked nothing happens and no toast is shown.
		if (cb_privacy.isChecked()) {
			if (StringUtils.isEmpty(accountName)) {
				ToastUtils.showToast(mContext, R.string.login_account_emput);
			} else if (StringUtils.isEmpty(accountPwd)) {
				ToastUtils.showToast(mContext, R.string.login_password_emput);
			} else if (accountName.startsWith(" ") || accountName.endsWith(" ")) {
				ToastUtils.showToast(mContext, R.string.account_contain_blank);
			} else {
				if (progressdialog != null) {
					progressdialog.show();
				}
				// The lookup runs on a new thread with userIdFlag true, so its GET_USERID_SUCCESS
				// message goes on to doLogin.
				new Thread() {
					@Override
					public void run() {
						userIdFlag = true;
						getUserId(accountName);
					}
				}.start();
			}
		}
	}

	/**
	 * 根据账号获取用户的ID和头像
	 * 
	 * @param account
	 */
	private void getUserId(String account) {
		// Fetches the user id and avatar for an account name; results reach the UI only through
		// rHandler messages.
		String rParams = ParamsForm.getUserBaseInfoParams(account);
		okHttpHelper.post("https://api.vendor.example/user/summary", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request rq, Exception e) {
				LogTools.saveLog(TAG, "getUserId---onFailure---获取用户基本信息：onFailure");
				rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.saveLog(TAG, "getUserId---onResponse---获取用户基本信息：code:" + code + ",json:" + json);
				// 200 with both keys sends GET_USERID_SUCCESS; 200 with a missing key or bad JSON
				// shows a service toast with the body; 404 sends ACCOUNT_NOT_EXIST; any other code
				// shows a service toast with the code. Only the paths that send a message dismiss
				// the spinner.
				switch (code) {
				case 200:
					try {
						JSONObject jsonObject = new JSONObject(json);
						userid = jsonObject.getString("userid");
						avatar = jsonObject.getString("avatar");
						rHandler.sendEmptyMessage(GET_USERID_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						// 服务错误提示
						LogToastTools.showServiceToast(json);
					}
					break;
					
				case 404:
					rHandler.sendEmptyMessage(ACCOUNT_NOT_EXIST);
					break;

				default:
					// 服务错误提示
					LogToastTools.showServiceToast(code + "");
					break;
				}
			}
		});

	}

	/**
	 * 登录操作
	 * 
	 * @param userId
	 */
	private void doLogin(final String userId) {
		// The stored token is read before the request so that LOGIN_SUCCESS knows whether to
		// create or update the token record for this account.
		loginDB.open();
		lastToken = loginDB.getLastLoginToken("vstarcam", accountName);
		LogTools.d("authkey", "普通登录 -- 获取上次保存的token");
		loginDB.close();

		String client_uuid = LoginData.getDeviceUUID(mContext); // 客户端唯一识别码
		String client_name = LoginData.getDeviceInfo(mContext); // 客户端的详细信息
		String client_model = LoginData.getDeviceModel(mContext); // 客户端模式

		// Login parameters combine the user id from getUserId, the typed password, device
		// identifiers and the current language.
		final String rParams = ParamsForm.getNormalLoginParams(userId,
				accountPwd, client_uuid, client_model, client_name, LanguageUtil.getCurrent());
		okHttpHelper.post("https://api.vendor.example/login/common", rParams,
				new BaseCallback() {
					@Override
					public void onFailure(Request rq, Exception e) {
						LogTools.d("api", "普通登录 -- onFailure");
						rHandler.sendEmptyMessage(LOGIN_FAILURE);
						CameraToos.postLlog("login", "https://api.vendor.example/login/common\n"+rParams+"\n"+e.toString());
						doLogin2(userId);
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api", "普通登录：code:" + code + ",json"
								+ json);
						switch (code) {
						case 200:
							try {
								JSONObject jsonObject = new JSONObject(json);
								loginResultNew = jsonObject
										.getString("authkey");
								rHandler.sendEmptyMessage(LOGIN_SUCCESS);
				
								// After a successful login, push is switched on through mGeConfig
								// only when the current push type is 0; types 1 and 2 are left
								// alone.
								if(PushConsoleManager.getInstance().getPushType() == 0){
									ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
									ConfigurationManager.getInstance().mGeConfig.turnOnPush(BLoginByVstarcamActivity.this, mConfigurationPara);
								} else if (PushConsoleManager.getInstance().getPushType() != 1 && PushConsoleManager.getInstance().getPushType() != 2) {
									PushConsoleManager.getInstance().getPushType();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
							
						case 401:
							rHandler.sendEmptyMessage(LOGIN_PWD_ERROR);
							break;
						default:
							LogToastTools.showServiceToast(code + "");
							break;
						}
						CameraToos.postLlog("login", "https://api.vendor.example/login/common\n"+rParams+"\n"+"code"+code+"\n"+"result"+json);
						// Any code other than 200 and 401 retries on the second endpoint, after
						// the default branch has already shown a service toast; for example 500
						// gives a toast and then doLogin2, while 401 only reports a wrong
						// password.
						if(code!=200&&code!=401){
							doLogin2(userId);
						}
					}
				});
	}
	/**
	 * Second login attempt with the same parameters against another endpoint; it has no further
	 * fallback, so one click makes at most two login requests.
	 */
	private void doLogin2(final String userId) {
		loginDB.open();
		lastToken = loginDB.getLastLoginToken("vstarcam", accountName);
		LogTools.d("authkey", "普通登录 -- 获取上次保存的token");
		loginDB.close();

		String client_uuid = LoginData.getDeviceUUID(mContext); // 客户端唯一识别码
		String client_name = LoginData.getDeviceInfo(mContext); // 客户端的详细信息
		String client_model = LoginData.getDeviceModel(mContext); // 客户端模式

		final String rParams = ParamsForm.getNormalLoginParams(userId,
				accountPwd, client_uuid, client_model, client_name, LanguageUtil.getCurrent());
		okHttpHelper.post("http://203.0.113.42:3000/login/common", rParams,
				new BaseCallback() {
					@Override
					public void onFailure(Request rq, Exception e) {
						LogTools.d("api", "普通登录 -- onFailure");
						// 服务错误提示
						LogToastTools.showServiceToast("0");
						CameraToos.postLlog("login2", "http://203.0.113.42:3000/login/common\n"+rParams+"\n"+e.toString());
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api", "普通登录：code:" + code + ",json"
								+ json);
						switch (code) {
						case 200:
							try {
								JSONObject jsonObject = new JSONObject(json);
								loginResultNew = jsonObject
										.getString("authkey");
								rHandler.sendEmptyMessage(LOGIN_SUCCESS);
									
								if(PushConsoleManager.getInstance().getPushType() == 0){
									ConfigurationPara mConfigurationPara = new ConfigurationPara(0);
									ConfigurationManager.getInstance().mGeConfig.turnOnPush(BLoginByVstarcamActivity.this, mConfigurationPara);
								} else if (PushConsoleManager.getInstance().getPushType() != 1 && PushConsoleManager.getInstance().getPushType() != 2) {
									PushConsoleManager.getInstance().getPushType();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
							
						case 401:
							rHandler.sendEmptyMessage(LOGIN_PWD_ERROR);
							break;
						default:
							// Unlike doLogin, an unexpected code here is reported as LOGIN_FAILURE
							// instead of a service toast.
							rHandler.sendEmptyMessage(LOGIN_FAILURE);
							break;
						}
						CameraToos.postLlog("login2", "http://203.0.113.42:3000/login/common\n"+rParams+"\n"+"code"+code+"\n"+"result"+json);
					}
				});
	}

	/**
	 * 根据账号ID检测账号是否已登陆
	 * 
	 * @param userId
	 */
	private void checkLogin(String userId) {
		// Asks the server whether this user id already has an active session; only a 200 whose
		// "status" is true sends CHECK_SUCCESS, a false status sends nothing, and any other code
		// is reported as a connection failure.
		String rParams = ParamsForm.getCheckLoginParams(userId);
		okHttpHelper.post("https://api.vendor.example/login/check", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request rq, Exception e) {
				LogTools.d("api", "检查账号是否已登陆：onFailure");
				rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api", "检查账号是否已登陆：code:" + code + ",json:"
						+ json);
				switch (code) {
				case 200:
					try {
						Boolean status = new JSONObject(json)
								.getBoolean("status");
						if (status) {
							rHandler.sendEmptyMessage(CHECK_SUCCESS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
					break;
				}
			}
		});
	}

	// 访问服务器结果处理
	protected Handler rHandler = new Handler() {
		// Overrides dispatchMessage rather than handleMessage, so the spinner is dismissed first
		// for every message, whatever its code.
		@Override
		public void dispatchMessage(Message msg) {
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			switch (msg.what) {
			case LOGIN_SUCCESS:
				LogTools.saveLog(TAG, "rHandler---odispatchMessage---LOGIN_SUCCESS");
				// The authkey is published to LoginData even when empty, but the storing and
				// navigation below only run when it is non-empty.
				LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
				if (loginResultNew.length() > 0) {
					LoginData.LOGIN_SUCESS_USERNAME = accountName; // Login
																	// Name

					MySharedPreferenceUtil.putString(
							BLoginByVstarcamActivity.this, "accountname",
							accountName);
					LogTools.d(TAG, "登录成功后保存 -- accountName：" + accountName);

					MySharedPreferenceUtil.putString(
							BLoginByVstarcamActivity.this, "userid", userid);

					saveLoginType("vstarcam");
					MySharedPreferenceUtil.putBoolean(
							BLoginByVstarcamActivity.this, "login_mark", false);
					loginDB.open();
					// "0" from getLastLoginToken means no record for this account yet, so a first
					// record is saved; otherwise the existing record is updated.
					if (lastToken.equals("0")) { // 用户第一次登陆
						loginDB.saveFristLoginToken("vstarcam", accountName,
								loginResultNew);
					} else { // 已有此用户的信息，更新token

						loginDB.updateLastLoginToken("vstarcam", accountName,
								loginResultNew);
					}
					loginDB.close();
					LogTools.d("authkey", "普通登录成功后保存authkey");
					// The account name and password are saved for pre-filling and auto-login only
					// after the token record is written, and just before the P2P start and
					// navigation.
					addUserInfoPwdShare();	
					InitP2PServer.startin(1);
					try {
						startLogin(); // 跳转界面
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				break;
			case LOGIN_PWD_ERROR: // 密码错误
				ToastUtils.showToast(mContext,
						getString(R.string.login_account_pwd_nomatch));
				break;
			case ACCOUNT_NOT_EXIST: // 账号不存在
				ToastUtils.showToast(mContext,
						getString(R.string.login_account_account_nomatch));
				break;
			case THIRD_ALREADY_BIND: // 第三方已绑定
				ToastUtils.showToast(mContext,
						getString(R.string.userset_boundother_account));
				break;
			// The avatar is shown whatever started the lookup; a failure to load it is ignored.
			case GET_USERID_SUCCESS:
				LogTools.saveLog(TAG, "rHandler---odispatchMessage---GET_USERID_SUCCESS");
				if (!StringUtils.isEmpty(avatar)) {
					try {
						ImageLoader.getInstance().displayImage(avatar, albv_head_iv);
					} catch (Exception e) {
					}
				}
				// Only lookups started by the login button or registration go on to the password
				// login; checkLogin runs for every successful lookup.
				if (userIdFlag) {
					doLogin(userid);
				}
				checkLogin(userid);
				break;
			case NET_CONNECTION_FAILURE:// 连接失败
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;
			case LOGIN_FAILURE:
				ToastUtils.showToast(mContext,getString(R.string.login_timeout));
				break;
			case CHECK_SUCCESS:
				// The session dialog is skipped once the login button has been pressed or after
				// onDestroy has cleared the dialog.
				if (switchOperateDialog != null && !clickLogin) {
					switchOperateDialog.showDialog(10, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
				
				break;
			//主要显示返回错误提示语
			default:
				ToastUtils.showToast(mContext,	getString(R.string.login_timeout));
				Bundle b= msg.getData();
				int code=b.getInt("code");
				String json=b.getString("json");
				ToastUtils.showRequestLog(mContext, code, json);
				break;
			}
		}
	};

	/**
	 * 登录成功后
	 * 
	 * @throws InterruptedException
	 */
	private void startLogin() throws InterruptedException {
		// Configures push from the stored strategy before leaving. Type 3 hands over to
		// StrategyService, type 6 sets up mixed push from mixPara, and any other type sets up that
		// single push type.
		StrategyConfig.getInstance().initStrategy(this);
		StrategyPara mStrategyPara = StrategyConfig.getInstance()
				.getStrategyPara();
		if (mStrategyPara.pushType == 3) {
			PushConsoleManager.getInstance().setPushType(
					3);
			// the public IP's country decides between GE and Google, then the token is uploaded
			startService(new Intent(this, StrategyService.class));
		} else if (mStrategyPara.pushType == 6) {
			MySharedPreferenceUtil.savePushType(this, mStrategyPara.pushType);

			PushConsoleManager.getInstance().setPushType(
					mStrategyPara.pushType);
			mConfigurationPara = new ConfigurationPara(mStrategyPara.pushType);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara---mix push");
			mConfigurationPara.mixSetPara(mStrategyPara.mixPara);
			// These log lines read mixPara[0] and mixPara[1], so the strategy's mix array must
			// have at least two entries on this path.
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara.mixPara.length="+ mConfigurationPara.mixPara.length);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara---mConfigurationPara.mixPara[0]="+ mConfigurationPara.mixPara[0]);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara---mConfigurationPara.mixPara[1]="+ mConfigurationPara.mixPara[1]);
			ConfigurationManager.getInstance().initPush(this,
					mConfigurationPara);// 初始化push
			LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---StrategyConfig.getInstance().initStrategy");
			
			// Within mixed push, each mixPara entry equal to 0 registers the mGeConfig services of
			// the mix configuration once per such entry.
			for (int i = 0; i < mConfigurationPara.mixPara.length; i++) {
				if(mConfigurationPara.mixPara[i] == 0){
					LogTools.saveLog("GEPUSH","BLoginByVstarcamActivity---startLogin---ConfigurationManager.getInstance().mGeConfig.registerService");
					ConfigurationManager.getInstance().mMixConfig.mGeConfig.registerService(this,mConfigurationPara);
					LogTools.saveLog("GEPUSH","BLoginByVstarcamActivity---startLogin---ConfigurationManager.getInstance().mGeConfig.registerIntentService");
					ConfigurationManager.getInstance().mMixConfig.mGeConfig.registerIntentService(this,mConfigurationPara);
				}
			}
		} else {
			MySharedPreferenceUtil.savePushType(this, mStrategyPara.pushType);

			PushConsoleManager.getInstance().setPushType(
					mStrategyPara.pushType);
			mConfigurationPara = new ConfigurationPara(mStrategyPara.pushType);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara---other push");
			ConfigurationManager.getInstance().initPush(this,
					mConfigurationPara);// 初始化push
			LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---StrategyConfig.getInstance().initStrategy");

			// Outside mixed push, the mGeConfig services are registered only when the single push
			// type is 0.
			if(mStrategyPara.pushType == 0){
				LogTools.saveLog("GEPUSH","BLoginByVstarcamActivity---startLogin---ConfigurationManager.getInstance().mGeConfig.registerService");
				ConfigurationManager.getInstance().mGeConfig.registerService(this,mConfigurationPara);
				LogTools.saveLog("GEPUSH","BLoginByVstarcamActivity---startLogin---ConfigurationManager.getInstance().mGeConfig.registerIntentService");
				ConfigurationManager.getInstance().mGeConfig.registerIntentService(this,mConfigurationPara);
			}
		}

		// 跳转
		LogTools.saveLog("loginStart", "BLoginByVstarcamActivity---startLogin---IHomeMainActivity");
		Intent intent = new Intent(this, IHomeMainActivity.class);
		if (getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}

		int typePush = getIntent().getIntExtra("pushType", 0);
		int pushStatus = getIntent().getIntExtra("pushStatus", 0);
		String customContent = getIntent().getStringExtra("customContent");

		// A pending notification is forwarded only when all three values are valid: for example
		// pushType 2, pushStatus 2 and non-null content are passed on, while pushStatus 1 or
		// missing content drops them.
		if ((typePush == 1 || typePush == 2 || typePush == 3)
				&& pushStatus == 2
				&& customContent != null) {
			LogTools.saveLog("MIPUSH","BLoginByVstarcamActivity---startLogin---start IHomeMainActivity");
			LogTools.saveLog("HUAPUSH","BLoginByVstarcamActivity---startLogin---start IHomeMainActivity");
			
			intent.putExtra("pushType", typePush);
			intent.putExtra("pushStatus", pushStatus);
			intent.putExtra("customContent", customContent);
		}
		// Marks a non-third-party, non-automatic start and passes the trimmed account and password
		// from the fields, not from accountName and accountPwd.
		intent.putExtra("isThirdLogin", 0);
		String name = et_account.getText().toString().trim();
		intent.putExtra("accname", name);
		intent.putExtra("accpwd", et_accpwd.getText().toString().trim());
		intent.putExtra("login_isauto", 0);
		startActivity(intent);
		// The login screen finishes, so the back key from home does not return here.
		finish();
	}

	/**
	 * 保存登录的方式，以便之后直接以此方式登录
	 * 
	 * @param type
	 */
	private void saveLoginType(String type) {
		LogTools.saveLog(TAG, "saveLoginType---########################保存登录方式type="
				+ type);
		// Uses commit, so the login type is written synchronously before the method returns;
		// getLoginType reads it on the next start.
		SharedPreferences shared = getSharedPreferences("login_type",
				Context.MODE_PRIVATE);
		shared.edit().putString("login_type", type).commit();
	}
	
	/**
	 * 关于登录之后，存储用户名和密码以前自动获取

	 */

	public void addUserInfoPwdShare() {
		// Stores the name and password in the "userinfo" preferences under "username" and
		// "userpwd", the keys that initValues reads to pre-fill the fields.
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		sp.edit().putString("username", accountName).commit();
		sp.edit().putString("userpwd", accountPwd).commit();
		LogTools.saveLog(TAG, "addUserInfoPwdShare---保存用户信息accountName:" + accountName);
		LogTools.saveLog(TAG, "addUserInfoPwdShare---保存用户信息accountPwd");
	}

	/**
	 * Returns null when the key was never saved, which initValues uses to decide whether to
	 * pre-fill.
	 */
	public String getUserInfoPwdShare(String key) {
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		String back = sp.getString(key, null);
		return back;
	}
	
	// ==============================================以下是 第三方 相关======================================================
	
	private String qqOpenId;
	private String qqAccessToken;
	private String qqNickName;
	private String qqImageUrl;
	private String qqExpiresIn;

	private String qqLastToken;
	private static Tencent mTencent;
	/**
	 * Reuses a still valid QQ login when a stored expiry exists, otherwise starts the SDK login or
	 * logs out an existing session.
	 */
	public void onQQClickLogin() {
		LogTools.saveLog(TAG, "onQQClickLogin");
		getQQLoginShare();
		if (expires_in != "") {
			// The stored expiry is absolute milliseconds, so the remaining time is converted to
			// whole seconds: 1500 ms left gives 1 and a reused login, while 800 ms left gives 0
			// and a fresh login. A non-numeric stored value would make Long.valueOf throw.
			if ((Long.valueOf(expires_in)- System.currentTimeMillis()) / 1000 > 0) {
				LogTools.logW("有效期内，自动登录:" + expires_in);
				qqLoginThread t = new qqLoginThread(new Bundle(),1);
				new Thread(t).start();
			} else {
				// With an expired login and a session still valid in the SDK, the session is only
				// logged out and no new login starts on this click.
				if (!mTencent.isSessionValid()) {
					mTencent.login(this, "all", loginListener);
				} else {
					mTencent.logout(this);
				}
			}
		} else {
			if (!mTencent.isSessionValid()) {
				mTencent.login(this, "all", loginListener);
			} else {
				mTencent.logout(this);
			}
		}
	}

	/**
	 * Base QQ listener that turns the SDK's JSON result into a login run; loginListener overrides
	 * doComplete to also take the openid, which this base version leaves unchanged.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object arg0) {
			doComplete((JSONObject) arg0);
		}

		protected void doComplete(JSONObject values) {
			try {
				qqAccessToken = values.getString("access_token");
				String qqExpiresIn_temp = values.getString("expires_in");
				// Converts the relative expiry in seconds to an absolute time in milliseconds:
				// "7776000" at now becomes now + 7776000000.
				qqExpiresIn = ""+ (System.currentTimeMillis() + Long.parseLong(qqExpiresIn_temp) * 1000l);
				Bundle bundle = new Bundle();
				bundle.putString("openid", qqOpenId);
				bundle.putString("access_token", qqAccessToken);
				bundle.putString("expires_in", qqExpiresIn);
				Message msg = new Message();
				msg.obj = bundle;
				msg.what = 0;
				// Two handlers start in parallel: qqHandler runs the server login thread and
				// updateQQInfo fetches the profile.
				qqHandler.sendMessage(msg);
				updateQQInfo.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError arg0) {
		}

		@Override
		public void onCancel() {
		}

	}

	/**
	 * Loads the token, expiry and openid into the shared Tencent instance only when all three are
	 * non-empty; a missing key throws and is ignored, leaving the instance unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Requests the QQ profile when the SDK session is valid and stores the nickname under
	 * "qq_name" and the avatar URL under "qq_imageurl"; qqLoginThread reads "qq_name" from
	 * preferences, not from this listener.
	 */
	private Handler updateQQInfo = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (mTencent != null && mTencent.isSessionValid()) {
				IUiListener listener = new IUiListener() {
					@Override
					public void onError(UiError e) {
					}
					@Override
					public void onComplete(final Object response) {
						JSONObject values = (JSONObject) response;
						LogTools.d("api", "QQ数据 ： values"+values);
						if (values.has("nickname")) {
							try {
								qqNickName = values.getString("nickname");
								LogTools.d("api","QQ登录 ： qqNickName"+qqNickName);
								loginDB.open();
								// The token lookup keyed by nickname fills qqLastToken, which the
								// server login's success branch uses to choose between creating
								// and updating the record.
								qqLastToken = loginDB.getLastLoginToken("vstarcam",qqNickName);
								LogTools.d("api","QQ登录 == run -- 请求前获取lastToken");
								loginDB.close();
								if (qqNickName != null) {
									MySharedPreferenceUtil.putString(
											BLoginByVstarcamActivity.this,
											"qq_name", qqNickName);
								} else {
									MySharedPreferenceUtil.putString(
											BLoginByVstarcamActivity.this,
											"qq_name", "qq");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (values.has("figureurl_qq_2")) {
							try {
								qqImageUrl = values.getString("figureurl_qq_2");
								LogTools.d("api", "QQ登录 ： qqImageUrl"+qqImageUrl);
								if (qqImageUrl != null) {
									MySharedPreferenceUtil.putString(
											mContext, "qq_imageurl",
											qqImageUrl);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onCancel() {
					}
				};
				mInfo = new UserInfo(BLoginByVstarcamActivity.this,
						mTencent.getQQToken());
				mInfo.getUserInfo(listener);
			}
		}
		
	};
	// 运行线程，完成QQ登入
	class qqLoginThread implements Runnable {
		Bundle bundle = null;
		int type = -1;
		public qqLoginThread(Bundle bundle,int type) {
			this.bundle = bundle;
			this.type = type;
		}

		@Override
		public void run() {

			// Exchanges the QQ openid and token for an authkey; the nickname comes from the
			// preferences, and the stored token is only looked up when that nickname is non-empty.
			qqNickName = MySharedPreferenceUtil.getString(
					BLoginByVstarcamActivity.this, "qq_name", "");

			LogTools.d("api", "请求前昵称：" + qqNickName);
			if (!StringUtils.isEmpty(qqNickName)) {
				loginDB.open();
				qqLastToken = loginDB.getLastLoginToken("vstarcam",
						qqNickName);
				LogTools.d("api", "QQ登录 == run -- 请求前获取lastToken");
				loginDB.close();
			}

			String client_uuid = LoginData.getDeviceUUID(mContext); // 客户端唯一识别码
			String client_Model = LoginData.getDeviceInfo(mContext); // 客户端模式

			// The client info string is passed in both the model and name positions, unlike the
			// account login, which sends separate model and info values.
			String rParams = ParamsForm.getThirdLoginParams(qqOpenId, qqAccessToken,
					"QQ", client_uuid, client_Model, client_Model, LanguageUtil.getCurrent());
			LogTools.d("api", "第三方QQ登录参数--rParams:" + rParams);
			okHttpHelper.post("https://api.vendor.example/login/other", rParams, new BaseCallback() {
				@Override
				public void onFailure(Request rq, Exception e) {
					LogTools.d("api", "第三方QQ登录--onFailure");
					rHandler.sendEmptyMessage(LOGIN_FAILURE);
				}
				@Override
				public void onResponse(int code, String json) {
					LogTools.saveLog(TAG, "qqLoginThread---onResponse---第三方QQ登录--code:" + code + ",json:"+ json);
					switch (code) {
					case 200:
						try {
							// On success, the locally stored device list is cleared before
							// anything else, so a device list from a previous account does not
							// carry over.
							OneDev one = new OneDev();
							one.delFromDatabaseAll(mContext);
							JSONObject obj = new JSONObject(json);
							loginResultNew = obj.optString("authkey");
							String userid = obj.optString("userid");
							if (loginResultNew != null) {
								saveQQloginInfo();
								
								loginDB.open();
								// A null token (no nickname, so no lookup) is handled the same way
								// as "0": a first record is created under the nickname.
								if (qqLastToken == null || qqLastToken.equals("0")) { // 用户第一次登陆
									loginDB.saveFristLoginToken("vstarcam",qqNickName, loginResultNew);
								} else { // 已有此用户的信息，更新token
									loginDB.updateLastLoginToken("vstarcam",qqNickName, loginResultNew);
								}
								loginDB.close();

								LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
								thirdLoginOpenId = qqOpenId;
								LoginData.LOGIN_SUCESS_USERNAME = qqNickName;
								MySharedPreferenceUtil.putString(
										BLoginByVstarcamActivity.this,
										"accountname", qqNickName);
								MySharedPreferenceUtil.putString(
										BLoginByVstarcamActivity.this,
										"userid", userid);
								
								// Third-party logins set login_mark true and save type "qq", so
								// the next start repeats a QQ login through getLoginType.
								isThirdLogin = 1;
								saveLoginType("qq");
								MySharedPreferenceUtil.putBoolean(
										BLoginByVstarcamActivity.this,
										"login_mark", true); // true
								
								// 跳转界面
								startLoginThird(); 
							}
						} catch (Exception e) {
							LogTools.d("api", "崩溃了");
							e.printStackTrace();
						}
						break;
					// 403 reports that the third-party account is already bound; codes other than
					// 200, 403 and 601 are not reported to the user.
					case 403:
						// 第三方已绑定

						rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
						break;
					// On 601 the dialog's button clears the device list and signs out through
					// BridgeService; the dialog is shown directly from the callback.
					case 601:	
							switchOperateDialog.showDialog(1,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									OneDev one = new OneDev();
									one.delFromDatabaseAll(mContext);
									BridgeService.SignOut(mContext, false);
								}
							});								
						break;
					}
				}
			});

		}
	}

	/**
	 * Listener passed to the SDK login and onActivityResult; unlike the base version it also reads
	 * the openid and pushes the values into the shared Tencent instance first.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			LogTools.d("api", "QQ登录 ：values");
			try {
				qqOpenId = values.getString("openid");
				qqAccessToken = values.getString("access_token");
				String qqExpiresIn_temp = values.getString("expires_in");
				qqExpiresIn = ""+ (System.currentTimeMillis() + Long.parseLong(qqExpiresIn_temp) * 1000l);
				Bundle bundle = new Bundle();
				bundle.putString("openid", qqOpenId);
				bundle.putString("access_token", qqAccessToken);
				bundle.putString("expires_in", qqExpiresIn);
				Message msg = new Message();
				msg.obj = bundle;
				msg.what = 0;
				qqHandler.sendMessage(msg);
				updateQQInfo.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Loads the saved QQ openid, nickname, token and expiry from "qq_username"; missing keys
	 * become empty strings, which onQQClickLogin treats as having no stored expiry.
	 */
	public void getQQLoginShare() {
		SharedPreferences sp = this.getSharedPreferences("qq_username",
				Context.MODE_PRIVATE);
		if (!sp.equals("")) {
			qqOpenId = sp.getString("qqopenid", "");
			qqNickName = sp.getString("qqLoginName", "");
			qqAccessToken = sp.getString("qqToken", "");
			expires_in = sp.getString("expires_in", "");
		}
	}

	/**
	 * 保存第三方qq信息
	 */
	private void saveQQloginInfo() {

		// Each value is written in its own committed edit; the keys match those read by
		// getQQLoginShare.
		SharedPreferences shared = getSharedPreferences("qq_username",
				Context.MODE_PRIVATE);
		shared.edit().putString("qqLoginName", qqNickName).commit();
		shared.edit().putString("qqopenid", qqOpenId).commit();
		shared.edit().putString("qqToken", qqAccessToken).commit();
		// An empty expiry is not written, so a previously stored expiry is kept.
		if (qqExpiresIn != null && !qqExpiresIn.equals("")) {
			shared.edit().putString("expires_in", qqExpiresIn).commit();
		}
	}

	// 启动QQ登录线程
	public Handler qqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Starts the server login thread off the handler's thread, because qqLoginThread makes
			// a network request.
			Bundle b = (Bundle) msg.obj;
			qqLoginThread t = new qqLoginThread(b,0);
			new Thread(t).start();
		}
	};

	/**
	 * 第三方登录成功后跳转
	 */
	private void startLoginThird() {
		// Same push setup and notification forwarding as startLogin, but marked as a third-party
		// login and with no credentials in the intent.
		StrategyConfig.getInstance().initStrategy(this);
		StrategyPara mStrategyPara = StrategyConfig.getInstance()
				.getStrategyPara();
		if (mStrategyPara.pushType == 3) {
			PushConsoleManager.getInstance().setPushType(
					3);
			// the public IP's country decides between GE and Google, then the token is uploaded
			startService(new Intent(this, StrategyService.class));
		} else if (mStrategyPara.pushType == 6) {
			MySharedPreferenceUtil.savePushType(mContext, mStrategyPara.pushType);

			PushConsoleManager.getInstance().setPushType(
					mStrategyPara.pushType);
			mConfigurationPara = new ConfigurationPara(mStrategyPara.pushType);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara---mix push");
			mConfigurationPara.mixSetPara(mStrategyPara.mixPara);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara.mixPara.length="+ mConfigurationPara.mixPara.length);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara---mConfigurationPara.mixPara[0]="+ mConfigurationPara.mixPara[0]);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara---mConfigurationPara.mixPara[1]="+ mConfigurationPara.mixPara[1]);
			ConfigurationManager.getInstance().initPush(this,
					mConfigurationPara);// 初始化push
			LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---StrategyConfig.getInstance().initStrategy");
			
			for (int i = 0; i < mConfigurationPara.mixPara.length; i++) {
				if(mConfigurationPara.mixPara[i] == 0){
					LogTools.saveLog("GEPUSH","BLoginByVstarcamActivity---startLogin---ConfigurationManager.getInstance().mGeConfig.registerService");
					ConfigurationManager.getInstance().mMixConfig.mGeConfig.registerService(this,mConfigurationPara);
					LogTools.saveLog("GEPUSH","BLoginByVstarcamActivity---startLogin---ConfigurationManager.getInstance().mGeConfig.registerIntentService");
					ConfigurationManager.getInstance().mMixConfig.mGeConfig.registerIntentService(this,mConfigurationPara);
				}
			}
		} else {
			MySharedPreferenceUtil.savePushType(mContext, mStrategyPara.pushType);

			PushConsoleManager.getInstance().setPushType(
					mStrategyPara.pushType);
			mConfigurationPara = new ConfigurationPara(mStrategyPara.pushType);
			LogTools.saveLog("ALLPUSH", "BSplashActivity---onCreate---mConfigurationPara---other push");
			ConfigurationManager.getInstance().initPush(this,
					mConfigurationPara);// 初始化push
			LogTools.saveLog("ALLPUSH","BSplashActivity---onCreate---StrategyConfig.getInstance().initStrategy");

			if(mStrategyPara.pushType == 0){
				LogTools.saveLog("GEPUSH","BLoginByVstarcamActivity---startLogin---ConfigurationManager.getInstance().mGeConfig.registerService");
				ConfigurationManager.getInstance().mGeConfig.registerService(this,mConfigurationPara);
				LogTools.saveLog("GEPUSH","BLoginByVstarcamActivity---startLogin---ConfigurationManager.getInstance().mGeConfig.registerIntentService");
				ConfigurationManager.getInstance().mGeConfig.registerIntentService(this,mConfigurationPara);
			}
		}

		// 跳转
		LogTools.saveLog("loginStart", "BLoginByVstarcamActivity---startLoginThird---IHomeMainActivity");
		Intent intent = new Intent(this, IHomeMainActivity.class);
		if (getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}

		int typePush = getIntent().getIntExtra("pushType", 0);
		int pushStatus = getIntent().getIntExtra("pushStatus", 0);
		String customContent = getIntent().getStringExtra("customContent");

		if ((typePush == 1 || typePush == 2 || typePush == 3)
				&& pushStatus == 2
				&& customContent != null) {
			LogTools.saveLog("MIPUSH","BLoginByVstarcamActivity---startLogin---start IHomeMainActivity");
			LogTools.saveLog("HUAPUSH","BLoginByVstarcamActivity---startLogin---start IHomeMainActivity");
			
			intent.putExtra("pushType", typePush);
			intent.putExtra("pushStatus", pushStatus);
			intent.putExtra("customContent", customContent);
		}
		intent.putExtra("isThirdLogin", 1);
		intent.putExtra("login_isauto", 0);
		startActivity(intent);
		// The spinner is dismissed here because third-party success paths do not go through
		// rHandler.
		if(progressdialog.isShowing()){
			progressdialog.dismiss();
		}
		// The P2P server starts after the home screen is launched, whereas account login starts it
		// before navigating.
		InitP2PServer.startin(1);
		finish();
	}
	/**
	 * 
	 * 新浪 -----------------------------------------
	 * 
	 * 绑定微博
	 * 
	 */
	private void bindWeibo() {
		// Starts Weibo authorisation; the SsoHandler is kept in a field so onActivityResult can
		// pass it the result.
		LogTools.saveLog(TAG, "bindWeibo");
		mSsoHandler = new SsoHandler(BLoginByVstarcamActivity.this);
		mSsoHandler.authorize(new WbAuthListener(){
			
			@Override
			public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
				// Work moves to a new thread because getSinaData makes a blocking HTTP request.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (oauth2AccessToken.isSessionValid()) {
							token = oauth2AccessToken.getToken();
							sinauid = oauth2AccessToken.getUid();

							LogTools.saveLog(TAG, "bindWeibo---第四步获取token：onSuccess");
							LogTools.saveLog(TAG, "bindWeibo---第四步获取sinauid：onSuccess---sinauid="+ sinauid);

							// The token is saved by the Weibo SDK helper before the profile
							// request, whether or not that request succeeds.
							AccessTokenKeeper.writeAccessToken(mContext,oauth2AccessToken); 
							getSinaData(token, sinauid);
						} else {
							LogTools.saveLog(TAG, "bindWeibo---第四步获取token失败!!!!!!!!!!!!!!!!!!!");
						}
					}
				}).start();
			}
			@Override
			public void cancel() {
				LogTools.saveLog(TAG, "bindWeibo---cancel!!!!!!!!!!!!");
				// Cancelling dismisses the spinner that getLoginType shows for automatic Weibo
				// login; a failure is only logged, so the spinner stays.
				progressHandler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
				LogTools.saveLog(TAG, "bindWeibo---微博登录失败");
			}
		});
	}
	/**
	 * Shows the spinner for what 0 and hides it for what 1; other values are ignored.
	 */
	private Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (progressdialog != null) {
					progressdialog.show();
				}
				break;
			case 1:
				if (progressdialog != null && progressdialog.isShowing()) {
					progressdialog.dismiss();
				}
				break;
			}
		}
	};
	// 获取微博用户头像和名称
	private void getSinaData(String token, String sinauid) {
		LogTools.saveLog(TAG, "getSinaData---token");
		LogTools.saveLog(TAG, "getSinaData---sinauid=" + sinauid);
		String wbInfoUrl = "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s";

		String strResult;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// The token and uid fill the two %s slots of the profile request URL, in that order.
			HttpGet httpRequest = new HttpGet(String.format(wbInfoUrl, token,
					sinauid));

			/**
			 * 3.使用HttpClient发送请求，分为两步 3.1 获取HttpClient对象
			 */

			// 3.2 使用HttpClient发送请求，获取返回结果
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// A status other than 200 ends the Weibo login silently, with no message to rHandler.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				// 4.解析返回结果
				strResult = EntityUtils.toString(httpResponse.getEntity());
				if (strResult != null) {
					JSONObject jsonObj = new JSONObject(strResult);
					sinaImageUrl = jsonObj.getString("avatar_large");
					sinaNickName = jsonObj.getString("screen_name");
					LogTools.saveLog(TAG, "getSinaData---第五步根据token获取用户头像和名字：sinaImageUrl="+ sinaImageUrl);
					LogTools.saveLog(TAG, "getSinaData---第五步根据token获取用户头像和名字：sinaNickName="+ sinaNickName);
					if (sinaImageUrl != null) {
						LogTools.saveLog(TAG, "getSinaData---########################保存头像连接：sinaImageUrl="+ sinaImageUrl);
						// 保存头像链接
						MySharedPreferenceUtil.putString(mContext, "sina_imageurl", sinaImageUrl);
					}
					// The server login only starts when a token exists; the nickname saved above
					// is used as the token-record key in LoginSina.
					if (token != null) {
						Bundle bundle = new Bundle();
						bundle.putString("access_token", token);
						Message msg = new Message();
						msg.obj = bundle;
						msg.what = 0;
						sinaHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			LogTools.saveLog(TAG, "getSinaData---获取微博数据异常："+ e.toString());
			e.printStackTrace();
			// Any failure in the request or JSON parsing is reported as LOGIN_FAILURE, and the
			// finally block shuts down the client's connections.
			rHandler.sendEmptyMessage(LOGIN_FAILURE);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	// 第三方微博登录
	class LoginSinaTh implements Runnable {
		/**
		 * Carries the Weibo token into a background thread that runs LoginSina.
		 */
		private String Logintoken;

		public LoginSinaTh(String token) {
			Logintoken = token;
		}

		@Override
		public void run() {
			LoginSina(Logintoken);
		}
	}

	public Handler sinaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Uses the token field, not the Bundle in the message, and runs the login off the
			// handler's thread.
			if (token != null) {
				LoginSinaTh clt = new LoginSinaTh(token);
				new Thread(clt).start();
			}
		}
	};

	/**
	 * Exchanges the Weibo uid and token for an authkey, following the same steps as the QQ server
	 * login.
	 */
	public void LoginSina(String token) {
		LogTools.saveLog(TAG, "LoginSina---token");
		if (!StringUtils.isEmpty(sinaNickName)) {
			loginDB.open();
			sinaLastToken = loginDB.getLastLoginToken("vstarcam",sinaNickName);
			LogTools.saveLog(TAG, "LoginSina---第六步根据微博名称sinaNickName获取上次登陆的token");
			loginDB.close();
		}

		String client_uuid = LoginData.getDeviceUUID(mContext); // 客户端唯一识别码
		String client_Model = LoginData.getDeviceInfo(mContext); // 客户端模式

		String rParams = ParamsForm.getThirdLoginParams(sinauid, token, "SINA", client_uuid, client_Model, client_Model, LanguageUtil.getCurrent());
		LogTools.saveLog(TAG, "LoginSina---第七步根据token,sinauid获取第三方微博登录参数：rParams="+ rParams);
		okHttpHelper.post("https://api.vendor.example/login/other", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request rq, Exception e) {
				LogTools.saveLog(TAG, "LoginSina---第三方微博登录--onFailure");
				rHandler.sendEmptyMessage(LOGIN_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.saveLog(TAG, "LoginSina---onResponse---第三方微博登录--code:" + code + ",json:"
						+ json);
				switch (code) {
				case 200:
					try {
						// On success the device list is cleared first, as in the QQ path.
						OneDev one = new OneDev();
						one.delFromDatabaseAll(mContext);
						JSONObject obj = new JSONObject(json);
						loginResultNew = obj.optString("authkey");
						String userid = obj.optString("userid");
						LogTools.saveLog(TAG, "LoginSina---第八步获取authkey");
						LogTools.saveLog(TAG, "LoginSina---第八步获取userid：userid="+userid);
						if (loginResultNew != null) {
							loginDB.open();
							LogTools.d("api", "sina登录 -- 保存前 sinaLastToken");
							// "0" means no token record for this nickname, so a first record is
							// created; otherwise the record is updated.
							if (sinaLastToken.equals("0")) { // 用户第一次登陆
								loginDB.saveFristLoginToken("vstarcam",sinaNickName, loginResultNew);
								LogTools.d("api", "sina登录 == 上 -- loginDB保存authkey");
							} else { // 已有此用户的信息，更新token									
								loginDB.updateLastLoginToken("vstarcam",sinaNickName, loginResultNew);
								LogTools.d("api", "sina登录 == 下 -- loginDB保存authkey");
							}
							loginDB.close();

							LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
							LoginData.LOGIN_SUCESS_USERNAME = sinaNickName;
							LogTools.saveLog(TAG, "LoginSina---########################保存微博名称：sinaNickName="+ sinaNickName);
							LogTools.saveLog(TAG, "LoginSina---########################保存userid：userid="+ userid);
							// 单独微博登陆，ID号相关设置
							MySharedPreferenceUtil.putString(mContext,
									"accountname", sinaNickName);
							MySharedPreferenceUtil.putString(mContext,
									"userid", userid);
							
							isThirdLogin = 1;
							saveLoginType("sina");
							MySharedPreferenceUtil.putBoolean(mContext,
									"login_mark", true);
							// The Weibo token and uid are saved before leaving; the saved type
							// "sina" makes getLoginType repeat a Weibo login on the next start.
							saveSinaLoginInfo(); 
							startLoginThird(); // 跳转界面
						}
					}catch (Exception e) {
						LogTools.saveLog(TAG, "微博登录：Exception"+e.toString());
						e.printStackTrace();
					}
					break;
				case 403:
					// 第三方已绑定
					rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
					break;
				// Any code other than 200 and 403 is reported as a generic login failure.
				default:
					rHandler.sendEmptyMessage(LOGIN_FAILURE);
					break;
				}
			}
		});
	}

	/**
	 * Writes the Weibo token, the shared expires_in field and the uid into "sinaInfo", each in its
	 * own commit.
	 */
	public void saveSinaLoginInfo() {
		SharedPreferences shared = getSharedPreferences("sinaInfo",
				Context.MODE_PRIVATE);
		shared.edit().putString("token", token).commit();
		shared.edit().putString("expires_in", expires_in).commit();
		shared.edit().putString("sinauid", sinauid).commit();
		LogTools.saveLog(TAG, "saveSinaLoginInfo---########################保存信息token");
		LogTools.saveLog(TAG, "saveSinaLoginInfo---########################保存信息expires_in:"+expires_in);
		LogTools.saveLog(TAG, "saveSinaLoginInfo---########################保存信息sinauid:"+sinauid);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		LogTools.saveLog(TAG, "onActivityResult");
		// Results for these two request codes are handed to the QQ SDK together with
		// loginListener, so a completed QQ login reaches doComplete.
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		
		// The shared Tencent instance also receives every result when it exists.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		boolean isResultOk = (RESULT_OK == resultCode);
		switch (requestCode) {
		// A successful registration returns the account and password; the account is shown and
		// logged in with userIdFlag true, while the password goes only into accountPwd and is not
		// shown in the field.
		case 999:
			LogTools.saveLog(TAG, "onActivityResult---REGISTER_REQUEST");
			if (isResultOk) {
				accountName = data.getStringExtra("account");
				accountPwd = data.getStringExtra("pwd");
				LogTools.saveLog(TAG, "onActivityResult---REGISTER_REQUEST---注册页面返回的账号：accountName="+accountName);
				LogTools.saveLog(TAG, "onActivityResult---REGISTER_REQUEST---注册页面返回的账号：accountPwd");

				et_account.setText(accountName);
				// 注册成功后进行登录
				userIdFlag = true;
				if (!StringUtils.isEmpty(accountName)) {
					getUserId(accountName);
				}
			}
			break;
		}
		
		// The Weibo SSO callback is fed last, for every request code, whenever an authorisation
		// has started.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Chooses the native P2P init string and the UI locale. The camera scan only runs when
	 * LanguageUtil.isRueeLanguage() is true; otherwise both flags stay false.
	 */
	private void startin() {
		boolean isRuss = false;
		boolean isAddress = false;
		if (LanguageUtil.isRueeLanguage()) {
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if (cursor != null) {
				// No stored cameras, or a null cursor, sets isAddress, so the Custom.russservice
				// string is used.
				if (cursor.getCount() == 0) {
					isAddress = true;
				}
				// The scan stops at the first match: for dids "ABC1" then "VSTC2", the second sets
				// isRuss, giving ContentCommon.initString and an English locale. A did containing
				// "RUSS" or "russ" instead sets isAddress.
				while (cursor.moveToNext()) {
					String did = cursor.getString(cursor
							.getColumnIndex("did"));
					LogTools.saveLog(TAG, "startin---第二步获取did:did="+did);
					if (did.contains("RUSS") || did.contains("russ")) {
						isAddress = true;
						break;
					} else if (did.contains("VSTC")) {
						isRuss = true;
						break;
					}
				}
				cursor.close();
			} else {
				isAddress = true;
			}
			dbUtil.close();
		}

		LogTools.saveLog(TAG, "startin---isRuss" + isRuss + "|||isAddress"
				+ isAddress);
		// The native layer is initialised with exactly one of two strings, chosen by isAddress.
		if (isAddress) {
			LogTools.e("address  russ");
			NativeCaller.PPPPInitialOther(Custom.russservice);
		} else {
			LogTools.e("address  zh");
			NativeCaller.PPPPInitialOther(ContentCommon.initString);
		}

		// isRuss forces the English locale; otherwise the device default locale is applied again.
		if (isRuss) {
			LogTools.e("chang yuyin  englist");
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration(config, dm);
		} else {
			LogTools.e("chang yuyin  def"
					+ getResources().getConfiguration().locale.getCountry());
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			config.locale = Locale.getDefault();
			getResources().updateConfiguration(config, dm);
		}
	}

	/**
	 * 获取上次保存的登录方式，若有，则相应操作，若无，则显示登录界面
	 */
	public void getLoginType() {
		// Replays the saved login type. "vstarcam" goes to home with the saved credentials, "sina"
		// starts Weibo authorisation with the spinner, and "qq" starts QQ login; an empty or
		// unknown type leaves the form on screen.
		SharedPreferences sp = getSharedPreferences("login_type",
				Context.MODE_PRIVATE);
		if (!sp.equals("")) {
			Logintype = sp.getString("login_type", "");
			LogTools.saveLog(TAG, "getLoginType---第三步获取登录方式：读取本地保存登录状态信息:"+Logintype);
			// Without a network no automatic login is tried and only a timeout toast is shown.
			if (NetUtils.isNetworkAvailable(mContext)) {
				// Account auto-login makes no server call here; it passes the saved name and
				// password to the home screen, marked as automatic.
				if (Logintype.equals("vstarcam")) {
					saveLoginType("vstarcam");
					LogTools.saveLog("loginStart", "BLoginByVstarcamActivity---getLoginType---startLoginByVstarcam");
					startLoginByVstarcam();
					MySharedPreferenceUtil.putBoolean(this, "login_mark", false);
				} else if (Logintype.equals("sina")) {
					LogTools.saveLog(TAG, "getLoginType---sina方式登录---进度圈旋转");
					progressHandler.sendEmptyMessage(0);
					bindWeibo(); // 获取信息信息
					LogTools.saveLog("loginStart", "BLoginByVstarcamActivity---getLoginType---saveLoginType(sina)");
					saveLoginType("sina");
					MySharedPreferenceUtil.putBoolean(this, "login_mark", true);
				} else if (Logintype.equals("qq")) {
					LogTools.saveLog(TAG, "getLoginType---qq方式登录");
					mTencent = Tencent.createInstance(Custom.qqAppkey,
							mContext);
					onQQClickLogin();
					MySharedPreferenceUtil.putBoolean(this, "login_mark", true);
					LogTools.saveLog("loginStart", "BLoginByVstarcamActivity---getLoginType---saveLoginType(qq)");
					saveLoginType("qq");
				}
			} else {
				LogTools.saveLog(TAG, "getLoginType---无网络");
				ToastUtils.showToast(mContext, getString(R.string.login_time_timeout));
			}
		}
	}

	/**
	 * 跳转界面 用户之前是用vstarcam帐号登录
	 */

	private void startLoginByVstarcam() {
		// Goes to home with the credentials saved in preferences, marked as an automatic login;
		// without both values it stays on the login screen.
		LogTools.saveLog("loginStart", "BLoginByVstarcamActivity---startLoginByVstarcam---IHomeMainActivity");
		
		String sharename = LoginData.getUserInfoPwdShare(this, "username");
		String sharepwd = LoginData.getUserInfoPwdShare(this, "userpwd");

		Intent intent = new Intent(this, IHomeMainActivity.class);
		if (getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}

		int typePush = getIntent().getIntExtra("pushType", 0);
		int pushStatus = getIntent().getIntExtra("pushStatus", 0);
		String customContent = getIntent().getStringExtra("customContent");

		if ((typePush == 1 || typePush == 2 || typePush == 3)
				&& pushStatus == 2
				&& customContent != null) {
			LogTools.saveLog("MIPUSH","BLoginByVstarcamActivity---startLogin---start IHomeMainActivity");
			LogTools.saveLog("HUAPUSH","BLoginByVstarcamActivity---startLogin---start IHomeMainActivity");
			
			intent.putExtra("pushType", typePush);
			intent.putExtra("pushStatus", pushStatus);
			intent.putExtra("customContent", customContent);
		}
		intent.putExtra("isThirdLogin", 0);
		intent.putExtra("login_isauto", 1);
		// Navigation and finish only happen when both the saved name and password exist, so a
		// partly saved login leaves the form visible.
		if (sharename != null && sharepwd != null) {
			intent.putExtra("accname", sharename);
			intent.putExtra("accpwd", sharepwd);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}
}
