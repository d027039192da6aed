/*
 * Shared setters for door models, plus the broadcast address and the remote host name used to
 * address the device.
 */
package vstc.MLAW.mk.door.model;

import elle.home.hal.sdk.SmartHomeService;

public interface IPicDoorBaseModel{

    String IN_NETIP = "255.255.255.255";
    int IN_NETPROT = 30002;

    String NETIP = "door-control.example";
    int NETPROT = 30002;

    void setIp(String ip);

    void setIsRemote(boolean isRemote);

    void setMac(long mac);

    void setPort(int port);

    void setSmartHomeServiceAutoBinder(SmartHomeService.AutoBinder autoBinder);

}
