/*
 * Mutable static state shared across the record slider widgets: screen size, search results,
 * today's items and their marks, the current message selector, and phone and language flags. Each
 * value starts as an empty list, 0, false, null or an empty string until other code assigns it.
 */
package vstc.MLAW.widgets.recordsliderview.common;

import java.util.ArrayList;
import java.util.List;

import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.bean.results.MsgMarkBean;
import vstc.MLAW.bean.results.MsgSelectorBean;

public class Constants {
    /**
     * Both dimensions stay 0 until set.
     */
    public static int SCREENWIDTH = 0;
    public static int SCREENHIGHT = 0;
    //搜索结果集合
    public static List<MsgCenterDeatilsBean> RESULT_LIST = new ArrayList();
    //所有的今天的项
    public static List<MsgCenterDeatilsBean> TODAY_LIST = new ArrayList();
    //temp today的size
    public static int TODAY_TEMP_LIST_SIZE = 0;
    //今天和时间标记
    public static List<MsgMarkBean> MSGMARKBEAN_LIST = new ArrayList<>();
    //消息选择器bean
    public static MsgSelectorBean msgSelectorBean = null;
    //是否为google手机
    public static boolean isGooglePhone = false;
    //最先浏览的语言
    public static String firstLanguages = "";
}
