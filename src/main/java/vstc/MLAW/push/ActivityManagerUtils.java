package vstc.MLAW.push;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push landing screens that are open, so a handle can close them once it has routed the
 * message.
 */
public class ActivityManagerUtils {
    private static volatile ActivityManagerUtils instance = null;
    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityManagerUtils() {
    }

    public static ActivityManagerUtils getInstance() {
        if (instance == null) {
            synchronized (ActivityManagerUtils.class) {
                if (instance == null) {
                    instance = new ActivityManagerUtils();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every kept screen of the given class.
     */
    public synchronized void finishActivityclass(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
