/*
 * Plays door tones from a SoundPool and, with each play, sends a D1ControlPacket telling the door
 * device which tone to use. The packet goes out through the service binder inherited from
 * PicDoorBaseModel.
 */
package vstc.MLAW.mk.door.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.mirobex.infrasevercheck.DataExchange;

import elle.home.protocol.D1ControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;

import vstc.MLAW.utilss.LogTools;

public class PicDoorSoundSettingModel extends PicDoorBaseModel implements IPicDoorSoundSettingModel {

    private SoundPool sp;
    //获取AudioMaxVolume
    private float soundRatio = 1.0f;
    private Context mContext;

    public PicDoorSoundSettingModel(Context c) {
        mContext = c;
        // One stream at a time, so a new tone replaces one still playing.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolum = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundRatio = audioMaxVolum;
    }

    @Override
    public void initSoundData(int[] soundData) {
        for (int i = 0; i < soundData.length; i++) {
            // The returned sound IDs are not kept; playSound relies on them following the load
            // order.
            sp.load(mContext, soundData[i], 1);
        }
    }

    @Override
    public void playSound(int index) {
        sp.play(index, soundRatio, soundRatio, 1, 1, 1f);
        D1ControlPacket packet = new D1ControlPacket(ip, port);
        packet.setPacketRemote(isRemote);
        packet.setImportance(2);
        // The device gets the zero-based tone number: index 3 plays sound ID 3 and sends byte 2,
        // and the MAC is packed into eight bytes.
        packet.D1ID(DataExchange.longToEightByte(mac), D1ControlPacket.intToByteArrayOne(index - 1), new OnRecvListener() {
            @Override
            public void OnRecvData(PacketCheck packetcheck) {
                if (packetcheck != null) {
                    LogTools.d("", "" + packetcheck.toString());
                }
            }
        });
        autoBinder.addPacketToSend(packet);
    }
}
