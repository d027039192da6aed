// Stand-in for the smart-home SDK's reply listener (SDK not available here).
package elle.home.protocol;

public interface OnRecvListener {
    /** The device's reply, or null when it did not answer. */
    void OnRecvData(PacketCheck packetcheck);
}
