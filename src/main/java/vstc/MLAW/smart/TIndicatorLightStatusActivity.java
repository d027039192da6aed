/*
 * Shows instructions about a device's indicator light, choosing which hint lines appear from the
 * type string passed under TAddTakePicDoorBellActivity.SHOW_TYPE. onCreate fills the view fields,
 * then initValues sets the back_text label and the visibility and text of the four hints and
 * db1_tips. initListener makes the back button close the screen.
 */
package vstc.MLAW.smart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.client.R;

public class TIndicatorLightStatusActivity extends GlobalActivity implements View.OnClickListener{
	private ImageButton ails_back_ib;
	private TextView ails_hint_1, ails_hint_2, ails_hint_3, ails_hint_4, back_text;
	private Context mContext;
	private final String TAG = "TIndicatorLightStatusActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicator_light_status);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews(){
		ails_back_ib = (ImageButton) findViewById(R.id.ails_back_ib);
		back_text = (TextView) findViewById(R.id.back_text);
		ails_hint_1 = (TextView) findViewById(R.id.ails_hint_1);
		ails_hint_2 = (TextView) findViewById(R.id.ails_hint_2);
		ails_hint_3 = (TextView) findViewById(R.id.ails_hint_3);
		ails_hint_4 = (TextView) findViewById(R.id.ails_hint_4);
	}
	
	private void initValues(){
		// t is read as an int under the key held in TakePicDoorAddSelectTypeActivity.DOORTYPE and
		// defaults to 1 when absent; only the value 3 changes anything, by showing db1_tips.
		String type = TakePicDoorAddSelectTypeActivity.DOORTYPE;
		int t = getIntent().getIntExtra(type, 1);
		String type_s = getIntent().getStringExtra(TAddTakePicDoorBellActivity.SHOW_TYPE);
		if (type_s != null){
			// Plug types hide hint 2, give hints 1, 3 and 4 plug instructions, and hide db1_tips.
			if (type_s.equals("PLUG") || type_s.equals("MQTT_PLUG")){//plug
				back_text.setText(R.string.light_hint1_add);
				ails_hint_1.setVisibility(View.VISIBLE);
				ails_hint_1.setText(R.string.plug_instruction1_add);
				ails_hint_2.setVisibility(View.GONE);
				ails_hint_3.setVisibility(View.VISIBLE);
				ails_hint_3.setText(R.string.plug_instruction2_add);
				ails_hint_4.setVisibility(View.VISIBLE);
				ails_hint_4.setText(R.string.plug_instruction3_add);
				findViewById(R.id.db1_tips).setVisibility(View.GONE);
			}else if (type_s.equals("LIGHT") || type_s.equals("MQTT_LIGHT")){//light
				back_text.setText(R.string.light_hint1_add);
				ails_hint_1.setVisibility(View.VISIBLE);
				ails_hint_2.setVisibility(View.GONE);
				ails_hint_3.setVisibility(View.GONE);
				ails_hint_4.setVisibility(View.GONE);
				findViewById(R.id.db1_tips).setVisibility(View.GONE);
				ails_hint_1.setText(R.string.light_instruction_add);
			}else {
				back_text.setText(R.string.light_other_status);
				ails_hint_1.setVisibility(View.VISIBLE);
				ails_hint_2.setVisibility(View.VISIBLE);
				ails_hint_3.setVisibility(View.VISIBLE);
				ails_hint_4.setVisibility(View.VISIBLE);
				if (t==3) {
					findViewById(R.id.db1_tips).setVisibility(View.VISIBLE);
				}
			}
		}else {
			back_text.setText(R.string.light_other_status);
			ails_hint_1.setVisibility(View.VISIBLE);
			ails_hint_2.setVisibility(View.VISIBLE);
			ails_hint_3.setVisibility(View.VISIBLE);
			ails_hint_4.setVisibility(View.VISIBLE);
			if (t==3) {
				findViewById(R.id.db1_tips).setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initListener(){
		ails_back_ib.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ails_back_ib:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Multiplies by the font scale, then adds 0.5 so the truncating int cast rounds to the nearest
	 * pixel; for example 15 sp at scale 1.5 gives 22.5 + 0.5 = 23.
	 */
	private int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
