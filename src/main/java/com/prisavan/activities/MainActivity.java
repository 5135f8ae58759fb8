/*
 * Runs the app's main screen: a bottom tab bar above one content frame whose fragment is replaced
 * by tab number. Course data comes from the launch intent, from a cached category JSON, or from a
 * handler message, and applyCourse turns it into a bar list for the current template id, a current
 * course and a chosen tab before it calls switchTab. A pending App.jumpTab overrides the tab that
 * switchTab is asked for, and onResume and onNewIntent feed such jumps back in. Much of the state
 * is static or lives on App (current course, current tab, bar adapter, screen metrics), so other
 * screens read and change it between these calls. Static helpers request ads, track first clicks
 * per button and test the build's application id, and a dialog sends the user to the system
 * notification settings.
 */
package com.prisavan.activities;

import manager.AppManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.beta.Beta;
import com.tfking_teacher.BuildConfig;

import adapter.MainBarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.AdDialog;

import util.ListUtil;
import app.live.JumpManager;
import app.live.LogUtil;
import app.live.IpUtil;
import app.live.PrefsStore;
import app.live.HttpUtil;

import account.UserManager;

/**
 * Implements OnClickListener only for the two fixed offline bar entries that initViews wires up;
 * the server-driven bar handles its own clicks through MainBarAdapter.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mainContentLayout;
    private LinearLayout homeBarLayout, myBarLayout;//homeBarLayout首页，myBarLayout我的
    private TextView selectedTextView;//当前选中的底部菜单文字
    private ImageView selectedImageView; //当前选中的底部菜单图标
    /**
     * Written once in onCreate from the default display's metrics; being static, other classes can
     * read it without holding this activity.
     */
    public static int screenWidth;//屏幕的宽度
    public static int screenHeight, screenWidthDp, screenHeightDp; // 屏幕高度、以dp计的宽度和高度
    public static int densityDpi;//densityDpi
    public static float density;//屏幕密度
    public static int tabIndex;


    private long lastBackPressTime = 0;
    /**
     * Static and replaced from several places (intent extras, cached JSON, handler message,
     * getTemplateId's fallback), so whichever path ran last decides the template id and course
     * list that switchTab uses.
     */
    public static HomeSelectCourse homeSelectCourse;//选择的考试及科目 存储获取的数据
    /**
     * Static current course. It is seeded from the per-user "default_course" preference and then
     * reset by applyCourse, which also mirrors it into App.getInstance().currentCourse.
     */
    public static HomeSelectCourse.CourseListBean currentCourse;//当前科目
    public boolean offlineMode = false;// 是否离线进入

    /**
     * isRunning is set true in onResume and false in onDestroy; isCreated is set true in onCreate
     * and never cleared here.
     */
    public static boolean firstLaunch = true, firstDisplay = true, isRunning, isCreated;
    private int notificationType = Integer.MIN_VALUE;

    public static HomeFragment homeFragment;// 首页
    public ModuleHomeFragment1 moduleHomeFragment;// 自定义选课的首页
    public static ClassFragment classFragment;//班级
    public static MyClassFragment myClassFragment;
    public LiveFragmentNew liveFragment;
    private FeaturedCourseFragment featuredCourseFragment;//精品课程
    private FeaturedCourseOneFragment featuredCourseOneFragment;//精品课程模板一
    private MyFragment myFragment;//我的
    private BkktMyFragment bkktMyFragment;// 我的-白考题库
    private MineFragment mineFragment;//我的-自定义选课
    private LinearLayout selectedLayout;//当前选中的底部菜单
    public int launchTag;

    public static LinearLayout offlineLayout, mainMenuLayout; //offlineLayout:离线菜单  mainMenuLayout:底部菜单
    private PrefsStore userPreferences;
    public PrefsStore preferences;

    private RecyclerView mainBarRecyclerView;//底部导航栏
    /**
     * Static, so it still points at the adapter built by the latest initMainBar call; loadRedDot
     * checks it for null before use.
     */
    public static MainBarAdapter mainBarAdapter;
    /**
     * Rebuilt by applyCourse for templates 1, 3 and 4, or taken from the course data's tab bar
     * list otherwise; its item types are parsed as tab numbers throughout.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();

    /**
     * Kept as fields so that handleMessage can still use courseId after the intent that carried it
     * has been handled.
     */
    private String categoryId, courseId; // 传入的考试id，科目id
    /**
     * -1 means no pending tab; handleMessage applies a pending value once and then resets it to
     * -1.
     */
    private int pendingTab = -1;

    /**
     * Double-brace initialiser that starts every one of the eleven button names at true;
     * isFirstClick flips an entry to false on its first read.
     */
    public static Map<String, Boolean> firstClickMap = new HashMap<String, Boolean>() {{
        put("首页", true);
        put("考点练习", true);
        put("历年真题", true);
        put("模拟测试", true);
        put("每日一练", true);
        put("考前押题", true);
        put("高频题库", true);
        put("章节课", true);
        put("精选", true);
        put("我的", true);
        put("推广中心", true);
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);

        // 获取屏幕的宽度、高度和密度
        final DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the default display of the window manager, so they are read once per
        // onCreate and not updated after a configuration change.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
        density = dm.density;
        // Dp values are pixel sizes divided by density and truncated, e.g. 1080 px at density 3.0
        // gives 360 dp, and 1080 px at 2.75 gives 392.
        screenWidthDp = (int) (screenWidth / density);
        screenHeightDp = (int) (screenHeight / density);

        // 获取默认科目
        String userKey = "user_" + App.getUser(context).getUid();
        userPreferences = new PrefsStore(context, userKey, 0);
        // Reads the per-user store keyed "user_" plus uid; if nothing was saved, currentCourse may
        // end up null, and the check before the course-id loop allows for that.
        currentCourse = new Gson().fromJson(userPreferences.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);


        // 接收和获取数据（登录界面传来的数据）
        Intent intent = getIntent();
        // Without extras, launchTag is 2 and showTag is 1; showTag is the tab that applyCourse is
        // asked to open.
        launchTag = intent.getIntExtra("tag", 2);
        isCreated = true;
        // The offline flag is copied to App.isOffline in the same statement, so the rest of the
        // app sees the same mode.
        offlineMode = App.isOffline = intent.getBooleanExtra("offlineTag", false);
        int showTag = intent.getIntExtra("showtag", 1);
        // In both branches initViews runs before any bar or layout use, because it is what fills
        // offlineLayout, mainMenuLayout and the bar RecyclerView.
        if (offlineMode) {
            initViews();
            offlineLayout.setVisibility(View.VISIBLE);
            homeSelectCourse = App.getInstance().selectCourse;
            // Offline start opens tab 6 directly and skips applyCourse, so the server tab bar is
            // never built in this mode.
            switchTab(6);
        } else {
            preferences = new PrefsStore(context, null, 0);
            // Course data handed over by the previous screen; if it is null, has no courses or has
            // an empty bar list, the cached or remote path below loads it instead.
            homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
            initViews();
            App.getInstance().init();
            if (App.autoLogin) {
                App.getInstance().login();
            }
            App.getInstance().register(this);
            // Both branches end in applyCourse, which needs homeSelectCourse and its course list,
            // builds the bar and switches to the tab for showTag.
            if (homeSelectCourse != null && !ListUtil.isEmpty(homeSelectCourse.getCourseList()) && !homeSelectCourse.isEmptyBarList()) {
                applyDefaultCourse(showTag);
            } else {
                loadInterestCourse(showTag);
            }
            // The binding message is sent only when App.getInstance().bindGio is set.
            if (App.getInstance().bindGio) {
                addGioMessage();
            }
        }

        // 传入了考试id和科目id时切换到该科目
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        // Runs only when a categoryId extra came in, course data is already here and courseId
        // differs from the current one (or there is none yet). The loop has no break, so with
        // duplicate ids the last match wins.
        if (!TextUtils.isEmpty(categoryId) && homeSelectCourse != null && homeSelectCourse.getCourseList() != null && (currentCourse == null || !currentCourse.getId().equals(courseId))) {
            for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                if (courseListBean.getId().equals(courseId)) {
                    currentCourse = courseListBean;
                }
            }
        }

        //Activity管理类，记录启动的activity
        AppManager.getInstance().register(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that later getIntent calls, such as the isClass lookup in
        // switchTab, read this new intent and not the launch intent.
        setIntent(intent);
        int showtag = intent.getIntExtra("showtag", 1);
        mainMenuLayout.setVisibility(View.VISIBLE);
        // homeSelectCourse is replaced from the new intent, possibly with null, and
        // loadInterestCourse then reloads it.
        homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        // With App.jumpTab at 9528, showtag is forced to 9528 so that applyCourse maps it to tab 5
        // and skips the saved default course.
        if (App.jumpTab == 9528) {
            showtag = 9528;
        }
        // switchTab's tab 2 reads "isClass" from getIntent(), which is now this intent.
        loadInterestCourse(showtag);
    }

    @Override
    protected void onDestroy() {
        // Clears the static isRunning flag and releases App-level resources and the Bugly download
        // listener when this activity is destroyed.
        super.onDestroy();
        isRunning = false;
        App.getInstance().release();
        App.getInstance().stopPlayer();
        Beta.unregisterDownloadListener();
    }

    /**
     * ================================================================
     * <p/>
     * 获取用户选择的考试及科目
     * <p/>
     * ================================================================
     */
    public void loadInterestCourse(final int showtag) {
        // The id literal is checked for a comma; without one, the category JSON cached in the
        // default store is used, or requested when missing.
        if (!"1218".contains(",")) { // 单考试直接取缓存
            String categoryJson = new PrefsStore(context, null, 0).getString("App_category", null);
            if (TextUtils.isEmpty(categoryJson)) {
                // Passes this activity's handler so the result can come back as a message;
                // handleMessage acts on what 1824 with a non-null HomeSelectCourse.
                SelectSubjectActivity.requestCategory(context, handler, "1218");
            } else {
                // Cached JSON is parsed straight into the shared homeSelectCourse and applied at
                // once, with no network call.
                homeSelectCourse = new Gson().fromJson(categoryJson, HomeSelectCourse.class);
                applyDefaultCourse(showtag);
            }
        } else {
            // 查询该用户所在考试
            Map<String, String> params = new HashMap<>();
            params.put("sessionid", App.getUser(context).getSessionid());
            params.put("uid", App.getUser(context).getUid());
            params.put("market", App.market);

            showLoading(false);
            HttpUtil.request(context, requestTag,
                    App.baseUrl + "/exam/findUserInterestCourse",
                    "【首页】第四步_获取首页顶部选择的考试及科目", params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideLoading();
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.optInt("errcode") == 0) {
                                    JSONArray courseList = jsonObj.optJSONArray("courseList");
                                    if (courseList.length() > 0) {
                                        for (int i = 0; i < courseList.length(); i++) {
                                            JSONObject item = courseList.getJSONObject(i);
                                            String id = item.optString("id");
                                            if (App.getInstance().currentCourse != null && !TextUtils.isEmpty(App.getInstance().currentCourse.getId())) {
                                                if (id.equals(App.getInstance().currentCourse.getId())) {
                                                    if (item.has("isMember")) {
                                                        if (item.optString("isMember").equals("1")) { // app该考试是否为会员显示
                                                            App.isMember = true;
                                                            App.memberCourseId = id;
                                                        } else {
                                                            App.isMember = false;
                                                            App.memberCourseId = "";
                                                        }
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    JSONObject interestExamJsonObject = jsonObj
                                            .optJSONObject("interestExam");
                                    Gson gson = new Gson();
                                    homeSelectCourse = gson.fromJson(interestExamJsonObject.toString(),
                                            HomeSelectCourse.class);
                                    homeSelectCourse.setIsShowUnit(jsonObj.optInt("isShowUnit"));
                                    JSONArray tabbarArray = jsonObj.optJSONArray("appTabbarList");
                                    if (tabbarArray != null && tabbarArray.length() > 0) {
                                        mainBarList.clear();
                                        for (int i = 0; i < tabbarArray.length(); i++) {
                                            MainBarList barItem = gson.fromJson(tabbarArray.opt(i).toString(), MainBarList.class);
                                            mainBarList.add(barItem);
                                        }
                                        homeSelectCourse.setAppTabbarList(mainBarList);
                                    }

                                    boolean isSingle = false;
                                    if (!"1218".contains(",")) { // 单考试直接取列表
                                        isSingle = true;
                                    }
                                    if (!isSingle && "1218".contains(",")) {
                                        // 多考试要与用户考试对比

                                        String userAppCategory = String.valueOf(homeSelectCourse.getCategoryId());

                                        String[] areaArray = "1218".split(",");

                                        isSingle = true;
                                        for (String item : areaArray) {
                                            if (item.equals(userAppCategory)) {
                                                isSingle = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (isSingle && "1218".contains(",")) {
                                        Intent categoryIntent = new Intent(context, SelectExaminActivity.class);
                                        if("com.bkquestionbank".equals(BuildConfig.APPLICATION_ID)){
                                            categoryIntent= new Intent(context, SelectExaminTwoActivity.class);
                                        }
                                        startActivity(categoryIntent);
                                    } else {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                applyDefaultCourse(showtag);
                                            }
                                        });
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideLoading();
                            showToast(R.string.network_error);
                        }
                    });
        }

    }

    /**
     * ================================================================
     * <p/>
     * 获取该考试是否有班级
     * <p/>
     * ================================================================
     */
    public void checkClassTabbar(final String categoryId) {
        // Asks the server whether the given category has a class module and shows the loading view
        // until a response or error arrives.
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);

        showLoading(false);
        HttpUtil.request(context, requestTag,
                App.baseUrl + "/exam/findClassTabbar",
                "【首页】获取该考试是否有班级", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.optInt("errcode") == 0) {
                                if (jsonObj.has("isShow")) {
                                    // Only isShow equal to "1" counts as having classes; a
                                    // response without isShow changes nothing, not even
                                    // App.jumpTab.
                                    if (jsonObj.optString("isShow").equals("1")) { // app该考试是否有班级
                                        List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<HomeSelectCourse.CourseListBean>();
                                        if (App.classCourse != null) {
                                            courseList.add(App.classCourse);
                                            // Opens subject selection with a one-item list built
                                            // from App.classCourse, then clears App.classCourse so
                                            // it is used once.
                                            SelectSubjectActivity.start(context, courseList, categoryId, 0, -2);
                                            App.classCourse = null;
                                        } else {
                                            // With classes but no class course waiting, the
                                            // pending jump is dropped by resetting App.jumpTab to
                                            // -1.
                                            App.jumpTab = -1;
                                        }
                                    } else {
                                        // Two-button dialog: the first button opens a support
                                        // chat, the second only hides the loading view.
                                        showConfirmDialog(null, "暂无班级学习功能模块，如有疑问请联系客服",
                                                "联系客服", new CommonDialog.OnButtonClickListener() {

                                                    @Override
                                                    public void onButtonClick(int which, View v) {
                                                        if (IpUtil.isNetworkConnected(MainActivity.this)) {
                                                            String uid = App.getUser(context).getUid();
                                                            Map<String, String> info = new HashMap<>();
                                                            info.put("sdk_token", uid);
                                                            info.put("nick_name", App.getUser(context).getNickname());
                                                            info.put("cellphone", App.getUser(context).getUsername());
                                                            info.put("description", "用户");
                                                            UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                                            builder.setdefaultUserInfo(info); // 设置登录用户信息
                                                            // The user's uid is sent both as the SDK token and
                                                            // as the chat customer id, along with nickname and
                                                            // username; without a network connection a toast is
                                                            // shown instead.
                                                            UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid); // 开始会话
                                                        } else {
                                                            hideLoading();
                                                            showToast(R.string.network_error);
                                                        }

                                                    }
                                                }, "我知道了",
                                                new CommonDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onButtonClick(int which, View v) {
                                                        hideLoading();
                                                    }
                                                });
                                        // Reset as soon as the dialog is shown, whatever the user
                                        // then picks, so onResume does not run this check again.
                                        App.jumpTab = -1;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * ================================================================
     * <p/>
     * 获取底部导航栏是否显示红点
     * <p/>
     * ================================================================
     */
    private boolean hasRedDot = false;

    /**
     * Asks whether a red dot should show on the bar; initMainBar calls it with type "8" and the
     * current category id.
     */
    public void loadRedDot(String categoryId, final String tabbarType) {
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", tabbarType);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());

        showLoading(false);
        HttpUtil.request(context, requestTag,
                App.baseUrl + "/exam/findClassTabbar",
                "【首页】获取该考试是否有班级", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.optInt("errcode") == 0) {
                                // Only the string "1" turns the dot on; any other value or a
                                // missing field turns it off.
                                if (jsonObj.has("redDot") && "1".equals(jsonObj.optString("redDot"))) {
                                    hasRedDot = true;
                                } else {
                                    hasRedDot = false;
                                }
                                // The static adapter may not exist yet, so the result is kept in
                                // hasRedDot and pushed only when an adapter is present.
                                if (mainBarAdapter != null)
                                    mainBarAdapter.showRedDot(hasRedDot);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        showToast(R.string.network_error);
                    }
                });
    }


    /**
     * ================================================================
     * <p/>
     * 初始化底部导航栏
     * <p/>
     * ================================================================
     */
    public void initMainBar(int currentOption, boolean isScroll, boolean showTabbar) {
        // Rebuilds the bottom bar from mainBarList with currentOption as the selected type; an
        // empty or null list only shows an error toast.
        if (mainBarList != null && mainBarList.size() > 0) {
            // The span count equals the number of bar items, so all of them share one row, e.g.
            // four items give four equal columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mainBarList.size());
            mainBarRecyclerView.setLayoutManager(gridLayoutManager);
            final RecyclerView.RecycledViewPool recycledViewPool = mainBarRecyclerView.getRecycledViewPool();
            // Allows up to ten recycled views of view type 0 in the pool.
            recycledViewPool.setMaxRecycledViews(0, 10);
            mainBarRecyclerView.setRecycledViewPool(recycledViewPool);
            mainBarAdapter = new MainBarAdapter(currentOption, context, mainBarList, getTemplateId(), isScroll, showTabbar);
            mainBarRecyclerView.setAdapter(mainBarAdapter);
            // Reads homeSelectCourse.getCategoryId, so homeSelectCourse must be set before the bar
            // is built.
            loadRedDot(String.valueOf(homeSelectCourse.getCategoryId()), "8");
            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // Bar types are strings parsed to ints; tapping the tab already shown (equal
                    // to App.currentTab) does nothing, so the fragment is not rebuilt.
                    if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                        mainBarAdapter.setCurrentType(Integer.valueOf(mainBarList.get(position).getType()));
                        switchTab(Integer.valueOf(mainBarList.get(position).getType()));
                    }
                }

                @Override
                public void onBackToTop(View view) {
                    // Looks for a home_scrollview inside whatever fragment now fills
                    // main_content_fl and scrolls it to the top if found.
                    MyScrollView topScrollView = getSupportFragmentManager().findFragmentById(R.id.main_content_fl).getView().findViewById(R.id.home_scrollview);
                    if (topScrollView != null) {
                        topScrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            });
        } else {
            showToast(R.string.unknown_error);
        }

    }

    /**
     * Used whenever the selected type changes from code; it always rebuilds the adapter with
     * isScroll and showTabbar set to false.
     */
    public void refreshMainBar(int currentOption) {
        initMainBar(currentOption, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * Counts reloads done by applyCourse when no bar list is available; after two retries it shows
     * an error toast instead, and nothing shown resets it.
     */
    private int retryCount = 0;
    private List<HomeSelectCourse.CourseListBean> courseList;

    /**
     * ================================================================
     * <p/>
     * 选择科目后，修改数据
     * <p/>
     * ================================================================
     */
    private void applyCourse(int position, String courseId) {

        // Without courses there is nothing to apply, so the user is sent to exam selection and the
        // rest of the method is skipped.
        if (homeSelectCourse == null || ListUtil.isEmpty(homeSelectCourse.getCourseList())) {
            LogUtil.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            Intent intent = new Intent(context, SelectExaminActivity.class);
            startActivity(intent);
            return;
        } else {
            // Templates 1, 3 and 4 use fixed bars with local icons and titles; the type number in
            // each item is the tab that switchTab opens.
            switch (getTemplateId()) {
                case 1:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                    break;
                case 3:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                    break;
                case 4:
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                    break;
                default:
                    // Any other template, including 0 from getTemplateId's fallback, takes the bar
                    // list supplied with the course data.
                    mainBarList = homeSelectCourse.getAppTabbarList();
                    break;
            }

            // A null list comes only from the default branch; applyCourse then retries
            // loadInterestCourse with tab 1 and returns without changing the course.
            if (mainBarList == null) {
                if (retryCount < 2) {
                    retryCount++;
                    loadInterestCourse(1);
                } else {
                    showToast(R.string.unknown_error);
                }
                return;
            }

            if (mainBarList.size() > 0) {
                // Position 1 always means the first bar item, e.g. template 4 gives type 1 and
                // template 3 also gives 1.
                if (position == 1) {
                    position = Integer.parseInt(mainBarList.get(0).getType());
                } else {
                    // A position missing from the bar falls back to the first item's type, e.g.
                    // position 5 with bar types 1, 4, 6 loops to the last index unmatched, so
                    // notOnBar turns true and position becomes 1.
                    boolean notOnBar = false;
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (position == Integer.parseInt(mainBarList.get(i).getType())) {
                            break;
                        }
                        if (i == mainBarList.size() - 1) {
                            notOnBar = true;
                        }
                    }
                    if (notOnBar) {
                        position = Integer.parseInt(mainBarList.get(0).getType());
                    }
                }
                // Bar selection uses the adjusted position, so the highlighted item and the tab
                // opened below agree.
                refreshMainBar(position);
            } else {
                showToast(R.string.unknown_error);
            }
        }

        // Even when the bar list is empty and only a toast was shown, the course data is still
        // stored and a tab is still switched below.
        App.getInstance().selectCourse = homeSelectCourse;// 储存离线的科目列表
        courseList = homeSelectCourse.getCourseList();

        int courseIndex = 0;
        // "0" or an empty id keeps index 0; otherwise the first course with a matching id wins,
        // e.g. id "b" in [a, b, c] gives index 1.
        if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId)) {// 0为全部科目
            for (int i = 0; i < courseList.size(); i++) {
                if (courseId.equals(courseList.get(i).getId())) {
                    courseIndex = i;
                    break;
                }
            }
        }

        // The chosen course is written both to the static field and to App, which switchTab and
        // other screens read.
        currentCourse = courseList.get(courseIndex);// 默认科目
        App.getInstance().currentCourse = currentCourse;

        // 修改当前选择的科目
        PrefsStore localPrefsStore = new PrefsStore(context, "user_" + App.getUser(context).getUid(), 0);
        String defCourse = localPrefsStore.getString("default_course", null);
        // A saved default course overrides that choice only if its id is still in the list and
        // position is not 9528; it checks the position after the bar adjustment above.
        if (!TextUtils.isEmpty(defCourse) && position != 9528) {
            Gson gson = new Gson();
            HomeSelectCourse.CourseListBean defCourseBean = gson.fromJson(defCourse, HomeSelectCourse.CourseListBean.class);

            for (HomeSelectCourse.CourseListBean courseListBean : homeSelectCourse.getCourseList()) {
                if (courseListBean.getId().equals(defCourseBean.getId())) {
                    App.getInstance().currentCourse = defCourseBean;
                    currentCourse = defCourseBean;
                    break;
                }
            }
        }
        // Each listed tab number passes through unchanged, 9528 opens tab 5, and any other value,
        // including 3, opens tab 1.
        switch (position) {
            case 1:
                switchTab(1);// 首页
                break;
            case 2:
                switchTab(2);// 班级
                break;
            case 4:
                switchTab(4);// 购买课程
                break;
            case 5:
                switchTab(5);
                break;
            case 6:
                switchTab(6);// 我的
                break;
            case 7:
                switchTab(7);// 直播
                break;
            case 8:
                switchTab(8);
                break;
            case 9:
                switchTab(9);
                break;
            case 10:
                switchTab(10);
                break;
            case 11:
                switchTab(11);
                break;
            case 12:
                switchTab(12);
                break;
            case 13:
                switchTab(13);
                break;
            case 15:
                switchTab(15);
                break;
            case 19:
                switchTab(19);
                break;
            case 9528:
                switchTab(5);
                break;
            default:
                switchTab(1);// 首页
                break;
        }

        // Runs after the tab switch, so a pending jump target opens on top of the main screen.
        handleJumpParam();
    }

    private void handleJumpParam() {
        // A stored jump is used only when the user is logged in, the default store's "login_state"
        // is true and the login is not a trial one.
        if (UserManager.getInstance().isLoggedIn(this)) {
            PrefsStore sp = new PrefsStore(context, null, 0);
            boolean isLogin = sp.getBoolean("login_state", false);
            if (isLogin && !App.isTryLogin) {
                JumpParam param = UserManager.getInstance().getJumpParam(context);
                if (param != null) {
                    // setJumpParam is called with false before jumping, so the flag is cleared
                    // even if the jump target fails to open.
                    UserManager.getInstance().setJumpParam(context, false);
                    JumpManager.getInstance().jump(context, param);
                }
            }
        }
    }


    /**
     * Course id "0" makes applyCourse start from the first course, unless a saved default course
     * overrides it.
     */
    private void applyDefaultCourse(int position) {
        applyCourse(position, "0");
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only what 1824 is handled here; others go to BaseActivity, and a 1824 message with a
        // null obj is ignored.
        switch (msg.what) {
            case 1824:
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;

                    // 保存选择的考试
                    PrefsStore.PrefsEditor editor = userPreferences.edit();
                    // The received course data is saved as JSON under "App_category" in the
                    // per-user store before it is applied.
                    editor.putString("App_category", new Gson().toJson(homeSelectCourse));
                    editor.apply();

                    // A pending tab is applied with the courseId from the intent, then cleared;
                    // otherwise tab 1 with the first or saved default course is used.
                    if (pendingTab != -1) {
                        applyCourse(pendingTab, courseId);
                        pendingTab = -1;
                    } else {
                        applyDefaultCourse(1);// 选择考试科目后，重新给按钮设置事件
                    }
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * 判断按钮是否第一次点击  true第一次点击  false不是第一次点击
     *
     * @param buttonName 按钮名字
     * @return
     */
    public static boolean isFirstClick(String buttonName) {
        // Returns true only on the first query for a known name since the last reset, e.g. "首页"
        // gives true then false; unknown names always give false and are not added.
        if (firstClickMap.containsKey(buttonName)) {
            // When App.resetFirstClick is set, every name is made true again first, and the flag
            // is cleared so the reset happens once.
            if (App.resetFirstClick) {
                for (String str : firstClickMap.keySet()) {
                    firstClickMap.put(str, true);
                }
                App.resetFirstClick = false;
            }
            // Finds the entry by walking the keys, reads its value, then stores false before
            // returning the old value.
            for (String str : firstClickMap.keySet()) {
                if (str.equals(buttonName)) {
                    boolean booleanValue = firstClickMap.get(str);
                    firstClickMap.put(str, false);
                    return booleanValue;
                }
            }
        }
        return false;
    }

    /**
     * ================================================================
     * <p/>
     * 切换底部导航栏对应的页面
     * <p/>
     * ================================================================
     */
    public void switchTab(final int tabBarOption) {

        // A pending App.jumpTab other than -1 wins over the requested tab, and 9528 is mapped to
        // tab 5.
        int position = tabBarOption;
        if (App.jumpTab != -1) { // 优先处理跳转tab
            position = App.jumpTab;
        }
        if (App.jumpTab == 9528) {
            position = 5;
        }
        // Every case that shows a fragment replaces main_content_fl, so only one tab fragment is
        // attached at a time; an unknown number commits an empty transaction and changes nothing.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 1://学习
                App.currentTab = 1;
                Bundle bundle = new Bundle();
                // The home fragments for templates 1 and 0 get currentCourse as an argument; the
                // template 3 and 4 fragments get none.
                bundle.putSerializable("courseListBean", currentCourse);
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    ft.replace(R.id.main_content_fl, moduleHomeFragment);
                } else if (getTemplateId() == 3) {
                    FindFragment f = new FindFragment();
                    ft.replace(R.id.main_content_fl, f);
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo f = new HomeFragmentTwo();
                    ft.replace(R.id.main_content_fl, f);
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    ft.replace(R.id.main_content_fl, homeFragment);
                }
                // Highlights the fixed offline bar only in offline mode; online, the bar adapter
                // tracks selection itself.
                if (offlineMode) {
                    setBarSelected(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 2://班级
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle bundles = new Bundle();
                // Reads the latest intent (onNewIntent sets it), and defaults to 0.
                bundles.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundles);
                ft.replace(R.id.main_content_fl, classFragment);
                break;
            case 3:
                // Tab 3 opens another activity with the category id instead of a fragment and
                // leaves App.currentTab unchanged.
                startActivity(new Intent(MainActivity.this, FreeCollarActivity.class).putExtra("categoryId", homeSelectCourse.getCategoryId()));
                break;
            case 4://购买
                App.currentTab = 4;
                Bundle buyBundles = new Bundle();
                // A jump course id is passed once and then reset to -1, so the next visit to this
                // tab opens without it.
                if (App.jumpCourseId != -1) {
                    buyBundles.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                // The page title is the bar title of the type "4" item if there is one, otherwise
                // "购买"; tab 10 below does the same lookup.
                String typeStr = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            typeStr = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                buyBundles.putString("title", typeStr);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(buyBundles);
                    ft.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment f = new FeaturedCourseTowFragment();
                    f.setArguments(buyBundles);
                    ft.replace(R.id.main_content_fl, f);
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(buyBundles);
                    ft.replace(R.id.main_content_fl, featuredCourseFragment);
                }
                break;
            case 5:
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                ft.replace(R.id.main_content_fl, myClassFragment);
                break;
            case 6://我的
                App.currentTab = 6;
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    ft.replace(R.id.main_content_fl, mineFragment);
                } else if (getTemplateId() == 3) {
                    MTowMineFragment f = new MTowMineFragment();
                    ft.replace(R.id.main_content_fl, f);
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment f = new MyBKTKFragment();
                    ft.replace(R.id.main_content_fl, f);
                } else {
                    // Under the default template, the fragment depends on the build: one
                    // application id gets BkktMyFragment, every other gets MyFragment.
                    if (isBkktApp()) {// 白考题库
                        bkktMyFragment = new BkktMyFragment();
                        ft.replace(R.id.main_content_fl, bkktMyFragment);
                    } else {
                        myFragment = new MyFragment();
                        ft.replace(R.id.main_content_fl, myFragment);
                    }
                }
                if (offlineMode) {
                    setBarSelected(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7: // 直播
                App.currentTab = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                ft.replace(R.id.main_content_fl, liveFragmentNew);
                break;
            case 8:
                App.currentTab = 8;
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                ft.replace(R.id.main_content_fl, myQuestionsFragment);
                break;
            case 9: // 公开课
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                ft.replace(R.id.main_content_fl, publicClassFragment);
                break;
            case 10:
                App.currentTab = 10;
                Bundle buyBundlesTwo = new Bundle();
                if (App.jumpCourseId != -1) {
                    buyBundlesTwo.putInt("courseId", App.jumpCourseId);
                    App.jumpCourseId = -1;
                }
                String typeStrTwo = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            typeStrTwo = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                buyBundlesTwo.putString("title", typeStrTwo);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(buyBundlesTwo);
                    ft.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment f = new FeaturedCourseTowFragment();
                    f.setArguments(buyBundlesTwo);
                    ft.replace(R.id.main_content_fl, f);
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(buyBundlesTwo);
                    ft.replace(R.id.main_content_fl, featuredCourseFragment);
                }
                break;
            case 11: // 视频课程
                App.currentTab = 11;
                Bundle videoModuleBundles = new Bundle();
                // Here and in tab 12 App.jumpCourseId is passed as it is, even when it is -1, and
                // it is not reset afterwards.
                videoModuleBundles.putInt("courseId", App.jumpCourseId);
                // Tabs 11, 12 and 13 read the category from App.getInstance().selectCourse, which
                // applyCourse sets, so it must be set before these tabs open.
                videoModuleBundles.putString("categoryId", String.valueOf(App.getInstance().selectCourse.getCategoryId()));
                HomeVideoModuleFragment videoModuleFragment = new HomeVideoModuleFragment();
                videoModuleFragment.setArguments(videoModuleBundles);
                ft.replace(R.id.main_content_fl, videoModuleFragment);
                break;
            case 12: // 题库课程
                App.currentTab = 12;
                Bundle questionBankCourseBundles = new Bundle();
                questionBankCourseBundles.putInt("courseId", App.jumpCourseId);
                questionBankCourseBundles.putString("categoryId", String.valueOf(App.getInstance().selectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(questionBankCourseBundles);
                ft.replace(R.id.main_content_fl, questionBankCourseFragment);
                break;
            case 13: // 直播课程
                App.currentTab = 13;
                Bundle liveModuleBundles = new Bundle();
                liveModuleBundles.putString("categoryId", String.valueOf(App.getInstance().selectCourse.getCategoryId()));
                HomeLiveModuleFragment liveModuleFragment = new HomeLiveModuleFragment();
                liveModuleFragment.setArguments(liveModuleBundles);
                ft.replace(R.id.main_content_fl, liveModuleFragment);
                break;


            case 15:// 学习
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                ft.replace(R.id.main_content_fl, studyFragment);
                break;
            case 19:// 题库
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                ft.replace(R.id.main_content_fl, questionBankFragment);
                break;
        }
        // commitAllowingStateLoss lets the switch happen even after the activity state was saved,
        // e.g. when a network callback arrives late.
        ft.commitAllowingStateLoss();
        // After a jump, the bar is rebuilt with the jump value as its selected type and the jump
        // is cleared; this is why onNewIntent can force tab 5 for 9528.
        if (App.jumpTab != -1) {
            refreshMainBar(App.jumpTab);
            App.jumpTab = -1;// 处理完后恢复
        }
    }

    /**
     * 设置底部导航条的选中状态
     *
     * @param layoutId 菜单框  imageId 图标  textId 文字
     */
    public void setBarSelected(int layoutId, int imageId, int textId) {
        // Clears the previous selection before selecting the new views, so at most one offline bar
        // entry looks selected.
        if (selectedLayout != null) {
            selectedLayout.setSelected(false);
        }
        if (selectedImageView != null) {
            selectedImageView.setSelected(false);
        }
        if (selectedTextView != null) {
            selectedTextView.setSelected(false);
        }
        // All three ids must exist in the layout, since the found views are selected right away
        // without a null check.
        selectedLayout = findViewById(layoutId);//底部导航条每个可点菜单框
        selectedImageView = findViewById(imageId);//底部导航条每个可点菜单图标
        selectedTextView = findViewById(textId); //底部导航条每个可点菜单文字
        selectedLayout.setSelected(true);// 设置为选中状态
        selectedImageView.setSelected(true); // 设置为选中状态
        selectedTextView.setSelected(true); // 设置为选中状态
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two fixed offline bar entries reach this handler: home opens tab 1, mine opens
        // tab 6.
        if (id == R.id.main_homebar_ll) {// 首页
            switchTab(1);
        } else if (id == R.id.main_mybar_ll) {// 我的
            switchTab(6);
        }
    }

    /**
     * 连续按两次返回键退出
     */
    @Override
    public void onBackPressed() {
        //判断两次按下的时间是否大于2秒
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // Because lastBackPressTime starts at 0, the first press only shows the toast; e.g.
            // presses at 10000 and 11500 ms differ by 1500, which is not over 2000, so the second
            // press exits.
            CustomToast.create(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // On exit the session is cleared first, then the back press is handled, the player
            // site is released, App exits and the activity finishes.
            UserManager.getInstance().clearSession(context);
            super.onBackPressed();
            VodSite.release();
            App.exit();
            finish();
        }

    }

    /**
     * 底部导航条
     */
    private void initViews() {
        // The two layouts stored here are static fields, so another instance of this activity will
        // overwrite them.
        mainMenuLayout = findViewById(R.id.main_menu);
        mainBarRecyclerView = findViewById(R.id.mainbar_rv);
        mainContentLayout = findViewById(R.id.main_content_fl);// 主要区域
        offlineLayout = findViewById(R.id.offline_ll);// 离线菜单
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);
        homeBarLayout.setOnClickListener(this);// 底部导航条 首页
        myBarLayout.setOnClickListener(this);// 底部导航条 我的
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        // App.jumpTab is a request set elsewhere that onResume acts on each time the activity
        // comes back to the front.
        if (App.jumpTab != -1) {
            // For 9527, the class-tab check runs only if App.pendingExam has a category id;
            // checkClassTabbar's response then resets the jump.
            if (App.jumpTab == 9527) {
                if (App.pendingExam != null && App.pendingExam.getCategoryId() != null) {
                    checkClassTabbar(App.pendingExam.getCategoryId());
                }
            } else if (App.jumpTab == 9528) {
                return;
            } else {
                // Any other value switches straight to that tab and then clears the request.
                switchTab(App.jumpTab);
                App.jumpTab = -1;// 处理完后恢复
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static void showAdDialog(List<ADMData.ListBean> adList, Context context) {
        // The dialog shows only for a non-empty list, a non-null context and when
        // App.isTopActivity reports this class on top.
        if (adList != null && adList.size() > 0) {
            if (context != null) {
                // Keeps ads from appearing while another screen is in front.
                if (App.isTopActivity(MainActivity.class)) {
                    AdDialog dialog = new AdDialog(context, adList);
                    dialog.show();
                }
            }
        }
    }

    /**
     * 获取广告列表，有广告时弹出广告
     */
    public static void requestAdList(String type, String categoryId, String courseId, String version, String pageType, final Context context, String requestTag) {
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("type", type);
        params.put("market", App.market);// 市场
        params.put("categoryid", categoryId);// 考试id
        params.put("courseid", courseId);// 科目id
        params.put("uid", App.getUser(context).getUid()); // 当前用户id
        params.put("version", version); // 当前软件版本号
        params.put("pageType", pageType);
        // A changed exam always requests ads with isChange "1" and clears App.examChanged,
        // skipping the first-click check.
        if (App.examChanged) {
            params.put("isChange", "1"); // 切换考试
            App.examChanged = false;
        } else {
            // 不是第一次点击时不请求广告
            if (!isFirstClick(requestTag)) {
                // Without a changed exam, the request tag is used as the button name, so each
                // known tag requests ads only once between resets.
                return;
            }
            params.put("isChange", "0"); // 没有切换考试
        }
        HttpUtil.request(context, requestTag,
                App.baseUrl + "/userInfo/getAdList",
                "【首页】获取广告列表", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.optInt("errcode") == 0) {
                                Gson gs = new Gson();
                                ADMData adData = gs.fromJson(response, ADMData.class);
                                // The whole response is parsed with Gson into ADMData, and the
                                // dialog is shown only when its list has items.
                                if (adData != null && adData.getList().size() > 0) {
                                    showAdDialog(adData.getList(), context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 添加广告记录
     *
     * @return void 返回类型
     */
    public static void addAdRecord(String id, String event, String pageType, final Context context, String requestTag) {
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid()); // 当前用户id
        params.put("id", id); // 广告id
        params.put("event", event);
        params.put("pageType", pageType);

        // The record is sent without waiting for a result; a response that is not JSON only prints
        // a stack trace, and a failure shows a toast.
        HttpUtil.request(context, requestTag, App.baseUrl + "/userInfo/addAdRecord", "添加广告记录",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            jsonObj.optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onStartCompat() {
        super.onStartCompat();
    }

    /**
     * 当前考试的模板id
     */
    public int getTemplateId() {
        // When no course data exists yet, an empty one with template 0 is created, so
        // homeSelectCourse is never null after this call.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    /**
     * 是否是白考题库APP
     */
    public static boolean isBkktApp() {
        boolean isBKKTApp = false;
        // True only for one exact application id, read from the imported BuildConfig.
        if ("com.bkclassroom".equals(BuildConfig.APPLICATION_ID)) {
            isBKKTApp = true;
        }
        return isBKKTApp;
    }

    /**
     * 当前包名是否在这组APP中
     */
    public static boolean isSupportedPackage() {
        // Returns true only when the application id matches one of the case labels; any other id
        // keeps the default false.
        boolean isBkwApp = false;

        // The switch value is the application id, also sent as package_name in addGioMessage.
        // Adding an app to this group means adding a case label.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
                isBkwApp = true;
                break;
        }

        return isBkwApp;
    }

    /**
     * 当前包名是否在这组APP中
     */
    public static boolean isCloudQuestionBankPackage() {
        boolean isCloudApp = false;

        // Same pattern as isSupportedPackage: listed application ids return true, all others
        // false.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                isCloudApp = true;
                break;
        }

        return isCloudApp;
    }

    /**
     * 当前包名是否在这组APP中
     */
    public static boolean isTfkingPackage() {
        boolean isTfkingApp = false;

        // Listed application ids return true and any other id returns false.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                isTfkingApp = true;
                break;
        }

        return isTfkingApp;
    }

    /**
     * 当前包名下始终为false
     */
    public static boolean isAlwaysDisabled() {
        return false;
    }

    /**
     * 通知权限提示弹窗
     */
    public void showNotificationDialog() {
        // Builds a centred, full-width, untitled dialog with a transparent, padding-free frame
        // around the inflated layout.
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // requestWindowFeature must run before setContentView; here setContentView comes at
            // the end of the method.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Neither back nor an outside tap closes it, so only the close and go buttons dismiss the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View clickView = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        clickView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeclineNotice(dialog, v);
            }
        });
        View okButton = clickView.findViewById(R.id.btn_go);
        okButton.setSelected(true);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings(dialog, v);
            }
        });

        // The stored flag is synced with the real setting before showing: disabled (or no flag)
        // with "1" sends "0", enabled with "0" sends "1", and an enabled "1" or an empty flag
        // sends nothing.
        String isOpenNoticeAuthority = new PrefsStore(context, null, 0).getString("isOpenNoticeAuthority", "");
        // homeFragment is static and set only by switchTab's default home case, so it must exist
        // whenever one of these updates runs.
        if (!isNotificationEnabled(this) || TextUtils.isEmpty(isOpenNoticeAuthority)) {
            if ("1".equals(isOpenNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("0"); // 关闭通知权限
            }
        } else if ("0".equals(isOpenNoticeAuthority)) {
            homeFragment.updateNoticeAuthority("1"); // 打开通知权限
        }

        dialog.setContentView(clickView);
        dialog.show();
    }

    /**
     * Closing the dialog records the refusal through UserManager, as well as dismissing it.
     */
    final void onDeclineNotice(Dialog dialog, View v) {
        dialog.dismiss();
        UserManager.getInstance().setNoticeDeclined(context);
    }

    final void openNotificationSettings(Dialog dialog, View v) {
        dialog.dismiss();
        Intent intent = new Intent();
        // Android O and later open the app's notification settings with EXTRA_APP_PACKAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // Older versions open the app details screen through a package: URI instead.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        }
        // NEW_TASK is set on the intent before the settings screen is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public boolean isNotificationEnabled(Context context) {
        boolean isOpen;
        try {
            // Any exception thrown while reading the setting is treated as notifications being
            // off.
            isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }


    /**
     * Sends the device id, uid, application id, market, visitor flag and platform "2" to bind
     * analytics data; the response body is ignored.
     */
    private void addGioMessage() {
        Map<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getDeviceId(context)); // 设备唯一识别号
        params.put("userid", App.getUser(context).getUid()); // 用户id
        params.put("package_name", BuildConfig.APPLICATION_ID); // app包名
        params.put("market", App.market); // 渠道信息
        params.put("is_visitor", App.isTryLogin ? "1" : "0"); // 是否游客登录（0否，1是）
        params.put("platform", "2");
        HttpUtil.request(context, requestTag, App.baseUrl + "/index/addGIOMsg",
                "添加gio绑定信息", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a failed request is reported, through BaseActivity's onRequestFailed.
                onRequestFailed();
            }
        });
    }
}
