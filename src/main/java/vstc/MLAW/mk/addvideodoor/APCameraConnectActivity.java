/*
 * Connects an AddVideoDoorSearchView and an APCameraSearchModel to each other, switches the view
 * to type 4 and uses it as the screen's content. A back request from the view and the back key
 * both return to ScanAddInstructionActivity, and onDestroy releases the model and then the view.
 */
package vstc.MLAW.mk.addvideodoor;

import android.content.Intent;
import android.view.View;

import vstc.MLAW.activity.addcamera.ScanAddInstructionActivity;
import vstc.MLAW.mk.AbsBaseActivity;
import vstc.MLAW.mk.addvideodoor.model.APCameraSearchModel;
import vstc.MLAW.mk.addvideodoor.model.IAddVideoDoorSearchModel;
import vstc.MLAW.mk.addvideodoor.view.AddVideoDoorSearchView;
import vstc.MLAW.mk.addvideodoor.view.IAddVideoDoorSearchView;

public class APCameraConnectActivity extends AbsBaseActivity implements
		IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBack {

	private IAddVideoDoorSearchView view;
	private APCameraSearchModel model;


	@Override
	protected View initActivity() {
		view = new AddVideoDoorSearchView(this);
		view.setIAddVideoDoorSearchViewCallBack(this);

		model = new APCameraSearchModel(this);
		// The cast requires AddVideoDoorSearchView to also implement the model's view-callback
		// interface.
		model.setIAddVideoDoorSearchModelCallBackView((IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView) view);
		view.setIAddVideoDoorSearchViewCallBackModel(model);
		view.viewType(4);
		return (View) view;
	}

	@Override
	public void backActivity() {
		Intent ii = new Intent(APCameraConnectActivity.this, ScanAddInstructionActivity.class);
		ii.putExtra("startTask", 1);
		// CLEAR_TOP reuses an existing ScanAddInstructionActivity and drops every activity above
		// it; finish then also closes this one.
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
	protected void keyBack() {
		backActivity();
	}

}
