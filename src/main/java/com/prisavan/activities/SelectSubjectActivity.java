/*
 * Shows an exam's course names in a plain ListView and saves the tapped course as the user's
 * default course. The courses come from the "courses" extra. When that extra is absent they come
 * from a backend request for the exam named by the "ids" extra, whose reply arrives as message
 * 1824 on the inherited handler and fills the list. After a pick, a Messenger passed in the intent
 * gets message 1824 carrying the exam, and the screen closes.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.live.HttpUtil;
import app.live.PrefsStore;

/**
 * 选择科目：lists the courses of an exam; a pick becomes the user's default course.
 */
public class SelectSubjectActivity extends BaseActivity {
    /**
     * Path appended to App.baseUrl.
     */
    public static final String GET_EXAM = "/exam/getExamByIds";
    /**
     * Set only when the exam came from the backend; when the courses came as an extra it stays
     * null, and message 1824 then carries null.
     */
    private HomeSelectCourse exam;
    private List<HomeSelectCourse.CourseListBean> courses;
    private Messenger messenger;
    private ListView listView;

    /**
     * Loads the exam of the id list from the backend and sends it to handler as message 1824.
     */
    public static void requestCategory(Context context, final Handler handler, String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("market", App.market);
        // The fixed tag equals this screen's requestTag, the simple class name, so these requests
        // share the screen's tag.
        HttpUtil.request(context, "SelectSubjectActivity", App.baseUrl + GET_EXAM, "【选择科目】获取考试", params, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply with a non-zero errcode sends no message, so the handler hears nothing.
                if (jsonObject.optInt("errcode") == 0) {
                    // The exam is read from the reply's "exam" object, not from the top level.
                    HomeSelectCourse exam = new Gson().fromJson(jsonObject.optJSONObject("exam").toString(), HomeSelectCourse.class);
                    handler.obtainMessage(1824, exam).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    /**
     * Opens the picker for the exam of the id list; the pick is sent to handler as message 1824.
     */
    public static void start(Context context, Handler handler, String ids) {
        // The Messenger wraps handler, so the picker, running as its own activity, can post its
        // result back to that handler.
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("ids", ids)
                .putExtra("messenger", new Messenger(handler)));
    }

    /**
     * Only courses and categoryId go into the intent; with no messenger, a pick is only saved. The
     * courses are copied into an ArrayList so the extra is Serializable.
     */
    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courses, String categoryId, int type, int position) {
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courses", new ArrayList<>(courses)).putExtra("categoryId", categoryId));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        messenger = getIntent().getParcelableExtra("messenger");
        courses = (List<HomeSelectCourse.CourseListBean>) getIntent().getSerializableExtra("courses");
        if (courses != null) {
            showCourses();
        } else {
            requestCategory(this, handler, getIntent().getStringExtra("ids"));
        }
        // The tapped row index points into courses, because showCourses lists the names in the
        // same order.
        listView.setOnItemClickListener((parent, view, position, id) -> pick(courses.get(position)));
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == 1824) {
            exam = (HomeSelectCourse) msg.obj;
            courses = exam.getCourseList();
            showCourses();
        }
    }

    private void showCourses() {
        List<String> names = new ArrayList<>();
        for (HomeSelectCourse.CourseListBean course : courses) {
            names.add(course.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void pick(HomeSelectCourse.CourseListBean course) {
        // Saved per user under "default_course" as JSON, in a file named "user_" plus the uid,
        // e.g. "user_42" for uid "42".
        new PrefsStore(this, "user_" + App.getUser(this).getUid(), 0).edit()
                .putString("default_course", new Gson().toJson(course)).apply();
        if (messenger != null) {
            try {
                // The messenger hands the message to the handler it wraps, whatever target
                // Message.obtain leaves unset.
                messenger.send(Message.obtain(null, 1824, exam));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The screen closes even when sending fails.
        finish();
    }
}
