package app.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prisavan.App;
import com.prisavan.bean.JumpParam;

/**
 * 跳转管理：takes a banner's target. Page 16 is a main-screen tab that MainActivity applies;
 * any other page opens the banner's link. It may run off the main thread.
 */
public class JumpManager {
    private static final JumpManager instance = new JumpManager();

    public static JumpManager getInstance() {
        return instance;
    }

    public void jump(Context context, JumpParam param) {
        if ("16".equals(param.getPageId())) {
            App.jumpCourseId = param.getCourseId();
            App.pendingExam = param;
            App.jumpTab = param.getTab();
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param.getLink()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
