/*
 * Shows the seven door tones as a list, plays each tapped tone locally and sends it to the door
 * device, then returns the chosen index to the caller. Address details arrive as intent extras and
 * go to a PicDoorSoundSettingModel. The model can only send once the SmartHomeService binding,
 * made in initActivity and released in onDestroy, has connected. The back key and the save button
 * both report the selected index through setResult.
 */
package vstc.MLAW.mk.door;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;

import elle.home.hal.sdk.SmartHomeService;

import vstc.MLAW.client.R;
import vstc.MLAW.mk.ItemSeletActivity;
import vstc.MLAW.mk.door.model.IPicDoorSoundSettingModel;
import vstc.MLAW.mk.door.model.PicDoorSoundSettingModel;

public class PicDoorSoundSettingActivity extends ItemSeletActivity {

    private IPicDoorSoundSettingModel model;

    public static final String SOUND_STRING_ID = "soundId";
    public static final String SOUND_SAVE_FINISH = "saveFinish";

    /**
     * The model's binder stays unset until onServiceConnected runs, and playSound sends through
     * that binder.
     */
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
        // The model is built first because the service callbacks and initItemData both use it.
        model = new PicDoorSoundSettingModel(this);
        Intent intent = new Intent(this, SmartHomeService.class);
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
        model.setMac(getIntent().getLongExtra("mac", 0));
        model.setIsRemote(getIntent().getBooleanExtra("isRemote", false));
        model.setPort(getIntent().getIntExtra("port", 0));
        return super.initActivity();
    }

    @Override
    protected String[] initItemData() {
        // Order matters: the list position plus one is later used as the SoundPool sound ID, so
        // the raw resources must be loaded in list order.
        int[] soundData = new int[]{
                R.raw.door_sound_0, R.raw.door_sound_1, R.raw.door_sound_2, R.raw.door_sound_3
                , R.raw.door_sound_4, R.raw.door_sound_5, R.raw.door_sound_6
        };
        model.initSoundData(soundData);
        return getIntent().getStringArrayExtra("sound_type");
    }

    @Override
    protected void onStart() {
        super.onStart();
        view.setTitle(getResources().getString(R.string.door_tone_type));
        view.setSubBtn(getResources().getString(R.string.camera_defense_addsave));
    }

    @Override
    public void backAcitity() {
        Intent in = new Intent();
        in.putExtra(SOUND_STRING_ID, view.getSelectItem());
        setResult(Activity.RESULT_OK, in);
        super.backAcitity();
    }

    @Override
    protected int initSelectPosition() {
        return getIntent().getIntExtra(SOUND_STRING_ID, 0);
    }

    @Override
    public void selectItem(int position) {
        // Position 0 becomes index 1, the first sound loaded; the model also sends index minus one
        // to the device.
        model.playSound(position + 1);
    }

    @Override
    public void subContent() {
        Intent in = new Intent();
        in.putExtra(SOUND_STRING_ID, view.getSelectItem());
        // Only this path adds SOUND_SAVE_FINISH; it sets the result but leaves the screen open.
        in.putExtra(SOUND_SAVE_FINISH, true);
        setResult(Activity.RESULT_OK, in);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A back press goes through backAcitity so the current selection is still returned.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            backAcitity();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }
}
