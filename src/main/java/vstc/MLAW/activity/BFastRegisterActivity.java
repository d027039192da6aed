package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vstc.MLAW.client.R;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;

/**
 * Register screen: collects the new account and its password and hands them back to the login
 * screen ("account", "pwd"), which signs in with them.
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
                String account = et_account.getText().toString();
                String pwd = et_pwd.getText().toString();
                if (StringUtils.isEmpty(account)) {
                    ToastUtils.showToast(this, R.string.login_account_emput);
                } else if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(this, R.string.login_password_emput);
                } else if (account.startsWith(" ") || account.endsWith(" ")) {
                    ToastUtils.showToast(this, R.string.account_contain_blank);
                } else {
                    Intent data = new Intent();
                    data.putExtra("account", account);
                    data.putExtra("pwd", pwd);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.fr_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
