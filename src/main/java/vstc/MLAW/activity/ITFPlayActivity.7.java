package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.client.R;
import vstc.MLAW.db.RecoderDownDBManager;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.CalendarView;
import vstc.MLAW.widgets.SurfaceViewLayout;

import vstc2.nativecaller.NativeCaller;

public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener,
		BridgeService.PlayBackTFInterface,
		SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {

    private CalendarView dc_calendar ;

	private TextView atp_title_center_tv ;
	private TextView atp_rightarrow_tv ;
	private TextView atp_leftarrow_tv ;

	private ImageView atp_leftarrow_iv ;
	private ImageView atp_rightarrow_iv;

	private ListView  atp_listview;
	private TFPlayListViewAdapter tfPlayListViewAdapter;
	private String strDid;

	private int fileTFCount = 0;
	private int TotalPageSize = 0;
	private int currentPageIndex = 0;

	private ArrayList<String> groupList;
	private Map<String, ArrayList<PlayBackBean>> childMap;
	private ArrayList<PlayBackBean> currentMapValue;
	private Context mContext;

	private List<PlayBackBean> lists;
	private TFPlayRecoderCache mTFPlayRecoderCache;
	private MainHandler mMainHandler;
	private Handler mFileHandler;
	private RecoderDownDBManager dbManager;
	private int currentIndex;

	private int currentIndexResult;
	private boolean notitionCall;
	private String  notitionpath;
	private String  notitionmess;
	private int     notitionsize;
	private int     notitionmpos;
	private String  notitionnameFile;
	private String  notitionmTime;

    private Handler loadHandler;
    private int size;

    /**
     * Redraws the three date slots around currentIndex, where s is the already formatted label of
     * the current day. A higher index always sits to the left and a lower one to the right. At
     * either end the current day moves into a side slot, so the window never runs past the list.
     * Any exception is only printed, which can leave the arrows half updated.
     */
    private void refreshArrowResult(String s) {
		try {
			if (groupList != null && groupList.size() == 2) {
				setCandaterLinear(true);
			} else {
				setCandaterLinear(false);
			}

			if (groupList.size() == 1) {
				atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
				atp_leftarrow_iv.setEnabled(false);
				atp_leftarrow_tv.setEnabled(false);
				atp_leftarrow_tv.setText("");

				atp_title_center_tv.setText(s);
				atp_title_center_tv.setEnabled(false);
				atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

				atp_rightarrow_tv.setText(" ");
				atp_rightarrow_iv.setEnabled(false);
				atp_rightarrow_tv.setEnabled(false);
				atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
			} else {
				if (currentIndex == 0) {
					if (groupList != null && groupList.size() == 2) {
						atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
						atp_leftarrow_iv.setEnabled(true);
						atp_leftarrow_tv.setEnabled(true);
						// Keys are shown as characters 4-5, a dash, then the rest, so key
						// "12345678" shows as "56-78".
						atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-" + groupList.get(currentIndex + 1).substring(6));
						atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_title_center_tv.setText(s);
						atp_title_center_tv.setEnabled(false);
						atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

						atp_rightarrow_tv.setText(" ");
						atp_rightarrow_iv.setEnabled(false);
						atp_rightarrow_tv.setEnabled(false);
						atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
					} else {
						// With three or more days and index 0, the current day goes in the right
						// slot, index 1 in the center and index 2 on the left.
						atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
						atp_leftarrow_iv.setEnabled(true);
						atp_leftarrow_tv.setEnabled(true);
						atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4, 6) + "-" + groupList.get(currentIndex + 2).substring(6));
						atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-" + groupList.get(currentIndex + 1).substring(6));
						atp_title_center_tv.setEnabled(true);
						atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_rightarrow_tv.setText(s);
						atp_rightarrow_iv.setEnabled(false);
						atp_rightarrow_tv.setEnabled(false);
						atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
						atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
					}
				} else if (currentIndex == groupList.size() - 1) {
					if (groupList != null && groupList.size() == 2) {
						atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
						atp_leftarrow_iv.setEnabled(false);
						atp_leftarrow_tv.setEnabled(false);
						atp_leftarrow_tv.setText(s);
						atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

						atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-" + groupList.get(currentIndex - 1).substring(6));
						atp_title_center_tv.setEnabled(true);
						atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_rightarrow_tv.setText(" ");
						atp_rightarrow_iv.setEnabled(false);
						atp_rightarrow_tv.setEnabled(false);
					} else {
						// At the last index the current day goes in the left slot and index-2 on
						// the right.
						atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
						atp_leftarrow_iv.setEnabled(false);
						atp_leftarrow_tv.setEnabled(false);
						atp_leftarrow_tv.setText(s);
						atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

						atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-" + groupList.get(currentIndex - 1).substring(6));
						atp_title_center_tv.setEnabled(true);
						atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

						atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4, 6) + "-" + groupList.get(currentIndex - 2).substring(6));
						atp_rightarrow_iv.setEnabled(true);
						atp_rightarrow_tv.setEnabled(true);
						atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
						atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
					}
				} else {
					atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
					atp_leftarrow_iv.setEnabled(true);
					atp_leftarrow_tv.setEnabled(true);

					atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4, 6) + "-" + groupList.get(currentIndex + 1).substring(6));
					atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

					atp_title_center_tv.setText(s);
					atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
					atp_title_center_tv.setEnabled(false);

					atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
					atp_rightarrow_iv.setEnabled(true);
					atp_rightarrow_tv.setEnabled(true);
					atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4, 6) + "-" + groupList.get(currentIndex - 1).substring(6));
					atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the view to index 0 with the same slot layout as refreshArrowResult. It does nothing
	 * on a null or empty list.
	 */
	private void refreshFirstArrow() {
		try {
			if (groupList == null || groupList.isEmpty()) {
				return;
			}

			if (groupList != null && groupList.size() == 2) {
				setCandaterLinear(true);
			} else {
				setCandaterLinear(false);
			}

			currentIndex = 0;

			if (groupList != null && groupList.size() == 1) {  //有1天的数据的时候  ，第一个按钮屏蔽
				atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
				atp_leftarrow_iv.setEnabled(false);
				atp_leftarrow_tv.setEnabled(false);
				atp_leftarrow_tv.setText(" ");

				atp_title_center_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
				atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
				atp_title_center_tv.setEnabled(false);

				atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
				atp_rightarrow_iv.setEnabled(false);
				atp_rightarrow_tv.setEnabled(false);
				atp_rightarrow_tv.setText(" ");
			} else if (groupList != null && groupList.size() == 2) {  //有两天的数据
				atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
				atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
				atp_leftarrow_iv.setEnabled(true);
				atp_leftarrow_tv.setEnabled(true);
				atp_leftarrow_tv.setText(groupList.get(1).substring(4, 6) + "-" + groupList.get(1).substring(6));

				atp_title_center_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
				atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
				atp_title_center_tv.setEnabled(false);

				atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
				atp_rightarrow_iv.setEnabled(false);
				atp_rightarrow_tv.setEnabled(false);
				atp_rightarrow_tv.setText(" ");
			} else {
				atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
				atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
				atp_leftarrow_iv.setEnabled(true);
				atp_leftarrow_tv.setEnabled(true);

				atp_leftarrow_tv.setText(groupList.get(2).substring(4, 6) + "-" + groupList.get(2).substring(6));

				atp_title_center_tv.setText(groupList.get(1).substring(4, 6) + "-" + groupList.get(1).substring(6));
				atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
				atp_title_center_tv.setEnabled(true);

				atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
				atp_rightarrow_iv.setEnabled(false);
				atp_rightarrow_tv.setEnabled(false);
				atp_rightarrow_tv.setText(groupList.get(0).substring(4, 6) + "-" + groupList.get(0).substring(6));
				atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * TF卡录像文件搜索结果回调
	 * @param did
	 * @param filename
	 * @param size
	 */
	@Override
	public void callBackRecordFileSearchResult(String did, String filename, int size, int totalsize, int TotalpageSize, int currentpageIndex, int pagefilesize, int bEnd) {
		// Only results for strDid are kept. The total count and page count are overwritten by
		// every callback, so the last one wins.
		LogTools.e("tf_play","callBackRecordFileSearchResult---filename="+ filename+", size="+size);

		if(strDid.equals(did)) {
			fileTFCount = totalsize;
			TotalPageSize = TotalpageSize;

			PlayBackBean mBean = new PlayBackBean();
			mBean.setDid(did);
			mBean.setPath(filename);
			mBean.setSize(size);
			lists.add(mBean);

			// Only the end flag of a page hands control back through loadHandler.
			if (bEnd == 1) {
				loadHandler.sendEmptyMessage(1);
			}
		}
	}

    /**
     * Pages are zero-based and requested 500 files at a time until the last page or fileTFCount is
     * reached. dealData then reads the first size entries, so size must not exceed lists.size().
     */
    public void LoadMoreData() {
        if (size < fileTFCount) {
            if (currentPageIndex + 1 < TotalPageSize) {
                currentPageIndex++;
                NativeCaller.PPPPGetSDCardRecordFileList(strDid, currentPageIndex, 500);
            } else {
                dealData(size, lists);
            }
        } else {
            dealData(size, lists);
        }
    }

    /**
     * Groups files by the first 8 characters of the path. Group order follows the order in which
     * files arrive, and a bean already in its day list is not added again.
     */
    private void dealData(int size, List<PlayBackBean> lists) {
		String wholeDate;
		for (int i = 0; i < size; i++) {
			PlayBackBean mPlayBackBean = lists.get(i);
			wholeDate = mPlayBackBean.getPath().substring(0, 8);
			if (!groupList.contains(wholeDate)) {
				groupList.add(wholeDate);
				ArrayList<PlayBackBean> childList = new ArrayList<>();
				childList.add(mPlayBackBean);
				childMap.put(wholeDate, childList);
			} else {// 否则这取值后拼装
				ArrayList<PlayBackBean> childList = childMap.get(wholeDate);
				if (!childList.contains(mPlayBackBean)) {
					childList.add(mPlayBackBean);
				}
			}
		}
		selectSort();

		dc_calendar.setDataAll(groupList);
		dc_calendar.postInvalidate();

		showData(groupList);
	}

	/**
	 * Sorts each day's list in descending order by the first 14 path characters read as a number.
	 * Because the catch sits outside the loop, one non-numeric prefix stops the sorting of that
	 * day and of every day after it.
	 */
	private void selectSort() {
		try {
			for (String key : groupList) {
				ArrayList<PlayBackBean> childList = childMap.get(key);

				int position;
				PlayBackBean mPlayBackBean_temp;
				//使用选择排序对List进行排序
				int len = childList.size();
				for (int i = 0; i < len; i++) {
					position = i;
					// Scans from the end with a strict comparison, so among equal keys the one
					// nearest the end is moved forward.
					for (int j = len - 1; j > i; j--) {
						if (Long.parseLong(childList.get(j).getPath().substring(0, 14)) > Long.parseLong(childList.get(position).getPath().substring(0, 14))) {
							position = j;
						}
					}
					mPlayBackBean_temp = childList.get(i);
					childList.set(i, childList.get(position));
					childList.set(position, mPlayBackBean_temp);
				}
			}

		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the day taken from a notification when one is pending, and otherwise falls back to
	 * groupList index 0. Messages 2 and 10 are sent on every path.
	 */
	private void showData(ArrayList<String> groupList) {
		boolean resultShowDate=true;


		LogTools.saveLog("tf_play","sqlite---showData---dbManager="+dbManager);
		if(dbManager!=null) {
			dbManager.open();
			LogTools.saveLog("tf_play","sqlite---showData---result="+dbManager.checkSqLite());
			if(dbManager.checkSqLite())
			{
				mFileHandler.sendEmptyMessage(4);/* 存在 */
			}else{//不存在
				if(!notitionCall ) {//当没有通知的时候
					// Message 1 is not sent while a notification is pending.
					mFileHandler.sendEmptyMessage(1);/*不存在*/
				}
			}
			dbManager.close();
		}

		if(notitionCall ) {
			LogTools.e("BACKPLAYER", "showData---mTFPlayRecoderCache.showRecoderStatusDownload=" + mTFPlayRecoderCache.showRecoderStatusDownload);
			int k;
			for (k = 0; k < groupList.size(); k++) {
				if (notitionnameFile.equals(groupList.get(k))) {
					currentIndexResult = k;
					break;
				}
			}
			// If the notification's day is not in the list, the notification is dropped and the
			// default view is used.
			if (k == groupList.size()) {
				notitionCall = false;
				resultShowDate=true;
			}

			if (notitionCall) {
				try {
					String Resultstring = groupList.get(currentIndexResult);
					if (Resultstring.equals(notitionnameFile)) {
						mTFPlayRecoderCache.showBlueFlag = true;
					} else {
						mTFPlayRecoderCache.showBlueFlag = false;
					}
					Iterator<?> iterator = childMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
						if (Resultstring.equals(entry.getKey())) {
							currentMapValue = (ArrayList<PlayBackBean>) entry.getValue();
						}
					}

					// The status is set before the adapter is created, so the new adapter sees it
					// from its first bind.
					mTFPlayRecoderCache.showRecoderStatusDownload = 3;
					tfPlayListViewAdapter = new TFPlayListViewAdapter();
					atp_listview.setAdapter(tfPlayListViewAdapter);

					tfPlayListViewAdapter.notifyDataSetChanged();

					// Scrolls only when the day matches the first 8 characters of the notified
					// name.
					if (notitionnameFile.length() >= 8 && Resultstring.equals(notitionnameFile.substring(0, 8))) {//是当天的数据
						atp_listview.smoothScrollToPosition(notitionmpos);
					}

					currentIndex = currentIndexResult;
					refreshArrowResult(Resultstring.substring(4, 6) + "-" + Resultstring.substring(6));
					mTFPlayRecoderCache.cacheMess = notitionmess;
					mTFPlayRecoderCache.cacheName = notitionnameFile;
					mTFPlayRecoderCache.cachePath = notitionpath;
					mTFPlayRecoderCache.cacheTime = notitionmTime;
					mTFPlayRecoderCache.cachePos = notitionmpos;
					mTFPlayRecoderCache.cacheSize = notitionsize;


					goToPlay(notitionpath, notitionmess, notitionsize, notitionmpos, notitionnameFile, notitionmTime);
					resultShowDate=false;
				} catch (Exception e) {
					notitionCall = false;
					resultShowDate=true;
					e.printStackTrace();
				}
			}
		}

		if(resultShowDate){
			// This path reads groupList.get(0), so it needs at least one day.
			Iterator<?> iterator = childMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
				if (groupList.get(0).equals(entry.getKey())) {
					currentMapValue = (ArrayList<PlayBackBean>) entry.getValue();
				}
			}
			refreshFirstArrow();

			tfPlayListViewAdapter = new TFPlayListViewAdapter();
			atp_listview.setAdapter(tfPlayListViewAdapter);
		}

		mFileHandler.sendEmptyMessage(2);

		mMainHandler.sendEmptyMessage(10);
	}

	/**
	 * 录像文件的下载 - 状态监听
	 *
	 * CallBack_Activity_TFCardRecord
	 * @param did
	 * @param pos
	 * @param nError
	 */
	public void CallBack_Activity_TFCardRecord(String did,float pos,int nError){
		LogTools.e("TFDOWNLOAD","CallBack_Activity_TFCardRecord!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!pos="+pos);

		// Only an exact float 1 counts as finished. It cancels any pending message 5 and posts 3.
		if(pos==1){
			mMainHandler.removeMessages(5);
			Message message = new Message();  
			message.what = 3;
			mMainHandler.sendMessage(message);
		}

		// pos is scaled to millionths and then divided by 2777. For example, pos 0.5 gives 500000
		// and then 180, and pos 1 gives 1000000 and then 360.
		mTFPlayRecoderCache.downloadSize = (int)(pos*1000000);

		int value=mTFPlayRecoderCache.downloadSize/2777;

		if(mTFPlayRecoderCache.type_progress_bar_wheel!=null) {
			mTFPlayRecoderCache.type_progress_bar_wheel.setProgress(value);
		}

	}

	public void CallBack_PlaybackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int time, int Streamid, int FrameType, int originFrameLen) {
	}

	/**
	 * Takes seconds given as a decimal string and formats them as a time of day in the default
	 * time zone. A non-numeric input throws NumberFormatException. Locale.CHINA only affects
	 * formatting symbols.
	 */
	private String TimeStamp2Date(String timestampString){
		Long timestamp = Long.parseLong(timestampString)*1000;
		String date = new java.text.SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new java.util.Date(timestamp));
		return date;
	}
	private String TimeStamp2Date(int timestampString){
		// The 1000L literal keeps the multiplication in long. An int product would already
		// overflow at about 2.2 million seconds.
		Long timestamp = timestampString*1000L;
		String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
		return date;
	}
	//将时间转换为时间戳
	private String Date2TimeStamp(String dateStr){
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStamp = "";
		try {
			long te = sdf.parse(dateStr).getTime() / 1000;
			timeStamp = String.valueOf(te);
		}catch (Exception e){
			e.printStackTrace();
		}
		return timeStamp;
	}

}
