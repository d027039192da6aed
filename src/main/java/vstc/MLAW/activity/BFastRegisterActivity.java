/*
 * Checks the account and password, posts them to the registration endpoint and acts on the
 * response code: 200 hands both back as a RESULT_OK result, 409 reports an existing account, and
 * any other code goes to the shared server toast. A transport failure shows the connection-error
 * message. The caller gets the answer only if it started this screen for a result.
 */
package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import okhttp3.Request;
import vstc.MLAW.client.R;
import vstc.MLAW.mk.utils.LogToastTools;
import vstc.MLAW.net.okhttp.BaseCallback;
import vstc.MLAW.net.okhttp.OkHttpHelper;
import vstc.MLAW.net.okhttp.ParamsForm;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;

/**
 * Register screen: registers the new account and its password with the account server and, once
 * the server has created it, hands them back to the login screen ("account", "pwd"), which signs
 * in with them.
 */
public class BFastRegisterActivity extends Activity implements View.OnClickListener {
    private EditText et_account;
    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_register);
        et_account = (EditText) findViewById(R.id.fr_account_et);
        et_pwd = (EditText) findViewById(R.id.fr_pwd_et);
        findViewById(R.id.fr_register_btn).setOnClickListener(this);
        findViewById(R.id.fr_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_register_btn:
                // Not trimmed, so blanks at either end of the account are rejected below; the
                // password is sent exactly as typed.
                String account = et_account.getText().toString();
                String pwd = et_pwd.getText().toString();
                // Checked in this order: empty account, empty password, then blanks at the ends,
                // so " bob" fails only on the third check.
                if (StringUtils.isEmpty(account)) {
                    ToastUtils.showToast(this, R.string.login_account_emput);
                } else if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(this, R.string.login_password_emput);
                } else if (account.startsWith(" ") || account.endsWith(" ")) {
                    ToastUtils.showToast(this, R.string.account_contain_blank);
                } else {
                    register(account, pwd);
                }
                break;
            case R.id.fr_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void register(final String account, final String pwd) {
        OkHttpHelper.getInstance().post("https://api.vendor.example/user/register",
                ParamsForm.getRegisterParams(account, pwd), new BaseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils.showToast(BFastRegisterActivity.this, R.string.net_connetcion_falie);
                    }

                    @Override
                    public void onResponse(int code, String json) {
                        switch (code) {
                            case 200:
                                // setResult must come before finish, so the login screen receives
                                // account and pwd.
                                Intent data = new Intent();
                                data.putExtra("account", account);
                                data.putExtra("pwd", pwd);
                                setResult(RESULT_OK, data);
                                finish();
                                break;
                            case 409:
                                ToastUtils.showToast(BFastRegisterActivity.this, R.string.register_account_exists);
                                break;
                            default:
                                // Any other status is shown through LogToastTools, with the code
                                // passed as a string.
                                LogToastTools.showServiceToast(code + "");
                                break;
                        }
                    }
                });
    }
}
