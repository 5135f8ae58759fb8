/*
 * Base for the app's screens. On create it stores the activity as its context, registers the
 * WeChat API under appId, and then runs checkPrivacyPermission, a hook that is empty here. It
 * offers one reusable progress dialog, toasts through CustomToast and a confirm dialog. Two
 * Handlers pass their messages to handleMessage and onMessage, which subclasses override. A failed
 * request ends in a network-error toast unless a subclass overrides onRequestFailed.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {
    /**
     * WeChat settings: the app's id and secret on the WeChat open platform.
     */
    public static String appId = "wx_app_id", appSecret = "wx_app_secret";
    /**
     * The code of a WeChat authorization, set by WXEntryActivity while wxAuthPending.
     */
    public static String wxCode = "";
    /**
     * Static, so it is shared by every screen and by the WeChat callback activity.
     */
    public static boolean wxAuthPending;

    protected Context context;
    protected Activity activity;
    protected Context hostContext;
    /**
     * The simple class name tags this screen's HttpUtil requests, so they all share one tag.
     */
    protected String requestTag = getClass().getSimpleName();
    protected IWXAPI sharedWxApi;
    /**
     * Built at field initialisation, so it binds to the looper of the thread that creates the
     * activity, which is the main thread.
     */
    protected Handler handler = new Handler(msg -> {
        handleMessage(msg);
        return true;
    });
    protected Handler loginHandler = new Handler(msg -> {
        onMessage(msg);
        return true;
    });
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context, activity and hostContext all point at this activity.
        context = activity = this;
        hostContext = this;
        // Registration happens before checkPrivacyPermission, so an override of that hook already
        // finds sharedWxApi set.
        sharedWxApi = WXAPIFactory.createWXAPI(this, appId, true);
        sharedWxApi.registerApp(appId);
        checkPrivacyPermission();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartCompat();
    }

    public void onStartCompat() {
    }

    public void checkPrivacyPermission() {
    }

    protected void handleMessage(Message msg) {
    }

    protected void onMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        showProgress("加载中，请稍候..", cancelable);
    }

    public void showProgress(boolean cancelable) {
        // Calls showLoading, which calls showProgress(String, boolean) with the default loading
        // message.
        showLoading(cancelable);
    }

    public void showProgress(String message, boolean cancelable) {
        // Made once and reused, so repeated calls update one dialog instead of stacking new ones.
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.setMessage(message);
        loading.setCancelable(cancelable);
        // Skipped while the activity is finishing, because showing a dialog on a closing window
        // can throw.
        if (!isFinishing()) {
            loading.show();
        }
    }

    public void hideLoading() {
        // Does nothing when the dialog was never made or is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void showToast(int resId) {
        CustomToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    public void showMessage(String message) {
        CustomToast.create(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(int resId) {
        showToast(resId);
    }

    public void showNetworkError() {
        showToast(R.string.network_error);
    }

    protected void onRequestFailed() {
        showNetworkError();
    }

    /**
     * This overload passes on to the one without an id, so a subclass can override either one.
     */
    protected void onRequestFailed(int requestId) {
        onRequestFailed();
    }

    public void showConfirmDialog(String title, String message, String positiveText, CommonDialog.OnButtonClickListener positive,
                                  String negativeText, CommonDialog.OnButtonClickListener negative) {
        new CommonDialog(this, title, message, positiveText, positive, negativeText, negative).show();
    }
}
