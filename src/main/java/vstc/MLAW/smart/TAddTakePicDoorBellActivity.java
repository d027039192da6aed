/*
 * Shows the preparation step for adding a device whose kind comes from the "door_type" string
 * extra, then sends the user to the next screen. initValues sets the title, picture, hint texts
 * and whether one or two check boxes show for D1, D2, LIGHT, PLUG, MQTT_LIGHT or MQTT_PLUG; any
 * other value, or a missing extra, leaves the layout's defaults. The two check box listeners keep
 * at most one box checked, tint the next button blue or gray, and record the choice in boxStatus1
 * and boxStatus2. onClick reads those flags to pick TSelectWiFiActivity or TSearchActivityNoAp and
 * forwards the type. The underlined state text opens TIndicatorLightStatusActivity with the same
 * type.
 */
package vstc.MLAW.smart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.utilss.LogTools;

public class TAddTakePicDoorBellActivity extends GlobalActivity implements View.OnClickListener{
	private ImageButton aatd_back_ib;
	private ImageView aatd_hint_iv;
	private TextView aatd_hint_tv;
	private TextView aatd_state_tv;
	private CheckBox aatd_cb_next1;
	private TextView boxtext1;
	
	private CheckBox aatd_cb_next2;
	private TextView boxtext2;
	
	private Button aatd_next_btn;
	private AnimationDrawable animationDrawable;
	
	private Context mContext;
	private final String TAG = "TAddTakePicDoorBellActivity";
	private TextView titletext;
	/**
	 * Intent extra key shared with the following screens; TIndicatorLightStatusActivity reads the
	 * type back under this same key.
	 */
	public static final String SHOW_TYPE = "door_type";
	private String type_;

	/**
	 * These two flags mirror the checked state of the two boxes and are written only by their
	 * listeners; onClick uses them to choose the route.
	 */
	private boolean boxStatus1 = false;
	private boolean boxStatus2 = false;
	/**
	 * Sent as the "isAP" extra for the light and plug types; it is false only when the second box
	 * alone is chosen.
	 */
	private boolean isAP = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_takepic_doorbell);
		mContext = this;
		// initViews must run first, because initValues and initListener both use the view fields
		// it fills.
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews(){
		aatd_back_ib = (ImageButton) findViewById(R.id.aatd_back_ib);
		titletext = (TextView) findViewById(R.id.titletext);
		aatd_hint_iv = (ImageView) findViewById(R.id.aatd_hint_iv);
		aatd_hint_tv = (TextView) findViewById(R.id.aatd_hint_tv);
		aatd_state_tv = (TextView) findViewById(R.id.aatd_state_tv);
		aatd_cb_next1 = (CheckBox) findViewById(R.id.aatd_cb_next1);
		boxtext1 = (TextView) findViewById(R.id.boxtext1);
		aatd_cb_next2 = (CheckBox) findViewById(R.id.aatd_cb_next2);
		boxtext2 = (TextView) findViewById(R.id.boxtext2);
		aatd_next_btn = (Button) findViewById(R.id.aatd_next_btn);
	}
	
	private void initValues(){
		// Clears the flags so each creation of the screen starts with no option recorded.
		boxStatus1 = false;
		boxStatus2 = false;
		// type_ is null when the extra is absent; then no branch runs and the layout's own texts
		// and visibilities stay.
		type_ = getIntent().getStringExtra(SHOW_TYPE);
		if (type_ != null) {
			// D1 and D2 differ only in the picture; just box 1 is shown, so moving on depends on
			// that box alone.
			if (type_.equals("D1")) {//takePic
				LogTools.saveLog("DEVICE_ADD", "TAddTakePicDoorBellActivity---initValues---D1");
				titletext.setText(R.string.add_takepi_doorbell);
				aatd_hint_iv.setImageResource(R.drawable.add_picdoor_type1_icon);
				aatd_hint_tv.setText(R.string.add_takepic_doorbell_hint);
				aatd_state_tv.setText(R.string.light_on_other_state);
				// Underlines the state text, which is registered as clickable and opens the
				// indicator light status screen.
				aatd_state_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				boxtext1.setVisibility(View.VISIBLE);
				aatd_cb_next1.setVisibility(View.VISIBLE);
				boxtext2.setVisibility(View.GONE);
				aatd_cb_next2.setVisibility(View.GONE);
				boxtext1.setText(R.string.light_flashing);
			}else if (type_.equals("D2")) {//takePic
				LogTools.saveLog("DEVICE_ADD", "TAddTakePicDoorBellActivity---initValues---D2");
				titletext.setText(R.string.add_takepi_doorbell);
				aatd_hint_iv.setImageResource(R.drawable.add_picdoor_type2_icon);
				aatd_hint_tv.setText(R.string.add_takepic_doorbell_hint);
				aatd_state_tv.setText(R.string.light_on_other_state);
				aatd_state_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				boxtext1.setVisibility(View.VISIBLE);
				aatd_cb_next1.setVisibility(View.VISIBLE);
				boxtext2.setVisibility(View.GONE);
				aatd_cb_next2.setVisibility(View.GONE);
				boxtext1.setText(R.string.light_flashing);
			}else if (type_.equals("LIGHT")) {
				LogTools.saveLog("DEVICE_ADD", "TAddTakePicDoorBellActivity---initValues---LIGHT");
				titletext.setText(R.string.smart_blub_add);
				aatd_hint_iv.setImageResource(R.drawable.add_picdoor_type3_icon);
				aatd_hint_tv.setText(R.string.light_hint_add);
				aatd_state_tv.setText(R.string.light_hint1_add);
				aatd_state_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				boxtext1.setVisibility(View.VISIBLE);
				aatd_cb_next1.setVisibility(View.VISIBLE);
				boxtext2.setVisibility(View.VISIBLE);
				aatd_cb_next2.setVisibility(View.VISIBLE);
				boxtext2.setText(R.string.light_hint3_add);
				boxtext1.setText(R.string.light_hint2_add);
			}else if (type_.equals("PLUG")) {
				LogTools.saveLog("DEVICE_ADD", "TAddTakePicDoorBellActivity---initValues---PLUG");
				titletext.setText(R.string.adddev_popwindow_light);
				aatd_hint_iv.setImageResource(R.drawable.add_picdoor_type4_icon);
				aatd_hint_tv.setText(R.string.light_hint_add);
				aatd_state_tv.setText(R.string.light_hint1_add);
				aatd_state_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				boxtext1.setVisibility(View.VISIBLE);
				aatd_cb_next1.setVisibility(View.VISIBLE);
				boxtext2.setVisibility(View.VISIBLE);
				aatd_cb_next2.setVisibility(View.VISIBLE);
				boxtext1.setText(R.string.light_hint4_add);
				boxtext2.setText(R.string.light_hint5_add);
			}else if (type_.equals("MQTT_LIGHT")) {
				LogTools.saveLog("DEVICE_ADD", "TAddTakePicDoorBellActivity---initValues---MQTT_LIGHT");
				titletext.setText(R.string.smart_blub_add);
				aatd_hint_iv.setImageResource(R.drawable.add_picdoor_type3_icon);
				aatd_hint_tv.setText(R.string.light_hint_add);
				aatd_state_tv.setText(R.string.light_hint1_add);
				aatd_state_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				boxtext1.setVisibility(View.VISIBLE);
				aatd_cb_next1.setVisibility(View.VISIBLE);
				boxtext2.setVisibility(View.VISIBLE);
				aatd_cb_next2.setVisibility(View.VISIBLE);
				boxtext2.setText(R.string.light_hint3_add);
				boxtext1.setText(R.string.light_hint2_add);
			}else if (type_.equals("MQTT_PLUG")) {
				LogTools.saveLog("DEVICE_ADD", "TAddTakePicDoorBellActivity---initValues---MQTT_PLUG");
				titletext.setText(R.string.adddev_popwindow_light);
				aatd_hint_iv.setImageResource(R.drawable.add_picdoor_type4_icon);
				aatd_hint_tv.setText(R.string.light_hint_add);
				aatd_state_tv.setText(R.string.light_hint1_add);
				aatd_state_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				boxtext1.setVisibility(View.VISIBLE);
				aatd_cb_next1.setVisibility(View.VISIBLE);
				boxtext2.setVisibility(View.VISIBLE);
				aatd_cb_next2.setVisibility(View.VISIBLE);
				boxtext1.setText(R.string.light_hint4_add);
				boxtext2.setText(R.string.light_hint5_add);
			}
		}
	}

	private void initListener(){
		aatd_back_ib.setOnClickListener(this);
		aatd_state_tv.setOnClickListener(this);
		aatd_next_btn.setOnClickListener(this);

		aatd_cb_next1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking box 1 clears box 2. setChecked(false) runs box 2's listener only if box
				// 2 was checked, and that listener sets boxStatus2 to false. Example: box 2 is
				// checked and the user taps box 1, so boxStatus1 becomes true, box 2's listener
				// clears boxStatus2, and the button ends blue.
				if (isChecked){
					boxStatus1 = true;
					aatd_cb_next2.setChecked(false);
					aatd_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
				}else {
					boxStatus1 = false;
					// If box 2 is hidden (D1, D2), nothing is chosen and the button turns gray.
					// boxStatus2 is true here only when box 2 is being checked, which clears this
					// box first, so the button stays blue.
					if (aatd_cb_next2.getVisibility() == View.GONE){
						aatd_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
					}else if (boxStatus2){
						aatd_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
					}else {
						aatd_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
					}
				}
			}
		});

		aatd_cb_next2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirror of the box 1 listener, with the roles of the two boxes swapped.
				if (isChecked){
					boxStatus2 = true;
					aatd_cb_next1.setChecked(false);
					aatd_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
				}else {
					boxStatus2 = false;
					// Same reasoning as for box 1: boxStatus1 is true here only while box 1 is
					// taking over the choice.
					if (aatd_cb_next1.getVisibility() == View.GONE){
						aatd_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
					}else if (boxStatus1){
						aatd_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
					}else {
						aatd_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.aatd_back_ib:
			finish();
			break;
		case R.id.aatd_next_btn:
			// The gray tint does not disable the button, so this check makes a tap do nothing
			// until a box is checked.
			if (aatd_cb_next1.isChecked() || aatd_cb_next2.isChecked()){
				Intent intent2 = new Intent();
				// For MQTT types the default target is Wi-Fi selection, replaced by the no-AP
				// search when only box 2 was chosen.
				if (type_.equals("MQTT_LIGHT") || type_.equals("MQTT_PLUG")){
					intent2.setClass(this, TSelectWiFiActivity.class);
					// only the second option alone leads to the search without AP mode
					if (boxStatus2 && !boxStatus1){
						isAP = false;
						intent2.setClass(this, TSearchActivityNoAp.class);
					}else {
						isAP = true;
					}
					intent2.putExtra("isAP", isAP);
				}else if (type_.equals("D1")||type_.equals("D2")){
					intent2.setClass(this, TSelectWiFiActivity.class);
				}else if (type_.equals("PLUG")||type_.equals("LIGHT")){
					intent2.setClass(this, TSelectWiFiActivity.class);
					if (boxStatus2 && !boxStatus1){
						isAP = false;
						intent2.setClass(this, TSearchActivityNoAp.class);
					}else {
						isAP = true;
					}
					intent2.putExtra("isAP", isAP);
				}else {
					intent2.setClass(this, TSelectWiFiActivity.class);
				}
				// The type is forwarded on every route so the next screen knows which device kind
				// is being added.
				intent2.putExtra(SHOW_TYPE,type_);
				startActivity(intent2);
			}
			break;
		case R.id.aatd_state_tv:
			// Passes the type on, because the status screen picks its hint lines from it.
			intent = new Intent(mContext, TIndicatorLightStatusActivity.class);
			intent.putExtra(SHOW_TYPE, type_);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
