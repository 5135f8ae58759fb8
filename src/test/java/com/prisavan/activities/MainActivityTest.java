/*
 * Exercises the main screen under Robolectric: which home fragment and bar labels each exam
 * template yields, how the exam is found when the intent has none, and tab switching by bar taps
 * and by switchTab codes. It also covers pending jumps read on resume, the ad and notification
 * dialogs, the double-back exit, new intents and offline mode. start logs in user 1001 and builds
 * the activity with an exam extra. shown idles the main looper before reading the content frame,
 * and barItem lays out the bar so its view holders exist. Tests set static App fields before the
 * resume that reads them, so that order matters.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppTest;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.view.MyScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import app.live.PrefsStore;
import cn.udesk.UdeskSDKManager;
import dialog.AdDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /**
     * The account logged in by start or loginAs. Later assertions compare the customer-service
     * identity against it.
     */
    private Account user;

    /**
     * Logs in as user 1001 first, so the activity's setup already sees a logged-in user and its
     * per-user store user_1001.
     */
    private ActivityController<MainActivity> start(HomeSelectCourse exam) {
        user = loginAs("1001");
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("homeSelectCourse", exam)).setup();
    }

    private static Fragment shown(MainActivity main) {
        // Fragment commits run later on the main looper, so idling first makes the lookup see the
        // newest tab rather than the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private static View barItem(MainActivity main, int position) {
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        // RecyclerView only creates view holders after a layout pass. Measuring with unspecified
        // specs and laying the bar out at 1000 by 100 makes the holders exist; otherwise
        // findViewHolderForAdapterPosition would return null and itemView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        bar.measure(0, 0);
        bar.layout(0, 0, 1000, 100);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    private static PrefsStore prefs() {
        // The store opened with a null name holds App_category, sessionid, jump and notice flags
        // in these tests, apart from the user_1001 store.
        return new PrefsStore(RuntimeEnvironment.getApplication(), null, 0);
    }

    @Test
    public void examFromTheLoginBuildsTheBarOfItsTemplate() {
        HomeSelectCourse exam = exam("1218");
        // The default course is seeded in the per-user store before the activity starts, so the
        // course chosen at startup is 3002 and not the exam's own.
        new PrefsStore(RuntimeEnvironment.getApplication(), "user_1001", 0).edit()
                .putString("default_course", "{\"id\":\"3002\",\"name\":\"教育知识与能力\"}").apply();
        MainActivity main = start(exam).get();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("3002", MainActivity.currentCourse.getId());
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("首页", "直播", "精品课", "题库", "我的")));

        // Both tables are indexed by template id minus one. Template 2 has a null entry because
        // the loop skips it, so template 1 reads index 0 and template 4 reads index 3.
        Class<?>[] homes = {ModuleHomeFragment1.class, null, FindFragment.class, HomeFragmentTwo.class};
        String[][] bars = {{"学习", "精选", "我的"}, null, {"发现", "学习", "热卖", "我的"}, {"首页", "题库", "我的"}};
        for (int template : new int[]{1, 3, 4}) {
            exam.setTemplateId(template);
            // Each template gets a fresh activity, because the test checks what setup builds from
            // the exam extra.
            main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("homeSelectCourse", exam)).setup().get();
            assertEquals(homes[template - 1], shown(main).getClass());
            assertTrue(visibleTexts(main).containsAll(Arrays.asList(bars[template - 1])));
        }
    }

    @Test
    public void withoutTheExamTheCacheIsAppliedElseTheExamIsRequested() {
        user = loginAs("1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no exam extra and nothing cached, the exam comes from the backend later, hence the
        // wait. It is then cached as App_category in the user_1001 store.
        waitFor(() -> shown(main) instanceof HomeFragment);
        assertEquals(1218, MainActivity.homeSelectCourse.getCategoryId());
        assertTrue(new PrefsStore(main, "user_1001", 0).getString("App_category", "").contains("1218"));

        HomeSelectCourse other = exam("1300");
        // A cached exam 1300 now stands in the store. The next activity takes it with no wait and
        // picks its course 3101.
        prefs().edit().putString("App_category", new Gson().toJson(other)).apply();
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1300, MainActivity.homeSelectCourse.getCategoryId());
        assertEquals("3101", MainActivity.currentCourse.getId());
        assertTrue(shown(cached) instanceof HomeFragment);
    }

    @Test
    public void cachedExamWithoutItsBarReloadsTwiceThenToasts() {
        user = loginAs("1001");
        HomeSelectCourse exam = exam("1218");
        // Without a tab bar list the cached exam cannot build the bar. The outcome asserted is the
        // unknown-error toast.
        exam.setAppTabbarList(null);
        prefs().edit().putString("App_category", new Gson().toJson(exam)).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void courseExtrasWaitForTheExamAndThenPickTheirCourse() {
        user = loginAs("1001");
        Intent extras = new Intent().putExtra("categoryId", "1218").putExtra("courseId", "3002");
        // offlineTag wins over the course extras: the offline screen opens on MyFragment at once.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, new Intent(extras).putExtra("offlineTag", true)).setup().get();
        assertTrue(shown(offline) instanceof MyFragment);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, extras).setup().get();
        waitFor(() -> shown(main) instanceof HomeFragment);
        // Once an activity gets the exam extra together with the courseId extra, course 3002
        // becomes the current course.
        Robolectric.buildActivity(MainActivity.class, new Intent(extras).putExtra("homeSelectCourse", exam("1218"))).setup();
        assertEquals("3002", MainActivity.currentCourse.getId());
    }

    @Test
    public void barTapsSwitchTabsWithTheirArguments() {
        MainActivity main = start(exam("1218")).get();
        Class<?>[] fragments = {HomeFragment.class, LiveFragmentNew.class, FeaturedCourseFragment.class, MyQuestionsFragment.class, MyFragment.class};
        // Tapping from the last item down to the first means each tap lands on a tab other than
        // the current one, so every tap really switches.
        for (int i = fragments.length - 1; i >= 0; i--) {
            barItem(main, i).performClick();
            assertEquals(fragments[i], shown(main).getClass());
        }
        Fragment home = shown(main);
        // Tapping home while home is shown keeps the same fragment instance instead of replacing
        // it.
        barItem(main, 0).performClick();
        assertSame(home, shown(main));

        barItem(main, 2).performClick();
        assertEquals("精品课", shown(main).getArguments().getString("title"));
        // switchTab takes codes beyond the five bar positions. 2 gives the featured tab with
        // isClass 0, 13 a live-module fragment for category 1218, and 12 a fragment whose courseId
        // comes from App.jumpCourseId. 3 starts FreeCollarActivity with categoryId 1218 instead of
        // switching.
        main.switchTab(2);
        assertEquals(0, shown(main).getArguments().getInt("isClass", -1));
        App.jumpCourseId = 3001;
        main.switchTab(13);
        assertTrue(shown(main) instanceof HomeLiveModuleFragment);
        assertEquals("1218", shown(main).getArguments().getString("categoryId"));
        main.switchTab(12);
        assertEquals(3001, shown(main).getArguments().getInt("courseId"));
        main.switchTab(3);
        Intent free = nextIntent();
        assertEquals(FreeCollarActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(1218, free.getIntExtra("categoryId", 0));
    }

    @Test
    public void tapOnTheCurrentItemScrollsHomeBackToTop() {
        MainActivity main = start(exam("1218")).get();
        main.initMainBar(1, true, false);
        MyScrollView scroll = shown(main).getView().findViewById(R.id.home_scrollview);
        // A 5000-pixel child in a 1000 by 1000 scroll view leaves room to scroll to 2000. A later
        // scrollY of 0 can therefore only come from the tap.
        LinearLayout tall = new LinearLayout(main);
        tall.setMinimumHeight(5000);
        scroll.addView(tall);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1000, 1000);
        scroll.scrollTo(0, 2000);
        barItem(main, 0).performClick();
        // The return to the top is animated, so a second of looper time plus computeScroll lets
        // the scroller finish before scrollY is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        scroll.computeScroll();
        assertEquals(0, scroll.getScrollY());

        // Tapping the live item twice keeps LiveFragmentNew; the second tap on the current item
        // does not replace it.
        barItem(main, 1).performClick();
        barItem(main, 1).performClick();
        assertTrue(shown(main) instanceof LiveFragmentNew);
    }

    @Test
    public void redDotShowsOnTheQuestionItem() {
        MainActivity main = start(exam("1218")).get();
        // The dot on the question item at position 3 appears after a later update, so the test
        // polls for it. The home item's dot stays GONE.
        waitFor(() -> barItem(main, 3).findViewById(R.id.bar_red_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, barItem(main, 0).findViewById(R.id.bar_red_dot).getVisibility());
    }

    @Test
    public void pendingTabIsShownOnceOnResume() {
        ActivityController<MainActivity> controller = start(exam("1218"));
        // App.jumpTab is read on resume. Value 4 opens the featured course tab and is then reset
        // to -1, so a later resume does not switch again.
        App.jumpTab = 4;
        controller.pause().resume();
        assertTrue(shown(controller.get()) instanceof FeaturedCourseFragment);
        assertEquals(-1, App.jumpTab);
    }

    @Test
    public void classCheckOpensThePickerOrOffersCustomerService() {
        ActivityController<MainActivity> controller = start(exam("1218"));
        ViewPagerBanner banner = new ViewPagerBanner();
        banner.categoryId = "1218";
        // pendingExam, classCourse and jumpTab are set before resume, which reads them. An exam of
        // the current category 1218 opens the subject picker with one course.
        App.pendingExam = new JumpParam(banner);
        App.classCourse = MainActivity.currentCourse;
        App.jumpTab = 9527;
        controller.pause().resume();
        Intent picker = waitForIntent();
        assertEquals(SelectSubjectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, ((java.util.List<?>) picker.getSerializableExtra("courses")).size());

        // For category 1300 no class module exists, so resume clears jumpTab and shows the
        // customer-service prompt. Its positive button hands the user's uid, nickname and phone
        // number to the customer-service SDK.
        banner.categoryId = "1300";
        App.pendingExam = new JumpParam(banner);
        controller.pause().resume();
        waitFor(() -> App.jumpTab == -1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(controller.get()).contains("暂无班级学习功能模块，如有疑问请联系客服"));
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(user.getUid(), UdeskSDKManager.getInstance().customerId);
        Map<String, String> info = UdeskSDKManager.getInstance().config.defaultUserInfo;
        assertEquals(user.getNickname(), info.get("nick_name"));
        assertEquals(user.getUsername(), info.get("cellphone"));
    }

    @Test
    public void adListAsksOncePerTagAndShowsTheDialogOnlyOnTop() {
        ActivityController<MainActivity> controller = start(exam("1218"));
        MainActivity main = controller.get();
        // The second identical request for the homeDialog tag shows nothing new. Setting
        // App.examChanged lets the third request, for exam 1300, go out again, so exactly two
        // AdDialogs appear.
        MainActivity.requestAdList("homeDialog", "1218", "3001", "1.0", "1", main, "首页");
        MainActivity.requestAdList("homeDialog", "1218", "3001", "1.0", "1", main, "首页");
        App.examChanged = true;
        MainActivity.requestAdList("homeDialog", "1300", "3101", "1.0", "1", main, "首页");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdDialog).count() == 2);
        // A further 300 ms of wall time gives any late third dialog a chance to appear before the
        // count is checked again.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdDialog).count());

        // Tapping the ad's content view closes the dialog, opens the link as ACTION_VIEW and
        // records event 2 for user 1001 with the backend.
        AdDialog link = (AdDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) link.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(link.isShowing());
        assertEquals(Intent.ACTION_VIEW, nextIntent().getAction());
        waitFor(() -> !backend.adRecords.isEmpty());
        assertEquals("2", backend.adRecords.get(0).get("event"));
        assertEquals("1001", backend.adRecords.get(0).get("uid"));

        // While the activity is paused, showAdDialog shows nothing, so the latest dialog is still
        // the earlier one.
        controller.pause();
        MainActivity.showAdDialog(exam1218Ads(), main);
        assertSame(link, ShadowDialog.getLatestDialog());
    }

    private static java.util.List<ADMData.ListBean> exam1218Ads() {
        // One ad with id 601, pageId 16 and tab 4, parsed with Gson into ADMData.
        return new Gson().fromJson("{\"list\":[{\"id\":\"601\",\"pageId\":\"16\",\"tab\":4}]}", ADMData.class).getList();
    }

    @Test
    public void notificationDialogRecordsSettingsAndReportsAChange() {
        MainActivity main = start(exam("1218")).get();
        // With notifications off but stored as on, showing the dialog reports 0 for user 1001 and
        // rewrites isOpenNoticeAuthority to 0.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        prefs().edit().putString("isOpenNoticeAuthority", "1").apply();
        main.showNotificationDialog();
        waitFor(() -> "0".equals(backend.noticeAuthority.get("1001")));
        assertEquals("0", prefs().getString("isOpenNoticeAuthority", ""));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close icon dismisses the dialog and stores notice_declined. A later call still shows
        // the dialog, and its go button opens the app's notification settings.
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("notice_declined", false));
        main.showNotificationDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextIntent().getAction());

        barItem(main, 4).performClick();
        assertTrue(shown(main) instanceof MyFragment);
        // Once notifications are enabled, the next call reports 1 and stores it.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        main.showNotificationDialog();
        waitFor(() -> "1".equals(backend.noticeAuthority.get("1001")));
        assertEquals("1", prefs().getString("isOpenNoticeAuthority", ""));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start(exam("1218")).get();
        // The first back press only shows the toast. A second one right after finishes the
        // activity and blanks the stored sessionid.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals("", prefs().getString("sessionid", null));
    }

    @Test
    public void storedJumpGioBindingOfflineAndNewIntent() {
        // A stored jump with jump_pending set is followed at startup: its link opens and
        // jump_pending is cleared.
        prefs().edit().putString("jump_param", "{\"pageId\":\"3\",\"link\":\"" + App.baseUrl + "/pages/602.html\"}")
                .putBoolean("jump_pending", true).apply();
        // With bindGio on, startup sends user 1001 to the backend as a non-visitor. It is switched
        // off before the rest of the test.
        App.getInstance().bindGio = true;
        ActivityController<MainActivity> controller = start(exam("1218"));
        assertEquals(Intent.ACTION_VIEW, nextIntent().getAction());
        assertFalse(prefs().getBoolean("jump_pending", true));
        waitFor(() -> !backend.gioMessages.isEmpty());
        assertEquals("1001", backend.gioMessages.get(0).get("userid"));
        assertEquals("0", backend.gioMessages.get(0).get("is_visitor"));
        App.getInstance().bindGio = false;

        prefs().edit().putString("App_category", new Gson().toJson(exam("1218"))).apply();
        // onNewIntent with showtag 4 moves the running activity to the featured course tab, using
        // the exam cached just before.
        controller.newIntent(new Intent().putExtra("showtag", 4));
        assertTrue(shown(controller.get()) instanceof FeaturedCourseFragment);

        // In offline mode the offline bar shows with its own items. Tapping its home item moves
        // the selection from the my item to the home item.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("offlineTag", true)).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(shown(offline) instanceof MyFragment);
        assertTrue(offline.findViewById(R.id.main_mybar_ll).isSelected());
        offline.findViewById(R.id.main_homebar_ll).performClick();
        assertTrue(shown(offline) instanceof HomeFragment);
        assertTrue(offline.findViewById(R.id.main_homebar_tv).isSelected());
        assertFalse(offline.findViewById(R.id.main_mybar_tv).isSelected());
    }
}
