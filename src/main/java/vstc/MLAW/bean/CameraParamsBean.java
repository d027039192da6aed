package vstc.MLAW.bean;

/** One camera's name and password as the camera list holds them (null when not listed). */
public class CameraParamsBean {
    private String name;
    private String pwd;

    public CameraParamsBean(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}
