/*
 * Fragment that hosts a RecordSliderView timeline and relays its events to the host activity,
 * which must implement SliderViewListener. onAttach takes the listener and onCreateView finds the
 * view, so both must run before setListdata, which registers listeners at once. setListdata then
 * posts the range work to the main thread: it works out the left and right ends and the cursor
 * from the data and CloudStorageActivity.is7DayCycle, draws the clips and shows a toast. Drag
 * events forward the cursor time, and a two-finger touch compares finger spacing to report the
 * zoom direction. go() only moves the cursor forward, using the static tempTime.
 */
package vstc.MLAW.widgets.recordsliderview;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.List;

import vstc.MLAW.activity.CloudStorageActivity;
import vstc.MLAW.bean.results.RsTimeBarData;
import vstc.MLAW.client.R;
import vstc.MLAW.utils.ToastUtils;
import vstc.MLAW.utilss.LogTools;

/**
 *   时间轴的 Fragment
 */
public class TimeFragment extends Fragment {

    /**
     * Taken from the host context in onAttach and set to null in onDetach; every move and zoom
     * callback calls through it.
     */
    public SliderViewListener myListener;
    private View mView;//总布局
    private RecordSliderView my_timebar_view;

    /**
     * Static, so all instances share it; onCreateView sets it back to true, and go() does nothing
     * while it is false.
     */
    public static boolean isCanBarMove = true;//时间轴是否可移动
    private SimpleDateFormat zeroTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private List<RecordAlarmTimeSegment> recordDataList;//云录像数据

    /**
     * Finger spacing in pixels, stored when the second finger goes down and compared when a finger
     * lifts.
     */
    private  double nLenStart = 0;
    private static long ONE_MINUTE_IN_MS = 60 * 1000;// 一分钟的毫秒数
    private static long ONE_HOUR_IN_MS = 60 * ONE_MINUTE_IN_MS;// 一小时的毫秒数
    private static long ONE_DAY_IN_MS = 24 * ONE_HOUR_IN_MS;// 一天的毫秒数

    /**
     * Worked out once when the fragment is built: the time seven days before then, used as the
     * left limit in 7-day mode.
     */
    private long cycle7endTime = System.currentTimeMillis() - 7*ONE_DAY_IN_MS;
    /**
     * Thirty days before the fragment was built; the earliest left end and cursor time allowed
     * outside 7-day mode.
     */
    private long cycle30endTime = System.currentTimeMillis() - 30*ONE_DAY_IN_MS;
    /**
     * 100 means no tick index has been saved; OnBarMoveFinish stores the view's index so the next
     * setListdata keeps that zoom level.
     */
    private int  positon = 100;
    /**
     * Last cursor time from onBarMove, returned by getCurrentTime; it stays 0 until the first
     * drag.
     */
    private long retureCurrentTime =0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_time, container, false);
        my_timebar_view = (RecordSliderView) mView.findViewById(R.id.fragment_timebar_view);
        isCanBarMove = true;
        return mView;
    }

    /**
     * index is the cursor time in milliseconds, and 0 means put the cursor at the right end. The
     * range setup is posted and runs later, while the listeners below are set at once on the
     * caller's thread.
     */
    public void setListdata(final RsTimeBarData mRsTimeBarData, final long index){
        // View changes must run on the main thread; posting also means the range setup runs after
        // this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long timebarRightEndPointTime;
                long timebarLeftEndPointTime;
                long timabarCursorCurrentTime;
                // The right end sits two hours past the data's end time, which leaves room after
                // the newest recording.
                timebarRightEndPointTime = mRsTimeBarData.getEndTime() + 2 * ONE_HOUR_IN_MS;
                // In 7-day mode the left end is one hour before the seven-day limit. Otherwise it
                // is one hour more than seven days before the data end, but no earlier than the
                // thirty-day limit minus an hour. With the end at E and the thirty-day limit at
                // E-30d, E-7d-1h is later, so it stays.
                if(CloudStorageActivity.is7DayCycle){
                    timebarLeftEndPointTime = cycle7endTime - ONE_HOUR_IN_MS;
                }else{
                    timebarLeftEndPointTime =  mRsTimeBarData.getEndTime() - 7 * ONE_DAY_IN_MS - ONE_HOUR_IN_MS;
                    if(cycle30endTime > timebarLeftEndPointTime ){
                        timebarLeftEndPointTime = cycle30endTime - ONE_HOUR_IN_MS;
                    }
                }
                if(index != 0){
                    timabarCursorCurrentTime = index;
                }else{
                    timabarCursorCurrentTime = timebarRightEndPointTime;
                }

                // Keeps the span at least seven days. With old data in 7-day mode, the left end is
                // C-7d-1h and the right end is E+2h. If E is C-10d, the span is negative, so the
                // right end becomes C-1h. With the normal path the span is 7d+3h and is left
                // alone.
                if(timebarRightEndPointTime - timebarLeftEndPointTime < 7 * ONE_DAY_IN_MS){
                    timebarRightEndPointTime = timebarLeftEndPointTime + 7 * ONE_DAY_IN_MS;
                }
                //根据时间轴开头，结尾，游标时间进行时间轴初始化
                my_timebar_view.initTimebarLengthAndPosition(timebarLeftEndPointTime, timebarRightEndPointTime, timabarCursorCurrentTime);

                // Restores the zoom level saved by the last drag finish; if none was saved, the
                // level from initTimebarLengthAndPosition is kept.
                if(positon != 100){
                    my_timebar_view.setCurrentTimebarTickCriterionIndex(positon);
                }

                LogTools.print("--"+(timebarRightEndPointTime - timebarLeftEndPointTime)/ONE_HOUR_IN_MS+"h---------------------------------------");
                if(!CloudStorageActivity.is7DayCycle)  LogTools.print("index="+TimeStringUtils.getDateFormat(index)+"-----endTime="+TimeStringUtils.getDateFormat(cycle30endTime));
                // Clip segments are drawn only for a non-empty list; a null or empty list goes to
                // the no-video branch.
                if(mRsTimeBarData.getRecordList() != null && mRsTimeBarData.getRecordList().size() > 0){
                    my_timebar_view.setRecordDataExistTimeClipsList(mRsTimeBarData.getRecordList());
                    LogTools.print("绘制有视频部分："+mRsTimeBarData.getRecordList().size()+"条数据"+"--Start="+TimeStringUtils.getDateFormat(((RecordAlarmTimeSegment) mRsTimeBarData.getRecordList().get(0)).getStartTimeInMillisecond())+"--End="+TimeStringUtils.getDateFormat(((RecordAlarmTimeSegment) mRsTimeBarData.getRecordList().get(mRsTimeBarData.getRecordList().size()-1)).getEndTimeInMillisecond()));
                    // Shows an out-of-range toast when index is more than seven days before now in
                    // 7-day mode, or before the thirty-day limit otherwise.
                    if(CloudStorageActivity.is7DayCycle && (System.currentTimeMillis() - index) > 7 * 24*60*60*1000){
                        ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.cloud_out_of_range));
                    }else if(!CloudStorageActivity.is7DayCycle && index < cycle30endTime){
                        ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.cloud_out_of_range));
                    }
                }else{
                    LogTools.print("没有视频列表");
                    // Posted again, so it runs after this runnable ends; it shows the out-of-range
                    // toast under the same rules, or else a no-video toast.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CloudStorageActivity.is7DayCycle && (System.currentTimeMillis() - index) > 7 * 24*60*60*1000){
                                ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.cloud_out_of_range));
                            }else if(!CloudStorageActivity.is7DayCycle && index < cycle30endTime){
                                ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.cloud_out_of_range));
                            }else{
                                ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.cloud_novideo_try));
                            }
                        }
                    });
                }

                LogTools.print("绘制时间轴");
                // Runs after init and the clip list are set: it hides the middle cursor and
                // applies the scale width.
                my_timebar_view.setMiddleCursorVisible(false);
                my_timebar_view.setScaleWidth();
            }
        });
        //时间轴移动监听
        my_timebar_view.setOnBarMoveListener(new RecordSliderView.OnBarMoveListener() {
            @Override
            public void onBarMove(long screenLeftTime, long screenRightTime, long currentTime) {
                // Stores the time for getCurrentTime, then forwards each step of the drag.
                retureCurrentTime = currentTime;
                myListener.onMvoing(currentTime);

                //参数内容解析：currentTime:中间标尺指向的时间
            }

            @Override
            public void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime) {
                // Saves the zoom tick index so that a later setListdata brings back the same
                // level.
                positon = my_timebar_view.getCurrentTimebarTickCriterionIndex();
                //参数内容解析：currentTime:中间标尺指向的时间
                myListener.onMoveFinish(currentTime);

            }
        });

        //时间轴缩放监听
        my_timebar_view.setOnBarScaledListener(new RecordSliderView.OnBarScaledListener() {
            @Override
            public void onBarScaled(long screenLeftTime, long screenRightTime, long currentTime) {
                //参数内容解析：screenLeftTime：当前view视图的最左边的时间
                //screenRightTime：当前view视图的最右边的时间
                //currentTime:中间标尺指向的时间
            }

            @Override
            public void onBarScaleFinish(long screenLeftTime, long screenRightTime, long currentTime) {

            }
        });
        setOnTouchListener();
    }
    public long getCurrentTime(){
        return retureCurrentTime;
    }

    /**
     * Watches pinch gestures only to report zoom direction; it returns false so that the view
     * still gets every event.
     */
    private void setOnTouchListener() {
        my_timebar_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //触屏手指个数
                int nCnt = event.getPointerCount();
                // The mask removes the pointer index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match for any finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 当有非主要的手指按下时（即按下之前已经有手指在屏幕上）
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // 两点之间的绝对距离 = 手指1的位置与手指2的位置连线的长度
                        if (2 == nCnt) {
                            Point[] pt = new Point[nCnt];
                            for (int i = 0; i < nCnt; i++) {
                                float x = event.getX(i);
                                float y = event.getY(i);
                                pt[i] = new Point((int) x, (int) y);
                            }
                            // Straight-line distance between pointers 0 and 1; for example, dx 30
                            // and dy 40 give 50.
                            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // During ACTION_POINTER_UP the count still includes the lifting finger, so
                        // 2 means the change is from two fingers to one.
                        if (2 == nCnt) {//触屏手指个数为2的时候
                            Point[] pt = new Point[nCnt];
                            for (int i = 0; i < nCnt; i++) {
                                float x = event.getX(i);
                                float y = event.getY(i);
                                pt[i] = new Point((int) x, (int) y);
                            }
                            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);

                            // Wider spacing at the end, say 50 growing to 120, reports true. Equal
                            // or narrower spacing reports false.
                            if(nLenEnd > nLenStart){
                                myListener.isZooOut(true);
                            }else{
                                myListener.isZooOut(false);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SliderViewListener, or attaching throws a RuntimeException.
        if (context instanceof SliderViewListener) {
            myListener = (SliderViewListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement MyTimeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        myListener = null;
    }

    public interface SliderViewListener {
        void onMoveFinish(long time);
        void onMvoing(long time);
        void isZooOut(boolean isZoomOut);
        void onZooFinish();
    }

    /**
     * The check runs inside the posted runnable, so calls are judged in the order they were
     * posted. A time is applied only if it is later than the last applied one or none has been
     * applied yet. With tempTime at 1000, go(900) is ignored and go(1500) moves the cursor.
     */
    public void go(final long time){
        if(isCanBarMove){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if( my_timebar_view != null && (time > tempTime || tempTime == 0)) {
                        my_timebar_view.setCurrentTimeInMillisecond(time);
                        tempTime = time;
                    }
                }
            });
        }
    }

    /**
     * Static last cursor time applied by go(), where 0 means none yet; it is shared by all
     * instances and reset in onDestroy.
     */
    public static  long tempTime = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        tempTime = 0;
    }
}
