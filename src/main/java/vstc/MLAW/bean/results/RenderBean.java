package vstc.MLAW.bean.results;

/**
 * One decoded frame of a cloud record: YUV420 bytes, size, and its time on the time bar.
 */
public class RenderBean {
    private byte[] paramArrayOfByte;
    private int width;
    private int height;
    private int len;
    private long refreshTime;

    public RenderBean(byte[] paramArrayOfByte, int width, int height, int len, long refreshTime) {
        this.paramArrayOfByte = paramArrayOfByte;
        this.width = width;
        this.height = height;
        this.len = len;
        this.refreshTime = refreshTime;
    }

    public byte[] getParamArrayOfByte() {
        return paramArrayOfByte;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLen() {
        return len;
    }

    public long getRefreshTime() {
        return refreshTime;
    }
}
