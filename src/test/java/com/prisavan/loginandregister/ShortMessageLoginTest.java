/*
 * Tests the short-message login screen: the first-run agreement dialog and its two links, phone
 * number formatting, requesting a code, and the backend's refusal of a number. It also covers the
 * trial login through the subject picker, the password and third-party login buttons, and the
 * logged-in-elsewhere notice. open seeds isFirstOpen and waits until App.showTryLogin is true
 * before a test touches the screen. type appends digits one by one.
 */
package com.prisavan.loginandregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.AppTest;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.RegistrationAgreementActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.live.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShortMessageLoginTest extends AppTest {
    private ShortMessageLoginActivity open(boolean agreed) {
        // isFirstOpen is the negation of agreed; true makes the screen show the agreement dialog
        // at start.
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit().putBoolean("isFirstOpen", !agreed).apply();
        ShortMessageLoginActivity login = Robolectric.buildActivity(ShortMessageLoginActivity.class).setup().get();
        waitFor(() -> App.showTryLogin);
        return login;
    }

    private static void type(EditText field, String digits) {
        for (char c : digits.toCharArray()) {
            // Appending one character at a time fires the field's text watchers once per digit, as
            // typing would, so formatting runs after each step.
            field.getText().append(c);
        }
    }

    private static PrefsStore prefs() {
        return new PrefsStore(RuntimeEnvironment.getApplication(), null, 0);
    }

    @Test
    public void agreementDialogShowsUntilAgreedAndLinksToBothTexts() {
        ShortMessageLoginActivity login = open(false);
        Dialog agreement = ShadowDialog.getShownDialogs().get(0);
        assertTrue(agreement.isShowing());
        Spanned content = (Spanned) ((TextView) agreement.findViewById(R.id.content_tv)).getText();
        // Each clickable span opens RegistrationAgreementActivity. isUserRpt is true only for the
        // span over the user-agreement title, and exactly two spans must exist.
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        for (ClickableSpan link : links) {
            String linked = content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString();
            link.onClick(agreement.findViewById(R.id.content_tv));
            Intent intent = nextIntent();
            assertEquals(RegistrationAgreementActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(linked.equals("《用户协议》"), intent.getBooleanExtra("isUserRpt", false));
        }
        assertEquals(2, links.length);

        // Declining closes the dialog without storing agreement. The next action that needs
        // agreement, here the password link, therefore shows a new dialog.
        agreement.findViewById(R.id.notuse_tv).performClick();
        assertFalse(agreement.isShowing());
        login.findViewById(R.id.passwordlogin_tv).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertNotEquals(agreement, again);

        // Accepting closes the dialog and stores isFirstOpen as false, which open(true) relies on
        // to skip it.
        again.findViewById(R.id.okuse_tv).performClick();
        assertFalse(again.isShowing());
        assertFalse(prefs().getBoolean("isFirstOpen", true));
    }

    @Test
    public void phoneFieldFormatsAndClears() {
        ShortMessageLoginActivity login = open(true);
        EditText phone = login.findViewById(R.id.enterNum_et);
        // Ten digits keep the code button hidden. The eleventh shows it and groups the text 3-4-4
        // with spaces, as in 138 0013 8000.
        type(phone, "1380013800");
        assertEquals(View.GONE, login.findViewById(R.id.getshortokenter_btn).getVisibility());
        type(phone, "0");
        assertEquals("138 0013 8000", phone.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.getshortokenter_btn).getVisibility());
        View clear = login.findViewById(R.id.clear_iv);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing empties the field and hides the clear icon again.
        clear.performClick();
        assertEquals("", phone.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void getCodeSendsTheSmsAndOpensTheCodeScreen() {
        ShortMessageLoginActivity login = open(true);
        type(login.findViewById(R.id.enterNum_et), "13800138000");
        CheckBox agree = login.findViewById(R.id.bottom_check);
        // With the agreement box unchecked, the request stops at a toast.
        agree.setChecked(false);
        login.findViewById(R.id.getshortokenter_btn).performClick();
        assertEquals("请先勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        agree.setChecked(true);
        login.findViewById(R.id.getshortokenter_btn).performClick();
        Intent intent = waitForIntent();
        assertEquals(VerificationCodeLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800138000", intent.getStringExtra("telphone"));
        // The code passed on must equal the one the backend generated for that number.
        assertEquals(backend.smsCodes.get("13800138000"), intent.getStringExtra("code"));
        // After three seconds the resend label carries a countdown whose value starts with 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((TextView) login.findViewById(R.id.getshortnoenter_btn)).getText().toString().startsWith("获取短信验证码 (5"));
    }

    @Test
    public void backendRefusalOfTheNumberShowsItsMessage() {
        ShortMessageLoginActivity login = open(true);
        // A number beginning with 2 is sent and refused by the backend. Its message is shown as a
        // toast and no screen opens.
        type(login.findViewById(R.id.enterNum_et), "23800138000");
        login.findViewById(R.id.getshortokenter_btn).performClick();
        waitFor(() -> "手机号格式错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, nextIntent());
    }

    @Test
    public void tryLoginPicksASubjectAndOpensTheMainScreen() {
        ShortMessageLoginActivity login = open(true);
        TextView tryLogin = login.findViewById(R.id.try_tv);
        assertEquals(View.VISIBLE, tryLogin.getVisibility());
        // Trial login stores login_state, uid and sessionid from the returned user and opens the
        // subject picker.
        tryLogin.performClick();
        SelectSubjectActivity picker = next(SelectSubjectActivity.class);
        assertTrue(App.isTryLogin);
        assertTrue(prefs().getBoolean("login_state", false));
        assertEquals(App.getUser(login).getUid(), prefs().getString("uid", null));
        assertEquals(App.getUser(login).getSessionid(), prefs().getString("sessionid", null));

        ListView courses = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> courses.getAdapter() != null);
        // Clicking item 1 opens the main screen with exam 1218. It also caches that exam as
        // App_category and stores course 3002 as the user's default course.
        assertEquals("教育知识与能力", courses.getAdapter().getItem(1));
        courses.performItemClick(null, 1, 1);
        Intent main = waitForIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        HomeSelectCourse exam = (HomeSelectCourse) main.getSerializableExtra("homeSelectCourse");
        assertEquals(1218, exam.getCategoryId());
        assertTrue(prefs().getString("App_category", "").contains("\"categoryId\":1218"));
        assertTrue(new PrefsStore(login, "user_" + App.getUser(login).getUid(), 0).getString("default_course", "").contains("3002"));
    }

    @Test
    public void passwordLinkCarriesTheNumber() {
        ShortMessageLoginActivity login = open(true);
        type(login.findViewById(R.id.enterNum_et), "13800138000");
        login.findViewById(R.id.passwordlogin_tv).performClick();
        // The typed number travels to the password screen as ShortMsgTel.
        Intent intent = nextIntent();
        assertEquals(PassWordLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800138000", intent.getStringExtra("ShortMsgTel"));
    }

    @Test
    public void weChatLoginNeedsTheAgreementAndWeChat() {
        ShortMessageLoginActivity login = open(true);
        ((CheckBox) login.findViewById(R.id.bottom_check)).setChecked(false);
        // The agreement check comes first. Once the box is checked, the button shows the
        // not-installed toast instead.
        login.findViewById(R.id.wxlogin_iv).performClick();
        assertEquals("请先勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.bottom_check)).setChecked(true);
        login.findViewById(R.id.wxlogin_iv).performClick();
        assertEquals("您的设备未安装微信，\n建议安装微信后再操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInElsewhereStatusBarAndBack() {
        // isOnline shows the logged-in-elsewhere notice and sets the light status bar flag.
        ShortMessageLoginActivity login = Robolectric.buildActivity(ShortMessageLoginActivity.class,
                new Intent().putExtra("isOnline", true)).setup().get();
        assertTrue(visibleTexts(login).contains("如非本人操作，请及时更改密码"));
        assertTrue((login.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        Activity other = Robolectric.buildActivity(RegistrationAgreementActivity.class).setup().get();
        // During a trial login, back leaves the other open activity running; otherwise back
        // finishes it.
        App.isTryLogin = true;
        login.onBackPressed();
        assertFalse(other.isFinishing());
        App.isTryLogin = false;
        login.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
