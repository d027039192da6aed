/*
 * Fetches the message summary through MessageModel and passes the result to the attached
 * MessageView's showSummaryChange; the view is looked up again when the result arrives, and
 * failures change nothing.
 */
package vstc.MLAW.mvp.presenter;

import android.content.Context;

import vstc.MLAW.bean.results.NewInterFaceResult;
import vstc.MLAW.mvp.base.BaseMvpPresenter;
import vstc.MLAW.mvp.model.MessageModel;
import vstc.MLAW.mvp.view.MessageView;
import vstc.MLAW.rx.RxCallBack;

public class MessagePresenter extends BaseMvpPresenter<MessageView> {
    private MessageModel messageModel;
    private MessageView messageView;

    public MessagePresenter(MessageModel model){
        messageModel = model;
    }


    /**
     * Only starts the request while a view is attached; the messageView field is set here, but the
     * success path uses a fresh getMvpView() instead.
     */
    public void getSummary(final Context context){
        if(getMvpView()!=null) {
            messageView = getMvpView();
            messageModel.getSummary(context, new RxCallBack<NewInterFaceResult>() {
                @Override
                public void onSuccess(NewInterFaceResult rsMsgSummary) {
                    MessageView view = getMvpView();
                    if (view != null) {
                        view.showSummaryChange(rsMsgSummary);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {

                }
            });
        }
    }

    public void getNewData(){

    }



}
