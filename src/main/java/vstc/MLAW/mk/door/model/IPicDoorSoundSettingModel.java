/*
 * Door model that preloads tone resources and plays one by index.
 */
package vstc.MLAW.mk.door.model;

public interface IPicDoorSoundSettingModel extends IPicDoorBaseModel{

    void initSoundData(int[] soundData);

    void playSound(int index);
}
