/*
 * Keeps the login state and two pending-screen flags. The login test reads the account cached by
 * App.getUser, while the jump and notice flags live in the default preferences that PrefsStore
 * opens when given a null name. getJumpParam returns a jump only when a stored "jump_param" JSON
 * exists and "jump_pending" is true; setJumpParam changes only the flag and never writes the JSON.
 */
package account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.JumpParam;

import app.live.PrefsStore;

/**
 * 用户状态：the session and what is stored with it in the default preferences.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn(Context context) {
        // A session id that is null or "" both count as logged out, since TextUtils.isEmpty covers
        // both.
        return !TextUtils.isEmpty(App.getUser(context).getSessionid());
    }

    /**
     * The jump stored under "jump_param" while it is still pending, else null.
     */
    public JumpParam getJumpParam(Context context) {
        PrefsStore prefs = new PrefsStore(context, null, 0);
        String json = prefs.getString("jump_param", null);
        if (json == null || !prefs.getBoolean("jump_pending", false)) {
            return null;
        }
        // Gson builds a new JumpParam on every call, so callers get a fresh object each time.
        return new Gson().fromJson(json, JumpParam.class);
    }

    public void setJumpParam(Context context, boolean pending) {
        new PrefsStore(context, null, 0).edit().putBoolean("jump_pending", pending).apply();
    }

    public void clearSession(Context context) {
        new PrefsStore(context, null, 0).edit().putString("sessionid", "").apply();
    }

    public void setNoticeDeclined(Context context) {
        new PrefsStore(context, null, 0).edit().putBoolean("notice_declined", true).apply();
    }
}
