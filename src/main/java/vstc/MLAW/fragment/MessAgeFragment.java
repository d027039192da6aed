/*
 * Switches the message tab between the alarm list, held in a child MsgCenterFragment, and a news
 * list, and keeps the news red point current. onCreateView builds the views, attaches both
 * presenters and registers the red-point receiver; onDestroyView undoes the receiver and the
 * presenters. Each onResume asks MessagePresenter for the news summary, whose answer arrives
 * through showSummaryChange. Tapping the news tab clears the red points and runs loadNews, which
 * hands InformationPresenter's summary list on to getNewData, or shows an empty list on failure.
 * Both view-facing methods post their work to the main looper, so they may be called from any
 * thread.
 */
package vstc.MLAW.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.MLAW.activity.IHomeMainActivity;
import vstc.MLAW.bean.results.InfoWholeBean;
import vstc.MLAW.bean.results.MessageDetails;
import vstc.MLAW.bean.results.NewInterFaceResult;
import vstc.MLAW.bean.results.RsNewsSummary;
import vstc.MLAW.client.R;
import vstc.MLAW.mvp.model.InfomationModel;
import vstc.MLAW.mvp.model.MessageModel;
import vstc.MLAW.mvp.presenter.InformationPresenter;
import vstc.MLAW.mvp.presenter.MessagePresenter;
import vstc.MLAW.mvp.view.InformationView;
import vstc.MLAW.mvp.view.MessageView;
import vstc.MLAW.rx.RxListCallBack;
import vstc.MLAW.utilss.LogTools;

/**
 * The message tab of the main screen: the alarm messages (MsgCenterFragment) and the news page,
 * chosen by two tabs. A red point on the news tab tells of news not seen yet: a changed news
 * summary, or REDPOINT_RECIVER_ACTION from the main screen.
 */
public class MessAgeFragment extends Fragment implements MessageView, InformationView, View.OnClickListener {
    /**
     * Any broadcast with this action shows the news red point, whichever tab is open.
     */
    public static final String REDPOINT_RECIVER_ACTION = "vstc.MLAW.message.redpoint";

    private Context mContext;
    /**
     * Bound to the main looper so presenter callbacks reach the views on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private MessagePresenter messagePresenter;
    private InformationPresenter informationPresenter;

    private RadioButton fm_alarm_rb;
    private RadioButton fm_news_rb;
    private View fm_news_point;
    private View fm_msg_center_fl;
    private LinearLayout fm_news_ll;
    private ListView fm_news_lv;
    private TextView fm_news_empty_tv;

    /**
     * Only ever shows the point; it is hidden again only by opening the news tab.
     */
    private BroadcastReceiver redPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fm_news_point.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        fm_alarm_rb = (RadioButton) view.findViewById(R.id.fm_alarm_rb);
        fm_news_rb = (RadioButton) view.findViewById(R.id.fm_news_rb);
        fm_news_point = view.findViewById(R.id.fm_news_point);
        fm_msg_center_fl = view.findViewById(R.id.fm_msg_center_fl);
        fm_news_ll = (LinearLayout) view.findViewById(R.id.fm_news_ll);
        fm_news_lv = (ListView) view.findViewById(R.id.fm_news_lv);
        fm_news_empty_tv = (TextView) view.findViewById(R.id.fm_news_empty_tv);
        fm_alarm_rb.setOnClickListener(this);
        fm_news_rb.setOnClickListener(this);
        // After a recreation the child fragment manager restores MsgCenterFragment itself;
        // replacing it again would throw away the restored instance.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fm_msg_center_fl, new MsgCenterFragment()).commit();
        }
        messagePresenter = new MessagePresenter(new MessageModel());
        messagePresenter.attachView(this);
        informationPresenter = new InformationPresenter(new InfomationModel());
        informationPresenter.attachView(this);
        // Paired with the unregister in onDestroyView, so the receiver lives exactly as long as
        // the fm_news_point view it changes.
        mContext.registerReceiver(redPointReceiver, new IntentFilter(REDPOINT_RECIVER_ACTION));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume, so coming back to this screen can raise the red point for news
        // that changed meanwhile.
        messagePresenter.getSummary(mContext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(redPointReceiver);
        messagePresenter.detachView();
        informationPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The alarm tab leaves the red point as it is; only the news tab clears it.
            case R.id.fm_alarm_rb:
                fm_news_ll.setVisibility(View.GONE);
                fm_msg_center_fl.setVisibility(View.VISIBLE);
                break;
            case R.id.fm_news_rb:
                fm_msg_center_fl.setVisibility(View.GONE);
                fm_news_ll.setVisibility(View.VISIBLE);
                // Opening the news counts as seeing them: both this point and the main screen's
                // static badge are hidden, the badge only if the main screen has set it.
                fm_news_point.setVisibility(View.GONE);
                if (IHomeMainActivity.badgeView != null) {
                    IHomeMainActivity.badgeView.setVisibility(View.GONE);
                }
                loadNews();
                break;
        }
    }

    @Override
    public void showSummaryChange(final NewInterFaceResult result) {
        // Stored at once, outside the post, so the main screen sees the latest summary even if the
        // runnable runs later.
        IHomeMainActivity.mNewInterFaceResult = result;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The point is raised only for a changed summary while the news list is hidden; a
                // user already reading the news gets none, and this path never hides it.
                if (result.isChange() && fm_news_ll.getVisibility() != View.VISIBLE) {
                    fm_news_point.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadNews() {
        informationPresenter.getSummary(mContext, new RxListCallBack<RsNewsSummary>() {
            @Override
            public void onSuccess(List<RsNewsSummary> list) {
                informationPresenter.getNewData(list);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure still goes through showList, so any earlier rows are replaced and the
                // empty text shows.
                LogTools.print("MessAgeFragment news failed: " + code + " " + msg);
                showList(new ArrayList<InfoWholeBean>());
            }
        });
    }

    /**
     * One row per news entry, newest first: its date and the title and text of each detail.
     */
    @Override
    public void showList(final List<InfoWholeBean> list) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the fragment was detached; without this guard it
                // would touch views and a context that are gone.
                if (!isAdded()) {
                    return;
                }
                Collections.sort(list, new Comparator<InfoWholeBean>() {
                    @Override
                    public int compare(InfoWholeBean a, InfoWholeBean b) {
                        // Sorts the given list in place by comparing b to a, which reverses string
                        // order, so the largest createtime string comes first; String.valueOf
                        // turns a null time into "null" instead of throwing.
                        return String.valueOf(b.getCreatetime()).compareTo(String.valueOf(a.getCreatetime()));
                    }
                });
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (InfoWholeBean entry : list) {
                    StringBuilder text = new StringBuilder();
                    // Each detail becomes its title, a line break and its content, with a blank
                    // line between details; two details give "T1\nC1\n\nT2\nC2".
                    for (MessageDetails details : entry.getList()) {
                        if (text.length() > 0) {
                            text.append("\n\n");
                        }
                        text.append(details.getTitle()).append("\n").append(details.getContent());
                    }
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("time", entry.getCreatetime());
                    row.put("text", text.toString());
                    rows.add(row);
                }
                // The two arrays pair by position: key "time" fills ii_time_tv and key "text"
                // fills ii_text_tv.
                fm_news_lv.setAdapter(new SimpleAdapter(mContext, rows, R.layout.item_information,
                        new String[]{"time", "text"}, new int[]{R.id.ii_time_tv, R.id.ii_text_tv}));
                fm_news_empty_tv.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
