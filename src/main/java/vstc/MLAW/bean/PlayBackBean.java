package vstc.MLAW.bean;

/**
 * One record file on a camera's TF card: the camera, the file name (yyyyMMddHHmmss_code.ext) and
 * its size.
 */
public class PlayBackBean {
    private String did;
    private String path;
    private int size;

    public PlayBackBean() {
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** The same file of the same camera, so a list asked for again does not hold it twice. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayBackBean)) {
            return false;
        }
        PlayBackBean b = (PlayBackBean) o;
        return (did == null ? b.did == null : did.equals(b.did))
                && (path == null ? b.path == null : path.equals(b.path));
    }

    @Override
    public int hashCode() {
        return (did == null ? 0 : did.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
    }
}
