package vstc.MLAW.able;

import elle.home.database.OneDev;

/**
 * Answer of a BindSmartNoApDialog. bindStatus true: bind oneDev (its devname holds the name the
 * user typed); false: the user closed the dialog (oneDev is null).
 */
public interface BindSmartNoApCallBack {
    void bindSmart(OneDev oneDev, boolean bindStatus);
}
