/*
 * Keeps the local message database and the shown alarm list in step with the server. load shows
 * the stored list at once, then, when signed in and no load runs, fetches the summary and after it
 * the log, moving the progress bar with the log's progress values and ending in loadOver, which
 * clears the static flags and shows the list again. The filter panel keeps per-camera and
 * per-event-type choices as MsgFieareUid and MsgFieareDz database rows, and showList reads those
 * rows to skip unchosen messages. loading, isCanShowToast and userid are static, so every instance
 * shares them.
 */
package vstc.MLAW.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vstc.MLAW.adapter.MessageCameraAdapter;
import vstc.MLAW.adapter.MessageDzAdapter;
import vstc.MLAW.adapter.RecentlyLogAdapter;
import vstc.MLAW.bean.db.MsgFieareDz;
import vstc.MLAW.bean.db.MsgFieareUid;
import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.bean.results.RecentlyBean;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.mvp.helper.MsgDbHelper;
import vstc.MLAW.mvp.helper.MsgFireareHelper;
import vstc.MLAW.mvp.model.MsgCenterModel;
import vstc.MLAW.rx.RxCallBack;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.ForcedLogoutDialog;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

/**
 * Alarm messages of the account's cameras, grouped by day. On creation and on MSGREFRESH_ACTION it
 * shows the stored messages, asks the server for its message summary, fetches the missing days
 * into the message database and shows the list again. The filter panel chooses the cameras and
 * event types whose messages are shown.
 */
public class MsgCenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Any broadcast with this action runs load; the guard in load keeps two loads from
     * overlapping.
     */
    public static final String MSGREFRESH_ACTION = "vstc.MLAW.msgcenter.refresh";
    /** The signed-in user's id, set before every load. */
    public static String userid;
    /** Set by a tap on the message tab: the load that follows may tell its failure in a toast. */
    public static boolean isCanShowToast = false;

    private Context mContext;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private MsgCenterModel msgCenterModel = new MsgCenterModel();
    private MsgDbHelper msgDbHelper;
    /** A load is running, in this list or another main screen's. */
    public static boolean loading = false;

    private Button fmc_filter_btn;
    private ProgressBar fmc_progress_pb;
    private ExpandableListView fmc_list_elv;
    private TextView fmc_empty_tv;
    private LinearLayout fmc_filter_ll;
    private CheckBox fmc_all_camera_cb;
    private ListView fmc_camera_lv;
    private CheckBox fmc_all_dz_cb;
    private ListView fmc_dz_lv;
    private MessageCameraAdapter cameraAdapter;
    private MessageDzAdapter dzAdapter;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Created before load runs below, because showList reads the messages through it.
        msgDbHelper = new MsgDbHelper(mContext);
        View view = inflater.inflate(R.layout.fragment_msg_center, container, false);
        fmc_filter_btn = (Button) view.findViewById(R.id.fmc_filter_btn);
        fmc_progress_pb = (ProgressBar) view.findViewById(R.id.fmc_progress_pb);
        fmc_list_elv = (ExpandableListView) view.findViewById(R.id.fmc_list_elv);
        fmc_empty_tv = (TextView) view.findViewById(R.id.fmc_empty_tv);
        fmc_filter_ll = (LinearLayout) view.findViewById(R.id.fmc_filter_ll);
        fmc_all_camera_cb = (CheckBox) view.findViewById(R.id.fmc_all_camera_cb);
        fmc_camera_lv = (ListView) view.findViewById(R.id.fmc_camera_lv);
        fmc_all_dz_cb = (CheckBox) view.findViewById(R.id.fmc_all_dz_cb);
        fmc_dz_lv = (ListView) view.findViewById(R.id.fmc_dz_lv);
        fmc_filter_btn.setOnClickListener(this);
        fmc_all_camera_cb.setOnClickListener(this);
        fmc_all_dz_cb.setOnClickListener(this);
        // Registered before the first load and unregistered in onDestroyView, so a refresh
        // broadcast never reaches a fragment without views.
        mContext.registerReceiver(refreshReceiver, new IntentFilter(MSGREFRESH_ACTION));
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fmc_filter_btn:
                // The button toggles the panel; closing it runs showList again so the choices just
                // made take effect, while opening rebuilds the panel from the stored messages.
                if (fmc_filter_ll.getVisibility() == View.VISIBLE) {
                    fmc_filter_ll.setVisibility(View.GONE);
                    fmc_filter_btn.setText(R.string.msg_filter);
                    showList();
                } else {
                    showFilter();
                }
                break;
            case R.id.fmc_all_camera_cb:
                // The box's state after the click decides whether every row of the adapter is
                // chosen or none.
                if (fmc_all_camera_cb.isChecked()) {
                    cameraAdapter.AllChoose();
                } else {
                    cameraAdapter.AllNotChoose();
                }
                break;
            case R.id.fmc_all_dz_cb:
                if (fmc_all_dz_cb.isChecked()) {
                    dzAdapter.AllChoose();
                } else {
                    dzAdapter.AllNotChoose();
                }
                break;
        }
    }

    /**
     * Shows the stored messages, then fetches what the server holds beyond them. While a load is
     * running, in this list or another main screen's (loads share MsgCenterModel's static lists),
     * none is started; nothing is fetched while signed out.
     */
    private void load() {
        // Read again on every load because the field is static and the signed-in user can change.
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        // The stored messages show before any network work, so the list is never blank while a
        // load runs or when none may start.
        showList();
        String authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        // A null key or "-1" counts as signed out; returning here leaves the progress bar hidden
        // and the loading flag untouched.
        if (loading || authkey == null || authkey.equals("-1")) {
            return;
        }
        // Set before the first request so a broadcast during the load returns early; only loadOver
        // clears it.
        loading = true;
        fmc_progress_pb.setProgress(0);
        fmc_progress_pb.setVisibility(View.VISIBLE);
        // The log is fetched only after the summary succeeds; a failed summary ends the load in
        // onFailed below.
        msgCenterModel.getAbstract(mContext, "", new RxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                msgCenterModel.getLog(mContext, userid, new RxCallBack<Integer>() {
                    @Override
                    public void onSuccess(final Integer value) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The value 10000 ends the load through loadOver, values up to 100
                                // move the progress bar, and any other value is ignored.
                                if (value == 10000) {
                                    loadOver();
                                } else if (value <= 100) {
                                    fmc_progress_pb.setProgress(value);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                    }
                }, new RxOnFinishListenner<String>() {
                    // loadOver may run both here and on the 10000 value; running it twice only
                    // clears the flags and redraws the list again.
                    @Override
                    public void onFinish(String s) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadOver();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                LogTools.print("MsgCenterFragment summary failed: " + code + " " + msg);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 401 opens the forced-logout dialog from the error message; other
                        // non-zero codes toast only after a tap on the message tab, and code 0
                        // never toasts; every path ends in loadOver.
                        if (code == 401) {
                            showForcedLogout(msg);
                        } else if (code != 0 && isCanShowToast) {
                            ToastUtils.showToast(mContext, mContext.getString(R.string.net_connetcion_falie));
                        }
                        loadOver();
                    }
                });
            }
        });
    }

    private void loadOver() {
        // The flags are cleared even when the fragment is no longer added, so a later load can
        // start; the views are touched only while it is added.
        loading = false;
        isCanShowToast = false;
        if (isAdded()) {
            fmc_progress_pb.setVisibility(View.GONE);
            showList();
        }
    }

    /**
     * Expects the message to be JSON with client_name and last_time; bad JSON or a missing key
     * throws, is caught, and no dialog shows.
     */
    private void showForcedLogout(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String client_name = jsonObject.getString("client_name");
            String last_time = jsonObject.getString("last_time");
            ForcedLogoutDialog dialog = new ForcedLogoutDialog(getActivity());
            dialog.showDialog(last_time, client_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored messages of the chosen cameras and event types, one group per day, newest first.
     */
    private void showList() {
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
        // Only rows whose check is false hide messages; a camera or event type with no row yet is
        // shown, and a null result counts as no rows.
        Set<String> hiddenUids = new HashSet<String>();
        List<MsgFieareUid> uidRows = dbUtils.findAll(MsgFieareUid.class);
        if (uidRows != null) {
            for (MsgFieareUid row : uidRows) {
                if (!row.isCheck()) {
                    hiddenUids.add(row.getUid());
                }
            }
        }
        Set<String> hiddenDzs = new HashSet<String>();
        List<MsgFieareDz> dzRows = dbUtils.findAll(MsgFieareDz.class);
        if (dzRows != null) {
            for (MsgFieareDz row : dzRows) {
                if (!row.isCheck()) {
                    hiddenDzs.add(row.getDz());
                }
            }
        }
        List<RecentlyBean> days = new ArrayList<RecentlyBean>();
        RecentlyBean day = null;
        // A new day group opens whenever the day differs from the previous message's, so the
        // grouping relies on msg_all returning each day's messages together; a day split apart
        // gets two groups.
        for (MsgCenterDeatilsBean bean : msgDbHelper.msg_all()) {
            if (hiddenUids.contains(bean.getUid()) || hiddenDzs.contains(bean.getDz())) {
                continue;
            }
            // The day is the first 10 characters of the date, so every stored date needs at least
            // 10 characters or substring throws.
            String date = bean.getDate().substring(0, 10);
            if (day == null || !day.getDate().equals(date)) {
                day = new RecentlyBean(date, new ArrayList<MsgCenterDeatilsBean>());
                days.add(day);
            }
            day.getList().add(bean);
        }
        // The adapter is still set when the list is empty, so groups from an earlier call
        // disappear.
        if (days.size() == 0) {
            fmc_list_elv.setVisibility(View.GONE);
            fmc_empty_tv.setVisibility(View.VISIBLE);
        } else {
            fmc_empty_tv.setVisibility(View.GONE);
            fmc_list_elv.setVisibility(View.VISIBLE);
        }
        fmc_list_elv.setAdapter(new RecentlyLogAdapter(mContext, days));
        // Every day group is expanded each time the list is rebuilt.
        for (int i = 0; i < days.size(); i++) {
            fmc_list_elv.expandGroup(i);
        }
    }

    /**
     * Opens the filter panel: one row per camera and per event type of the stored messages, each
     * chosen until the user unchecks it.
     */
    private void showFilter() {
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
        // Insertion order keeps the cameras and event types in the order their first message
        // appears, one entry each, with that first message standing for it.
        Map<String, MsgCenterDeatilsBean> cameras = new LinkedHashMap<String, MsgCenterDeatilsBean>();
        Map<String, MsgCenterDeatilsBean> dzs = new LinkedHashMap<String, MsgCenterDeatilsBean>();
        for (MsgCenterDeatilsBean bean : msgDbHelper.msg_all()) {
            if (!cameras.containsKey(bean.getUid())) {
                cameras.put(bean.getUid(), bean);
                // A row is saved as chosen only when none exists yet, so earlier choices survive
                // reopening the panel.
                if (dbUtils.findSingleBean(MsgFieareUid.class, "uid", bean.getUid()) == null) {
                    dbUtils.save(new MsgFieareUid(bean.getUid(), true));
                }
            }
            if (!dzs.containsKey(bean.getDz())) {
                dzs.put(bean.getDz(), bean);
                if (dbUtils.findSingleBean(MsgFieareDz.class, "dz", bean.getDz()) == null) {
                    dbUtils.save(new MsgFieareDz(bean.getDz(), true));
                }
            }
        }
        // The all-boxes start from the flags kept by MsgFireareHelper, not from the rows
        // themselves.
        fmc_all_camera_cb.setChecked(MsgFireareHelper.getHelper(mContext).isAllCameraChosen());
        fmc_all_dz_cb.setChecked(MsgFireareHelper.getHelper(mContext).isAllDzChosen());
        // The adapter calls chooseAction when its all-chosen state changes; the override keeps the
        // all-box and the stored flag in step with it.
        cameraAdapter = new MessageCameraAdapter(mContext, new ArrayList<MsgCenterDeatilsBean>(cameras.values())) {
            @Override
            public void chooseAction(boolean isAllChoose) {
                fmc_all_camera_cb.setChecked(isAllChoose);
                MsgFireareHelper.getHelper(mContext).setAllCameraChosen(isAllChoose);
            }
        };
        dzAdapter = new MessageDzAdapter(mContext, new ArrayList<MsgCenterDeatilsBean>(dzs.values())) {
            @Override
            public void chooseAction(boolean isAllChoose) {
                fmc_all_dz_cb.setChecked(isAllChoose);
                MsgFireareHelper.getHelper(mContext).setAllDzChosen(isAllChoose);
            }
        };
        fmc_camera_lv.setAdapter(cameraAdapter);
        fmc_dz_lv.setAdapter(dzAdapter);
        fmc_filter_btn.setText(R.string.msg_filter_done);
        fmc_filter_ll.setVisibility(View.VISIBLE);
    }
}
