// Stand-in for the camera library's frame holder class (native library, not available here).
package vstc2.nativecaller;

public class PPPManager {
    /** One decoded frame as the library hands it to a player. */
    public static class VideoFrame {
        public byte[] videoBuffer;
        public int width;
        public int height;
        public int h264Data;
        public int length;
        public int sampleTime;
    }
}
