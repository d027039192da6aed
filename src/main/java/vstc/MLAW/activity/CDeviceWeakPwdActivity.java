/*
 * Lists the devices with weak passwords that arrive in the launching intent under "weak", and
 * opens the password setting screen for a tapped entry. Only entries whose status is "2" respond
 * to a tap. They pass that device's password, id, name and numeric status on to
 * CDeviceWeakPwdSettingActivity. Both back controls return RESULT_OK with an empty intent and
 * close the screen.
 */
package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vstc.MLAW.BaseApplication;
import vstc.MLAW.GlobalActivity;
import vstc.MLAW.adapter.WeakPasswordAdapter;
import vstc.MLAW.bean.WeakPassWordBean;
import vstc.MLAW.client.R;

public class CDeviceWeakPwdActivity extends GlobalActivity implements View.OnClickListener {
    private Context context;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private ListView LvWeak;
    /**
     * Parcelable list taken from the "weak" extra; it is null when the launching intent has no
     * such extra.
     */
    private ArrayList<WeakPassWordBean> items;
    private WeakPasswordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_weakpwd_setting);
        context = this;

        BaseApplication.getInstance().addActivity(this);
        // Must run before findView, because the adapter is built from items there.
        getData();

        findView();

    }

    private void getData() {
        items = getIntent().getParcelableArrayListExtra("weak");
    }

    private void findView() {
        rlBack = (RelativeLayout) findViewById(R.id.rlback);
        ivBack = (ImageView) findViewById(R.id.ivback);
        LvWeak = (ListView) findViewById(R.id.lv_weak_pwd);

        // The third argument is a fifth of the display width in pixels; for example, a 1080 px
        // wide screen passes 216.
        adapter = new WeakPasswordAdapter(this, items, getWindowManager().getDefaultDisplay().getWidth() / 5);
        LvWeak.setAdapter(adapter);

        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);

        LvWeak.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on entries with any status other than "2" do nothing; since only "2" gets
                // this far, the pppp_status extra is always 2.
                if (items.get(position).getStatu().equals("2")) {
                    Intent setpwdIt = new Intent(context, CDeviceWeakPwdSettingActivity.class);
                    setpwdIt.putExtra("camera_pwd", items.get(position).getPwd());
                    setpwdIt.putExtra("cameraid", items.get(position).getDid());
                    setpwdIt.putExtra("camera_name", items.get(position).getName());
                    setpwdIt.putExtra("pppp_status", Integer.parseInt(items.get(position).getStatu()));
                    context.startActivity(setpwdIt);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back views give the same result, so the caller sees RESULT_OK with no extras
            // whichever one was tapped.
            case R.id.rlback:
                Intent it = new Intent();
                this.setResult(RESULT_OK, it);
                finish();
                break;
            case R.id.ivback:
                Intent it2 = new Intent();
                this.setResult(RESULT_OK, it2);
                finish();
                break;
            default:
                break;

        }
    }

}
