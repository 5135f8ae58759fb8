/*
 * Fetches the formal live-class list for a course from the server and hands the parsed LiveList to
 * a caller-supplied callback. A LiveListRequest is built with the activity and the course,
 * category and live ids. load() then posts them, with the current user's uid and session id, to
 * App.baseUrl + GET_LIVE_LIST through HttpUtil.request. A reply with errcode 0 is parsed whole
 * with Gson and passed to LiveListCallback. A non-zero errcode, a parse failure or a Volley error
 * shows a toast instead, and the callback is not called.
 */
package app.live;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.LiveList;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_teacher.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 直播获取直播正式课列表
 *
 */
public class LiveListRequest {
    private String tag = getClass().getSimpleName();
    private BaseActivity activity;
    private String courseId;
    private String categoryId;
    private String liveId;

    public LiveListRequest(BaseActivity activity, String courseId, String categoryId, String liveId) {
        this.activity = activity;
        this.courseId = courseId;
        this.categoryId = categoryId;
        this.liveId = liveId;
    }

    public void load(LiveListRequest.LiveListCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(activity).getUid());
        params.put("sessionid", App.getUser(activity).getSessionid());
        // Only an exact empty string falls back to the category of App's selected course; a null
        // categoryId is sent as null, because TextUtils.equals(null, "") is false.
        params.put("categoryid", TextUtils.equals(categoryId, "") ? String.valueOf(App.getInstance().selectCourse.getCategoryId()) : categoryId);
        params.put("courseid", courseId);
        params.put("State", "1");
        params.put("liveid", liveId);
        // Page 1 with a page size of 1000 asks for the whole list in one request; load never asks
        // for a later page.
        params.put("pageindex","1");
        params.put("pagesize","1000");
        HttpUtil.request(activity, tag, App.baseUrl + GET_LIVE_LIST, "【直播】获取直播正式课列表"
                , params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errcode = jsonObject.optInt("errcode");
                            String errmsg = jsonObject.optString("errmsg");
                            if (errcode == 0) {
                                // The whole reply object, not a nested field, is mapped onto
                                // LiveList, so LiveList's fields are read from the top-level keys
                                // such as errcode and errmsg.
                                LiveList liveList = new Gson().fromJson(jsonObject.toString(), LiveList.class);
                                // A null callback is allowed; the list is then fetched and
                                // dropped.
                                if (callback != null) callback.onLiveListLoaded(liveList);
                            } else {
                                // For a non-zero errcode, the server's errmsg is logged under the
                                // activity's class name and shown as a toast. LogUtil.error also
                                // appends the message to the log file.
                                LogUtil.error(activity.getClass().getSimpleName(), "-----getEvaluation 错误信息：" + errmsg + "-------");
                                Toast toast = CustomToast.create(activity, errmsg, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }

                        } catch (Exception e) {
                            // Any exception, such as malformed JSON or a Gson mapping failure,
                            // ends in the generic unknown_error toast, and the callback is not
                            // invoked.
                            Toast toast = CustomToast.makeText(activity, R.string.unknown_error, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
                    // Volley-level failures, such as no connection or a timeout, show
                    // network_error and leave the callback uncalled.
                    public void onErrorResponse(VolleyError ex) {
                        Toast toast = CustomToast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    /**
     * Callers implement this to receive the parsed list; it is called only when errcode is 0.
     */
    public interface LiveListCallback{
        void onLiveListLoaded(LiveList liveList);
    }

    /**
     * 获取直播列表
     */
    public static final String GET_LIVE_LIST = "/live/getlivelist";
}
