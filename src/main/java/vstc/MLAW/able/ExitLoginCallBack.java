package vstc.MLAW.able;

/**
 * Answer of an ExitLoginDialog: clickType 1 cancel, 2 confirm; mode is the mode the dialog was
 * shown with.
 */
public interface ExitLoginCallBack {
    void exitLogin(int clickType, int mode);
}
