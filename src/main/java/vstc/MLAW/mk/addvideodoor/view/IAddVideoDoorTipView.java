/*
 * Contract for the doorbell tip screen, whose one registered callback receives back, next and
 * skip-tips taps.
 */
package vstc.MLAW.mk.addvideodoor.view;

public interface IAddVideoDoorTipView {

    void setIAddVideoDoorTipViewCallBack(IAddVideoDoorTipViewCallBack mIAddVideoDoorTipViewCallBack);

    interface IAddVideoDoorTipViewCallBack {
        void backActivity();

        void skipNext();

        void skipTips();
    }

}
