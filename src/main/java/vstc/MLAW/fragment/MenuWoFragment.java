package vstc.MLAW.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vstc.MLAW.client.R;
import vstc.MLAW.data.UpDataInfo;
import vstc.MLAW.mk.utils.CameraForceUpdateTools;
import vstc.MLAW.utils.AppUtils;
import vstc.MLAW.utils.MySharedPreferenceUtil;

/**
 * The "me" tab of the main screen: the signed-in account and the app version, with a note when
 * the update server announced a newer one. That note is what the tab's red point counts.
 */
public class MenuWoFragment extends Fragment {

    public interface MenuWoRedTipCallBack {
        /** The number of new items on this tab; 0 hides the red point. */
        void showMenuWoRedNum(int num);

        void upteListViewmode();
    }

    private MenuWoRedTipCallBack redTipCallBack;
    private TextView accountView;
    private TextView versionView;
    private TextView newVersionView;

    public void setMenuWoRedTipCallBack(MenuWoRedTipCallBack callBack) {
        this.redTipCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_wo, container, false);
        accountView = (TextView) view.findViewById(R.id.mwf_account_tv);
        versionView = (TextView) view.findViewById(R.id.mwf_version_tv);
        newVersionView = (TextView) view.findViewById(R.id.mwf_new_version_tv);
        updateRedMsg();
        return view;
    }

    /** Shows the account and version again and reports the count of new items. */
    public void updateRedMsg() {
        int num = 0;
        String newer = UpDataInfo.version;
        if (getActivity() != null) {
            String current = AppUtils.getVersionName(getActivity());
            if (newer != null && CameraForceUpdateTools.judgeAppVersionUpdate(newer, current)) {
                num = 1;
            }
            if (accountView != null) {
                accountView.setText(MySharedPreferenceUtil.getString(getActivity(), "accountname", ""));
                versionView.setText(getString(R.string.me_version, current));
                newVersionView.setText(getString(R.string.me_new_version, newer));
                newVersionView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            }
        }
        if (redTipCallBack != null) {
            redTipCallBack.showMenuWoRedNum(num);
        }
    }
}
