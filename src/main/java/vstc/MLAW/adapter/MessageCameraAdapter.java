/*
 * Lists cameras, one row per MsgCenterDeatilsBean, each with a name and a checkbox whose state is
 * stored in a MsgFieareUid record keyed by uid. A click saves the new state, and justAll then
 * reports through chooseAction and MsgFireareHelper whether all cameras are chosen. AllChoose and
 * AllNotChoose set every listed camera at once. While binding, getView compares each row's state
 * with the previous row's, held in temp, to detect a partial selection.
 */
package vstc.MLAW.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import elle.home.database.HelperBenond;

import java.util.HashMap;
import java.util.List;

import vstc.MLAW.bean.db.MsgFieareUid;
import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.client.R;
import vstc.MLAW.data.LocalCameraData;
import vstc.MLAW.mvp.helper.MsgFireareHelper;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

public abstract class MessageCameraAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	private List<MsgCenterDeatilsBean> list;
	private Context context;
	/**
	 * Static, so every instance shares it and each new adapter replaces it. initCdate fills it
	 * with false for each position, and this class does not read it afterwards.
	 */
	private static HashMap<Integer, Boolean> isCselected;

	public MessageCameraAdapter(Context context, List<MsgCenterDeatilsBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		isCselected = new HashMap<Integer, Boolean>();
		initCdate();
	}

	private void initCdate() {
		for (int i = 0; i < list.size(); i++) {
			getIsCselected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Checked state of the row bound just before the current one. getView compares against it only
	 * for positions after 0.
	 */
	private boolean temp = true;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_message_camera_adapter, null);
			holder = new ViewHolder();
			holder.tv_camera_mname = (TextView) convertView
					.findViewById(R.id.tv_camera_mname);
			holder.cb_choose_camera = (CheckBox) convertView
					.findViewById(R.id.cb_choose_camera);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Uids with a numeric prefix or of 32+ chars take their name from HelperBenond
		String juid = list.get(position).getUid();
		// True when the first four characters are all digits. For example, "1234XYZ" passes, while
		// "ABCD5678" passes only if it has at least 32 characters. A uid shorter than four
		// characters makes substring throw.
		boolean result = juid.substring(0, 4).matches("[0-9]+");
		if (result || juid.length() >= 32) {
			result = true;
		} else {
			result = false;
		}

		if (result) {
			HelperBenond ddate = new HelperBenond(context);
			String dname = ddate.getDataName(list.get(position).getUid());
			holder.tv_camera_mname.setText(dname);
		} else {
			holder.tv_camera_mname.setText(LocalCameraData.getCameraName(list
					.get(position).getUid()));
			LogTools.print("");
		}
		final MsgFieareUid msgFieareUid = MyDBUtils
				.getDbUtils(context)
				.findSingleBean(MsgFieareUid.class, "uid",
						list.get(position).getUid());
		if (msgFieareUid != null) {
			final CheckBox checkBox = holder.cb_choose_camera;
			// The CheckBox toggles itself before onClick runs, so isChecked() is the new state
			// that gets saved.
			holder.cb_choose_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogTools.print("onCheckedChanged:" + checkBox.isChecked());
					msgFieareUid.setCheck(checkBox.isChecked());
					MyDBUtils.getDbUtils(context).update(msgFieareUid);
					notifyDataSetChanged();
					justAll();
				}
			});
			// setChecked does not fire the OnClickListener, so restoring the saved state writes
			// nothing back.
			holder.cb_choose_camera.setChecked(msgFieareUid.isCheck());
			// A row whose state differs from the previous one means not all are chosen
			if (position > 0 && !temp == msgFieareUid.isCheck()) {
				// With states [true, false, false] this fires once, at position 1. A run of
				// unchecked rows after an unchecked row does not fire again.
				chooseAction(false);
			}
			temp = msgFieareUid.isCheck();
		} else {
			holder.cb_choose_camera.setOnClickListener(null);
			holder.cb_choose_camera.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Reads every MsgFieareUid in the table, not only the listed ones, and a null or empty result
	 * counts as all chosen. A false result is only stored in the helper and does not call
	 * chooseAction(false).
	 */
	private void justAll() {
		boolean isAllTrue = true;
		List<MsgFieareUid> uidList = MyDBUtils.getDbUtils(context).findAll(
				MsgFieareUid.class);
		if (uidList != null) {
			for (int i = 0; i < uidList.size(); i++) {
				if (!uidList.get(i).isCheck()) {
					isAllTrue = false;
				}
			}

		}
		if (isAllTrue) {
			chooseAction(true);
		}
		MsgFireareHelper.getHelper(context).setAllCameraChosen(isAllTrue);
	}

	public static class ViewHolder {
		public TextView tv_camera_mname;
		public CheckBox cb_choose_camera;

	}

	public static HashMap<Integer, Boolean> getIsCselected() {
		return isCselected;
	}

	public static void setIsCselected(HashMap<Integer, Boolean> isCselected) {
		MessageCameraAdapter.isCselected = isCselected;
	}

	public void AllChoose() {
		for (int i = 0; i < list.size(); i++) {
			MsgFieareUid msgFieareUid = MyDBUtils
					.getDbUtils(context)
					.findSingleBean(MsgFieareUid.class, "uid",
							list.get(i).getUid());
			if (msgFieareUid != null) {
				msgFieareUid.setCheck(true);
				MyDBUtils.getDbUtils(context).update(msgFieareUid);
			}
		}
		chooseAction(true);
		notifyDataSetChanged();
	}

	public void AllNotChoose() {
		for (int i = 0; i < list.size(); i++) {
			MsgFieareUid msgFieareUid = MyDBUtils
					.getDbUtils(context)
					.findSingleBean(MsgFieareUid.class, "uid",
							list.get(i).getUid());
			if (msgFieareUid != null) {
				msgFieareUid.setCheck(false);
				MyDBUtils.getDbUtils(context).update(msgFieareUid);
			}
		}
		chooseAction(false);
		notifyDataSetChanged();
	}

	public abstract void chooseAction(boolean isAllChoose);

}
