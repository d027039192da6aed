/*
 * Collects the Wi-Fi name and password a device will be set up with, stores them, and opens a
 * search screen with both passed as extras. onCreate binds the views and reads the intent extras,
 * then prefills the fields from the phone's current connection and a stored password, and only
 * then attaches the listeners. Two flags are shared by the text watchers and the prefill step.
 * Together they keep Next enabled only while the name is non-empty and the password is empty or at
 * least 8 characters. The numeric type extra and the door type string together decide which search
 * screen follows.
 */
package vstc.MLAW.smart;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import java.util.List;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.able.MyTextWatcher;
import vstc.MLAW.client.R;
import vstc.MLAW.mk.addvideodoor.AddVideoDoorSearch;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.WiFiSelectDialog;

public class TSelectWiFiActivity extends GlobalActivity implements View.OnClickListener{
    private final String TAG = TSelectWiFiActivity.class.getSimpleName();
    private ImageButton asw_back_ib;
    private EditText asw_wifi_account_et,asw_wifi_pwd_et;
    private TextView asw_hint;
    private Button asw_next_btn;
    /** 是否输入WIFI帐号*/
    private boolean mEtWiFiAccountFlag,mEtWiFiPwdFlag;
    private RelativeLayout asw_whole_relative;
    private WiFiSelectDialog wiFiSelectDialog;
    private Context mContext;
    private String currentSSID;
    private String type;
    private ImageView select_wifi;
    /**
     * Numeric device kind read from the extra keyed by TakePicDoorAddSelectTypeActivity.DOORTYPE,
     * defaulting to 1. Values 3 and 4 send Next to AddVideoDoorSearch; any other value leaves the
     * choice to type.
     */
    private int typeAp = 1;
    /**
     * initViews overwrites this with the isAP extra, which falls back to false when absent. It
     * only affects the LIGHT, PLUG, MQTT_LIGHT and MQTT_PLUG types.
     */
    private boolean isAP = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wifi);
        mContext = this;
        // Order matters: the fields must be bound before initValues writes to them. The watchers
        // are attached afterwards, so the prefilled text does not fire them, which is why
        // initValues sets the flags and the button itself.
        initViews();
        initValues();
        initListener();
    }

    private void initListener() {
        asw_back_ib.setOnClickListener(this);
        asw_next_btn.setOnClickListener(this);
        // Any non-empty name sets the account flag, but Next turns on only if the password flag is
        // already set. Clearing the name always disables Next.
        asw_wifi_account_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    mEtWiFiAccountFlag = true;
                    if (mEtWiFiPwdFlag) {
                        asw_next_btn.setEnabled(true);
                        asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
                    }
                } else {
                    mEtWiFiAccountFlag = false;
                    asw_next_btn.setEnabled(false);
                    asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
                }
            }
        });
        asw_wifi_pwd_et.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Accepts an empty password or one of 8 or more characters. For example "abc" (3
                // characters) clears the flag and greys out Next, while "abcdefgh" (8) sets it.
                if (editable.length() > 7 || editable.length() == 0) {
                    mEtWiFiPwdFlag = true;
                    if (mEtWiFiAccountFlag) {
                        asw_next_btn.setEnabled(true);
                        asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
                    }
                } else {
                    mEtWiFiPwdFlag = false;
                    asw_next_btn.setEnabled(false);
                    asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
                }
            }
        });
        asw_wifi_account_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                wiFiSelectDialog.showDialog(asw_wifi_account_et, asw_wifi_pwd_et);
                // Returning true consumes the touch, so the field's own touch handling (focus,
                // cursor, keyboard) does not run. The dialog is handed both fields instead.
                return true;
            }
        });

        asw_whole_relative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /*隐藏软键盘*/
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(asw_wifi_pwd_et.getWindowToken(), 0);
                // Returning false lets the touch continue to the layout's normal handling once the
                // keyboard is hidden.
                return false;
            }
        });
    }

    private void initValues() {
        currentSSID = getCurrentSSID();
        LogTools.saveLog("DEVICE_ADD", "TSelectWiFiActivity---initValues---currentSSID=" + currentSSID);

        // An empty SSID, as when Wi-Fi was not connected, skips prefilling and leaves the name
        // field blank.
        if (!StringUtils.isEmpty(currentSSID)) {
            // An SSID with one of these device prefixes (DoorBell and EllE. matched exactly,
            // ELLE.DB and SOCKET in any case) is not prefilled. A hint to pick another network is
            // shown instead.
            if (currentSSID.startsWith("DoorBell") || currentSSID.toUpperCase().startsWith("ELLE.DB") ||currentSSID.startsWith("EllE.") || currentSSID.toUpperCase().startsWith("SOCKET")) {
                asw_wifi_account_et.setText("");
                asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
            } else {
                WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                // only the first scan result matching the connected SSID decides the band
                for (ScanResult scan : scanResults) {
                    if (scan.SSID.equals(currentSSID)) {
                        int frequency = scan.frequency;
                        String frequency_s = frequency + "";
                        // ScanResult.frequency is in MHz, so the first digit picks the band: 2437
                        // gives "2437", which starts with 2, and the SSID is prefilled. 5180
                        // starts with 5 and leaves the field empty with a hint. If no scan result
                        // matches the SSID, nothing is prefilled.
                        if (frequency_s.startsWith("2")) {
                            asw_wifi_account_et.setText(currentSSID);
                            asw_wifi_account_et.setSelection(currentSSID.length());
                            // Set by hand because the account watcher is not attached yet.
                            mEtWiFiAccountFlag = true;
                        } else if (frequency_s.startsWith("5")) {
                            asw_wifi_account_et.setText("");
                            asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
                        }
                        break;
                    }
                }
            }
        }
        // Created here, before initListener, because the account field's touch listener shows this
        // dialog.
        wiFiSelectDialog = new WiFiSelectDialog(mContext);
        // The stored password is keyed by the connected SSID. When one is found, the password flag
        // is set and Next is switched on only if the account field was filled above.
        String ssidPwd = MySharedPreferenceUtil.getD1Info(mContext, currentSSID);
        LogTools.saveLog("DEVICE_ADD", "ssidPwd=" + (StringUtils.isEmpty(ssidPwd) ? ssidPwd : "***"));
        if (!StringUtils.isEmpty(ssidPwd)) {
            asw_wifi_pwd_et.setText(ssidPwd);
            mEtWiFiPwdFlag = true;
            if (mEtWiFiAccountFlag) {
                asw_next_btn.setEnabled(true);
                asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
            }
        }
    }

    private void initViews() {
        asw_back_ib = (ImageButton) findViewById(R.id.asw_back_ib);
        asw_wifi_account_et = (EditText) findViewById(R.id.asw_wifi_account_et);
        asw_wifi_pwd_et = (EditText) findViewById(R.id.asw_wifi_pwd_et);
        asw_hint = (TextView) findViewById(R.id.asw_hint);
        asw_next_btn = (Button) findViewById(R.id.asw_next_btn);
        asw_whole_relative = (RelativeLayout) findViewById(R.id.asw_whole_relative);
        select_wifi = (ImageView) findViewById(R.id.select_wifi);
        type = getIntent().getStringExtra("door_type");
        LogTools.saveLog("DEVICE_ADD", "TSelectWiFiActivity---initValues---type=" + type);
        typeAp = getIntent().getIntExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 1);
        isAP = getIntent().getBooleanExtra("isAP", false);
        LogTools.saveLog("DEVICE_ADD", "isAP="+isAP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.asw_back_ib:
                this.finish();
                break;
            case R.id.asw_next_btn:
                // A device-prefixed SSID in the account field clears it instead of moving on.
                String selectedSSID = asw_wifi_account_et.getText().toString();
                if (selectedSSID.startsWith("DoorBell") || selectedSSID.toUpperCase().startsWith("ELLE.DB") || selectedSSID.startsWith("EllE.") || selectedSSID.toUpperCase().startsWith("SOCKET")) {
                    asw_wifi_account_et.setText("");
                    asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
                }  else {
                    // Default target, kept when typeAp is not 3 or 4 and type is null. In that
                    // case no door_type extra is added.
                    Intent intent = new Intent(mContext, TSearchActivity.class);
                    // Credentials are stored under the typed SSID with the password as entered. The
                    // extras below carry the same password.
                    MySharedPreferenceUtil.saveD1Info(mContext,asw_wifi_account_et.getText().
                            toString(), asw_wifi_pwd_et.getText().toString());
                    // typeAp takes precedence over type: 3 or 4 always goes to AddVideoDoorSearch,
                    // and only 4 adds softAP=true.
                    if (typeAp == 4 || typeAp == 3) {
                        intent = new Intent(mContext, AddVideoDoorSearch.class);
                        if (typeAp == 4) {
                            intent.putExtra("softAP", true);
                        }
                    } else if (type != null) {
                        if (type.equals("D1") || type.equals("D2")) {
                            intent = new Intent(mContext, TSearchActivity.class);
                            intent.putExtra("door_type", type);
                        } else if (type.equals("DB1")) {
                            intent = new Intent(mContext, AddVideoDoorSearch.class);
                            intent.putExtra("door_type", type);
                        } else if (type.equals("LIGHT") || type.equals("PLUG")) {
                            if (isAP) {
                                intent = new Intent(mContext, TSearchActivity.class);
                            } else {
                                intent = new Intent(mContext, TSearchActivityNoAp.class);
                            }
                            intent.putExtra("door_type", type);
                        } else if (type.equals("MQTT_LIGHT") || type.equals("MQTT_PLUG")) {
                            if (isAP) {
                                intent = new Intent(mContext, MqttSearchActivity.class);
                            } else {
                                intent = new Intent(mContext, TSearchActivityNoAp.class);
                            }
                            intent.putExtra("door_type", type);
                        } else {
                            intent = new Intent(mContext, TSearchActivity.class);
                            intent.putExtra("door_type", type);
                        }
                    }
                    // Added after routing, so every target, including the default, receives the
                    // typed name and password.
                    intent.putExtra("wifiName", asw_wifi_account_et.getText().toString());
                    intent.putExtra("wifiPwd", asw_wifi_pwd_et.getText().toString());

                    LogTools.saveLog("DEVICE_ADD", "TSelectWiFiActivity---onClick---当前连接WIFI-wifi名称："+ asw_wifi_account_et.getText().toString() + "," +
                            "wifi密码：" + "***");
                    startActivity(intent);
                }
                break;
        }

    }

    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";
        // When not connected, Wi-Fi is switched on and an empty string is returned, so nothing is
        // prefilled on this pass.
        if (PublicDefine.isWiFiConnect(this)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            // The reported SSID is wrapped in double quotes, and the first and last characters are
            // cut, so a quoted "Home" becomes Home.
            if (conssid != null && conssid.contains("\"")) {
                conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            PublicDefine.toggleWiFi(this, true);
        }
        return conssid;
    }
}
