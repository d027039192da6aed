package vstc.MLAW.service;

/**
 * Camera status and alarm-sensor events, handed on by BridgeService.
 */
public interface SensorListActivityAllDataInterface {
    /** resultPbuf holds "armsetstatus=N;" (the answer to get_sensorstatus.cgi). */
    void setSensorStatus(String did, String resultPbuf);

    /** sensoraction 5 armed, 6 disarmed. */
    void changeCameraSensorStatus(String did, int sensoraction, boolean isPlay);

    /** 1 starts the alarm sound, 2 stops it. */
    void sensorAlarmSound(int id);

    void changetCameraLowbatStatus(String did, String name, int headcmd, int selfcmd, int linkpreset, int sensortype,
                                   int sensoraction, int channel, int sensorid1, int sensorid2, int sensorid3,
                                   boolean isPlay);

    /** "key=value;" text of get_status.cgi, cmd 24577. */
    void CallBackGetStatus(String did, String resultPbuf, int cmd);
}
