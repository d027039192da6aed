/*
 * Backs an expandable list of recent log entries, with one group per day and one child row per
 * message. The caller's list of day beans is read directly for counts, groups and children. Each
 * child becomes a D1 row or a camera-event row; D1 rows load a stored picture path from the local
 * database. Event codes are turned into display text by getDZ and into icons by getBG. Clicking a
 * camera row either opens a push-playback screen, after an optional server lookup of a video file,
 * or opens live playback for the matching local camera.
 */
package vstc.MLAW.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import elle.home.database.HelperBenond;

import java.util.List;
import java.util.Map;

import vstc.MLAW.activity.tools.PicDetailsActivity;
import vstc.MLAW.anim.AnimateFirstDisplayListener;
import vstc.MLAW.bean.db.D1PicDbBean;
import vstc.MLAW.bean.reqeust.RqpushFileid;
import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.bean.results.PushFileidBean;
import vstc.MLAW.bean.results.RecentlyBean;
import vstc.MLAW.client.R;
import vstc.MLAW.content.ContentCommon;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.data.LoginData;
import vstc.MLAW.fragment.MsgCenterFragment;
import vstc.MLAW.mk.cameraplay.CameraPlayActivity;
import vstc.MLAW.mk.cameraplay.PushPlayAcitvity;
import vstc.MLAW.mk.cameraplay.model.PushBean;
import vstc.MLAW.net.okhttp.FinalConstants;
import vstc.MLAW.net.okhttp.HttpConstants;
import vstc.MLAW.rx.HttpCallBack;
import vstc.MLAW.rx.JsonBean;
import vstc.MLAW.rx.RxHelper;
import vstc.MLAW.utilss.LanguageUtil;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.CircularImage;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

/**
 * Group positions index nRecentlyBean; child positions index that day's getList(), and every child
 * is cast to MsgCenterDeatilsBean when drawn.
 */
public class RecentlyLogAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater = null;
    /**
     * Static, so every instance shares it and the last constructed adapter sets it; the static
     * getDZ reads it, so no adapter may have been built before getDZ is first called.
     */
    private static Context mContext;
    /**
     * Kept apart from the application context because startActivity from an application context
     * needs FLAG_ACTIVITY_NEW_TASK, which these intents do not set.
     */
    private Context activityContext;
    /**
     * Built once in the constructor and passed to every ImageLoader call for the camera
     * thumbnails.
     */
    DisplayImageOptions options;
    /**
     * Held by reference rather than copied, so changes the caller makes show up after the list is
     * notified of the change.
     */
    private List<RecentlyBean> nRecentlyBean;
    /**
     * Passed with each displayImage call to run the first-display animation.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Used only for the D1 picture lookup by tfcard key.
     */
    private MyDBUtils dbUtils;
    /**
     * The given context must be able to start activities, since it is kept as activityContext; its
     * application context is stored in the static mContext.
     */
    public RecentlyLogAdapter(Context context,
                              List<RecentlyBean>rb) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nRecentlyBean=rb;
        this.mContext=context.getApplicationContext();
        this.activityContext=context;
        this.dbUtils=MyDBUtils.getDbUtils(context);
                        // The default snapshot stands in while loading, for an empty URI and on
                        // failure; RGB_565 uses two bytes per pixel instead of four, and
                        // IN_SAMPLE_INT shrinks large files by whole-number subsampling.
                        options = new DisplayImageOptions.Builder()
                                .showStubImage(R.drawable.snapshot_default)
                                .showImageForEmptyUri(R.drawable.snapshot_default)
                                .showImageOnFail(R.drawable.snapshot_default)
                                .cacheInMemory()
                                .cacheOnDisc()
                                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();
    }




    /**
     * Cached in the group row's tag so a recycled row skips findViewById.
     */
    private class GroupViewHolder {
        TextView tv_day;
    }

    /**
     * Holds the views of a camera-event row; its tv_content is an EditText filled with the decoded
     * event text.
     */
    private class ChildViewHolder {
        ImageView iv_recently_icon;
        RelativeLayout ll_recently_all;
        TextView tv_title;
        EditText tv_content;
        TextView tv_recently_data;
        CircularImage iv_alarminfo_log;
    }
    /**
     * Holds the views of a D1 row; ll_d1_content and ll_default_icon are toggled so that only one
     * of them is visible.
     */
    private class DChildViewHolder {
        ImageView iv_d1_icon;
        ImageView iv_d1_image;
        TextView tv_d1_title;
        TextView tv_d1_time;
        LinearLayout ll_d1_content;
        LinearLayout ll_default_icon;
    }

    public String timestamp2StrTime(String timestamp) {
        String str = "";
        return str;
    }
    /**
     * Plain string codes are matched first ("21", "22", "23", "4001", "4002", then doorbell,
     * online, offline and handmove with case ignored); any other code is read as a decimal int and
     * matched by its hex form, so "18" becomes "12" (motion alarm) and "100" becomes "64" (defense
     * title). A number with no match yields "0". A code that is not a number throws inside the try
     * and comes back unchanged, and a null code comes back as null.
     */
    public static String getDZ(String dz) {
        try {
            if (dz.equals("21")) {
                dz = mContext.getResources().getString(R.string.c_device_hyperthermia);
            } else if (dz.equals("22")) {
                dz = mContext.getResources().getString(R.string.c_device_lowtemperature);
            } else if (dz.equals("23")) {
                dz = mContext.getResources().getString(R.string.c_device_lowvoltage);
            } else if (dz.equals("4001")) {
                dz = mContext.getResources().getString(R.string.visit);
            } else if (dz.equals("4002")) {
                dz = mContext.getResources().getString(R.string.be_pryed);
            } else if (dz.equalsIgnoreCase("doorbell")) {
                dz = mContext.getResources().getString(R.string.db_visitors);
            } else if (dz.equalsIgnoreCase("online")) {
                dz = mContext.getResources().getString(R.string.log_online);
            } else if (dz.equalsIgnoreCase("offline")) {
                dz = mContext.getResources().getString(R.string.safety_off_line);
            } else if (dz.equalsIgnoreCase("handmove")) {
                dz = mContext.getResources().getString(R.string.csvs_human_move);
            } else {
                // Decimal to hex, e.g. "10" gives "a", which maps to the doorbell sensor text, and
                // "20" gives "14".
                String actiong = Integer.toHexString(Integer.parseInt(dz));
                if (actiong.equals("0")) {
                    dz = mContext.getResources().getString(R.string.m0);
                } else if (actiong.equals("1")) {
                    dz = mContext.getResources().getString(R.string.sensor_Alarm);
                } else if (actiong.equals("2")) {
                    dz = mContext.getResources().getString(R.string.sensor_Lowbattery);
                } else if (actiong.equals("5")) {
                    dz = mContext.getResources().getString(R.string.sensor_list_Arming);
                } else if (actiong.equals("6")) {
                    dz = mContext.getResources().getString(R.string.sensor_list_disArming);
                } else if (actiong.equals("7")) {
                    dz = mContext.getResources().getString(R.string.sensor_sos);
                } else if (actiong.equals("8")) {
                    dz = mContext.getResources().getString(R.string.sensor_code);
                } else if (actiong.equals("10")) {
                    dz = mContext.getResources().getString(R.string.sensor_Delete_all_sensors);
                } else if (actiong.equals("11")) {
                    dz = mContext.getResources().getString(R.string.sensor_stop_code);
                } else if (actiong.equals("12")) {
                    dz = mContext.getResources().getString(R.string.alerm_motion_alarm);
                } else if (actiong.equals("13")) {
                    dz = mContext.getResources().getString(R.string.sdcard_video_gpio);
                } else if (actiong.equals("a")) {
                    dz = mContext.getResources().getString(R.string.sensor_Doorbell);
                } else if (actiong.equals("b")) {
                    dz = mContext.getResources().getString(R.string.sensor_open);
                } else if (actiong.equals("c")) {
                    dz = mContext.getResources().getString(R.string.sensor_close);
                } else if (actiong.equals("d")) {
                    dz = mContext.getResources().getString(R.string.sensor_CameraGroups);
                } else if (actiong.equals("e")) {
                    dz = mContext.getResources().getString(R.string.sensor_cancel_alarm);
                } else if (actiong.equals("14")) {
                    dz = mContext.getResources().getString(R.string.net_doorname);
                } else if (actiong.equals("18")) {
                    dz = mContext.getResources().getString(R.string.sensor_babycry);
                } else if (actiong.equals("64")) {
                    dz = mContext.getResources().getString(R.string.camera_defense_title);
                } else if (actiong.equals("65")) {
                    dz = mContext.getResources().getString(R.string.smartlife_plug_timing) + mContext.getResources().getString(R.string.sensor_list_disArming);
                } else {
                    // Unmatched numeric codes show the literal text "0" rather than the raw code.
                    dz = 0 + "";
                }
            }
        } catch (Exception ex) {
        }
        // On any exception dz still holds the last value assigned, which is the input when the
        // failure came before a match.
        return dz;
    }


    /**
     * Same code scheme as getDZ, but unmatched or unparsable codes all get sos_log. The D1 row
     * passes the message type here while the camera row passes dz, so "D1" has its own check
     * before the hex path.
     */
    public Drawable getBG(String dz) {
        try {
            // Only "D1" passes this test; the three negated comparisons cannot reject it.
            if (!dz.equals("21") && !dz.equals("22") && !dz.equals("23") && dz.equals("D1")) {
                return mContext.getResources().getDrawable(R.drawable.d1_log);
            }
            if (dz.equalsIgnoreCase("doorbell")) {
                return mContext.getResources().getDrawable(R.drawable.visible_log);
            } else if (dz.equalsIgnoreCase("offline")) {
                return mContext.getResources().getDrawable(R.drawable.doorbell_log);
            } else if (dz.equalsIgnoreCase("online")) {
                return mContext.getResources().getDrawable(R.drawable.doorbell_log);
            } else if (dz.equalsIgnoreCase("handmove")) {
                return mContext.getResources().getDrawable(R.drawable.sos_log);
            }
            // codes without an icon of their own fall through to the default below
            String actiong = Integer.toHexString(Integer.parseInt(dz));
            // Matched on the same hex string as getDZ, e.g. "24" gives "18" and returns baby_log,
            // and "100" gives "64" and returns timing_log; the empty branches fall out to the
            // sos_log return.
            if (actiong.equals("0")) {
            } else if (actiong.equals("1")) {
                return mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("2")) {
                return mContext.getResources().getDrawable(R.drawable.low_log);
            } else if (actiong.equals("5")) {
                return mContext.getResources().getDrawable(R.drawable.deployment_log);
            } else if (actiong.equals("6")) {
                return mContext.getResources().getDrawable(R.drawable.disarming_log);
            } else if (actiong.equals("7")) {
                return mContext.getResources().getDrawable(R.drawable.sos_log);
            } else if (actiong.equals("8")) {
            } else if (actiong.equals("10")) {
            } else if (actiong.equals("11")) {
            } else if (actiong.equals("12")) {
                return mContext.getResources().getDrawable(R.drawable.move_log);
            } else if (actiong.equals("13")) {
            } else if (actiong.equals("a")) {
                return mContext.getResources().getDrawable(R.drawable.visible_log);
            } else if (actiong.equals("b")) {
            } else if (actiong.equals("c")) {
            } else if (actiong.equals("d")) {
            } else if (actiong.equals("e")) {
            } else if (actiong.equals("14")) {
                return mContext.getResources().getDrawable(R.drawable.visible_log);
            } else if (actiong.equals("18")) {
                return mContext.getResources().getDrawable(R.drawable.baby_log);
            } else if (actiong.equals("64")) {
                return mContext.getResources().getDrawable(R.drawable.timing_log);
            } else if (actiong.equals("65")) {
            }
        } catch (Exception ex) {
        }
        // Reached for every code that returned nothing above, including text that made parseInt
        // throw.
        return mContext.getResources().getDrawable(R.drawable.sos_log);
    }

    /**
     * Ids are plain positions, so they change whenever the list changes and cannot be stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Children never report as selectable; taps are handled by listeners set on the views inside
     * each row.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Each RecentlyBean is one day group.
     */
    @Override
    public int getGroupCount() {
        return nRecentlyBean.size();
    }

    /**
     * Assumes every day bean has a non-null list; an empty list gives a group with no rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return nRecentlyBean.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return nRecentlyBean.get(groupPosition);
    }

    /**
     * Returns the raw element; getChildView casts it to MsgCenterDeatilsBean.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return nRecentlyBean.get(groupPosition).getList().get(childPosition);
    }


    /**
     * Group and child ids are just their positions; child ids repeat across groups.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    /**
     * Shows only the last two characters of the group's date string, e.g. a date ending in "07"
     * shows "07". A date shorter than two characters makes substring throw.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new row is inflated only when none is offered for reuse; otherwise the holder is read
        // back from the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_recently_parent, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        String time=nRecentlyBean.get(groupPosition).getDate();
        String substr=time.substring(time.length() - 2, time.length());
        // The lunar setting puts the number before the day word, English puts the word, a space
        // and then the number, and every other language shows the number alone.
        if (LanguageUtil.isLunarSetting()) {
            groupViewHolder.tv_day.setText(substr+ mContext.getResources().getString(R.string.cameraplay_text_day));
        } else if (LanguageUtil.isEnLanguage()) {
            groupViewHolder.tv_day.setText(mContext.getResources().getString(R.string.cameraplay_text_day)+" "+substr);
        }else{
            groupViewHolder.tv_day.setText( substr);
        }




        return convertView;
    }

    /**
     * Picks one of two layouts per row by the message type. The converted view's tag may hold
     * either holder type, and this method never reads it back, because each branch inflates a new
     * view.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        boolean createChildHolder = false;
        boolean createDChildHolder = false;
        // A null child skips all binding and returns convertView as it was passed, which may be
        // null.
        if (nRecentlyBean.get(groupPosition).getList().get(childPosition) != null) {

            final MsgCenterDeatilsBean msgCenterDeatilsBean = (MsgCenterDeatilsBean) nRecentlyBean.get(groupPosition).getList().get(childPosition);
            // Compared with equals on getType(), so a null type throws here.
            if (msgCenterDeatilsBean.getType().equals("D1")) {
                DChildViewHolder dchildHolder;
                // createDChildHolder is still false, so this test always passes and a new D1 row
                // is inflated on every call; the else branch is not reached.
                if ((!createDChildHolder || convertView == null)) {
                    dchildHolder = new DChildViewHolder();
                    convertView = inflater.inflate(R.layout.fragment_d1_log, null);
                    dchildHolder.iv_d1_icon = (ImageView) convertView.findViewById(R.id.iv_d1_icon);
                    dchildHolder.iv_d1_image =  (ImageView) convertView.findViewById(R.id.iv_d1_image);
                    dchildHolder.tv_d1_title =  (TextView) convertView.findViewById(R.id.tv_d1_title);
                    dchildHolder.tv_d1_time =  (TextView) convertView.findViewById(R.id.tv_d1_time);
                    dchildHolder.ll_d1_content = (LinearLayout) convertView.findViewById(R.id.ll_d1_content);
                    dchildHolder.ll_default_icon =  (LinearLayout) convertView.findViewById(R.id.ll_default_icon);
                    convertView.setTag(dchildHolder);
                } else {
                    dchildHolder = (DChildViewHolder) convertView.getTag();
                }

                // With a null tfcard the row is only logged and returned with the layout's default
                // visibility and no text set.
                if(msgCenterDeatilsBean.getTfcard()!= null) {
                    // tfcard is the key in the D1 picture table; the stored value is a local file
                    // path. The same lookup runs again on the next line.
                    if (dbUtils.findSingleBean(D1PicDbBean.class, "Key", msgCenterDeatilsBean.getTfcard()) != null) {
                        String pic = dbUtils.findSingleBean(D1PicDbBean.class, "Key", msgCenterDeatilsBean.getTfcard()).getValue();
                        // Decodes the whole file on the UI thread at full size; decodeFile returns
                        // null when the path cannot be read, which leaves the ImageView empty.
                        dchildHolder.iv_d1_image.setImageBitmap(BitmapFactory.decodeFile(pic));
                        dchildHolder.ll_d1_content.setVisibility(View.VISIBLE);
                        dchildHolder.ll_default_icon.setVisibility(View.GONE);
                        // The D1 title joins the device name looked up by uid with the decoded
                        // event text.
                        HelperBenond ddate = new HelperBenond(mContext);
                        String dname = ddate.getDataName(msgCenterDeatilsBean.getUid());
                        String tip = getDZ(msgCenterDeatilsBean.getDz());
                        dchildHolder.tv_d1_title.setText(dname + " " + tip);
                        // Shows only the part after the first space of the date, e.g. "...
                        // 12:30:05" shows "12:30:05"; a date without a space throws here.
                        dchildHolder.tv_d1_time.setText(msgCenterDeatilsBean.getDate().split(" ")[1]);
                        // getBG gets the type rather than dz, so "D1" picks d1_log.
                        dchildHolder.iv_d1_icon.setBackground(getBG(msgCenterDeatilsBean.getType()));
                        // The captured file path is passed as the "file" extra so
                        // PicDetailsActivity can open the same image.
                        dchildHolder.iv_d1_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent mintent = new Intent(mContext, PicDetailsActivity.class);
                                mintent.putExtra("file", pic);
                                activityContext.startActivity(mintent);
                            }
                        });
                    }else{
                        // No stored picture for this key: the placeholder block is shown instead
                        // of the image.
                        dchildHolder.iv_d1_icon.setBackground(getBG(msgCenterDeatilsBean.getType()));
                        dchildHolder.ll_d1_content.setVisibility(View.GONE);
                        dchildHolder.ll_default_icon.setVisibility(View.VISIBLE);
                    }

                }else{
                    // Logs the null key, so the output always ends in "null".
                    LogTools.print("imgUrl=null--------" + msgCenterDeatilsBean.getTfcard());
                }


            } else {
                // Camera-event row; because createChildHolder is false the holder and layout are
                // built afresh each time, just as in the D1 branch.
                ChildViewHolder childHolder;
                if ((!createChildHolder || convertView == null)) {
                    childHolder = new ChildViewHolder();
                    convertView = inflater.inflate(R.layout.fragment_recently_child, null);
                    childHolder.iv_recently_icon = (ImageView) convertView.findViewById(R.id.iv_recently_icon);
                    childHolder.iv_alarminfo_log = (CircularImage) convertView.findViewById(R.id.iv_alarminfo_log);
                    childHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    childHolder.tv_content = (EditText) convertView.findViewById(R.id.tv_content);
                    childHolder.tv_recently_data = (TextView) convertView.findViewById(R.id.tv_recently_data);
                    childHolder.ll_recently_all = (RelativeLayout) convertView.findViewById(R.id.ll_recently_all);
                    convertView.setTag(childHolder);
                } else {
                    childHolder = (ChildViewHolder) convertView.getTag();
                }

                // The title is the local camera name for this uid.
                childHolder.tv_title.setText(LocalCameraData.getCameraName(msgCenterDeatilsBean.getUid()));
                // The thumbnail is the cached snapshot file named by uid; a missing file shows the
                // default snapshot through the options set up in the constructor.
                String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + msgCenterDeatilsBean.getUid() + ".jpg";
                ImageLoader.getInstance().displayImage(imagefilepath, childHolder.iv_alarminfo_log, options,
                                                       animateFirstListener);
                // Event text comes from dz, while the icon two lines below also comes from dz.
                String tip = getDZ(msgCenterDeatilsBean.getDz());
                childHolder.tv_content.setText(tip);
                String time = msgCenterDeatilsBean.getDate();
                // Shows the time part after the first space, as in the D1 row.
                childHolder.tv_recently_data.setText(time.split(" ")[1]);
                childHolder.iv_recently_icon.setBackground(getBG(msgCenterDeatilsBean.getDz()));
                // The listener covers the whole row and holds the bean and its uid for later taps.
                childHolder.ll_recently_all.setOnClickListener(new View.OnClickListener() {
                    // Captured once at bind time so normalClick can match it against the local
                    // camera list.
                    final String uid = (msgCenterDeatilsBean.getUid());

                    @Override
                    public void onClick(View v) {
                        LogTools.print("" + msgCenterDeatilsBean.toString());
                        sendLinkageMachineMsg(msgCenterDeatilsBean);
                    }

                    // An offline event does nothing. Codes "5" and "6" (arming and disarming) open
                    // live playback. Any other code opens push playback, either straight away or
                    // after asking the server for a video file.
                    private void sendLinkageMachineMsg(MsgCenterDeatilsBean msgCenterDeatilsBean) {

                        if (!msgCenterDeatilsBean.getDz().equalsIgnoreCase("offline")) {
                            // Compared as raw decimal strings, so only exactly "5" or "6" route to
                            // live playback.
                            if (!msgCenterDeatilsBean.getDz().equalsIgnoreCase("5")
                                    && !msgCenterDeatilsBean.getDz().equalsIgnoreCase("6")) {
                                // Without a fileid ("0"), a user id, or a valid auth key ("-1"),
                                // the server is not asked, and the playback screen opens with an
                                // empty video URL.
                                if (msgCenterDeatilsBean.getFileid().equals("0") || MsgCenterFragment.userid == null
                                        || LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
                                    // PushBean carries the date, tfcard, decoded event text and
                                    // uid to the playback screen.
                                    PushBean pushbean = new PushBean(msgCenterDeatilsBean.getDate(),
                                                                     msgCenterDeatilsBean.getTfcard(),
                                                                     getDZ(msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                                    Intent in = new Intent(mContext, PushPlayAcitvity.class);
                                    in.putExtra("pushBean", pushbean);
                                    // where_push 3 is set by every call that opens this screen
                                    // from this adapter.
                                    in.putExtra("where_push", 3);
                                    if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                                        in.putExtra("doorbell", "doorbell");
                                    }
                                    // An empty URL tells the playback screen no downloaded file is
                                    // available.
                                    in.putExtra("push_messsage_url", "");
                                    LogTools.print("传递信息：" + pushbean.toString());
                                    activityContext.startActivity(in);
                                } else {
                                    LogTools.print("联动机器跳往播放界面:" + msgCenterDeatilsBean.toString());
                                    // The fileid may carry the marker "d009***"; stripping it
                                    // switches the request type from "D005" to "D009", e.g.
                                    // "d009***abc" is sent as "abc" with type "D009".
                                    String fileid = msgCenterDeatilsBean.getFileid();
                                    String type = "D005";
                                    if (fileid.contains("d009***")) {
                                        fileid = fileid.replace("d009***", "");
                                        type = "D009";
                                    }
                                    // The request body is RqpushFileid serialized as JSON with
                                    // user id, auth key, the cleaned fileid and type.
                                    String params = new Gson().toJson(new RqpushFileid(MsgCenterFragment.userid,
                                                                                  LoginData.LOGIN_SUCESS_AUTHKEY_NEW, fileid, type));
                                    // The callback runs later; the bean and contexts it uses are
                                    // the ones captured at tap time.
                                    RxHelper.runPost(HttpConstants.Dpush_fileid, params, new HttpCallBack() {
                                        @Override
                                        public void onFinish(JsonBean jsonBeanReceiver) {
                                            // The response JSON is read as a list; a JSON null
                                            // gives a null list, which throws in the loop below.
                                            List<PushFileidBean> pushFileidBeanList = new Gson().fromJson(jsonBeanReceiver.getJson(),
                                                    new TypeToken<List<PushFileidBean>>() {}.getType());
                                            // Each entry whose file_Type is "video" starts its own
                                            // playback activity, so two video entries open two
                                            // screens and a list with none opens nothing.
                                            for (int i = 0; i < pushFileidBeanList.size(); i++) {
                                                PushFileidBean pushPlayBean = pushFileidBeanList.get(i);
                                                if (pushPlayBean.getFile_Type().equals("video")) {
                                                    PushBean pushbean = new PushBean(msgCenterDeatilsBean.getDate(),
                                                                                     msgCenterDeatilsBean.getTfcard(),
                                                                                     getDZ(msgCenterDeatilsBean.getDz()),
                                                                                     msgCenterDeatilsBean.getUid());
                                                    LogTools.print("传递信息：" + pushbean.toString());
                                                    LogTools.print("下载地址：" + pushFileidBeanList.get(i).getFile_name());
                                                    Intent in = new Intent(mContext, PushPlayAcitvity.class);
                                                    in.putExtra("pushBean", pushbean);
                                                    in.putExtra("where_push", 3);
                                                    if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                                                        in.putExtra("doorbell", "doorbell");
                                                    }
                                                    // The entry's file_name is passed as the video URL
                                                    // to play.
                                                    in.putExtra("push_messsage_url", pushFileidBeanList.get(i).getFile_name());
                                                    LogTools.print(pushbean.toString());
                                                    activityContext.startActivity(in);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(JsonBean jsonBeanReceiver) {
                                            PushBean pushbean = new PushBean(msgCenterDeatilsBean.getDate(),
                                                                             msgCenterDeatilsBean.getTfcard(),
                                                                             getDZ(msgCenterDeatilsBean.getDz()), msgCenterDeatilsBean.getUid());
                                            Intent in = new Intent(mContext, PushPlayAcitvity.class);
                                            in.putExtra("pushBean", pushbean);
                                            in.putExtra("where_push", 3);
                                            if (msgCenterDeatilsBean.getType().equals("doorbell")) {
                                                in.putExtra("doorbell", "doorbell");
                                            }
                                            in.putExtra("push_messsage_url", "");
                                            LogTools.print("传递信息：" + pushbean.toString());
                                            activityContext.startActivity(in);
                                        }
                                    });
                                }

                            }
                            else {
                                // Codes "5" and "6" open live view of the camera rather than a
                                // recorded event.
                                normalClick();
                            }

                        }


                    }

                    // Scans the shared local camera list for entries whose cameraid equals the
                    // captured uid; each match starts CameraPlayActivity, so no match does nothing
                    // and duplicate ids open several screens.
                    private void normalClick() {
                        for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                            Map<String, Object> item = LocalCameraData.listItems
                                    .get(i);
                            String did = ((String) item.get("cameraid"));
                            // Uses uid.equals, so a null uid throws and a null cameraid simply
                            // does not match.
                            if (uid.equals(did)) {
                                // The status must be stored as an Integer; any other type throws
                                // ClassCastException here.
                                int sta = ((Integer) item.get("pppp_status"))
                                        .intValue();
                                String name = ((String) item.get("camera_name"));
                                String user = ((String) item.get("camera_user"));
                                String pwd = ((String) item.get("camera_pwd"));
                                String s = ((String) item.get("camera_type_link"));

                                Intent intent = new Intent(mContext, CameraPlayActivity.class);
                                intent.putExtra("camera_name", name);
                                intent.putExtra("pppp_status", sta);
                                intent.putExtra("cameraid", did);
                                intent.putExtra("camera_pwd", pwd);
                                intent.putExtra("camera_user", user);
                                // The whole shared camera list is passed along as the listobj
                                // extra.
                                intent.putExtra("listobj", (LocalCameraData.listItems));
                                // The shared flag is cleared before the live screen starts, so
                                // that screen reads it as false.
                                FinalConstants.doSdFlag = false;
                                activityContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }


        // The row returned is the freshly inflated D1 or camera view, or the passed convertView
        // when the child was null.
        return convertView;
    }

}
