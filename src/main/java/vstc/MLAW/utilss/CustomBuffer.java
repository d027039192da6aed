package vstc.MLAW.utilss;

import java.util.LinkedList;

/**
 * Audio packets in arrival order: the camera callback thread adds, the AudioPlayer thread takes.
 */
public class CustomBuffer {
    private final LinkedList<CustomBufferData> packets = new LinkedList<CustomBufferData>();

    public CustomBuffer() {
    }

    public synchronized void addData(CustomBufferData data) {
        packets.addLast(data);
    }

    /** The oldest packet, or null when the buffer is empty. */
    public synchronized CustomBufferData RemoveData() {
        return packets.isEmpty() ? null : packets.removeFirst();
    }

    public synchronized void ClearAll() {
        packets.clear();
    }

    public synchronized int getSize() {
        return packets.size();
    }
}
