/*
 * Tip screen for adding a video doorbell. Its two view actions open either the Wi-Fi selection
 * screen or the indicator light screen, each with DOORTYPE 3. Neither launch finishes this
 * activity, so back from those screens returns here. The back key and the view's back request just
 * finish it.
 */
package vstc.MLAW.mk.addvideodoor;

import android.content.Intent;
import android.view.View;

import vstc.MLAW.mk.AbsBaseActivity;
import vstc.MLAW.mk.addvideodoor.view.AddVideoDoorTipView;
import vstc.MLAW.mk.addvideodoor.view.IAddVideoDoorTipView;
import vstc.MLAW.smart.TIndicatorLightStatusActivity;
import vstc.MLAW.smart.TSelectWiFiActivity;
import vstc.MLAW.smart.TakePicDoorAddSelectTypeActivity;

public class AddVideoDoorTip extends AbsBaseActivity implements
		IAddVideoDoorTipView.IAddVideoDoorTipViewCallBack{

	private IAddVideoDoorTipView view;

	@Override
	protected View initActivity() {
		view = new AddVideoDoorTipView(this);
		view.setIAddVideoDoorTipViewCallBack(this);
		return (View) view;
	}

	@Override
	public void backActivity() {
		finish();
	}

	@Override
	public void skipNext() {
		Intent in = new Intent(this, TSelectWiFiActivity.class);
		// DOORTYPE 3 is the same value skipTips sends, so both screens treat the device as one
		// type.
		in.putExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 3);
		startActivity(in);
	}

	@Override
	public void skipTips() {
		Intent in = new Intent(this, TIndicatorLightStatusActivity.class);
		in.putExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 3);
		startActivity(in);
	}

	@Override
	protected void keyBack() {
		backActivity();
	}

}
