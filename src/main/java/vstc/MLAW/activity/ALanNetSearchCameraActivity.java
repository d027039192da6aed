/*
 * Runs a timed LAN search: searchCameraAgain starts the native search and schedules endSearch
 * after SEARCH_TIME, searchResult collects answers on the main thread, and endSearch stops the
 * search and shows the list or the timeout dialog. bindCamera broadcasts the picked camera for
 * adding and returns to the instruction screen once no found camera is left. onDestroy cancels the
 * timer, stops the search and unregisters the callback.
 */
package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LANCamera;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mk.addcamerasearch.view.INetSearchCameraView;
import vstc.MLAW.mk.addcamerasearch.view.INetSearchCameraViewCallBack;
import vstc.MLAW.mk.addcamerasearch.view.NetSearchCameraView;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.StringUtils;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;
import vstc2.nativecaller.NativeCaller;

/**
 * Searches the local network for cameras that are not in the list yet and adds the one picked
 * with the password typed for it. The camera of a scanned code ("jsonUid") is listed first. When
 * a search of SEARCH_TIME finds none, the view offers to search again.
 */
public class ALanNetSearchCameraActivity extends Activity implements INetSearchCameraViewCallBack,
        BridgeService.SearchCameraInterface {
    private static final String TAG = "ALanNetSearchCameraActivity";
    /**
     * Ten seconds, in milliseconds, for postDelayed.
     */
    private static final long SEARCH_TIME = 10000;
    private INetSearchCameraView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Found camera ids in answer order, and their names. */
    private final List<String> found = new ArrayList<>();
    /**
     * Not cleared between searches; an id found again just overwrites its name.
     */
    private final Map<String, String> names = new HashMap<>();
    private String jsonUid;

    private final Runnable endSearch = new Runnable() {
        @Override
        public void run() {
            NativeCaller.StopSearch();
            view.stopSearchAnima();
            if (found.isEmpty()) {
                view.showOutTimeSearchDialog();
            } else {
                // The scanned camera moves to the front only if it was found: [A, B, J] with
                // jsonUid J becomes [J, A, B].
                if (jsonUid != null && found.remove(jsonUid)) {
                    found.add(0, jsonUid);
                }
                // The view gets a copy, so removals in bindCamera do not change the list it holds.
                view.refreshListCameraView(new ArrayList<>(found));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetSearchCameraView netSearchCameraView = new NetSearchCameraView(this);
        setContentView(netSearchCameraView);
        view = netSearchCameraView;
        view.setINetSearchCameraViewCallBack(this);
        jsonUid = getIntent().getStringExtra("jsonUid");
        if (jsonUid != null && StringUtils.uidFormat2(jsonUid)) {
            jsonUid = StringUtils.convertCameraUid(jsonUid);
        }
        BridgeService.setSearchCameraInterface(this);
        searchCameraAgain();
    }

    @Override
    public void searchCameraAgain() {
        // Cleared so a repeated search shows only new answers.
        found.clear();
        view.startSearchAnima();
        NativeCaller.StartSearch();
        handler.postDelayed(endSearch, SEARCH_TIME);
    }

    /** From the camera library's thread: one camera answered the search. */
    @Override
    public void searchResult(final String did, final String name, String ip) {
        LogTools.d(TAG, "searchResult---did=" + did + ",ip=" + ip);
        // Posted to the main thread, so found and names are touched only there, together with
        // endSearch and bindCamera, and need no locking.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips null ids, repeats and any id CheckCameraInfo rejects. An answer arriving
                // after endSearch is kept, but it is shown only when a later search ends.
                if (did != null && !found.contains(did) && LocalCameraData.CheckCameraInfo(did)) {
                    found.add(did);
                    names.put(did, name);
                }
            }
        });
    }

    @Override
    public void bindCamera(int position, String uid, String pwd) {
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, R.string.login_password_emput);
            return;
        }
        String name = names.get(uid);
        LANCamera.localCameraset.add(uid);
        Intent in = new Intent("object.ipcam.client.camerainforeceiver");
        in.setPackage(getPackageName());
        in.putExtra("camera_option", 1);
        // A camera that answered without a name is added under its id.
        in.putExtra("camera_name", StringUtils.isEmpty(name) ? uid : name);
        in.putExtra("cameraid", uid);
        in.putExtra("camera_user", "admin");
        in.putExtra("camera_pwd", pwd);
        sendBroadcast(in);
        // Once the last found camera is added, the screen returns to the instructions; otherwise
        // only that row is removed.
        found.remove(uid);
        if (found.isEmpty()) {
            Intent back = new Intent(this, ScanAddInstructionActivity.class);
            back.putExtra("startTask", 1);
            back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(back);
            finish();
        } else {
            view.removeAddCamera(uid);
        }
    }

    @Override
    public void backActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing endSearch keeps it from touching the view after destroy, and the null interface
        // stops further results.
        handler.removeCallbacks(endSearch);
        NativeCaller.StopSearch();
        BridgeService.setSearchCameraInterface(null);
    }
}
