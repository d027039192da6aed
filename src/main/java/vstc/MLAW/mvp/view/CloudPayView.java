package vstc.MLAW.mvp.view;

/**
 * The cloud plan payment screen as CloudPayPresenter drives it.
 */
public interface CloudPayView {
    void onRefrashTime();

    void onPaySuccess();

    /** failedId 1 cancelled, 2 failed; msg says why. */
    void onPayFailed(int failedId, String msg);

    /** The order id the plan is paid under. */
    void showOrder(String orderID);
}
