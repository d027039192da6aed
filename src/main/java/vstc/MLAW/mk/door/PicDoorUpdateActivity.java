/*
 * Screen for checking and starting a door firmware update. initActivity makes this activity the
 * callback of a PicDoorUpdateActivityView and a PicDoorUpdateActivityModel, passes them the
 * installed version from the intent, and binds SmartHomeService so the model can send packets. The
 * model looks up the server version in the background and reports it through updateServerVersion.
 * The view's update action calls update, which asks the model to send the update packet.
 */
package vstc.MLAW.mk.door;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import elle.home.hal.sdk.SmartHomeService;

import vstc.MLAW.mk.AbsBaseActivity;
import vstc.MLAW.mk.door.model.IPicDoorUpdateActivityModel;
import vstc.MLAW.mk.door.model.PicDoorUpdateActivityModel;
import vstc.MLAW.mk.door.view.IPicDoorUpdateActivityView;
import vstc.MLAW.mk.door.view.PicDoorUpdateActivityView;

public class PicDoorUpdateActivity extends AbsBaseActivity implements
        IPicDoorUpdateActivityView.IPicDoorUpdateActivityViewCallBack
        , IPicDoorUpdateActivityModel.IPicDoorUpdateActivityModelCallBack {

    public final static String UPDATE_CURRENT_VERSION = "current_version";

    private IPicDoorUpdateActivityView view;
    private IPicDoorUpdateActivityModel model;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            model.setSmartHomeServiceAutoBinder((SmartHomeService.AutoBinder) service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            model.setSmartHomeServiceAutoBinder(null);

        }
    };


    @Override
    protected View initActivity() {
        view = new PicDoorUpdateActivityView(this);
        view.setIPicDoorUpdateActivityViewCallBack(this);
        model = new PicDoorUpdateActivityModel(this);
        // The callback is set before setLocationVersion, which starts the background version
        // lookup that reports through it.
        model.setIPicDoorUpdateActivityModelCallBack(this);
        String currentVersion = getIntent().getStringExtra(UPDATE_CURRENT_VERSION);
        model.setLocationVersion(currentVersion);
        model.setMac(getIntent().getLongExtra("mac", 0));
        model.setIsRemote(getIntent().getBooleanExtra("isRemote", false));
        model.setPort(getIntent().getIntExtra("port", 0));

        view.setCurrentVersion(currentVersion);

        Intent intent = new Intent(this, SmartHomeService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        return (View) view;
    }

    @Override
    public void backActivity() {
        finish();
    }

    @Override
    public void updateSucess() {
        // Unlike backActivity, this reports RESULT_OK to the caller before closing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void update() {
        model.updateFirmware();
    }

    @Override
    public void updateServerVersion(final String version) {
        // The model calls this from a thread-pool thread, so the view is touched only on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setServerVersion(version);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }
}
