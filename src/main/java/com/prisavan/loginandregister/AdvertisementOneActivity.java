/*
 * Shows a launch advertisement with a skip button that counts down from five seconds, then moves
 * on to the screen named by the launching intent's "act" extra. The ads arrive in the intent's
 * serializable "banner" extra. parseIntent picks the destination and, for supported packages, cuts
 * the list to one rotating ad whose index is kept in preferences. initViews then fills the pager,
 * indicator dots and listeners, countdownHandler ticks once a second, and autoScrollTask pages a
 * multi-ad pager every two seconds. Every exit goes through jumpToNextActivity, whose jumpStarted
 * flag lets the start-and-finish happen only once.
 */
package com.prisavan.loginandregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.RootAdsViewPager;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_teacher.BuildConfig;

import app.live.JumpManager;
import app.live.OnViewClickListener;
import app.live.PrefsStore;

import adapter.BannerAdapter;

import mapper.BannerMapper;

import java.util.Calendar;

public class AdvertisementOneActivity extends BaseActivity {
    private View defaultAdView;
    private View fireControlAdView;
    private TextView skipButton;
    /**
     * Set by the pager's touch listener; while true, autoScrollTask neither advances nor reposts
     * itself.
     */
    private boolean touching = false;
    /**
     * Seconds shown on the skip button, counted down by countdownHandler until it reaches 1.
     */
    private int countdownSeconds = 5;
    /**
     * Cleared when the user skips or taps an ad; the countdown only leaves the screen while this
     * is true, and onResume leaves when it is false.
     */
    private boolean jumpEnabled = true;
    /**
     * Guards jumpToNextActivity so that the several paths calling it start the next screen only
     * once.
     */
    private boolean jumpStarted = false;
    private TextView titleView, contentView;
    /**
     * Only its class is used, to build the intent in jumpToNextActivity.
     */
    private Activity nextActivity;
    private ADMData adData = null;
    private PrefsStore prefs;
    private HomeSelectCourse selectedCourse;
    private Context context;

    private RootAdsViewPager adPager;
    private BannerAdapter adapter;
    private LinearLayout indicatorLayout;
    /**
     * Index of the ad to show next in single-ad mode, loaded from and saved back to the
     * "CurBootAdPosition" preference.
     */
    private int bootAdPosition;
    private PrefsStore.PrefsEditor prefsEditor;

    /**
     * Filled at the end of parseIntent from the user's default course, or else from the first
     * course of the cached category.
     */
    private String courseId = "";
    private boolean loggedIn = false;

    private final OnViewClickListener skipClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.id_jump) {
                // Records event type "3" against the first ad before leaving.
                MainActivity.addAdRecord(adData.getList().get(0).getId(), "3", "", context, getClass().getSimpleName());
                jumpEnabled = false;
                jumpToNextActivity();
            }
        }
    };

    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each 1001 message is one second. Starting at 5 the button shows 5, 4, 3, 2, 1, and
            // the tick that finds 1 jumps instead of decrementing. That tick posts no further
            // message, so the chain also stops when jumpEnabled is false.
            if (msg.what == 1001) {
                if (countdownSeconds == 1) {
                    if (jumpEnabled) {
                        jumpToNextActivity();
                    }
                } else {
                    countdownSeconds--;
                    // updateSkipCountdown posts the next tick, so each handled message schedules
                    // the one after it.
                    updateSkipCountdown();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        context = hostContext;
        initViews();
    }

    private void initViews() {
        prefs = new PrefsStore(hostContext, null, MODE_PRIVATE);
        loggedIn = prefs.getBoolean("login_state", false);
        // Read before parseIntent, which may replace and store it.
        bootAdPosition = prefs.getInt("CurBootAdPosition", 0);
        prefsEditor = prefs.edit();
        this.adapter = new BannerAdapter();
        indicatorLayout = findViewById(R.id.root_ad_pager_indicator);
        adPager = findViewById(R.id.root_ad_pager);
        // Must run after the pager, indicator layout and editor are set, because parseIntent hides
        // the indicator, disables scrolling and writes preferences.
        parseIntent();
        if (App.showBootAd) {
            if (null != adData && adData.getList().size() > 0) {
                App.bootAdShown = true;
                adPager.setAdapter(adapter);
                adapter.setData(adData.getList());
                buildIndicatorDots();
                // 从一个足够大的、能被广告数整除的位置开始，实现循环轮播
                int first = 1073741824;
                if (null != adData && adData.getList().size() > 1) {
                    for (int i = first - 1; i > adData.getList().size(); i--) {
                        if (i % adData.getList().size() == 0) {
                            first = i;
                            break;
                        }
                    }
                    adPager.setCurrentItem(first);
                } else {
                    // A single ad needs no looping and starts at page 0.
                    adPager.setCurrentItem(0);
                }
            } else {
                jumpToNextActivity();
            }
        } else {
            jumpToNextActivity();
        }

        adPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Maps the huge pager position back to a list index; for example, position
                // 1073741824 with 3 ads gives index 1.
                final int index = position % adData.getList().size();
                // Cleared before anything else so that the countdown no longer jumps, and a return
                // to this screen leaves through onResume.
                jumpEnabled = false;
                // 未登录
                if (!loggedIn) {
                    // Users who are not logged in skip the ad target and go straight to the next
                    // screen.
                    jumpToNextActivity();
                    return;
                }
                if (null != adData && adData.getList().size() > 0) {
                    final ADMData.ListBean bean = adData.getList().get(index);
                    if (null != bean) {
                        // 记录下点击效果
                        MainActivity.addAdRecord(bean.getId(), "2", "", context, getClass().getSimpleName());
                        final ViewPagerBanner banner = BannerMapper.fromListBean(bean);
                        final JumpParam jumpParam = new JumpParam(banner);
                        // The jump to the ad's target runs on a separate thread, so this screen
                        // stays open until onResume or the page-"16" check below leaves it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                JumpManager.getInstance().jump(hostContext, jumpParam);
                            }
                        }).start();


                        // For page id "16" the screen leaves at once instead of waiting for a
                        // later resume.
                        if (TextUtils.equals(jumpParam.getPageId(), "16")) {
                            jumpToNextActivity();
                        }
                    }
                }
            }
        });


        adPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnPagerTouchListener() {
            @Override
            public void onTouchChanged(boolean touching) {
                AdvertisementOneActivity.this.touching = touching;
            }
        });

        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the pager position to a list index so that it matches the dot order
                // built by buildIndicatorDots.
                position = adData.getList().size() != 0 ? (position % adData.getList().size()) : 0;
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        defaultAdView = findViewById(R.id.default_ad);
        fireControlAdView = findViewById(R.id.bkw_firecontrol_ad);


        skipButton = findViewById(R.id.id_jump);
        skipButton.setOnClickListener(skipClickListener);
        titleView = findViewById(R.id.id_tv_title);
        contentView = findViewById(R.id.id_tv_content);
        // Starts the countdown chain by showing the first value and posting the first tick.
        updateSkipCountdown();
        // When the app-specific texts are applied, the fire-control layout replaces the default ad
        // view; otherwise the default view stays visible. Each visibility change is also reported
        // to VdsAgent.
        if (applyAdTitleForApp()) {
            defaultAdView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(defaultAdView, View.GONE);
            fireControlAdView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fireControlAdView, View.VISIBLE);

        } else {
            fireControlAdView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(fireControlAdView, View.GONE);
            defaultAdView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(defaultAdView, View.VISIBLE);

        }
    }

    private boolean applyAdTitleForApp() {
        // This build's application id matches one of the cases, so this method always sets the
        // texts and returns true.
        switch (BuildConfig.APPLICATION_ID) {

            case "com.bkquestionbank_institute":
            case "com.cloudquestionbank_maccounting":
            case "cn.yutk_fire":
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":

            case "com.bkquestionbank_teacher":
            case "com.bkquestionbank_bankrecruit":
            case "com.bkquestionbank_abuilding":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.tfking_meconomist":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_institute":
            case "com.tfking_health":
            case "com.tfking_securities":
            case "com.tfking_teacher":
            case "com.prisavan_registaccountanttfw":
            case "cn.bkw_builderstw":
            case "cn.bkw_fire_control":
            case "cn.bkw_cpa":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_bank":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "cn.bkw_middle_economists":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_account_sub":
            case "cn.bkw_securities":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
            case "com.tfking_bank":
            case "com.tfking_erjian": {
                // The current calendar year is placed before the content string resource.
                String contentText = Calendar.getInstance().get(Calendar.YEAR) + getResources().getString(R.string.advertisement_content);
                titleView.setText(getResources().getString(R.string.advertisement_title));
                contentView.setText(contentText);
                return true;
            }

        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume finds jumpEnabled true and does nothing. After a skip or an ad tap,
        // returning here moves straight on.
        if (!jumpEnabled) {
            jumpToNextActivity();
        }
    }


    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Maps "act" to the destination; only "main" also carries a selected course, which
            // jumpToNextActivity forwards.
            switch (intent.getStringExtra("act")) {
                case "main":
                    nextActivity = new MainActivity();
                    if (intent.getSerializableExtra("homeSelectCourse") != null) {
                        this.selectedCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
                    }
                    break;
                case "login":
                    nextActivity = new ShortMessageLoginActivity();
                    break;
                case "selectSubject":
                    nextActivity = new SelectSubjectActivity();
                    break;
                case "selectExamin":
                    nextActivity = new SelectExaminActivity();
                    // For this application id the exam-selection destination becomes
                    // SelectExaminTwoActivity.
                    if (BuildConfig.APPLICATION_ID.equals("com.bkquestionbank")) {
                        nextActivity = new SelectExaminTwoActivity();
                    }
                    break;
                default:
                    break;
            }
        }
        if (intent != null) {
            adData = (ADMData) intent.getSerializableExtra("banner");
            // With no ads there is nothing to show, so the screen leaves immediately.
            if (adData == null || adData.getList().size() == 0) {
                jumpToNextActivity();
            } else if (MainActivity.isSupportedPackage()) {
                if (adData.getList() != null && adData.getList().size() > 0) {
                    // Rotation trace: with 3 ads and a stored position of 3, the index resets to
                    // 0, ad 0 is shown and 1 is stored. Later launches show ads 1 and 2, storing 2
                    // and 3, and the one after that resets again.
                    if (bootAdPosition > (adData.getList().size() - 1)) {
                        bootAdPosition = 0;
                    }
                    ADMData.ListBean bootAd = this.adData.getList().get(bootAdPosition);
                    // The list inside the intent's ADMData is changed in place, so all later code
                    // sees only the chosen ad.
                    this.adData.getList().clear();
                    this.adData.getList().add(bootAd);
                    bootAdPosition++;
                    prefsEditor.putInt("CurBootAdPosition", bootAdPosition);
                    prefsEditor.apply();
                    indicatorLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(indicatorLayout, View.GONE);
                    if (this.adData.getList().size() == 1) {
                        // A single ad cannot be swiped.
                        adPager.setNoScroll(true);
                    }
                }
            }


        }
        // The default course comes from a per-user preference file named after the user's uid.
        String defaultCourse = new PrefsStore(hostContext, "user_" + App.getUser(hostContext).getUid(), MODE_PRIVATE).getString("default_course", "");
        String categoryJson = prefs.getString("App_category", null);
        HomeSelectCourse cachedCategory = null;
        if (!TextUtils.isEmpty(categoryJson))
            cachedCategory = new Gson().fromJson(categoryJson, HomeSelectCourse.class);//获得科目
        // A saved default course takes priority over the first course of the cached category.
        if (!TextUtils.isEmpty(defaultCourse)) {
            HomeSelectCourse.CourseListBean courseListBean = new Gson().fromJson(defaultCourse, HomeSelectCourse.CourseListBean.class);
            courseId = courseListBean.getId();
        } else {
            if (null != cachedCategory && null != cachedCategory.getCourseList() && cachedCategory.getCourseList().size() > 0) {
                courseId = cachedCategory.getCourseList().get(0).getId();
            }
        }
    }

    private void jumpToNextActivity() {
        if (!jumpStarted) {
            // The destination is started by class; the instance in nextActivity is never shown
            // itself.
            Intent intent = new Intent(AdvertisementOneActivity.this, nextActivity.getClass());
            if (selectedCourse != null) {
                intent.putExtra("homeSelectCourse", selectedCourse);
            }
            jumpStarted = true;
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateSkipCountdown() {
        // Each call posts another tick one second later. That self-renewal keeps the countdown
        // running until a jump or onDestroy ends it.
        skipButton.setText("跳过" + countdownSeconds + "s");
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user can leave only by skipping, tapping or waiting for the
        // countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1001);
            // Setting the handler to null also stops updateSkipCountdown from posting after
            // destruction.
            countdownHandler = null;
        }
    }


    private void updateIndicator(int position) {
        // The position is already reduced to a list index, so it lines up with one child dot;
        // every other dot gets the normal drawable.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View view = indicatorLayout.getChildAt(i);
            if (i == position) {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    private void buildIndicatorDots() {
        // Dots are built only for more than one ad, so single-ad mode shows no indicator; each dot
        // is 20×20 px with 10 px side margins.
        if (null != adData && adData.getList().size() > 1) {
            for (int i = 0; i < adData.getList().size(); i++) {
                View view = new View(this);
                view.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                // 设置宽高
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
                // 设置左右间距
                layoutParams.setMargins(10, 0, 10, 0);
                view.setLayoutParams(layoutParams);
                indicatorLayout.addView(view);
            }

        }
    }


    /**
     * Drives autoScrollTask on the main thread, separately from countdownHandler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Advances one page every two seconds. Once a touch is reported or only one ad
            // remains, the task stops reposting and is restarted only by onAttachedToWindow.
            if (!touching && adData.getList().size() > 1) {
                int current = adPager.getCurrentItem();
                adPager.setCurrentItem(current + 1, true);
                mainHandler.postDelayed(this, 2000);
            }
        }
    };


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != autoScrollTask && null != mainHandler) {
            // Starts auto-scrolling when the window is attached.
            mainHandler.post(autoScrollTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != autoScrollTask && null != mainHandler) {
            // Removes any pending scroll so that no page change runs after the window is detached.
            mainHandler.removeCallbacks(autoScrollTask);
        }
    }

}
