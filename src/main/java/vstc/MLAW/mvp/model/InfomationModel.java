/*
 * Gathers message details for each news summary into InfoWholeBean entries and reports them once
 * every lookup has answered. getNewsData starts one InformationHelper.getData request per summary.
 * Each answer raises a shared counter, and the answer that brings it to the list size triggers the
 * callback with the gathered list.
 */
package vstc.MLAW.mvp.model;

import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.bean.results.InfoWholeBean;
import vstc.MLAW.bean.results.MessageDetails;
import vstc.MLAW.bean.results.RsNewsSummary;
import vstc.MLAW.mvp.helper.InformationHelper;
import vstc.MLAW.rx.RxOnFinishListenner;
import vstc.MLAW.utilss.LogTools;

public class InfomationModel {
    private int count = 0;
    private List<InfoWholeBean> holeList;
    /**
     * holeList and count are reset at each call and shared by that call's answers. Summaries whose
     * details come back null or empty are counted but left out, and entries follow answer order,
     * not list order. A null or empty list never calls back.
     */
    public void  getNewsData(final List<RsNewsSummary> lists, final RxOnFinishListenner<List<InfoWholeBean>> callBack){
        holeList = new ArrayList<>();
        count = 0;
        if (lists != null && lists.size()>0){
            LogTools.print("lists.size="+lists.size());

            for(int i =0;i<lists.size();i++){
                final RsNewsSummary rsNewsSummary = lists.get(i);
                InformationHelper.getData(lists.get(i).getId(), new RxOnFinishListenner<List<MessageDetails>>() {
                    @Override public void onFinish(List<MessageDetails> messageDetailses) {
                        if (messageDetailses != null && messageDetailses.size()>0){
                            holeList.add(new InfoWholeBean(rsNewsSummary.getCreatetime(), messageDetailses));
                        }
                        count = count + 1;
                        LogTools.print("count="+count+"----lists.size()="+ lists.size());
                        if (count == lists.size() ){
                            LogTools.print("callBack.onFinish(holeList)");
                            callBack.onFinish(holeList);
                        }
                    }
                });
            }
        }
        else{
            LogTools.print("lists.size=null");
        }


    }


}
