package vstc.MLAW.utilss;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started with the start screen's animation to fetch the cameras' function lists in the
 * background. Nothing in the app reads such a list, so it only records that it ran.
 */
public class GetCameraFunctionIntentServic extends IntentService {
    private static final String TAG = "GetCameraFunctionIntentServic";

    public GetCameraFunctionIntentServic() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogTools.d(TAG, "onHandleIntent");
    }
}
