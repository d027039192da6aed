package vstc.MLAW.push.strategy;

/**
 * What the push set-up at launch and login is based on: the channel (a PushConfig type; for
 * mixed mode 6 the channels in mixPara), the SDK level and the two permissions the GE service
 * needs.
 */
public class StrategyPara {
    public int pushType;
    public int[] mixPara;
    public int sdkVersion;
    public boolean sdCardWritePermission;
    public boolean phoneSatePermission;
}
