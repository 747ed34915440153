/*
 * Keeps a process-wide list of activities so that AppExit can finish all of them; callers add and
 * remove entries through addActivity and removeActivity.
 */
package com.tool.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类:用于Activity管理和应用程序退出
 */
public class AppManager {

    private static AppManager sInstance;

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 结束所有Activity,退出应用程序
     */
    public void AppExit() {
        // Iterates over a copy because a finishing activity may call removeActivity and change the
        // list during the loop.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
