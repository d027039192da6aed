/*
 * Shows a looping frame animation while a camera search runs, lists found device IDs in a bind
 * dialog, and shows a timeout prompt. User actions, such as the back button, the timeout dialog's
 * buttons and bind requests from the dialog, are passed on to the INetSearchCameraViewCallBack the
 * owner sets. Both dialogs are built on first use and reused after that. onInitializeView must run
 * before the animation methods, because it is what assigns searchAnimaition.
 */
package vstc.MLAW.mk.addcamerasearch.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import vstc.MLAW.client.R;
import vstc.MLAW.mk.AbsBaseView;
import vstc.MLAW.mk.widgts.TipDialog;

public class NetSearchCameraView extends AbsBaseView implements
		INetSearchCameraView, View.OnClickListener,MKBindCameraDialog.MKBindCameraDialogCallBack {

	/**
	 * Receiver for every user action; most forwards check it for null first, so actions before it
	 * is set are dropped.
	 */
	private INetSearchCameraViewCallBack mViewCallBack;

    private ImageView netView;

	private AnimationDrawable searchAnimaition;

	private MKBindCameraDialog bindCameraDialog;

	private TipDialog tipDialog;

	public NetSearchCameraView(Context context) {
		super(context);
	}

	public NetSearchCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetSearchCameraView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onInitializeView() {
		findViewById(R.id.back_btn).setOnClickListener(this);

        netView = (ImageView) findViewById(R.id.search_net);
        netView.setBackgroundResource(R.drawable.takepic_search);
        netView.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so this call must come after it to keep
        // taps on the animation image from doing anything.
        netView.setClickable(false);

        // The cast relies on R.drawable.takepic_search being an animation-list; setOneShot(false)
        // makes the frames repeat until stopped.
        searchAnimaition = (AnimationDrawable) netView.getBackground();
        searchAnimaition.setOneShot(false);
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_lannetearch_camera_new;
	}

	@Override
	public void onClick(View v) {
		if (mViewCallBack != null) {
			switch (v.getId()) {
			// Only the back button is handled; a click from any other view falls through the
			// switch.
			case R.id.back_btn:

				mViewCallBack.backActivity();
				break;
			}
		}
	}

	@Override
	public void setINetSearchCameraViewCallBack(
			INetSearchCameraViewCallBack mINetSearchCameraViewCallBack) {
		mViewCallBack = mINetSearchCameraViewCallBack;

	}

	@Override
	public void startSearchAnima() {
		// AnimationDrawable.start does nothing while already running, so stopping first makes a
		// repeated call restart from frame 0.
		if (searchAnimaition.isRunning()) {
			searchAnimaition.stop();
		}
		searchAnimaition.start();
	}

	@Override
	public void stopSearchAnima() {
		// Selecting frame 0 before stopping leaves the image resting on its first frame rather
		// than wherever it paused.
		searchAnimaition.selectDrawable(0);
		searchAnimaition.stop();
	}

	@Override
	public void refreshListCameraView(List<String> list) {
		// The dialog is created once and gets this view as its callback, so later calls only
		// refresh the list it shows.
		if (bindCameraDialog == null) {
			bindCameraDialog = new MKBindCameraDialog(getContext());
            bindCameraDialog.setMKBindCameraDialogCallBack(this);
		}
		bindCameraDialog.showDialog(list);
	}

	@Override
	public void showOutTimeSearchDialog() {
		// Created once; the same dialog and callbacks are reused on each timeout.
		if (tipDialog == null) {
			tipDialog = new TipDialog(getContext());
            tipDialog.setTipDialogCallBack(new TipDialog.TipDialogCallBack() {
                @Override
                public void cancel() {
                    mViewCallBack.backActivity();
                }

                @Override
                public void submit() {
                    if (mViewCallBack != null) {
                        mViewCallBack.searchCameraAgain();
                    }
                }
            });
		}
		tipDialog.showDialog(getResources().getString(R.string.timeout_add_again));
	}

    @Override
    public void removeAddCamera(String uid) {
        // Relies on refreshListCameraView having run at least once, since that is what creates
        // bindCameraDialog.
        bindCameraDialog.removeItem(uid);
    }

    @Override
    public void closeDialog() {
        // Closing the bind dialog leaves the whole screen rather than only the dialog.
        if (mViewCallBack != null) {
            mViewCallBack.backActivity();
        }
    }

    @Override
    public void bindCamera(int position,String uid, String pwd) {
        // Position, UID and password from the dialog are passed through unchanged.
        if (mViewCallBack != null) {
            mViewCallBack.bindCamera(position,uid,pwd);
        }
    }
}
