/*
 * Shows a full-screen month calendar that marks the days with recordings on the device's SD card.
 * The file list is requested through NativeCaller and comes back through BridgeService. show()
 * registers this dialog as the file-list callback and asks for page 0. Each file reported for the
 * matching device id is added to lists, and at the end of each page the handler either asks for
 * the next page or sorts the files by day in showData. Those day groups mark days in CalendarView
 * and supply the tap handler, which passes the chosen day's files to CalendarDateDialog, while the
 * arrows keep browsing to the current month and the two before it.
 */
package vstc.MLAW.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc.MLAW.bean.PlayBackBean;
import vstc.MLAW.client.R;
import vstc.MLAW.dialog.CustomProgressDialog;
import vstc.MLAW.service.BridgeService;
import vstc.MLAW.utils.DateUtils;

import vstc2.nativecaller.NativeCaller;

public class CalendarDialog extends Dialog implements View.OnClickListener, BridgeService.PlayBackTFInterface, CustomProgressDialog.OnTimeOutListener {

    private static final String TAG = "CalendarDialog";
    private final int PARAMS = 1;

    private Context mContext;
    private TextView dc_year_tv, dc_month_tv;
    private ImageView dc_cancel_iv, dc_left_arrow_iv, dc_right_arrow_iv;
    private CalendarView dc_calendar;

    private String cPlayUid, cameraUser, cameraPwd, cameraName;
    /**
     * Number of records asked for in each page request.
     */
    private final int requestNum = 500;
    /**
     * Total record count reported by the device; LoadMoreData keeps paging while fewer files than
     * this have been collected.
     */
    private int fileTFCount = 0;
    private List<PlayBackBean> lists;
    private int currentPageIndex = 0;
    /**
     * Page count reported by the device; it is the upper bound for currentPageIndex.
     */
    private int TotalPageSize = 0;
    /**
     * Number of collected files, read from lists.size() after each page, so it grows across pages
     * rather than counting one page.
     */
    private int size = 0;
    private int currentSize = 0;
    private ArrayList<String> groupList;
    /**
     * Keyed by the first eight characters of each file name in yyyyMMdd form; groupList holds the
     * same keys in first-seen order.
     */
    private Map<String, ArrayList<PlayBackBean>> childMap;
    private CalendarDateDialog calendarDateDialog;
    private ArrayList<PlayBackBean> currentMapValue;
    private String month;
    private String currentMonth;
    private String currentTime;
    private ArrayList<String> preMonthList;
    private ArrayList<String> prePreMonthList;
    private ArrayList<String> currentMonthList;
    /**
     * Month number two months before the current one; the left arrow hides once the calendar
     * reaches it.
     */
    private int beforeMonth;
    private SimpleDateFormat formatCompare;
    /**
     * Created lazily by startProgressDialog and set back to null when stopped, so each load gets a
     * new instance.
     */
    private CustomProgressDialog progressDialog;

    public CalendarDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_calendar);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.calendardialogAnim);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;
        this.setCanceledOnTouchOutside(false);

        // Views must be found first, because initValues reads the calendar and initListeners
        // attaches handlers to these views.
        initViews();
        initValues();
        initListeners();
    }

    private void initViews() {
        dc_year_tv = findViewById(R.id.dc_year_tv);
        dc_month_tv = findViewById(R.id.dc_month_tv);
        dc_cancel_iv = findViewById(R.id.dc_cancel_iv);
        dc_left_arrow_iv = findViewById(R.id.dc_left_arrow_iv);
        dc_right_arrow_iv = findViewById(R.id.dc_right_arrow_iv);
        dc_calendar = findViewById(R.id.dc_calendar);
    }

    private void initValues() {
        lists = new ArrayList<>();
        groupList = new ArrayList<>();
        currentMonthList = new ArrayList<>();
        preMonthList = new ArrayList<>();
        prePreMonthList = new ArrayList<>();
        childMap = new HashMap<>();
        calendarDateDialog = new CalendarDateDialog(mContext);
        formatCompare = new SimpleDateFormat("yyyyMMdd");
        dc_calendar.setSelectMore(false);
        // Expects a year-dash-month string: index 0 fills the year label and index 1 the month
        // label.
        String[] ya = dc_calendar.getYearAndmonth().split("-");
        dc_year_tv.setText(ya[0]);
        if (isZh()){
            dc_month_tv.setText(ya[1] + "月");
        } else {
            dc_month_tv.setText(ya[1]);
        }
        // The code reads the year from characters 0 to 3 and the month from characters 5 and 6 of
        // currentTime; showData uses the same positions.
        currentTime = DateUtils.getDateNow("");
        currentMonth = currentTime.substring(5, 7);
        //"06"显示为"6"
        if (currentMonth.startsWith("0")) {
            currentMonth = currentTime.substring(6, 7);
        }
        dc_calendar.setCurrentMonth(currentMonth);
        int tempBeforeMonth = Integer.parseInt(currentMonth);
        // Steps back two months with wraparound: month 6 gives (6+9)%12+1 = 4, month 1 gives
        // 10%12+1 = 11, and month 3 gives 12%12+1 = 1.
        beforeMonth = (tempBeforeMonth + 9) % 12 + 1;
        // The calendar opens on the current month, the latest one allowed, so there is no later
        // month to step to.
        dc_right_arrow_iv.setVisibility(View.GONE);
    }

    /**
     * Runs twice: first from the constructor, while progressDialog is still null, so only the
     * click listeners are set; then from startProgressDialog, which also adds the back-key
     * handler.
     */
    private void initListeners() {
        dc_cancel_iv.setOnClickListener(this);
        dc_left_arrow_iv.setOnClickListener(this);
        dc_right_arrow_iv.setOnClickListener(this);
        dc_calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date currentDate) {
                dealMapValueData(currentDate);
            }
        });

        if (null != progressDialog) {
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses and drops the progress dialog; returning false still lets the
                    // progress dialog handle the key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        stopProgressDialog();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Looks up the tapped day's recordings and opens CalendarDateDialog with them and the full day
     * index.
     */
    private void dealMapValueData(Date currentDate) {
        if (currentMapValue != null && currentMapValue.size() != 0) {
            currentMapValue = null;
        }
        Iterator<Map.Entry<String, ArrayList<PlayBackBean>>> iterator = childMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<PlayBackBean>> entry = iterator.next();
            // The tapped date is formatted as yyyyMMdd so it matches the keys built from file
            // names in showData.
            if ((formatCompare.format(currentDate)).equals(entry.getKey())) {
                currentMapValue = entry.getValue();
            }

        }
        Log.d("currentMapValue", "" + currentMapValue);

        // Closes this calendar 200 ms later through a Handler, while the date dialog below opens
        // right away.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                cancelDialog();
            }
        }.sendEmptyMessageDelayed(0, 200);
        Log.d("groupList", "" + groupList);
        Log.d("childMap", "" + childMap);
        // Every childMap list holds at least one bean, so currentMapValue here is null when the
        // tapped day has no recordings.
        calendarDateDialog.showDialog(currentDate, currentMapValue, cameraUser, cameraPwd, cameraName, childMap, groupList);
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    /**
     * Stores the device id and login details used by the file query and the date dialog; show()
     * comes last because it sends the request with cPlayUid.
     */
    public void showDialog(String cPlayUid, String cameraUser, String cameraPwd, String cameraName) {
        this.cPlayUid = cPlayUid;
        this.cameraUser = cameraUser;
        this.cameraPwd = cameraPwd;
        this.cameraName = cameraName;
        show();
    }

    /**
     * Registers the callback before sending the request so that results reach
     * callBackRecordFileSearchResult; the request starts from the current value of
     * currentPageIndex, which is 0 on first use.
     */
    @Override
    public void show() {
        super.show();
        startProgressDialog();
        BridgeService.setPlayBackTFInterface(this);
        NativeCaller.PPPPGetSDCardRecordFileList(cPlayUid, currentPageIndex, requestNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap steps back one month; the right arrow reappears when the shown month
            // differs from the current one, and the left arrow hides at beforeMonth, so the user
            // can go back at most two months.
            case R.id.dc_left_arrow_iv:
                String[] yaLeft = dc_calendar.clickLeftMonth().split("-");
                dc_year_tv.setText("" + yaLeft[0]);
                if (isZh()){
                    dc_month_tv.setText(yaLeft[1] + "月");
                } else {
                    dc_month_tv.setText(yaLeft[1]);
                }
                if (!currentMonth.contains(yaLeft[1])) {
                    dc_right_arrow_iv.setVisibility(View.VISIBLE);
                }
                // parseInt drops a leading zero, so "04" compares equal to 4.
                if (beforeMonth == Integer.parseInt(yaLeft[1])) {
                    dc_left_arrow_iv.setVisibility(View.INVISIBLE);
                }
                // Tells the calendar which month is now shown, in the same form as in initValues.
                dc_calendar.setCurrentMonth(yaLeft[1]);
                break;
            // Mirrors the left case: the left arrow comes back, and the right arrow hides again on
            // returning to the current month.
            case R.id.dc_right_arrow_iv:
                String[] yaRight = dc_calendar.clickRightMonth().split("-");
                dc_year_tv.setText("" + yaRight[0]);
                if (isZh()){
                    dc_month_tv.setText(yaRight[1] + "月");
                } else {
                    dc_month_tv.setText(yaRight[1]);
                }
                if (beforeMonth != Integer.parseInt(yaRight[1])) {
                    dc_left_arrow_iv.setVisibility(View.VISIBLE);
                }
                if (currentMonth.contains(yaRight[1])) {
                    dc_right_arrow_iv.setVisibility(View.INVISIBLE);
                }
                dc_calendar.setCurrentMonth(yaRight[1]);
                break;
            case R.id.dc_cancel_iv:
                cancelDialog();
                break;
        }
    }

    @Override
    public void callBackRecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount, int pageindex, int pagesize, int bEnd) {
        if (cPlayUid.equals(did)) {
            fileTFCount = recordcount;
            TotalPageSize = pagecount;
            PlayBackBean bean = new PlayBackBean();
            bean.setDid(did);
            bean.setPath(filename);
            bean.setSize(size);
            lists.add(bean);
            // A bEnd of 1 marks the end of a page; finishing the page is handed to mHandler.
            if (bEnd == 1) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created when the dialog is constructed, so it handles messages on that thread's looper.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The spinner is dismissed after every page, so later pages load without it.
                    stopProgressDialog();
                    size = lists.size();
                    currentSize = currentSize + size;
                    LoadMoreData();
                break;
            }
        }
    };

    /**
     * Example: recordcount 1200 and pagecount 3 lead to requests for page 1 after 500 files and
     * page 2 after 1000, then showData at 1200; once currentPageIndex + 1 reaches pagecount,
     * showData runs even if fewer files have arrived.
     */
    public void LoadMoreData() {
        if (size < fileTFCount) {
            if (currentPageIndex + 1< TotalPageSize){
                currentPageIndex++;
                NativeCaller.PPPPGetSDCardRecordFileList(cPlayUid, currentPageIndex, requestNum);

            }else {
                showData(size,lists);
            }
        } else {
            showData(size,lists);
        }
    }

    /**
     * Each file name must begin with eight digits for year, month and day; a shorter name makes
     * substring throw.
     */
    private void showData(int size, List<PlayBackBean> lists) {
        for (int i = 0; i < size; i++) {
            PlayBackBean bean = lists.get(i);
            String path_name = bean.getPath();
            String wholeDate = path_name.substring(0, 8);
            month = path_name.substring(4, 6);
            String date = path_name.substring(6, 8);
            // currentMonth is set again here in two-digit form, so after showData it keeps any
            // leading zero.
            currentMonth = currentTime.substring(5, 7);
            // Months between now and the file: if the current month is 1 and the file is from
            // month 12 of the previous year, 1*12 + 1 - 12 = 1, so its day goes into preMonthList;
            // any gap other than 0, 1 or 2 marks no day.
            int monthGap = (Integer.parseInt(currentTime.substring(0, 4)) - Integer.parseInt(path_name.substring(0, 4))) * 12
                    + Integer.parseInt(currentMonth) - Integer.parseInt(month);
            if (monthGap == 0) {
                if (!currentMonthList.contains(date)) {
                    currentMonthList.add(date);
                }

            }
            if (monthGap == 1) {
                if (!preMonthList.contains(date)) {
                    preMonthList.add(date);
                }
            }
            if (monthGap == 2) {
                if (!prePreMonthList.contains(date)) {
                    prePreMonthList.add(date);
                }
            }


            // groupList and childMap stay in step: a new key adds both the key and a one-bean
            // list, and an existing key gets the bean added unless its list already holds an equal
            // one.
            if (!groupList.contains(wholeDate)) {
                groupList.add(wholeDate);
                ArrayList<PlayBackBean> list = new ArrayList<>();
                list.add(bean);
                childMap.put(wholeDate, list);
            } else {
                ArrayList<PlayBackBean> list = childMap.get(wholeDate);
                if(!list.contains(bean)){
                    list.add(bean);
                }
            }
        }
        Log.d("groupList","---"+ groupList);
        Log.d("childMap","==="+ childMap);

        // Each month list holds two-digit day strings; postInvalidate asks the calendar to redraw
        // with them.
        dc_calendar.setData(currentMonthList, preMonthList, prePreMonthList, currentMonth);
        dc_calendar.postInvalidate();
    }
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext,0, this);
            // Creating the progress dialog triggers initListeners again so that its back-key
            // handler is attached.
            initListeners();
        }
        progressDialog.show();
    }
    private void stopProgressDialog() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            //这里就不打印log了
        }
    }
    @Override
    public void onTimeOut(Dialog dialog) {
    }

    /**
     * Returns true only when the locale language ends in "zh" and the literal name comparison on
     * the right also holds; the result decides whether the month labels get the Chinese month
     * suffix.
     */
    private boolean isZh(){
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh") && ("MLAW".equalsIgnoreCase("vstc") || "MLAW".equalsIgnoreCase("OEM"))){
            return true;
        } else {
            return false;
        }
    }
}
