/*
 * Callback interface whose single method receives a time string and a byzone integer.
 */
package vstc.MLAW.widgets.recordsliderview;

public interface ImplListenner {
    void onFinish(String strTime, int byzone);
}
