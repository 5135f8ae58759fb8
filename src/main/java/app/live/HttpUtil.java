package app.live;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 网络请求：every request goes through one Volley queue, tagged with the caller's tag.
 */
public class HttpUtil {
    private static RequestQueue queue;

    /**
     * Form POST of params to url. Null values are left out of the form. title names the request
     * in the debug log.
     */
    public static void request(Context context, String tag, String url, String title, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        final Map<String, String> form = new HashMap<>(params);
        form.values().removeIf(Objects::isNull);
        LogUtil.debug(tag, title + " " + url + " " + form);
        add(context, tag, new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
    }

    public static void get(Context context, String tag, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        add(context, tag, new StringRequest(Request.Method.GET, url, listener, errorListener));
    }

    private static synchronized void add(Context context, String tag, Request<?> request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        request.setTag(tag);
        queue.add(request);
    }
}
