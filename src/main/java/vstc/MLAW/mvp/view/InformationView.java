package vstc.MLAW.mvp.view;

import java.util.List;

import vstc.MLAW.bean.results.InfoWholeBean;

/**
 * The news page: shows the news entries with their details.
 */
public interface InformationView {
    void showList(List<InfoWholeBean> list);
}
