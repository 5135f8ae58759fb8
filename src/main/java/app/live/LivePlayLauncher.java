/*
 * Resolves a live channel's playback parameters from the server and opens the matching chat-room
 * activity for a result. It also offers two static helpers that report a user's last play position
 * and evaluation status through a Handler. An instance is built with the activity, the channel
 * number and, depending on the constructor, a module, course id, course name, preview flag or
 * request code. play() calls loadPlayParams, which shows the activity's loading state and posts to
 * GET_VIDEOCODE_BY_CHANNELNUMBER_V2; on errcode 0 it hands the raw reply to startLiveRoom, which
 * picks an activity by livesource. The static helpers never touch an instance and reply with
 * Handler messages whose what is LAST_PLAY_POSITION or IS_SCORE.
 */
package app.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunReplayChatRoomActivity;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.view.CustomToast;
import com.prisavan.zhanshi.activity.LiveChatRoomActivity;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_teacher.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 启动播放直播的小部件
 **/
public class LivePlayLauncher {
    private String tag = getClass().getSimpleName();
    /**
     * 当前的Activity
     */
    private BaseActivity activity;
    /**
     * 直播频道号
     */
    private String channelNumber;

    /**
     * 品质
     */
    private String definition = "ld";
    /**
     * 课程Id
     */
    private String courseId;

    /**
     * 课程名字
     */
    private String courseName;
    /**
     * 模块
     */
    private String module;
    /**
     * 直播试听播放
     */
    private boolean isLivePreview = false;

    /**
     * 构造
     **/
    public LivePlayLauncher(BaseActivity activity, String channelNumber, boolean isLivePreview) {
        // This constructor leaves module, courseId and courseName null and requestCode 0, so
        // startLiveRoom takes the module from the server's livetype.
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.isLivePreview = isLivePreview;
    }

    /**
     * 构造
     **/
    public LivePlayLauncher(BaseActivity activity, String channelNumber,String module,String courseId) {
        // With this constructor isLivePreview stays false and requestCode stays 0.
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
    }

    /**
     * Passed to startActivityForResult. Only the constructor that takes an int code sets it; with
     * the others it is 0.
     */
    private int requestCode;
    /**
     * 构造
     **/
    public LivePlayLauncher(BaseActivity activity, String channelNumber,String module,String courseId,int code) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.requestCode = code;
    }

    /**
     * 构造
     **/
    public LivePlayLauncher(BaseActivity activity, String channelNumber,String module,String courseId,String courseName) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.courseName = courseName;
    }


    /***
     * 执行读取，播放
     **/
    public void play() {
        // Uses the stored definition: "ld" at first, or the value from the last loadPlayParams
        // call, because that call overwrites the field.
        loadPlayParams(definition);
    }

    /**
     * 读取上次播放位置
     **/
    public static final int LAST_PLAY_POSITION = 4882;
    /**
     * 是否评价
     **/
    public static final int IS_SCORE = 4886;

    /**
     * 加载获取直播相关参数
     **/
    public void loadPlayParams(final String definition) {
        // Stored first so that later play() calls repeat this definition.
        this.definition = definition;
        // The loading state is hidden both in the success listener and in ErrorListener, so every
        // request outcome clears it.
        activity.showLoading(true);
        HashMap<String, String> params = new HashMap<>(6);
        params.put("uid", App.getUser(activity).getUid());
        params.put("sessionid", App.getUser(activity).getSessionid());
        params.put("channelnumber", channelNumber);
        params.put("definition", definition);
        HttpUtil.request(activity, tag, App.baseUrl + GET_VIDEOCODE_BY_CHANNELNUMBER_V2, "【班级】读取直播节点相关参数_v2", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // Hidden before parsing, so a parse failure still clears the loading
                        // state.
                        activity.hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int errcode = jsonObject.optInt("errcode");
                            String errmsg = jsonObject.optString("errmsg");
                            // On errcode 0, the raw string rather than the parsed JSONObject goes
                            // to startLiveRoom, which parses it again with Gson into
                            // LiveParametersV2.
                            if (errcode == 0) {
                                //数据正常
                                startLiveRoom(data);

                            } else {
                                //数据异常
                                activity.showMessage(errmsg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions thrown by startLiveRoom are also caught here because it
                            // runs inside this try block, so a failed launch shows unknown_error
                            // too.
                            activity.showMessage(R.string.unknown_error);
                        }
                    }
                }, getErrorListener());
    }

    private LivePlayLauncher.ErrorListener errorListener;

    /**
     * Creates one ErrorListener per launcher on first use and reuses it for every later
     * loadPlayParams call.
     */
    public LivePlayLauncher.ErrorListener getErrorListener() {
        if (errorListener == null) {
            errorListener = new LivePlayLauncher.ErrorListener();
        }
        return errorListener;
    }

    /**
     * Maps livesource to an activity. "2" opens the zhanshi LiveChatRoomActivity. "1" opens
     * com.prisavan.activities.LiveChatRoomActivity, but only when videocode is non-empty. "3"
     * opens BaiJiaYunReplayChatRoomActivity when state is "vod" and BaiJiaYunLiveChatRoomActivity
     * otherwise. Any other value, null included, shows a toast. Every launched Intent carries the
     * same six extras, and module falls back to the server's livetype when the launcher's own
     * module is empty.
     */
    public void startLiveRoom(String data) {
        LiveParametersV2 liveParametersV2 = new Gson().fromJson(data, LiveParametersV2.class);
        // A null Gson result is logged and reported as unknown_error in the final else branch, and
        // no activity is started.
        if (liveParametersV2 != null) {
            // The constant is compared first, so a null livesource never throws and falls through
            // to the final else.
            if ("2".equals(liveParametersV2.getLivesource())) {
                // The LiveParametersV2 object travels as an Intent extra, so it must be
                // Serializable or Parcelable. requestCode lets the caller's onActivityResult
                // recognise the returning room.
                activity.startActivityForResult(new Intent(activity, LiveChatRoomActivity.class)
                        .putExtra("channelnumber", channelNumber)
                        .putExtra("courseId", courseId)
                        .putExtra("courseName", courseName)
                        .putExtra("isLivePreview", isLivePreview)
                        .putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module)
                        .putExtra("liveParameters", liveParametersV2), requestCode);
            } else if ("1".equals(liveParametersV2.getLivesource())) {
                // An empty or null videocode blocks the launch for source "1" only; the other
                // sources launch without checking it.
                if (!TextUtils.isEmpty(liveParametersV2.getVideocode())) {
                    activity.startActivityForResult(new Intent(activity, com.prisavan.activities.LiveChatRoomActivity.class)
                            .putExtra("channelnumber", channelNumber)
                            .putExtra("courseId", courseId)
                            .putExtra("courseName", courseName)
                            .putExtra("isLivePreview", isLivePreview)
                            .putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module)
                            .putExtra("liveParameters", liveParametersV2), requestCode);

                } else {
                    Toast toast = CustomToast.create(activity, "直播播放地址错误，请联系客服处理！", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            } else if ("3".equals(liveParametersV2.getLivesource())) {
                //百家云
                Class cls = null;
                // TextUtils.equals treats a null state as different from "vod", so a missing state
                // opens the live room rather than the replay room.
                if (TextUtils.equals(liveParametersV2.getState(), "vod")) {
                    //回放
                    cls = BaiJiaYunReplayChatRoomActivity.class;
                } else {
                    //直播
                    cls = BaiJiaYunLiveChatRoomActivity.class;
                }
                activity.startActivityForResult(new Intent(activity, cls)
                        .putExtra("channelnumber", channelNumber)
                        .putExtra("courseId", courseId)
                        .putExtra("courseName", courseName)
                        .putExtra("isLivePreview", isLivePreview)
                        .putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module)
                        .putExtra("liveParameters", liveParametersV2), requestCode);
            } else {
                // Livesource values not handled above end here with only a toast and no activity
                // started.
                Toast toast = CustomToast.create(activity, "直播正在完善中，请耐心等待！", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

        } else {
            //数据异常
            LogUtil.error(tag, "\n ------liveParametersV2 is null---\n");
            activity.showMessage(R.string.unknown_error);

        }
    }

    /**
     * An inner, non-static class so it can reach the launcher's activity. It clears the loading
     * indicator before showing network_error.
     */
    class ErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            activity.hideLoading();
            activity.showMessage(R.string.network_error);
        }
    }

    /**
     * 【直播】获取用户观看最后的位置，结果通过 handler 发送
     *
     * @param context 上下文
     * @param handler 接收结果的 Handler
     * @param courseId 课程Id
     * @param type     类型
     * @param code     编码
     */
    public static void loadLastPlayPosition(final Context context, final Handler handler, String courseId, String type, String code) {
        // Results arrive only through handler, with what set to LAST_PLAY_POSITION.
        HashMap<String, String> params = new HashMap<>(6);
        // This request sends no sessionid, unlike the other requests in these files.
        params.put("uid", App.getUser(context).getUid());
        params.put("type", type);
        params.put("courseid", courseId);
        params.put("code", code);
        // The request tag is the context's simple class name because this static method has no
        // instance tag.
        HttpUtil.request(context, context.getClass().getSimpleName(), App.baseUrl + GET_LAST_PLAY_POSITION, "【直播】获取用户观看最后的位置", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errcode = jsonObject.optInt("errcode");
                    // Both default to 0, so a non-zero errcode still sends a message, carrying 0
                    // and 0 instead of skipping it.
                    int lastPosition = 0;
                    int unitId = 0;
                    String errmsg = jsonObject.optString("errmsg");
                    if (errcode == 0) {
                        // optInt returns 0 when a key is missing or not numeric, so a receiver
                        // cannot tell a missing position from position 0.
                        lastPosition = jsonObject.optInt("lastposition");
                        unitId = jsonObject.optInt("unitid");
                    } else {
                        LogUtil.error(context.getClass().getSimpleName(), "-----getLastPlayPosition 错误信息：" + errmsg + "-------");
                    }
                    // arg1 carries the last position and arg2 the unit id. sendToTarget delivers
                    // the message on the handler's own looper thread.
                    handler.obtainMessage(LAST_PLAY_POSITION, lastPosition, unitId).sendToTarget();

                } catch (Exception e) {
                    // A parse failure sends no message, so the receiving handler gets nothing for
                    // this call and only a toast appears.
                    Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A network failure also sends no message; only the network_error toast is shown.
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * 【直播】判断该视频、直播是否评价，结果通过 handler 发送
     */
    public static void checkEvaluation(final Context context, final Handler handler, String type, String courseId, String module, String vid) {
        HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());

        // The keys Type and CourseId are capitalised here, unlike courseid in
        // loadLastPlayPosition, and are sent exactly as written.
        params.put("Type", type);
        params.put("CourseId", courseId);
        params.put("module", module);
        params.put("vid", vid);
        HttpUtil.request(context, context.getClass().getSimpleName(), App.baseUrl + IS_EVALUATE_AUDITION_CLASS, "【直播】新示例官网判断该视频、直播是否评价", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    boolean isEvaluated = false;
                    // The result rests only on errcode: 0 sends false, and any other value sends
                    // true and logs errmsg.
                    if (errcode == 0) {
                        isEvaluated = false;
                    } else {
                        isEvaluated = true;
                        LogUtil.error(context.getClass().getSimpleName(), "-----getEvaluation 错误信息：" + errmsg + "-------");
                    }

                    // The Boolean is boxed into msg.obj under what IS_SCORE, and arg1 and arg2
                    // stay 0.
                    handler.obtainMessage(IS_SCORE, isEvaluated).sendToTarget();


                } catch (Exception e) {
                    // As in loadLastPlayPosition, a parse failure shows unknown_error and sends no
                    // message to the handler.
                    Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    e.printStackTrace();
                }
            }
        }
                , new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    /**
     * 获取上次播放的位置
     */
    public static final String GET_LAST_PLAY_POSITION = "/live/getlastplayposition";
    /**
     * 【直播】判断该视频、直播是否评价
     */
    public static final String IS_EVALUATE_AUDITION_CLASS = "/video/isEvaluateAuditionClass";
    /**
     * 【班级】读取直播节点相关参数_v2
     */
    public static final String GET_VIDEOCODE_BY_CHANNELNUMBER_V2 = "/live/getvideocodebychannelnumber_v2";
}
