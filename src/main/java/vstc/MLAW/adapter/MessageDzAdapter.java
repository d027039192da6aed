/*
 * Lists message event types, one row per MsgCenterDeatilsBean, labelled by getDZ. Each row has a
 * checkbox whose state lives in a MsgFieareDz record keyed by the dz code. A click saves the box's
 * new state, and justAll then reports through chooseAction and setAllDzChosen whether every type
 * is chosen. AllChoose and AllNotChoose update the records for every listed code at once. getDZ
 * and the database calls use the static mContext that the constructor sets, so an adapter must be
 * built before getDZ is called.
 */
package vstc.MLAW.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import vstc.MLAW.bean.db.MsgFieareDz;
import vstc.MLAW.bean.results.MsgCenterDeatilsBean;
import vstc.MLAW.client.R;
import vstc.MLAW.mvp.helper.MsgFireareHelper;
import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.MyDBUtils;

public abstract class MessageDzAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<MsgCenterDeatilsBean> list;
	/**
	 * Static so that the static getDZ can reach resources. It holds the application context, and
	 * each new adapter overwrites it.
	 */
	private static Context mContext;
	/**
	 * Shared by all instances and reset by each constructor. initDate fills it with false for
	 * every position, and this class does not read it afterwards.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public MessageDzAdapter(Context Context,
			List<MsgCenterDeatilsBean> list) {
		mContext = Context.getApplicationContext();
		this.list = list;
		// The inflater uses the context passed in rather than the stored application context.
		inflater = LayoutInflater.from(Context);
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	private void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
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
	 * Checked state of the row bound just before the current one; row 0 only records it.
	 */
	private boolean temp = true;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_message_dz_adapter, null);
			holder = new ViewHolder();
			holder.tv_meaagee_dz = (TextView) convertView
					.findViewById(R.id.tv_meaagee_dz);
			holder.cb_meaasge_choose = (CheckBox) convertView
					.findViewById(R.id.cb_meaasge_choose);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// For example, a dz of "5" shows R.string.sensor_list_Arming.
		holder.tv_meaagee_dz.setText(getDZ(list.get(position).getDz()));
		Log.e("dzlist", "****" + list.get(position).getDz());
		// Looked up by dz, so rows sharing a code share one record and one checked state.
		final MsgFieareDz msgFieareDz = MyDBUtils
				.getDbUtils(mContext)
				.findSingleBean(MsgFieareDz.class, "dz",
						list.get(position).getDz());
		// Captured as final so the click listener reads the same CheckBox this row bound.
		final CheckBox checkBox = holder.cb_meaasge_choose;
		if (msgFieareDz != null) {
			// The CheckBox toggles before onClick runs, so isChecked() is the new state saved to
			// the record.
			holder.cb_meaasge_choose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogTools.print("onCheckedChanged:" + checkBox.isChecked());
					msgFieareDz.setCheck(checkBox.isChecked());
					MyDBUtils.getDbUtils(mContext).update(msgFieareDz);
					notifyDataSetChanged();
					justAll();
				}
			});
			// setChecked does not trigger the OnClickListener, so restoring the saved state does
			// not write to the database.
			holder.cb_meaasge_choose.setChecked(msgFieareDz.isCheck());
			// A changed or unchecked previous row means not all are chosen
			if (position > 0 && (!temp == msgFieareDz.isCheck() || temp == false)) {
				// Fires for every row after the first unless both this row and the previous one
				// are checked. For example, states [true, false, true] fire at positions 1 and 2.
				chooseAction(false);
			}
			temp = msgFieareDz.isCheck();
		} else {
			// Cleared because a recycled view may still hold the listener of the row it showed
			// before. Rows with no record show unchecked.
			holder.cb_meaasge_choose.setOnClickListener(null);
			holder.cb_meaasge_choose.setChecked(false);
		}
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MessageDzAdapter.isSelected = isSelected;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	public class ViewHolder {
		public TextView tv_meaagee_dz;
		public CheckBox cb_meaasge_choose;

	};

	/**
	 * Returns the label for a dz code through a chain of match tests. Numeric codes must match
	 * exactly, while "doorbell", "online", "offline" and "handmove" match in any letter case. Any
	 * other code, such as "3", falls through to R.string.m0, the same label as "0". A null dz
	 * throws on the first equals call, and mContext must already be set by a constructor.
	 */
	public static String getDZ(String dz) {
		return dz
				.equals("0") ? mContext.getResources().getString(R.string.m0)
				: dz.equals("1") ? mContext.getResources().getString(
						R.string.sensor_Alarm)
						: dz.equals("2") ? mContext.getResources().getString(
								R.string.sensor_Lowbattery)
								: dz.equals("5") ? mContext.getResources()
										.getString(R.string.sensor_list_Arming)
										: dz.equals("6") ? mContext
												.getResources()
												.getString(
														R.string.sensor_list_disArming)
												: dz.equals("7") ? mContext
														.getResources()
														.getString(
																R.string.sensor_sos)
														: dz.equals("8") ? mContext
																.getResources()
																.getString(
																		R.string.sensor_code)
																: dz.equals("10") ? mContext
																		.getResources()
																		.getString(
																				R.string.sensor_Doorbell)
																		: dz.equals("11") ? mContext
																				.getResources()
																				.getString(
																						R.string.sensor_open)
																				: dz.equals("12") ? mContext
																						.getResources()
																						.getString(
																								R.string.sensor_close)
																						: dz.equals("13") ? mContext
																								.getResources()
																								.getString(
																										R.string.sensor_CameraGroups)
																								: dz.equals("14") ? mContext
																										.getResources()
																										.getString(
																												R.string.sensor_cancel_alarm)
																										: dz.equals("15") ? mContext
																												.getResources()
																												.getString(
																														R.string.mF)
																												: dz.equals("16") ? mContext
																														.getResources()
																														.getString(
																																R.string.m10)
																														: dz.equals("17") ? mContext
																																.getResources()
																																.getString(
																																		R.string.m11)
																																: dz.equals("18") ? mContext
																																		.getResources()
																																		.getString(
																																				R.string.alerm_motion_alarm)
																																		: dz.equals("19") ? mContext
																																				.getResources()
																																				.getString(
																																						R.string.m13)
																																				: dz.equals("20") ? mContext
																																						.getResources()
																																						.getString(
																																								R.string.net_doorname)
																																						: dz.equals("21") ? mContext
																																								.getResources()
																																								.getString(
																																										R.string.c_device_hyperthermia)
																																								: dz.equals("22") ? mContext
																																										.getResources()
																																										.getString(
																																												R.string.c_device_lowtemperature)
																																										: dz.equals("23") ? mContext
																																												.getResources()
																																												.getString(
																																														R.string.c_device_lowvoltage)
																																												: dz.equals("24") ? mContext
																																														.getResources()
																																														.getString(
																																																R.string.sensor_babycry)
																																														: dz.equals("4001") ? mContext
																																																.getResources()
																																																.getString(
																																																		R.string.visit)
																																																: dz.equals("4002") ? mContext
																																																		.getResources()
																																																		.getString(
																																																				R.string.be_pryed)
																																																		: dz.equalsIgnoreCase("doorbell") ? mContext
																																																				.getResources()
																																																				.getString(
																																																						R.string.db_visitors)
																																																				: dz.equalsIgnoreCase("online") ? mContext
																																																						.getResources()
																																																						.getString(
																																																								R.string.log_online)
																																																						: dz.equalsIgnoreCase("offline") ? mContext
																																																								.getResources()
																																																								.getString(
																																																										R.string.safety_off_line)
																																																								: dz.equalsIgnoreCase("handmove") ? mContext
																																																										.getResources()
																																																										.getString(
																																																												R.string.csvs_human_move)
																																																										: mContext
																																																												.getResources()
																																																												.getString(
																																																														R.string.m0);
	
	}

	
	/**
	 * Only codes in the list are updated, and a code with no record is skipped. chooseAction(true)
	 * runs either way, and then notifyDataSetChanged rebinds the rows to the new states.
	 */
	public void AllChoose() {
		for (int i = 0; i < list.size(); i++) {
			MsgFieareDz mMsgFieareDz = MyDBUtils
					.getDbUtils(mContext)
					.findSingleBean(MsgFieareDz.class, "dz",
							list.get(i).getDz());
			if (mMsgFieareDz != null) {
				mMsgFieareDz.setCheck(true);
				MyDBUtils.getDbUtils(mContext).update(mMsgFieareDz);
			}
		}
		chooseAction(true);
		notifyDataSetChanged();
	}

	/**
	 * Mirrors AllChoose: clears each listed code's record and reports chooseAction(false).
	 */
	public void AllNotChoose() {
		for (int i = 0; i < list.size(); i++) {
			MsgFieareDz mMsgFieareDz = MyDBUtils
					.getDbUtils(mContext)
					.findSingleBean(MsgFieareDz.class, "dz",
							list.get(i).getDz());
			if (mMsgFieareDz != null) {
				mMsgFieareDz.setCheck(false);
				MyDBUtils.getDbUtils(mContext).update(mMsgFieareDz);
			}
		}
		chooseAction(false);
		notifyDataSetChanged();
	}

	public abstract void chooseAction(boolean isAllChoose);

	/**
	 * Considers every MsgFieareDz in the table, including codes not in this list, and a null or
	 * empty table counts as all chosen. Only a true result calls chooseAction; a false result is
	 * just stored through setAllDzChosen.
	 */
	private void justAll() {
		boolean isAllTrue = true;
		List<MsgFieareDz> dzList = MyDBUtils.getDbUtils(mContext).findAll(
				MsgFieareDz.class);
		if (dzList != null) {
			for (int i = 0; i < dzList.size(); i++) {
				if (!dzList.get(i).isCheck()) {
					isAllTrue = false;
				}
			}

		}
		if (isAllTrue) {
			chooseAction(true);
		}
		MsgFireareHelper.getHelper(mContext).setAllDzChosen(isAllTrue);
	}

}
