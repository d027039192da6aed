/*
 * Callback interface whose single method receives a time as a long.
 */
package vstc.MLAW.widgets.recordsliderview;

public interface TimeListenner {
    void onFinish(long time);
}
