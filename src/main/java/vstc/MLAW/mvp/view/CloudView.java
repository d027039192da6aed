package vstc.MLAW.mvp.view;

import vstc.MLAW.bean.results.CloudStatus;
import vstc.MLAW.bean.results.OfflineBean;
import vstc.MLAW.bean.results.RenderBean;
import vstc.MLAW.bean.results.RsD004Info;
import vstc.MLAW.bean.results.RsTimeBarData;
import vstc.MLAW.widgets.recordsliderview.bean.VideoDbBean;

/**
 * The cloud record player screen as CloudPresenter drives it.
 */
public interface CloudView {
    void showProgressDialog(int progress);

    void hideProgressDialog();

    /** The month summary is stored; the screen reads the days from the database. */
    void showSummary();

    void showNoVideoView();

    void loginOtherPalce(OfflineBean data);

    void showDeadLine(CloudStatus body);

    void getD004Info(RsD004Info info, boolean startNewAty);

    /** A time map arrived (null when it could not be read); index is the time it was asked for. */
    void showTimeBar(RsTimeBarData data, long index);

    void getVideoMapFailed();

    /** The time lies after the loaded map: load the map from mapTime and play index. */
    void getMoreMap(long index, long mapTime);

    void notRecordArea();

    /** A record is on this phone: play it; page is its index in the map. */
    void showSelectVideo(VideoDbBean bean, int page);

    void loadVideoError(long time);

    void playVideo(RenderBean renderBean);

    void onVideoFinish(VideoDbBean bean);

    void onVideoError();

    void onTimeRefresh(long time);

    void getFreeCloudService(boolean isExpiration);

    void selectCloudServiceType();

    void payCloudService();

    void onKeyBack();

    void showMsg(String msg);
}
