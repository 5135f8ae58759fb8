/*
 * Runs a phone-number login screen that offers SMS, WeChat, trial, password and one-key login.
 * Typing reformats the number into 3-4-4 groups and switches between the two get-code buttons. A
 * get-code tap calls requestSmsRandom, then sendSmsCode, which starts a 60-second countdown and
 * opens the code-entry screen. The WeChat path polls for an OAuth code, exchanges it for a token,
 * fetches the user info and binds the account with the backend. Shared fields (phone,
 * countdownSeconds, the wx* identity fields) carry state between these steps. Until the
 * "isFirstOpen" preference is cleared, every click only reopens the agreement dialog.
 */
package com.prisavan.loginandregister;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.RegistrationAgreementActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.view.MessageDialog;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tfking_teacher.BuildConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.prisavan.loginandregister.UserCache;
import app.live.ActivityUtil;
import app.live.AppExitUtil;
import app.live.CommonParams;
import app.live.ConfigUtil;
import app.live.HttpUtil;
import app.live.IpUtil;
import app.live.LogUtil;
import app.live.OnViewClickListener;
import app.live.PrefsStore;

/**
 * 短信验证码登录界面
 */
public class ShortMessageLoginActivity extends BaseActivity {

    /**
     * Bound in initViews. The watcher rewrites its text, so it always holds the spaced form, up to
     * 13 characters.
     */
    private EditText phoneEdit;
    /**
     * Starts as the bottom_check box and is rebound to center_check by setupBottomLayout. Either
     * way, initViews leaves the chosen box checked.
     */
    private CheckBox agreeCheck;
    /**
     * Only one of the pair is visible at a time. The "Enter" button is clickable and shows only
     * for a complete number with no countdown running. The "NoEnter" one shows the countdown text.
     */
    private TextView getCodeEnterButton, getCodeNoEnterButton;
    /**
     * Hint line under the input. The clear action resets it and a bad number turns it into an
     * error message.
     */
    private TextView loginMessageText;
    private TextView passwordLoginText;
    private ImageView clearButton, backImage, wxLoginButton;
    /**
     * Panel from R.id.center_view, made visible only by setupBottomLayout. The local variable of
     * the same name in initViews is a different view.
     */
    private LinearLayout centerView;
    private TextView tryLoginText;
    private TextView userAgreementText;


    /**
     * Read from the "isOnline" intent extra, defaulting to false. When true, initViews opens the
     * "logged in elsewhere" dialog.
     */
    private boolean isOnline;
    /**
     * Seconds left on the SMS countdown, written by the timer's onTick and reset to 0 in onFinish.
     * While it is above 0, afterTextChanged keeps the clickable get-code button hidden.
     */
    private long countdownSeconds = 0;
    /**
     * Created in onCreate before anything that reads it. The click listener checks "isFirstOpen"
     * in it on every click.
     */
    private PrefsStore prefs;

    /**
     * Static handle, assigned from sharedWxApi when the WeChat button is tapped. bindWxLogin later
     * reads it for the WeChat API level.
     */
    public static IWXAPI wxApi;
    private OneKeyLoginHelper oneKeyLoginHelper;// 运营商登录

    /**
     * Set to "1" before the auth request is sent, then passed to the backend as the "source"
     * parameter of the bind call.
     */
    public static String wxLoginFlag;
    /**
     * Both values come from the getrandom response. The token is sent with the sendsms request;
     * randomCode is only stored.
     */
    private String sendSmsToken;
    private String randomCode;
    /**
     * phone holds the spaced text after every edit, but the get-code click replaces it with the 11
     * digits. sendSmsCode forwards whichever form is current.
     */
    private String smsCode, phone;
    /**
     * Filled in order by requestWxAccessToken (open id, union id), then fetchWxUserInfo (nickname,
     * head image), and read by bindWxLogin.
     */
    private String wxUnionId, wxOpenId, wxNickname, wxHeadImgUrl;
    /**
     * Replaced with the parsed response on a successful trial login.
     */
    private Account account = new Account();

    /**
     * Keeps the field in 3-4-4 form and places the cursor by hand. setText from inside
     * onTextChanged re-enters this watcher; the second pass finds the text already formatted and
     * stops.
     */
    TextWatcher phoneTextWatcher = new TextWatcher() {
        private CharSequence lastText;  // 用于当前文本判断是否改变
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Saved for afterTextChanged, which decides button visibility from its length.
            lastText = s;
            // Emptying the field hides the clear button and skips formatting, but afterTextChanged
            // still runs and shows the disabled get-code button.
            if (s == null || s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                return;
            }
            //文本改变空格也改变
            StringBuilder builder = new StringBuilder();
            //去掉所有空格，再按 3-4-4 重新插入
            for (int i = 0; i < s.length(); i++) {
                // Spaces are dropped and re-added. When the builder reaches 4 or 9 characters, a
                // space goes in before the last one. Typing 13812345678 gives "138 1" at the 4th
                // digit, "138 1234 5" at the 8th, and ends as "138 1234 5678", 13 characters.
                if (s.charAt(i) != ' ')
                    builder.append(s.charAt(i));
                if ((builder.length() == 4 || builder.length() == 9) && builder.charAt(builder.length() -1) != ' ')    //增加空格
                    builder.insert(builder.length() - 1, ' ');
            }
            // Rewriting only on a difference is what ends the recursion caused by setText.
            if (!builder.toString().equals(s.toString())) {

                // The default cursor position is just after the typed character. If the rebuilt
                // text has a space at the edit position, an insertion skips past it (start+2) and
                // a deletion moves back (start). Otherwise a one-character deletion also lands at
                // start. Example: typing the 4th digit gives start 3 and "138 1", with a space at
                // 3, so the cursor goes to 5.
                int index = start + 1;
                if (start > builder.length() || start < 0)
                    return;
                if (builder.charAt(start) == ' ') {//删除第一个位置是空格
                    if (before == 0){
                        index++;
                    }else{
                        index--;
                    }
                }else {
                    if (before == 1) {//删除其他
                        index--;
                    }
                }
                // This re-enters the watcher, so the selection is set only after the nested pass
                // has finished.
                phoneEdit.setText(builder.toString());
                phoneEdit.setSelection(index);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // During a countdown only the clickable button is hidden. The disabled one keeps the
            // countdown text that onTick writes.
            if (countdownSeconds > 0) {
                getCodeEnterButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(getCodeEnterButton, View.GONE);
            } else {
                // A length of 13 means 11 digits plus the two inserted spaces, the only length
                // that enables the get-code button.
                if (lastText.length() == 13) {
                    getCodeNoEnterButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(getCodeNoEnterButton, View.GONE);
                    getCodeEnterButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(getCodeEnterButton, View.VISIBLE);
                } else {
                    getCodeNoEnterButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(getCodeNoEnterButton, View.VISIBLE);
                    getCodeEnterButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(getCodeEnterButton, View.GONE);
                }
            }
            if (lastText.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
            // The value still has its spaces here. The click handler strips them before sending.
            phone = phoneEdit.getText().toString();
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // prefs must exist before the agreement check and before any click, since both read it.
        // loadAdList runs after initViews because its reply can show tryLoginText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_short_messagelogin_layout);
        prefs = new PrefsStore(activity, null, 0);
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        showAgreementDialog(prefs, activity);
        initViews();
        loadAdList();
    }

    /**
     *  显示用户协议
     */
    public static void showAgreementDialog(PrefsStore prefs, Context context) {
        // The dialog appears only while "isFirstOpen" is unset or true, so it returns on every
        // launch and every click until the user accepts.
        boolean isFirst = prefs.getBoolean("isFirstOpen",true);
        if(!isFirst)
            return;
        // Not cancelable, so only the two buttons close it.
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.act_agreement_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);//设置dialog在布局中的位置
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        TextView contentTv = view.findViewById(R.id.content_tv);
        // Declining only closes the dialog and leaves the flag true, so the next click in this
        // screen shows it again.
        view.findViewById(R.id.notuse_tv).setOnClickListener(v -> dismissDialog(dialog, v));
        // Accepting stores "isFirstOpen" as false, which unlocks the click listener and stops the
        // dialog from opening at launch.
        view.findViewById(R.id.okuse_tv).setOnClickListener(v -> markAgreementAccepted(prefs, dialog, v));

        // Building the spans can throw, for example when a title is missing from the text and
        // indexOf gives -1. The catch still lets the dialog show, with whatever text the layout
        // held.
        try {

            String appName = "示例学堂";
            String privacyPolicy = "《隐私政策》";
            String userReport = "《用户协议》";
            String protocolText = "感谢您使用"+appName+"APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读"
                    +userReport+"与"+privacyPolicy+"内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4000000000电话与我们联系。";

            // 按渠道和应用定制协议文案
            if ("1414".equals("1218"))
                protocolText = "感谢您使用教师资格考试APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读"+userReport+"与"+privacyPolicy+"内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4000000000电话与我们联系。";
            else if ("cn.bkw_fire_control".equals(BuildConfig.APPLICATION_ID))
                protocolText = "感谢您使用教师资格考试APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读"+userReport+"与"+privacyPolicy+"内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4000000000电话与我们联系。";
            else if (MainActivity.isSupportedPackage() || MainActivity.isCloudQuestionBankPackage() || MainActivity.isTfkingPackage())
                protocolText = "感谢您使用教师资格考试APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读"+userReport+"与"+privacyPolicy+"内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4000000000电话与我们联系。";

            // Both searches include the book-title brackets, and each bracketed title is 6
            // characters, so the +6 ranges below cover the whole title, brackets included.
            int userAgreementStart = protocolText.indexOf(userReport);
            int privacyPolicyStart = protocolText.indexOf(privacyPolicy);
            SpannableString spannedString = new SpannableString(protocolText);

            // Tapping the first title opens RegistrationAgreementActivity in user-agreement mode.
            ClickableSpan agreementSpan = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    openUserAgreement(context);
                }
            };
            spannedString.setSpan(agreementSpan, userAgreementStart, userAgreementStart + 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(@NonNull View widget) {
                    VdsAgent.onClick(this, widget);
                    openPrivacyPolicy(context);
                }
            };

            spannedString.setSpan(privacySpan, privacyPolicyStart, privacyPolicyStart + 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // These UnderlineSpan subclasses recolor the titles with the theme color and turn the
            // underline off. Two instances are needed because setting the same span object twice
            // on one Spannable moves it instead of adding a second one.
            UnderlineSpan underline1 = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            };
            UnderlineSpan underline2 = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            };

            spannedString.setSpan(underline1, userAgreementStart, userAgreementStart + 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(underline2, privacyPolicyStart, privacyPolicyStart + 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentTv.setText(spannedString);
            // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content view is set only after the spans, so the dialog opens with the finished
        // text.
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * The View parameter is ignored. It only lets the method stand in for the click lambda.
     */
    static final void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * apply() writes the flag asynchronously, but the in-memory preference value changes at once,
     * so the next click already passes the gate.
     */
    static final void markAgreementAccepted(PrefsStore prefs, Dialog dialog, View view) {
        PrefsStore.PrefsEditor editor = prefs.edit();
        editor.putBoolean("isFirstOpen", false);
        editor.apply();
        dialog.dismiss();
    }

    @Override
    public void checkPrivacyPermission() {
        super.checkPrivacyPermission();
        if (!ActivityUtil.setStatusBarLightMode(this, true))
            ActivityUtil.setStatusBarColor(this, 1426063360);
    }

    @Override
    public void onResume() {
        // Clears any loading indicator left by a screen that opened from here, and sets
        // OneKeyLoginHelper's static resumed flag.
        super.onResume();
        hideLoading();
        OneKeyLoginHelper.resumed = true;
    }

    /**
     * 初始化UI聚件
     */
    private void initViews() {
        // Shown over the screen when launched with isOnline; its button only hides loading.
        if (isOnline) {//在线监测弹窗
            MessageDialog.with(activity).setMessage("你的账号在别处登录了，要\n重新登录么？", "如非本人操作，请及时更改密码", Gravity.CENTER)
                    .setPositiveButton("我知道了", (which, view) -> hideLoading()).show();
        }

        tryLoginText = findViewById(R.id.try_tv);
        tryLoginText.setOnClickListener(clickListener);

        userAgreementText = findViewById(R.id.userpt_tv);
        agreeCheck = findViewById(R.id.bottom_check);
        passwordLoginText = findViewById(R.id.passwordlogin_tv);
        clearButton = findViewById(R.id.clear_iv);
        backImage = findViewById(R.id.gobcak_iv);
        wxLoginButton = findViewById(R.id.wxlogin_iv);
        centerView = findViewById(R.id.center_view);

        // When the configuration hides WeChat login, the top WeChat icon goes and the back arrow
        // switches to the dark image.
        if (ConfigUtil.isHideWxLogin(0, false)) {
            wxLoginButton.setVisibility(View.GONE);
            backImage.setImageResource(R.mipmap.toback_black);
        }
        phoneEdit = findViewById(R.id.enterNum_et);
        getCodeEnterButton = findViewById(R.id.getshortokenter_btn);
        getCodeNoEnterButton = findViewById(R.id.getshortnoenter_btn);
        loginMessageText = findViewById(R.id.loginmessage_tv);
        clearButton.setOnClickListener(clickListener);
        passwordLoginText.setOnClickListener(clickListener);
        getCodeEnterButton.setOnClickListener(clickListener);
        wxLoginButton.setOnClickListener(clickListener);
        // The watcher is attached only after every view it touches (clear button, both get-code
        // buttons) has been looked up.
        phoneEdit.addTextChangedListener(phoneTextWatcher);

        String content = "登录代表同意示例学堂《用户协议》和《隐私政策》";

        // This local view is bottom_layout, not the centerView field. If the layout lacks it, the
        // default agreement text and the original check box stay in use.
        View centerView = findViewById(R.id.bottom_layout);
        if (centerView != null){
            // 按应用包名决定是否使用底部登录方式布局
            switch (BuildConfig.APPLICATION_ID) {
                case "com.prisavan":
                case "com.bkquestionbank_abuilding":
                case "cn.bkw_cpa":
                    content = setupBottomLayout(centerView);
                    break;
                default:
                    if (MainActivity.isSupportedPackage())
                        content = setupBottomLayout(centerView);
            }
        }
        // These conditions replace the agreement line last, after any text setupBottomLayout
        // returned.
        if("1414".equals("1218") || MainActivity.isCloudQuestionBankPackage() || MainActivity.isTfkingPackage() || MainActivity.isAlwaysDisabled()){
            content = "登录代表同意《用户协议》和《隐私政策》";
        }else if("cn.bkw_fire_control".equals(BuildConfig.APPLICATION_ID)){
            content = "登录代表您已同意示例站《用户协议》和《隐私政策》";
        }
        // Searching for the bare title and subtracting 1 brings the opening bracket into the span.
        // In "登录代表同意「用户协议」 「隐私政策」" the titles sit at 7 and 14, so the spans are [6,12) and
        // [13,19), each a bracketed 4-character title.
        int userAgreementStart = content.indexOf("用户协议")-1;
        int privacyPolicyStart = content.indexOf("隐私政策")-1;
        SpannableString spannedString = new SpannableString(content);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(@NonNull View widget) {
                VdsAgent.onClick(this, widget);
                openUserAgreement(activity);
            }
        };
        spannedString.setSpan(agreementSpan, userAgreementStart, userAgreementStart+6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(@NonNull View widget) {
                VdsAgent.onClick(this, widget);
                openPrivacyPolicy(activity);
            }
        };
        spannedString.setSpan(privacySpan, privacyPolicyStart, privacyPolicyStart+6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // As in the dialog, separate instances are needed so each title keeps its own recolor
        // span.
        UnderlineSpan underline1 = new UnderlineSpan() {  //设置下划线文字并修改颜色
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.theme_home_bar_text));
                ds.setUnderlineText(false);
            }
        };UnderlineSpan underline2 = new UnderlineSpan() {  //设置下划线文字并修改颜色
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.theme_home_bar_text));
                ds.setUnderlineText(false);
            }
        };
        spannedString.setSpan(underline1, userAgreementStart, userAgreementStart+6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(underline2, privacyPolicyStart, privacyPolicyStart+6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreementText.setText(spannedString);
        userAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement box starts checked; unchecking it blocks the get-code and WeChat actions.
        agreeCheck.setChecked(true);
    }

    /**
     * Switches the screen to the bottom login layout. It rebinds the agreement text and check box
     * to the center views, creates the one-key login helper, hides the text link to password login
     * and labels the three icon buttons. Returns agreement text with corner-bracket titles, which
     * initViews may still replace.
     */
    @NonNull
    private String setupBottomLayout(View centerView) {
        String content;
        userAgreementText = findViewById(R.id.user_rpt_tv);
        agreeCheck = findViewById(R.id.center_check);

        // 初始化一键登录
        oneKeyLoginHelper = new OneKeyLoginHelper(this);

        userAgreementText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(userAgreementText, View.VISIBLE);
        passwordLoginText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(passwordLoginText, View.GONE);
        // this.centerView is the center_view field. The parameter is the bottom_layout passed in;
        // both are made visible.
        this.centerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.centerView, View.VISIBLE);
        centerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(centerView, View.VISIBLE);
        TextView userLogin = centerView.findViewById(R.id.btn_2);
        TextView onekeyLogin = centerView.findViewById(R.id.btn_3);
        userLogin.setText("密码登录");
        userLogin.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.pwd_login,0,0);

        onekeyLogin.setText("一键登录");
        onekeyLogin.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.auth_login,0,0);

        View wxLogin = centerView.findViewById(R.id.btn_1);

        // Hides the WeChat icon when configured, but it still gets the listener below.
        if (ConfigUtil.isHideWxLogin(0, false)) {
            wxLogin.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(wxLogin, View.GONE);
        }
        wxLogin.setOnClickListener(clickListener);
        userLogin.setOnClickListener(clickListener);
        onekeyLogin.setOnClickListener(clickListener);
        content = "登录代表同意「用户协议」 「隐私政策」";
        return content;
    }

    /**
     *  点击事件
     */

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // While the agreement flag is unset or true, every click only reopens the agreement
            // dialog and the requested action is dropped.
            if(prefs.getBoolean("isFirstOpen", true)){
                showAgreementDialog(prefs, activity);
            }else{
                switch (view.getId()){
                    // Also restores the hint text and its normal color, which an earlier format
                    // error may have changed.
                    case R.id.clear_iv://清空文本文档
                        phoneEdit.setText("");
                        clearButton.setVisibility(View.GONE);
                        loginMessageText.setTextColor(getResources().getColor(R.color.g222222));
                        loginMessageText.setText("未注册的手机号码验证后将自动创建账号");
                        break;
                    case R.id.passwordlogin_tv:// 跳转密码登录界面
                        App.finishActivity(MainActivity.class);
                        String tel = "";
                        Intent intent = new Intent(ShortMessageLoginActivity.this, PassWordLoginActivity.class);
                        // The extra is added only when the field has text. A full 13-character
                        // value is cut back to its digits from positions 0-2, 4-7 and 9-12, so
                        // "138 1234 5678" becomes "13812345678"; shorter input sends an empty
                        // string. The field is then cleared.
                        if (!"".contentEquals(phoneEdit.getText()) && phoneEdit.getText().length() > 0) {
                            String telPhone = phoneEdit.getText().toString();
                            if (telPhone.length() < 13) {//如果小于13，说明接受的电话号码无效，要将intent里传入的数据设为""
                                tel = "";
                            } else {
                                tel = telPhone.substring(0,3) + telPhone.substring(4,8) + telPhone.substring(9,13);
                            }
                            intent.putExtra("ShortMsgTel", tel);
                            phoneEdit.setText("");
                        }
                        LogUtil.debug(requestTag, "onClick: TelPhone======"+ tel);
                        LogUtil.debug(requestTag, "onClick: TelPhone======"+ tel.length());
                        startActivity(intent);
                        break;
                    // The get-code button can only be tapped while visible, which afterTextChanged
                    // allows only at 13 characters with no countdown.
                    case R.id.getshortokenter_btn: // 发送短信动作（条件：手机号输入完毕，而且按钮颜色为红色可以点击）
                        if (!agreeCheck.isChecked()){
                            CustomToast customToast = CustomToast.create(activity, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_LONG);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                            return;
                        }
                        phone = phoneEdit.getText().toString();
                        // Same 3-4-4 slicing as the password path. The length-11 check sends the
                        // request only when the slices yield a full number.
                        phone = phone.substring(0,3) + phone.substring(4,8) + phone.substring(9,13);
                        LogUtil.debug(requestTag, "Tel: Phone======"+phone.length());
                        if (phone.length() == 11) {
                            requestSmsRandom(phone);
                            break;
                        }
                        loginMessageText.setTextColor(getResources().getColor(R.color.gd12513));
                        loginMessageText.setText("手机号格式错误，请重新输入");
                        break;
                    case R.id.try_tv:
                        uuidLogin();
                        break;
                    case R.id.wxlogin_iv:
                        if (!agreeCheck.isChecked()){
                            CustomToast customToast = CustomToast.create(activity, "请先勾选同意用户协议和隐私政策", Toast.LENGTH_LONG);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                            return;
                        }
                        wxApi = sharedWxApi;
                        if (wxApi.isWXAppInstalled()) {
                            wxLoginFlag = "1";//微信来源，1登录
                            // Clearing wxCode makes the poller wait for the code from this request
                            // rather than reuse an old one.
                            wxAuthPending = true;
                            wxCode = "";
                            // send oauth request
                            final SendAuth.Req req = new SendAuth.Req();
                            // The userinfo scope is needed for the later call that reads nickname
                            // and head image.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo";
                            wxApi.sendReq(req);
                            // Removing any pending poller first keeps repeated taps from stacking
                            // several polling loops.
                            handler.removeCallbacks(wxCodeChecker);
                            handler.post(wxCodeChecker);
                        } else {
                            CustomToast customToast = CustomToast.create(activity, "您的设备未安装微信，\n建议安装微信后再操作", Toast.LENGTH_LONG);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                        }
                        break;
                    // btn_1 to btn_3 get this listener only in setupBottomLayout, which also
                    // creates oneKeyLoginHelper, so btn_3 always finds it set.
                    case R.id.btn_1:
                        startActivity(new Intent(activity, WxLoginActivity.class));
                        break;
                    case R.id.btn_2:
                        startActivity(new Intent(activity, PassWordLoginActivity.class));
                        break;
                    case R.id.btn_3:
                        oneKeyLoginHelper.login();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // 轮询等待微信授权回调写入 code
    private Runnable wxCodeChecker = new Runnable() {
        // Reposts itself on the main handler every 500 ms while wxCode is empty. Once a code
        // appears it stops and starts the token exchange.
        @Override
        public void run() {
            if (TextUtils.isEmpty(wxCode)) {
                handler.postDelayed(this, 500);
            } else {
                requestWxAccessToken();
            }
        }
    };

    /**
     * 请求微信授权，获取access_token
     */
    private void requestWxAccessToken() {
        // Exchanges the WeChat auth code for an access token at WeChat's OAuth endpoint. A reply
        // with "errcode" becomes a toast with that code. Otherwise the open id and union id are
        // kept, the union id is saved to UserCache and to "WX_unionid" in prefs, and the user-info
        // request is posted. A reply missing any of the read keys throws JSONException and shows
        // the generic error.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret +
                "&code=" + wxCode + "&grant_type=authorization_code";
        HttpUtil.get(activity, requestTag, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    try {
                        final JSONObject json = new JSONObject(s);
                        if (json.has("errcode")) {
                            handler.post(() -> {
                                CustomToast  customToast = CustomToast.create(activity, "发生了错误，错误码：" + json.optString("errcode"), Toast.LENGTH_SHORT);
                                customToast.show();
                                VdsAgent.showToast(customToast);
                            });
                        } else {
                            final String accessToken = json.getString("access_token");
                            wxOpenId = json.getString("openid");
                            wxUnionId = json.getString("unionid");
                            UserCache.getInstance().saveUnionId(activity, wxUnionId);
                            PrefsStore.PrefsEditor editor = prefs.edit();
                            editor.putString("WX_unionid", wxUnionId);
                            editor.apply();
                            // Posted to the main handler so the next request starts from the UI
                            // thread.
                            handler.post(() -> fetchWxUserInfo(accessToken, wxOpenId));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.unknown_error);
                    }
                } else {
                    LogUtil.info("返回字符串为空", url);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The id is not used; onRequestFailed always shows the network error.
                onRequestFailed(273);
            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void fetchWxUserInfo(final String accessToken, final String openId) {
        // Reads head image and nickname for the open id, caches them in UserCache and hands
        // everything to bindWxLogin on the main thread.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        HttpUtil.get(activity, requestTag, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        wxHeadImgUrl = json.getString("headimgurl");
                        wxNickname = json.getString("nickname");
                        UserCache.getInstance().saveUserInfo(activity, openId, wxNickname, wxHeadImgUrl);
                        handler.post(() -> bindWxLogin(wxLoginFlag, openId, wxUnionId, wxHeadImgUrl, wxNickname));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.unknown_error);
                    }

                } else {
                    LogUtil.info("返回字符串为空", url);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestFailed(273);
            }
        });
    }

    /**
     * 绑定微信
     */
    private void bindWxLogin(String source, String openid, String unionid, String headimgurl, String nick) {
        // Binds the WeChat identity through the backend. The nickname is Base64-encoded without
        // line breaks from its default-charset bytes.
        showProgress("页面加载中，请稍候..", true);
        HashMap<String, String> params = CommonParams.build(this);
        params.put("market", App.market);
        params.put("source", source);
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("headimage", headimgurl);
        params.put("nickname", Base64.encodeToString(nick.getBytes(), Base64.NO_WRAP));
        params.put("from", "androidapp");
        params.put("ip", IpUtil.getIp());
        params.put("weixin_version", String.valueOf(wxApi.getWXAppSupportAPI()));
        String titleInfo = "【登录_注册】微信登录";
        HttpUtil.request(activity, requestTag, App.baseUrl+"/bindThird/thirdauth", titleInfo,
                 params, response -> {
                    hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.optString("errmsg");
                        String resultCode = jsonObject.optString("errcode");
                        // errcode "-1" is checked first and opens the binding screen with the
                        // WeChat identity for request code 0.
                        if ("-1".equals(resultCode)) {//未绑定
                            Intent intent = new Intent(activity, BindingWxActivity.class);
                            intent.putExtra("openid", openid);
                            intent.putExtra("unionid", unionid);
                            intent.putExtra("headimgurl", headimgurl);
                            intent.putExtra("nick", nick);
                            startActivityForResult(intent, 0);
                        } else if ("ok".equals(msg)) {
                            Account account = new Gson().fromJson(jsonObject.toString(), Account.class);
                            App.setAccount(activity, account);
                            PrefsStore.PrefsEditor editor = prefs.edit();
                            editor.putBoolean("login_state", true);
                            editor.putBoolean("weixinlogin", true);
                            editor.putString("account_user",account.getUsername());
                            editor.putString("source", source);
                            editor.putString("openid", openid);
                            editor.putString("unionid", unionid);
                            editor.putBoolean("is_checked", true);
                            editor.putString("sessionid", account.getSessionid());
                            editor.apply();
                            App.isTryLogin = false;
                            startSubjectSelect(activity, loginHandler);
                        } else if (jsonObject.optInt("errcode") == 40002) {
                            CustomToast customToast = CustomToast.create(activity, msg, Toast.LENGTH_SHORT);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    hideLoading();
                    onRequestFailed(273);
                    });
    }

    /**
     * 启动课程选择界面
     */
    public static void startSubjectSelect(Context context, Handler loginHandler) {
        // Closes MainActivity before opening subject selection, passing loginHandler on to
        // SelectSubjectActivity.start.
        App.finishActivity(MainActivity.class);
        SelectSubjectActivity.start(context, loginHandler, "1218");

    }

    @Override
    protected void onMessage(Message msg) {
        // Only message 1824 is handled here, and only when it carries a HomeSelectCourse. That
        // course is saved as JSON under "App_category" and passed to a new MainActivity. Any other
        // message goes to the base class.
        if (msg.what == 1824){
            if (msg.obj != null){
                HomeSelectCourse homeSelectCourse = (HomeSelectCourse) msg.obj;
                PrefsStore.PrefsEditor editor = prefs.edit();
                editor.putString("App_category", new Gson().toJson(homeSelectCourse));
                editor.apply();
                startActivity(new Intent(this,MainActivity.class).putExtra("homeSelectCourse",homeSelectCourse));
            }
        }else{
            super.onMessage(msg);
        }
    }

    CountDownTimer countDownTimer;

    /**
     * 输入手机号码后，验证及发送短信
     */
    private void sendSmsCode(final String mobile) {
        // Second SMS step: it uses the token that requestSmsRandom just stored, so it must run
        // after that call succeeds. A missing errcode counts as -1, which leads to the error
        // toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sendsms_token", sendSmsToken);
        params.put("mobile", mobile);
        params.put("market", App.market);
        String titleInfo = "【登录_注册】短信注册验证_第三步_发送短信验证码";
        showProgress(false);
        HttpUtil.request(activity, requestTag, App.baseUrl+"/userInfo/sendsms", titleInfo,
                params, response -> {
                    hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.optInt("errcode", -1);
                        String errmsg = jsonObject.optString("errmsg");
                        if (errcode == 0) {
                            smsCode = jsonObject.optString("code");
                            getCodeNoEnterButton.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(getCodeNoEnterButton, View.VISIBLE);
                            getCodeEnterButton.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(getCodeEnterButton, View.GONE);

                            // A 60-second timer with 1-second ticks. onTick stores the whole
                            // seconds left, and onFinish resets to 0 and picks the button again
                            // from the field's trimmed length.
                            countDownTimer = new CountDownTimer(60000, 1000) {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    countdownSeconds = millisUntilFinished/1000;
                                    getCodeNoEnterButton.setText("获取短信验证码 ("+countdownSeconds+"s)");
                                }

                                @Override
                                public void onFinish() {
                                    countdownSeconds = 0;
                                    getCodeNoEnterButton.setText("获取短信验证码");
                                    if (phoneEdit.getText().toString().trim().length() == 13) {
                                        getCodeNoEnterButton.setVisibility(View.GONE);
                                        VdsAgent.onSetViewVisibility(getCodeNoEnterButton, View.GONE);
                                        getCodeEnterButton.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(getCodeEnterButton, View.VISIBLE);
                                    } else {
                                        getCodeNoEnterButton.setVisibility(View.VISIBLE);
                                        VdsAgent.onSetViewVisibility(getCodeNoEnterButton, View.VISIBLE);
                                        getCodeEnterButton.setVisibility(View.GONE);
                                        VdsAgent.onSetViewVisibility(getCodeEnterButton, View.GONE);
                                    }
                                }
                            };countDownTimer.start();
                            // start() delivers its first onTick through a handler message. Right
                            // after start, countdownSeconds still holds its earlier value, 0 when
                            // no countdown was running, so the code-entry screen opens.
                            if (countdownSeconds == 0) {
                                if (oneKeyLoginHelper != null)
                                    oneKeyLoginHelper.release();
                                Intent intent = new Intent(this, VerificationCodeLoginActivity.class);

                                String numText = phoneEdit.getText().toString();
                                // The "telphone" extra uses phone when it is non-empty. Otherwise
                                // it uses the field text as typed, still spaced. With both empty a
                                // toast appears and the method returns, skipping the success toast
                                // while the timer keeps running.
                                if(phone == null){
                                    if(!numText.isEmpty()){
                                        intent.putExtra("telphone", phoneEdit.getText().toString());

                                    }else{
                                        Toast toast = Toast.makeText(activity
                                                ,"请重新输入手机号", Toast.LENGTH_SHORT);
                                        toast.show();
                                        VdsAgent.showToast(toast);
                                        return;
                                    }
                                }else if (phone.isEmpty()){
                                    if(!numText.isEmpty()){
                                        intent.putExtra("telphone", phoneEdit.getText().toString());
                                    }else{
                                        Toast toast = Toast.makeText(activity
                                                ,"请重新输入手机号", Toast.LENGTH_SHORT);
                                        toast.show();
                                        VdsAgent.showToast(toast);
                                        return;
                                    }
                                }else{
                                    intent.putExtra("telphone", phone);
                                }
                                // The code from the sendsms reply goes to the code-entry screen.
                                intent.putExtra("code", smsCode);
                                startActivity(intent);
                            }
                            CustomToast customToast = CustomToast.create(activity, "验证码发送成功", Toast.LENGTH_LONG);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                        }else {
                            CustomToast customToast = CustomToast.create(activity, errmsg, Toast.LENGTH_SHORT);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    hideLoading();
                    onRequestFailed(273);

                    });
    }

    /**
     *  广告条
     */

    private void loadAdList() {
        // Asks for the open-banner ad list only to read its isShowTryLogin flag. A reply with
        // errcode 0 and "1" sets App.showTryLogin and sends message 1, which makes the trial
        // button visible; errors just hide loading.
        HashMap<String, String> params = new HashMap<>(16);
        params.put("type", "openBanner");
        params.put("market", App.market);
        String titleInfo = "【首页】获取广告列表";
        showProgress(false);
        HttpUtil.request(activity, requestTag, App.baseUrl+"/userInfo/getAdList", titleInfo, params, response -> {
            hideLoading();
            try {
                JSONObject jsonObject = new JSONObject(response);
                int errcode = jsonObject.optInt("errcode");
                if (errcode == 0 && "1".equals(jsonObject.optString("isShowTryLogin"))) {
                    App.showTryLogin = true;
                    handler.sendEmptyMessage(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> hideLoading());
    }

    /**
     * 短信情求random
     */
    private void requestSmsRandom(final String phone) {
        // First SMS step. getInt means a reply without errcode throws JSONException, which is only
        // printed, so the user sees nothing. On errcode 0 the random and token are stored and
        // sendSmsCode runs with the same digits.
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("ip", IpUtil.getIp());
        String titleInfo = "【登录_注册】短信注册登录验证_第一步_获取random";
        HttpUtil.request(activity, requestTag, App.baseUrl+"/userInfo/getrandom", titleInfo,
                params, response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        if (errcode == 0) {
                            randomCode = jsonObject.optString("random");
                            sendSmsToken = jsonObject.optString("sendsms_token");
                            sendSmsCode(phone);
                        } else {
                            showErrorMessage(R.string.network_error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> onRequestFailed(273));
    }

    @Override
    protected void onRequestFailed(int requestId) {
        showNetworkError();
    }

    public static void openPrivacyPolicy(Context context) {
        // The isUserRpt extra picks the document: false for the privacy policy, true for the user
        // agreement below.
        context.startActivity(new Intent(context, RegistrationAgreementActivity.class).putExtra("isUserRpt", false));
    }

    public static void openUserAgreement(Context context) {
        context.startActivity(new Intent(context, RegistrationAgreementActivity.class).putExtra("isUserRpt", true));
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Shows the trial button only if App.showTryLogin is set.
                    if (App.showTryLogin){
                        tryLoginText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tryLoginText, View.VISIBLE);
                    }break;
            }
            super.handleMessage(msg);
        }
    };

    private void uuidLogin(){
        // Trial login with the device IP, the market and the common parameters. On errcode 0 the
        // account is parsed and stored with trial mode on. Its raw JSON, session id and uid are
        // saved, then subject selection starts. 40002 asks for a SIM card; other codes show the
        // server message.
        HashMap<String, String> body = new HashMap<>(16);
        body.put("ip", IpUtil.getIp());
        body.put("market", App.market);
        body.putAll(CommonParams.build(this));
        String titleInfo = "【登录_注册】uuid登录";
        HttpUtil.request(activity, requestTag, App.baseUrl+"/userInfo/uuidlogin", titleInfo,
                 body, response -> {
                    hideLoading();
                    try {
                        JSONObject object = new JSONObject(response);
                        int resultCode = object.getInt("errcode");
                        if(resultCode == 0){
                            Gson gson = new Gson();
                            account = gson.fromJson(object.toString(), Account.class);
                            App.isTryLogin = true;
                            App.setAccount(activity,account);
                            PrefsStore.PrefsEditor editor = prefs.edit();
                            editor.putBoolean("login_state", true);
                            editor.putString("app_account",object.toString());
                            editor.putString("sessionid", account.getSessionid());
                            editor.putString("uid", account.getUid());
                            editor.putBoolean("isTryLogin", App.isTryLogin);
                            editor.apply();
                            startSubjectSelect(activity,loginHandler);
                        }else if(resultCode == 40002){
                            CustomToast customToast = CustomToast.create(activity, "试用失败，请插入SIM卡后重试~", Toast.LENGTH_SHORT);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                        }else{
                            String msg = object.optString("errmsg");
                            CustomToast customToast = CustomToast.create(activity, msg, Toast.LENGTH_SHORT);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                        }
                    }catch (JSONException e) { e.printStackTrace();}

                }, error -> onRequestFailed(273));
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the screen. A trial session ends there, and so does the
        // bottom layout, where oneKeyLoginHelper exists. Otherwise every activity is finished and
        // the app exits.
        super.onBackPressed();
        if (App.isTryLogin)return;
        if (oneKeyLoginHelper == null){
            App.finishAll();
            AppExitUtil.exit();
        }
    }
}
