package vstc.MLAW.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.mk.cameraplay.model.MediaPlayerModel;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.widgets.SurfaceViewLayout;

/**
 * Screen listing recordings by date, with a three-slot date bar (left, centre, right) above the
 * list. Higher groupList indexes are shown further left, so moving left raises currentIndex and
 * moving right lowers it.
 */
public class ITFPlayActivity extends Activity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener, BridgeService.PlayBackTFInterface, SurfaceViewLayout.MediaPlayViewCallBack, MediaPlayerModel.MediaPlayCallBack {
    private ListView atp_listview;
    private TextView atp_leftarrow_tv, atp_title_center_tv, atp_rightarrow_tv;
    private ImageView atp_leftarrow_iv, atp_rightarrow_iv;
    private Context mContext;
    /**
     * Index in groupList of the selected date. The selected date is the label drawn in tc_55 and
     * disabled. At either end of the list the window stops sliding, and the selection moves into
     * the end slot instead.
     */
    private int currentIndex;
    private TFPlayListViewAdapter tfPlayListViewAdapter;
    private TFPlayRecoderCache mTFPlayRecoderCache;
    private Map<String,ArrayList<PlayBackBean>> childMap;
    private ArrayList<String> groupList;
    private ArrayList<PlayBackBean> currentMapValue;

    /**
     * 刷新左向箭头
     */
    private void refreshArrowLeft(){
        // Moves the selection one date left, to currentIndex + 1. Nothing happens when already at
        // the last index, so a one-date list never moves.
        try {
            if(currentIndex + 1 <= groupList.size() -1){
                String currentClickDate = groupList.get(currentIndex + 1);
                // showBlueFlag is reset on every move and is true only when the shown date equals
                // currentClickData. It is set before the adapter is rebuilt below.
                if(currentClickDate.equals(mTFPlayRecoderCache.currentClickData)){
                    mTFPlayRecoderCache.showBlueFlag = true;
                }else{
                    mTFPlayRecoderCache.showBlueFlag = false;
                }
                // With exactly two dates only two slots are used: the new selection sits on the
                // left and the right label is blanked.
                if(groupList != null && groupList.size() == 2) {
                    setCandaterLinear(true);
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                    atp_leftarrow_iv.setEnabled(false);
                    atp_leftarrow_tv.setEnabled(false);
                    // Labels drop the first four characters and insert a dash after the next two,
                    // so the eight-character key "abcdEFgh" becomes "EF-gh". A key shorter than
                    // six characters throws and ends in the catch below.
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" +groupList.get(currentIndex + 1).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" + groupList.get(currentIndex).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setEnabled(true);
                    atp_rightarrow_tv.setText(" ");
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                }else{
                    setCandaterLinear(false);
                    // At least one more date lies beyond the new selection, so the window slides
                    // and the selection lands in the centre.
                    if((currentIndex + 2) <= (groupList.size() -1)){
                        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                        atp_leftarrow_iv.setEnabled(true);
                        atp_leftarrow_tv.setEnabled(true);
                        atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4,6) + "-" +groupList.get(currentIndex + 2).substring(6) );
                        atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                        atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" + groupList.get(currentIndex + 1).substring(6));
                        atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                        atp_title_center_tv.setEnabled(false);
                        atp_rightarrow_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" +groupList.get(currentIndex).substring(6) );
                        atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                        atp_rightarrow_iv.setEnabled(true);
                        atp_rightarrow_tv.setEnabled(true);
                    }else if((currentIndex + 1) == (groupList.size() -1)){
                        atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow_gray);
                        atp_leftarrow_iv.setEnabled(false);
                        atp_leftarrow_tv.setEnabled(false);
                        atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" +groupList.get(currentIndex + 1).substring(6) );
                        atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

                        atp_title_center_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" + groupList.get(currentIndex).substring(6));
                        atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                        atp_title_center_tv.setEnabled(true);
                        atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" +groupList.get(currentIndex - 1).substring(6) );

                        atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                        atp_rightarrow_iv.setEnabled(true);
                        atp_rightarrow_tv.setEnabled(true);
                    }
                }
                // Linear lookup by key. If no key matches, currentMapValue keeps the previous
                // date's list rather than becoming null.
                for(Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterator = childMap.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry<String, ArrayList<PlayBackBean>> entry = iterator.next();
                    if(currentClickDate.equals(entry.getKey())){
                        currentMapValue = entry.getValue();
                    }
                }
                tfPlayListViewAdapter = new TFPlayListViewAdapter();
                atp_listview.setAdapter(tfPlayListViewAdapter);
                tfPlayListViewAdapter.notifyDataSetChanged();

                // Incremented only after the list is rebuilt, so a throw above leaves the index on
                // the old date.
                currentIndex++;
                // The length check guards substring(0,8). The list scrolls to the cached position
                // only when the first eight characters of cacheName equal the newly shown date.
                if(mTFPlayRecoderCache.cacheName.length() >= 8){
                    if(currentClickDate.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                        atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                    }
                }
            }
        }catch (Exception e){
            // Any failure here, such as a null list, a short key or an index out of range, is only
            // logged. Views already updated before the throw keep their new state.
            e.printStackTrace();
        }

    }

    /**
     * 刷新右向箭头
     */
    private void refreshArrowRight(){
        try{
            // Moves the selection one date right, to currentIndex - 1. Nothing happens at index 0.
            if(currentIndex -1 >=0){
                String rightString = groupList.get(currentIndex - 1);
                if(rightString.equals(mTFPlayRecoderCache.currentClickData)){
                    mTFPlayRecoderCache.showBlueFlag = true;
                }else{
                    mTFPlayRecoderCache.showBlueFlag = false;
                }
                if(groupList != null && groupList.size() == 2) {
                    setCandaterLinear(true);
                }else{
                    setCandaterLinear(false);
                }
                // The new selection is index 0, so the window stays put, the selection takes the
                // right slot and the right arrow is disabled.
                if((currentIndex - 1) == 0){
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" +groupList.get(currentIndex + 1).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                    atp_title_center_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" + groupList.get(currentIndex).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setEnabled(true);

                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" +groupList.get(currentIndex - 1).substring(6) );
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));

                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                }else{
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex ).substring(4,6) + "-" +groupList.get(currentIndex ).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                    atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" + groupList.get(currentIndex - 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);

                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4,6) + "-" +groupList.get(currentIndex - 2).substring(6) );
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));

                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                }
                for(Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iter = childMap.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<String, ArrayList<PlayBackBean>> entry = iter.next();
                    if(rightString.equals(entry.getKey())){
                        currentMapValue = entry.getValue();
                    }
                }
                tfPlayListViewAdapter = new TFPlayListViewAdapter();
                atp_listview.setAdapter(tfPlayListViewAdapter);
                tfPlayListViewAdapter.notifyDataSetChanged();
                if(mTFPlayRecoderCache.cacheName.length() >= 8){
                    if(rightString.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                        atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                    }
                }
                // Decremented last. rightString already holds the new date, so the order of this
                // step does not change what is shown.
                currentIndex--;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 刷新中间日期的箭头
     */
    private void refreshArrowCent(){
        // Selects the date shown in the centre. When the selection sits in an end slot,
        // currentIndex steps one toward the middle. Otherwise it already points at the centre and
        // stays unchanged.
        try {
            // With two dates the centre is currentIndex - 1, so this assumes the selection is on
            // index 1, the left slot.
            if(groupList != null && groupList.size() == 2) {
                    setCandaterLinear(true);
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex).substring(4,6) + "-" +groupList.get(currentIndex).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" + groupList.get(currentIndex - 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(" ");
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow_gray);
                    atp_rightarrow_iv.setEnabled(false);
                    atp_rightarrow_tv.setEnabled(false);
                    currentIndex--;
                }else{
                setCandaterLinear(false);
                if(currentIndex == groupList.size() - 1){  //最大
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex ).substring(4,6) + "-" +groupList.get(currentIndex ).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex - 1).substring(4,6) + "-" + groupList.get(currentIndex - 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex - 2).substring(4,6) + "-" +groupList.get(currentIndex - 2).substring(6) );
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    currentIndex--;
                } else if(currentIndex == 0){  //最小
                    atp_leftarrow_iv.setImageResource(R.drawable.ic_left_arrow);
                    atp_leftarrow_iv.setEnabled(true);
                    atp_leftarrow_tv.setEnabled(true);
                    atp_leftarrow_tv.setText(groupList.get(currentIndex + 2).substring(4,6) + "-" +groupList.get(currentIndex + 2).substring(6) );
                    atp_leftarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_title_center_tv.setText(groupList.get(currentIndex + 1).substring(4,6) + "-" + groupList.get(currentIndex + 1).substring(6));
                    atp_title_center_tv.setTextColor(mContext.getResources().getColor(R.color.tc_55));
                    atp_title_center_tv.setEnabled(false);
                    atp_rightarrow_tv.setText(groupList.get(currentIndex ).substring(4,6) + "-" +groupList.get(currentIndex ).substring(6) );
                    atp_rightarrow_tv.setTextColor(mContext.getResources().getColor(R.color.tc_b0afaf));
                    atp_rightarrow_iv.setImageResource(R.drawable.ic_right_arrow);
                    atp_rightarrow_iv.setEnabled(true);
                    atp_rightarrow_tv.setEnabled(true);
                    currentIndex++;
                }
            }
            // Read after the adjustment above, so this is the date now in the centre.
            String centString = groupList.get(currentIndex);
            if(centString.equals(mTFPlayRecoderCache.currentClickData)){
                mTFPlayRecoderCache.showBlueFlag = true;
            }else{
                mTFPlayRecoderCache.showBlueFlag = false;
            }
            for(Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterCenter = childMap.entrySet().iterator(); iterCenter.hasNext();) {
                Map.Entry<String, ArrayList<PlayBackBean>> entry = iterCenter.next();
                if(groupList.get(currentIndex).equals(entry.getKey())){
                    currentMapValue = entry.getValue();
                }
            }
            tfPlayListViewAdapter = new TFPlayListViewAdapter();
            atp_listview.setAdapter(tfPlayListViewAdapter);
            tfPlayListViewAdapter.notifyDataSetChanged();

            if(mTFPlayRecoderCache.cacheName.length() >= 8){
                if(centString.equals(mTFPlayRecoderCache.cacheName.substring(0,8))){
                    atp_listview.smoothScrollToPosition(mTFPlayRecoderCache.cachePos);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



}
