// Part of the push SDK stand-ins (Xiaomi, Huawei): a notification the user taps opens the
// activity of the push console's intent URI, customscheme://vstc.MLAW.push/notify_detail, or the
// app's launcher activity when none takes it.
package pushstandin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public final class NotificationTap {
    public static final String NOTIFY_URI = "customscheme://vstc.MLAW.push/notify_detail";

    private NotificationTap() {
    }

    /** Opens the tapped notification's activity with the SDK's extra. */
    public static void open(Context context, String extra, java.io.Serializable value) {
        String pkg = context.getPackageName();
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse(NOTIFY_URI)).setPackage(pkg);
        ResolveInfo target = context.getPackageManager().resolveActivity(tap, 0);
        if (target == null) {
            tap = context.getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            tap.setClassName(pkg, target.activityInfo.name);
        }
        context.startActivity(tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(extra, value));
    }
}
