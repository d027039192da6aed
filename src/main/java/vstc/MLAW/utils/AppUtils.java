/*
 * Looks up this app's version name and whether another package is installed, both through
 * PackageManager.
 */
package vstc.MLAW.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** This app's versionName; "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null when the manifest sets none, so callers always get a string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the app with this package name is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // Throws NameNotFoundException when no such package is installed, which becomes false;
            // the returned info itself is not used.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
