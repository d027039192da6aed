package vstc.MLAW.utilss;

/**
 * One audio packet in a CustomBuffer: its head and the PCM bytes.
 */
public class CustomBufferData {
    public CustomBufferHead head;
    public byte[] data;

    public CustomBufferData() {
    }
}
