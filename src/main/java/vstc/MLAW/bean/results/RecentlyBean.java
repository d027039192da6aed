package vstc.MLAW.bean.results;

import java.util.List;

/**
 * The alarm messages of one day ("yyyy-MM-dd"), newest first.
 */
public class RecentlyBean {
    private String date;
    private List<MsgCenterDeatilsBean> list;

    public RecentlyBean(String date, List<MsgCenterDeatilsBean> list) {
        this.date = date;
        this.list = list;
    }

    public String getDate() {
        return date;
    }

    public List<MsgCenterDeatilsBean> getList() {
        return list;
    }
}
