/*
 * Robolectric tests, run against the local Backend that AppTest starts, for live lists, the live
 * play launcher, last-position and evaluation messages, daily log files and the analytics
 * JavaScript bridge. Each case starts a request and then uses waitFor to run the main looper until
 * the callback, message or toast arrives, and only then checks the result. The expected ids,
 * channels and texts are the backend's data.
 */
package app.live;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.getui.gs.sdk.GsManager;
import com.getui.gs.sdk.bridge.GsJsBridge;
import com.getui.gs.sdk.bridge.SdkConfig;
import com.prisavan.App;
import com.prisavan.AppTest;
import com.prisavan.activities.RegistrationAgreementActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunReplayChatRoomActivity;
import com.prisavan.bean.LiveList;
import com.prisavan.bean.LiveParametersV2;
import com.tfking_teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveTest extends AppTest {
    /**
     * A fresh, fully set-up activity that the requests use as their context and as the host for
     * toasts.
     */
    private RegistrationAgreementActivity screen() {
        return Robolectric.buildActivity(RegistrationAgreementActivity.class).setup().get();
    }

    /**
     * Collects only the liveids, in list order, so the assertions compare ordered id lists.
     */
    private static List<String> names(LiveList list) {
        List<String> names = new ArrayList<>();
        list.getList().forEach(live -> names.add(live.getLiveid()));
        return names;
    }

    @Test
    public void liveListLoadsTheCategoryAndCourse() {
        loginAs("1001");
        // A one-slot array lets the lambda store the answer, which waitFor then polls for.
        LiveList[] loaded = new LiveList[1];
        // With user 1001 logged in, these arguments make the backend answer with 7001 and 7002.
        new LiveListRequest(screen(), "3001", "1218", "").load(list -> loaded[0] = list);
        waitFor(() -> loaded[0] != null);
        assertEquals(Arrays.asList("7001", "7002"), names(loaded[0]));

        // The second request runs with exam 1300 selected in App and with different arguments, and
        // the backend answers with 7101 alone.
        App.getInstance().selectCourse = exam("1300");
        // Cleared so that waitFor waits for the new answer rather than seeing the old one.
        loaded[0] = null;
        new LiveListRequest(screen(), "3101", "", null).load(list -> loaded[0] = list);
        waitFor(() -> loaded[0] != null);
        assertEquals(Arrays.asList("7101"), names(loaded[0]));
    }

    @Test
    public void liveListErrorsToastAndDoNotCallBack() {
        // No user is logged in here, so the callback must never run and the login-expired toast
        // must appear instead.
        new LiveListRequest(screen(), "3001", "1218", "").load(list -> {
            throw new AssertionError("called back");
        });
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing answers at localhost:1, so the request fails at the network level and the
        // network_error toast shows; the null callback is never reached on this path.
        App.baseUrl = "http://localhost:1";
        // The new screen is built after the URL change, and its getString supplies the expected
        // text.
        RegistrationAgreementActivity screen = screen();
        new LiveListRequest(screen, "3001", "1218", "").load(null);
        waitFor(() -> screen.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The room the launcher opened for the channel, or null with the toast it showed. */
    private static ShadowActivity.IntentForResult play(String channel, String module) {
        RegistrationAgreementActivity screen = Robolectric.buildActivity(RegistrationAgreementActivity.class).setup().get();
        // Request code 7 must come back as the requestCode of the started intent.
        new LivePlayLauncher(screen, channel, module, "3001", 7).play();
        // A dialog must be showing at once and must close once the lookup finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Returns null when the launcher started nothing, which is the case where it shows a toast
        // instead.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void playOpensTheRoomOfTheChannelsSource() {
        loginAs("1001");
        // Channel ch-1 with an empty module opens the LiveChatRoomActivity in the activities
        // package, and the module becomes "live".
        ShadowActivity.IntentForResult room = play("ch-1", "");
        assertEquals(com.prisavan.activities.LiveChatRoomActivity.class.getName(), room.intent.getComponent().getClassName());
        assertEquals(7, room.requestCode);
        assertEquals("ch-1", room.intent.getStringExtra("channelnumber"));
        assertEquals("3001", room.intent.getStringExtra("courseId"));
        assertEquals("live", room.intent.getStringExtra("module"));
        // The live parameters travel in the intent as a Serializable, and ch-1's video code is
        // ch1-ld.
        assertEquals("ch1-ld", ((LiveParametersV2) room.intent.getSerializableExtra("liveParameters")).getVideocode());

        // The "class" module opens the zhanshi LiveChatRoomActivity and keeps the module as given.
        room = play("ch-3", "class");
        assertEquals(com.prisavan.zhanshi.activity.LiveChatRoomActivity.class.getName(), room.intent.getComponent().getClassName());
        assertEquals("class", room.intent.getStringExtra("module"));
        // Channels ch-4 and ch-5 open the BaiJiaYun replay room and live room respectively.
        assertEquals(BaiJiaYunReplayChatRoomActivity.class.getName(), play("ch-4", null).intent.getComponent().getClassName());
        assertEquals(BaiJiaYunLiveChatRoomActivity.class.getName(), play("ch-5", null).intent.getComponent().getClassName());

        // Channels ch-2, ch-6 and ch-0 start nothing, and each shows its own toast: a wrong play
        // address, a live still being prepared, and a channel that does not exist.
        assertNull(play("ch-2", null));
        assertEquals("直播播放地址错误，请联系客服处理！", ShadowToast.getTextOfLatestToast());
        assertNull(play("ch-6", null));
        assertEquals("直播正在完善中，请耐心等待！", ShadowToast.getTextOfLatestToast());
        assertNull(play("ch-0", null));
        assertEquals("直播频道不存在", ShadowToast.getTextOfLatestToast());
        // With no backend reachable, even a valid channel starts nothing and shows network_error.
        App.baseUrl = "http://localhost:1";
        assertNull(play("ch-1", null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastPositionAndEvaluationComeBackAsMessages() {
        loginAs("1001");
        List<Message> messages = new ArrayList<>();
        // Message.obtain copies each message, because the looper recycles the original once it has
        // been handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
        LivePlayLauncher.loadLastPlayPosition(screen(), handler, "3001", "live", "7001");
        // Each waitFor waits for one more message, so the answers are checked in request order.
        waitFor(() -> messages.size() == 1);
        LivePlayLauncher.loadLastPlayPosition(screen(), handler, "3001", "live", "7002");
        waitFor(() -> messages.size() == 2);
        assertEquals(LivePlayLauncher.LAST_PLAY_POSITION, messages.get(0).what);
        // For 7001 the message carries arg1 1260 and arg2 41, while for 7002 both are 0.
        assertEquals(Arrays.asList(1260, 41, 0, 0), Arrays.asList(messages.get(0).arg1, messages.get(0).arg2, messages.get(1).arg1, messages.get(1).arg2));

        // Cleared so that the evaluation answers start at index 0.
        messages.clear();
        LivePlayLauncher.checkEvaluation(screen(), handler, "live", "3001", "live", "7001");
        waitFor(() -> messages.size() == 1);
        assertEquals(LivePlayLauncher.IS_SCORE, messages.get(0).what);
        // The evaluation answer comes in obj under IS_SCORE: true for 7001 and false for 7002.
        assertEquals(true, messages.get(0).obj);
        LivePlayLauncher.checkEvaluation(screen(), handler, "live", "3001", "live", "7002");
        waitFor(() -> messages.size() == 2);
        assertEquals(false, messages.get(1).obj);
    }

    @Test
    public void logFileKeepsTheNewestFifteenDays() throws Exception {
        // The log directory inside the app's external files dir, where each day's file is named
        // yyyyMMdd.txt.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("") + "/ytklog/");
        dir.mkdirs();
        // Creates sixteen dated files, 20200101 to 20200116, plus one file with another kind of
        // name that must survive pruning.
        for (int day = 1; day <= 16; day++) {
            new File(dir, String.format("202001%02d.txt", day)).createNewFile();
        }
        File other = new File(dir, "notes.log");
        other.createNewFile();
        // With enabled false, warn and error still write today's file. Writing prunes the dated
        // files to the newest fifteen: 16 old files plus today's make 17, so 01 and 02 are
        // deleted.
        LogUtil.enabled = false;
        LogUtil.warn("Tag", "first");
        LogUtil.error("Tag", "second");
        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(today.toPath());
        // Only the end of each line is compared, so whatever comes before the level text is not
        // checked.
        assertTrue(lines.get(0).endsWith(" warn的日志 Tag first"));
        assertTrue(lines.get(1).endsWith(" error的日志 Tag second"));
        assertFalse(new File(dir, "20200101.txt").exists());
        assertFalse(new File(dir, "20200102.txt").exists());
        assertTrue(new File(dir, "20200103.txt").exists());
        assertTrue(other.exists());

        // With enabled false, debug adds nothing to the log for this tag.
        LogUtil.debug("Tag", "hidden");
        assertTrue(ShadowLog.getLogsForTag("Tag").isEmpty());
        LogUtil.enabled = true;
        // An empty message is logged as "msg is null" once logging is enabled.
        LogUtil.info("Tag", "");
        assertEquals("msg is null", ShadowLog.getLogsForTag("Tag").get(0).msg);
        // Reset so that later tests start with logging off.
        LogUtil.enabled = false;
    }

    @Test
    public void jsBridgeForwardsAnalyticsCalls() throws Exception {
        // GsManager's events list gets one entry per forwarded call; it is cleared so that only
        // this test's calls count.
        List<String> events = GsManager.getInstance().events;
        events.clear();
        // A geshuanalytics: URL with a JSON functionName and arguments is handled and returns
        // true; the properties are optional, as the open event shows.
        assertTrue(GsJsBridge.dispatchJsCall(null, "geshuanalytics:{\"functionName\":\"onEventWithProperties\",\"arguments\":[\"buy\",{\"price\":3}]}"));
        assertTrue(GsJsBridge.dispatchJsCall(null, "geshuanalytics:{\"functionName\":\"onEventWithProperties\",\"arguments\":[\"open\"]}"));
        assertTrue(GsJsBridge.dispatchJsCall(null, "geshuanalytics:{\"functionName\":\"onEventWithPropertiesBegin\",\"arguments\":[\"watch\"]}"));
        assertTrue(GsJsBridge.dispatchJsCall(null, "geshuanalytics:{\"functionName\":\"onEventWithPropertiesEnd\",\"arguments\":[\"watch\",{\"s\":9}]}"));
        assertTrue(GsJsBridge.dispatchJsCall(null, "geshuanalytics:{\"functionName\":\"setProfile\",\"arguments\":[{\"age\":30}]}"));
        assertEquals(Arrays.asList("event:buy {\"price\":3}", "event:open", "begin:watch", "end:watch {\"s\":9}", "profile:{\"age\":30}"), events);
        // Any other URL is not handled, and the bridge returns false.
        assertFalse(GsJsBridge.dispatchJsCall(null, "https://example.invalid/page"));

        // With debugging on and storage mounted, a malformed JSON call returns false and writes a
        // JSONException line to the dated log under /sdcard/libs.
        SdkConfig.debugEnabled = true;
        SdkConfig.context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File("/sdcard").mkdirs();
        File log = new File("/sdcard/libs/" + RuntimeEnvironment.getApplication().getPackageName() + "."
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        // Deleted first, so the line read back is the one this call wrote.
        log.delete();
        assertFalse(GsJsBridge.dispatchJsCall(null, "geshuanalytics:{broken"));
        String line = Files.readAllLines(log.toPath()).get(0);
        // The expected line is a date and time, then a bracketed source position, then the
        // exception.
        assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|\\[\\w+\\.\\w+:\\d+\\] org\\.json\\.JSONException.*"));
        // Debugging is switched off and the log removed so that later tests are unaffected.
        SdkConfig.debugEnabled = false;
        log.delete();
    }
}
