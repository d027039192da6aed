package vstc.MLAW.utilss;

/**
 * Head of one audio packet in a CustomBuffer: the data length and the start code that marks a
 * packet (0x00ff00ff).
 */
public class CustomBufferHead {
    public int startcode;
    public int length;

    public CustomBufferHead() {
    }
}
