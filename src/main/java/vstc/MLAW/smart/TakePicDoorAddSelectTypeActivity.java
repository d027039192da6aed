/*
 * Shows a two-option picker for a door device family named by the door_type extra, and opens the
 * matching setup screen on Next. onCreate sets the icons and labels for the D1 or C95 family. Taps
 * on the two options swap the highlighted icon and record the choice in selectType. Next then
 * reads selectType together with doorType to pick the target. For any other family value the
 * options change nothing and Next starts no screen.
 */
package vstc.MLAW.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.MLAW.GlobalActivity;
import vstc.MLAW.activity.AAddNetCameraActivity;
import vstc.MLAW.client.R;
import vstc.MLAW.mk.addvideodoor.AddVideoDoorTip;

public class TakePicDoorAddSelectTypeActivity extends GlobalActivity implements View.OnClickListener {
    /**
     * Intent extra key that TSelectWiFiActivity reads as its numeric typeAp.
     */
    public static String DOORTYPE = "type";
    /**
     * Current option: D1 or D2 for the D1 family, C95 or DB1 for the C95 family. onCreate resets
     * it to the family's first option.
     */
    private String selectType = "D1";
    private String doorType = "D1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_takepic_typel);
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.aatd_back_ib).setOnClickListener(this);
        findViewById(R.id.type1).setOnClickListener(this);
        findViewById(R.id.type2).setOnClickListener(this);
        doorType = getIntent().getStringExtra("door_type");
        if(doorType.equals("D1")) {
            ((ImageView)findViewById(R.id.type1_icon)).setImageResource(R.drawable.add_picdoor_type1_select);
            ((ImageView)findViewById(R.id.type2_icon)).setImageResource(R.drawable.add_picdoor_type2);
            ((TextView)findViewById(R.id.type1_tv)).setText(R.string.door_type1);
            ((TextView)findViewById(R.id.type2_tv)).setText(R.string.door_type2);
            selectType = "D1";
        } else if(doorType.equals("C95")){
            ((ImageView)findViewById(R.id.type1_icon)).setImageResource(R.drawable.door_video_c95_1);
            ((ImageView)findViewById(R.id.type2_icon)).setImageResource(R.drawable.door_video_db1);
            ((TextView)findViewById(R.id.type1_tv)).setText(R.string.door_video_type1);
            ((TextView)findViewById(R.id.type2_tv)).setText(R.string.door_video_type2);
            selectType = "C95";
        }

    }
    @Override
    public void onClick(View v) {
        Intent takepicIntent = null;
        switch (v.getId()) {
            case R.id.aatd_back_ib:
                this.finish();
                break;
            case R.id.next_btn:
                // In the C95 family, the first option opens the network camera flow with
                // camera_type 1 and the second (DB1) opens AddVideoDoorTip. The D1 family passes
                // the chosen D1 or D2 on as door_type.
                if(doorType.equals("C95")) {
                    if(selectType.equals("C95")){
                        takepicIntent = new Intent(this, AAddNetCameraActivity.class);
                        takepicIntent.putExtra("camera_type",1);
                    } else {
                        takepicIntent = new Intent(this, AddVideoDoorTip.class);
                    }
                } else if(doorType.equals("D1")) {
                    takepicIntent = new Intent(this, TAddTakePicDoorBellActivity.class);
                    takepicIntent.putExtra("door_type", selectType);
                }
                // Stays null for a family other than D1 or C95, so nothing starts.
                if(takepicIntent != null) {
                    startActivity(takepicIntent);
                }
                break;
            case R.id.type1:
                if(doorType.equals("C95")) {
                    ((ImageView)findViewById(R.id.type1_icon)).setImageResource(R.drawable.door_video_c95_1);
                    ((ImageView)findViewById(R.id.type2_icon)).setImageResource(R.drawable.door_video_db1);
                    selectType = "C95";
                } else if(doorType.equals("D1")) {
                    ((ImageView)findViewById(R.id.type1_icon)).setImageResource(R.drawable.add_picdoor_type1_select);
                    ((ImageView)findViewById(R.id.type2_icon)).setImageResource(R.drawable.add_picdoor_type2);
                    selectType = "D1";
                }
                break;
            case R.id.type2:
                // On the C95 screen the second option is recorded as DB1; on the D1 screen it is
                // D2.
                if(doorType.equals("C95")) {
                    ((ImageView)findViewById(R.id.type1_icon)).setImageResource(R.drawable.door_video_c95);
                    ((ImageView)findViewById(R.id.type2_icon)).setImageResource(R.drawable.door_video_db1_1);
                    selectType = "DB1";
                } else if(doorType.equals("D1")) {
                    ((ImageView)findViewById(R.id.type1_icon)).setImageResource(R.drawable.add_picdoor_type1);
                    ((ImageView)findViewById(R.id.type2_icon)).setImageResource(R.drawable.add_picdoor_type2_select);
                    selectType = "D2";
                }
                break;
        }

    }
}
