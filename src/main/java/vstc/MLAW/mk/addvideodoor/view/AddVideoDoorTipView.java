/*
 * Shows the pre-add instructions for the doorbell and forwards three taps (back, the state text
 * and next) to a single IAddVideoDoorTipViewCallBack. A checkbox gates the next button: the button
 * starts unclickable, turns clickable with a blue background when the box is checked, and returns
 * to unclickable and gray when it is unchecked. Taps are ignored until a callback has been
 * registered.
 */
package vstc.MLAW.mk.addvideodoor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import vstc.MLAW.client.R;
import vstc.MLAW.mk.AbsBaseView;

public class AddVideoDoorTipView extends AbsBaseView implements IAddVideoDoorTipView, View.OnClickListener {

    private IAddVideoDoorTipViewCallBack mCallBack;

    private View nextBtn;

    private CheckBox mCheckBox;

    public AddVideoDoorTipView(Context context) {
        super(context);
    }

    public AddVideoDoorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddVideoDoorTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.add_takepi_doorbell);
        findViewById(R.id.aatd_state_tv).setOnClickListener(this);
        findViewById(R.id.aatd_next_btn).setOnClickListener(this);

        // The same view that received the click listener above, kept in a field so the checkbox
        // listener can toggle it.
        nextBtn = findViewById(R.id.aatd_next_btn);
        mCheckBox = (CheckBox) findViewById(R.id.aatd_cb_next);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextBtn.setClickable(isChecked);
                if (isChecked) {
                    nextBtn.setBackgroundResource(R.drawable.z_bg_btn_blue);
                } else {
                    nextBtn.setBackgroundResource(R.drawable.z_bg_btn_gray);
                }
            }
        });
        // Registering the click listener above makes the button clickable. This call has to come
        // after it so the button starts disabled until the checkbox is ticked.
        nextBtn.setClickable(false);

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_add_adb1_tip;
    }

    @Override
    public void onClick(View v) {
        // All three taps are dropped while no callback is set.
        if (mCallBack != null) {
            switch (v.getId()) {
                case R.id.tv_back:
                    mCallBack.backActivity();
                    break;
                case R.id.aatd_state_tv:
                    mCallBack.skipTips();
                    break;
                case R.id.aatd_next_btn:
                    mCallBack.skipNext();
                    break;
            }
        }
    }

    @Override
    public void setIAddVideoDoorTipViewCallBack(IAddVideoDoorTipViewCallBack mIAddVideoDoorTipViewCallBack) {
        mCallBack = mIAddVideoDoorTipViewCallBack;
    }

}
