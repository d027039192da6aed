/*
 * Hands back one value of type T through its single onFinish method.
 */
package vstc.MLAW.rx;

public interface RxClickListenner<T> {
    void onFinish(T t);
}
