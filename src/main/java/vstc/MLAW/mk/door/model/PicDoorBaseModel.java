/*
 * Holds the addressing state shared by door models: the target InetAddress, port, remote flag,
 * device MAC and the service binder used to send packets. Subclasses read these fields when they
 * build D1ControlPacket objects, so the setters must run before any send.
 */
package vstc.MLAW.mk.door.model;

import elle.home.hal.sdk.SmartHomeService;

import java.net.InetAddress;
import java.net.UnknownHostException;

import vstc.MLAW.mk.utils.ThreadPoolExecutorFactory;

public abstract class PicDoorBaseModel implements IPicDoorBaseModel{

    protected InetAddress ip;

    protected int port;

    protected boolean isRemote;

    protected long mac;

    protected SmartHomeService.AutoBinder autoBinder;

    @Override
    public void setIp(String ip) {
        try {
            // Only the presence of the broadcast address in the string matters; any other value
            // resolves the fixed NETIP host rather than the given string.
            if(ip.contains(IN_NETIP)){
                this.ip = InetAddress.getByName(IN_NETIP);
            }else{
                // Resolving a host name can block on DNS, so it runs on the common thread pool; ip
                // keeps its earlier value until the lookup finishes.
                ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PicDoorBaseModel.this.ip = InetAddress.getByName(NETIP);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIsRemote(boolean isRemote) {
        this.isRemote = isRemote;
        try {
            if(!isRemote){
                // Local mode targets the broadcast address, which resolves at once because it is a
                // literal.
                ip = InetAddress.getByName(IN_NETIP);
            }else{
                ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PicDoorBaseModel.this.ip = InetAddress.getByName(NETIP);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMac(long mac) {
        this.mac = mac;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public void setSmartHomeServiceAutoBinder(SmartHomeService.AutoBinder autoBinder) {
        this.autoBinder = autoBinder;
    }
}
