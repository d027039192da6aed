/*
 * The application publishes itself and its application context through static getters, which
 * return null until onCreate has run. It initialises the image loader with default settings and
 * keeps the activities handed to addActivity, so that exit can finish them all at once.
 */
package vstc.MLAW;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static Context context;
    /**
     * exit is the one method here that empties this list.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // The image loader is initialised only if it is not set up already.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public void addActivity(Activity activity) {
        // An activity added twice is kept once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void exit() {
        for (Activity activity : activities) {
            // Activities already finishing are skipped, then the whole list is cleared.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
