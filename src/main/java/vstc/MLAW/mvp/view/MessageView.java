package vstc.MLAW.mvp.view;

import vstc.MLAW.bean.results.NewInterFaceResult;

/**
 * The message page: told the news summary and whether it changed.
 */
public interface MessageView {
    void showSummaryChange(NewInterFaceResult result);
}
