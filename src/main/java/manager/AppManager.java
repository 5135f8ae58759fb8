/*
 * A single shared list of activities in the order they registered. register ignores contexts that
 * are not activities and ignores repeats.
 */
package manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类：the started activities, oldest first, that App's finish calls act on.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    public final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void register(Context context) {
        // contains compares with equals, so each activity instance appears in the list once
        // however often it registers.
        if (context instanceof Activity && !activities.contains(context)) {
            activities.add((Activity) context);
        }
    }
}
