/*
 * Holds one entry of a camera's sensor list as plain mutable fields; every int starts at 0 and
 * every string at null until its setter runs. Status and preset id have setters but no getters,
 * while id, name, bound camera, type and the three sensor ids can be read back.
 */
package vstc.MLAW.bean;

/**
 * An alarm sensor bound to a camera, as the camera reports it in its sensor list.
 */
public class Sensor {
    /**
     * Number of the sensor entry; 0 until setId is called.
     */
    private int id;
    private String binddevice;
    private String name;
    private int status;
    private int presetid;
    private int type;
    /**
     * The three sensor ids are stored independently; nothing here checks, orders or combines them.
     */
    private int sensorid1;
    private int sensorid2;
    private int sensorid3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The camera the sensor is bound to. */
    public String getBinddevice() {
        return binddevice;
    }

    public void setBinddevice(String binddevice) {
        this.binddevice = binddevice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPresetid(int presetid) {
        this.presetid = presetid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSensorid1() {
        return sensorid1;
    }

    public void setSensorid1(int sensorid1) {
        this.sensorid1 = sensorid1;
    }

    public int getSensorid2() {
        return sensorid2;
    }

    public void setSensorid2(int sensorid2) {
        this.sensorid2 = sensorid2;
    }

    public int getSensorid3() {
        return sensorid3;
    }

    public void setSensorid3(int sensorid3) {
        this.sensorid3 = sensorid3;
    }
}
