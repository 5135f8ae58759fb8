package app.live;

import android.content.Context;

import com.prisavan.App;
import com.tfking_teacher.BuildConfig;

import java.util.HashMap;

/**
 * 公共请求参数
 */
public class CommonParams {
    /**
     * Builds the fields sent with backend requests: the stored account's uid and session id, this
     * installation's id and the build's version name. Each call returns a new map that the caller
     * may add to.
     */
    public static HashMap<String, String> build(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uuid", App.getDeviceId(context));
        params.put("version", BuildConfig.VERSION_NAME);
        return params;
    }
}
