/*
 * Sets up the same view–model pair with an AddVideoDoorSearchModel, fed from intent extras: the
 * softAP flag, the Wi-Fi name and the Wi-Fi password. The activity passes its onResume on to the
 * model. Leaving, by back key or by the view's request, returns to ScanAddInstructionActivity, and
 * onDestroy releases the model and then the view.
 */
package vstc.MLAW.mk.addvideodoor;

import android.content.Intent;
import android.view.View;

import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.mk.AbsBaseActivity;
import vstc.MLAW.mk.addvideodoor.model.AddVideoDoorSearchModel;
import vstc.MLAW.mk.addvideodoor.model.IAddVideoDoorSearchModel;
import vstc.MLAW.mk.addvideodoor.view.AddVideoDoorSearchView;
import vstc.MLAW.mk.addvideodoor.view.IAddVideoDoorSearchView;

public class AddVideoDoorSearch extends AbsBaseActivity implements
		IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBack {

	private IAddVideoDoorSearchView view;
	private IAddVideoDoorSearchModel model;

	@Override
	protected View initActivity() {
		view = new AddVideoDoorSearchView(this);
		view.setIAddVideoDoorSearchViewCallBack(this);

		model = new AddVideoDoorSearchModel(this);
		// A missing softAP extra counts as false; the same flag later decides whether the view
		// switches to type 4.
		model.setCameraModel(getIntent().getBooleanExtra("softAP", false));
		model.setIAddVideoDoorSearchModelCallBackView((IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView) view);
		view.setIAddVideoDoorSearchViewCallBackModel((IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBackModel) model);
		// Either extra may be absent, in which case null is passed to the model.
		model.setWifi(getIntent().getStringExtra("wifiName"),
				getIntent().getStringExtra("wifiPwd"));

		if (getIntent().getBooleanExtra("softAP", false)) {
			// Without softAP the view keeps whatever type it starts with.
			view.viewType(4);
		}

		return (View) view;
	}

	@Override
	public void backActivity() {
		Intent ii = new Intent(AddVideoDoorSearch.this, ScanAddInstructionActivity.class);
		ii.putExtra("startTask", 1);
		ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ii);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		model.release();
		view.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the model act after the activity comes back to the foreground, for example after
		// returning from a system screen.
		model.onResume();
	}

	@Override
	protected void keyBack() {
		backActivity();
	}

}
