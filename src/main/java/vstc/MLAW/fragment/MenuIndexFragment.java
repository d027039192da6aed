package vstc.MLAW.fragment;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.service.AutoService;
import vstc.MLAW.service.UpdateInterface;
import vstc.MLAW.utils.MySharedPreferenceUtil;
import vstc.MLAW.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/**
 * The devices tab of the main screen: the account's cameras (LocalCameraData.listItems, in that
 * order) with thumbnail, name, id and connection state. A camera without a thumbnail
 * (eye4/epitome/<did>.jpg) is marked "<did>_getsnapshot", so the main screen takes one when it
 * comes online. A tap opens the camera through the main screen,
 * which is the list's item-click listener. The main screen refreshes the tab through
 * RefreshDeviceInterface / RefreshProtectInterface, which this tab registers; code 4 shows the
 * new-version bar, whose tap starts the download through the UpdateInterface set here.
 */
@SuppressLint("ValidFragment")
public class MenuIndexFragment extends Fragment implements IHomeMainActivity.RefreshDeviceInterface,
        IHomeMainActivity.RefreshProtectInterface, IHomeMainActivity.RegisPushInterface {
    private static final String TAG = "MenuIndexFragment";

    /** Whether the devices tab is the page on show (set by the main screen). */
    public static boolean ishowing = true;
    private static UpdateInterface updateInterface;
    /** Told when a camera is removed because the account no longer has it. */
    public static UpgradeListUpInterface upgradeListUpInterface;

    public interface UpgradeListUpInterface {
        void upgradedata();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IHomeMainActivity homeActivity;
    private final List<Map<String, Object>> cameras = new ArrayList<Map<String, Object>>();
    private CameraAdapter adapter;
    private ListView listView;
    private TextView hintView;
    private TextView updateBar;
    private boolean noNetwork = false;
    private boolean newVersion = false;

    /** The smart-home binder is not used by this tab (the main screen hands it before it is bound). */
    public MenuIndexFragment(AutoService.AutoBinder autoBinder, IHomeMainActivity homeActivity) {
        this.homeActivity = homeActivity;
        IHomeMainActivity.setRefreshDeviceInterface(this);
        IHomeMainActivity.setRefreshProtectInterface(this);
        IHomeMainActivity.setRegisPushInterface(this);
    }

    public static void setupdateInterface(UpdateInterface anInterface) {
        updateInterface = anInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_index, container, false);
        listView = (ListView) view.findViewById(R.id.mif_camera_lv);
        hintView = (TextView) view.findViewById(R.id.mif_hint_tv);
        updateBar = (TextView) view.findViewById(R.id.mif_update_tv);
        adapter = new CameraAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(homeActivity);
        updateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateInterface != null) {
                    updateInterface.ation();
                }
            }
        });
        refresh();
        return view;
    }

    /**
     * 0 no network, 2 signed in, 4 a new app version, 5 no camera; every code (3 and the others
     * after adding, renaming, deleting) shows the list as it now stands. Any thread.
     */
    @Override
    public void refreshStatus(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (position == 0) {
                    noNetwork = true;
                } else if (position == 2) {
                    noNetwork = false;
                } else if (position == 4) {
                    newVersion = true;
                }
                refresh();
            }
        });
    }

    /** A camera's arming state changed (kept in LocalCameraData); it shows in its row. */
    @Override
    public void refreshProtectStatus(String macAddr, int protectState) {
        refreshStatus(3);
    }

    /** After a login: every listed camera is told this phone's push user again. */
    @Override
    public void regisPush() {
        for (Map<String, Object> item : snapshot()) {
            homeActivity.upCameraUserList((String) item.get("cameraid"), (String) item.get("camera_pwd"), true);
        }
    }

    /** The cameras' sub-devices changed. Any thread. */
    public void updateListViewMode() {
        refreshStatus(3);
    }

    /** A camera was added; its state is shown. Any thread. */
    public void updateListStatusView() {
        refreshStatus(3);
    }

    /**
     * A low-power door bell the P2P server cannot reach is asleep: it is marked 22 in
     * LocalCameraData.DB1DOOR so that it is woken before use, else 0. Blocking.
     */
    public static void getDB1Status(String uid) {
        int status = NativeCaller.PPPPCameraStatus(uid, 127);
        LocalCameraData.DB1DOOR.put(uid, status == 0 ? 0 : 22);
        LogTools.d(TAG, "getDB1Status---uid=" + uid + ",status=" + status);
        if (IHomeMainActivity.mRefreshDevice != null) {
            IHomeMainActivity.mRefreshDevice.refreshStatus(3);
        }
    }

    private static List<Map<String, Object>> snapshot() {
        List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
        synchronized (LocalCameraData.listItems) {
            for (Map<String, Object> item : LocalCameraData.listItems) {
                copy.add(new HashMap<String, Object>(item));
            }
        }
        return copy;
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        cameras.clear();
        cameras.addAll(snapshot());
        for (Map<String, Object> item : cameras) {
            if (!thumbnail((String) item.get("cameraid")).exists()) {
                MySharedPreferenceUtil.putBoolean(homeActivity, item.get("cameraid") + "_getsnapshot", true);
            }
        }
        adapter.notifyDataSetChanged();
        if (noNetwork) {
            hintView.setText(R.string.home_no_network);
            hintView.setVisibility(View.VISIBLE);
        } else if (cameras.isEmpty()) {
            hintView.setText(R.string.home_no_camera);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        updateBar.setVisibility(newVersion ? View.VISIBLE : View.GONE);
    }

    private static File thumbnail(String did) {
        return new File(Environment.getExternalStorageDirectory(), "eye4/epitome/" + did + ".jpg");
    }

    /** The camera list's text for a pppp_status; the live view shows the same. */
    public static int statusText(Object status) {
        int s = status instanceof Integer ? (Integer) status : 0;
        switch (s) {
            case 2:
                return R.string.camera_status_online;
            case 0:
            case 1:
            case 7:
                return R.string.camera_status_connecting;
            case 5:
                return R.string.camera_status_wrong_pwd;
            default:
                return R.string.camera_status_offline;
        }
    }

    private class CameraAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        CameraAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Object getItem(int position) {
            return cameras.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_menu_index_camera, parent, false);
            }
            Map<String, Object> item = cameras.get(position);
            File thumb = thumbnail((String) item.get("cameraid"));
            ImageView thumbView = (ImageView) convertView.findViewById(R.id.imc_thumb_iv);
            if (thumb.exists()) {
                thumbView.setImageBitmap(BitmapFactory.decodeFile(thumb.getPath()));
            } else {
                thumbView.setImageResource(R.drawable.snapshot_default);
            }
            ((TextView) convertView.findViewById(R.id.imc_name_tv)).setText((String) item.get("camera_name"));
            ((TextView) convertView.findViewById(R.id.imc_uid_tv)).setText((String) item.get("cameraid"));
            String status = getString(statusText(item.get("pppp_status")));
            if (Integer.valueOf(1).equals(item.get("sensor_status"))) {
                status = status + ", " + getString(R.string.camera_armed);
            }
            ((TextView) convertView.findViewById(R.id.imc_status_tv)).setText(status);
            return convertView;
        }
    }

    /** Deletes a camera's pictures and videos kept on the phone. */
    public static class clearFile implements Runnable {
        private final String uid;

        public clearFile(String uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            File root = Environment.getExternalStorageDirectory();
            thumbnail(uid).delete();
            deleteMatching(new File(root, "eye4/sensorDoor_pic"), "_" + uid + ".jpg", false);
            deleteMatching(new File(root, "DCIM/Smart Home Kit"), uid + "_", true);
        }

        private static void deleteMatching(File dir, String part, boolean prefix) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                String name = f.getName();
                if (prefix ? name.startsWith(part) : name.endsWith(part)) {
                    f.delete();
                }
            }
        }
    }
}
