/*
 * Supplies the information screen with news: getSummary fetches the summary list from the server
 * and hands it to a caller-supplied callback, and getNewData passes such a list to InfomationModel
 * and shows the combined entries in the attached InformationView. getSummary does not touch the
 * view, so it runs whether or not one is attached.
 */
package vstc.MLAW.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import vstc.MLAW.bean.results.InfoWholeBean;
import vstc.MLAW.bean.results.RsNewsSummary;
import vstc.MLAW.mvp.base.BaseMvpPresenter;
import vstc.MLAW.mvp.model.InfomationModel;
import vstc.MLAW.mvp.view.InformationView;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.rx.RxListCallBack;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

public class InformationPresenter extends BaseMvpPresenter<InformationView> {
    private InfomationModel infomationModel;
    private InformationView informationView;


    public InformationPresenter(InfomationModel model){
        infomationModel = model;
    }


    /**
     * Nothing happens if no view is attached when called; the view is read again inside onFinish,
     * so a view detached during the model's work is skipped.
     */
    public void getNewData(List<RsNewsSummary> list){
        if(getMvpView()!=null) {
            informationView = getMvpView();

            infomationModel.getNewsData(list, new RxOnFinishListenner<List<InfoWholeBean>>() {
                @Override
                public void onFinish(List<InfoWholeBean> bean) {
                    LogTools.print("InformationPresenter-getNewsData-infoWholeBeen.size="+bean.size());
                    if(getMvpView()!=null) {
                        informationView = getMvpView();
                        informationView.showList(bean);
                    }
                }
            });


        }
    }

    /**
     * Posts an empty body to the news summary endpoint; a JSON list with at least one entry goes
     * to onSuccess, null or an empty list becomes onFailed with code 0, and an HTTP error passes
     * its code and body to onFailed.
     */
    public void getSummary(final Context context,final RxListCallBack<RsNewsSummary> callBack){
        RxHelper.runPost(HttpConstants.MSG_NEWS_SUMMARY, "", new HttpCallBack() {
            @Override
            public void onFinish(JsonBean jsonBean) {
                LogTools.print("MessageModel==" + jsonBean.getJson());
                MyDBUtils.getDbUtils(context);

                List<RsNewsSummary> list = new Gson().fromJson(jsonBean.getJson(), new TypeToken<List<RsNewsSummary>>() {
                }.getType());
                if(list!=null&&list.size()>0){
                    callBack.onSuccess(list);
                }else{
                    LogTools.print("list size is 0");
                    callBack.onFailed(0,"new list size is 0");
                }

            }

            @Override
            public void onError(JsonBean jsonBean) {
                callBack.onFailed(jsonBean.getCode(), jsonBean.getJson());
            }
        });
    }


}
