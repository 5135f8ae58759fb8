/*
 * The activity the WeChat SDK delivers results to: it hands its intent to the SDK handler and then
 * closes. An authorization answer stores its code in BaseActivity's static wxCode only while
 * wxAuthPending is set, and then clears the flag, so later answers are ignored.
 */
package com.tfking_teacher.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.prisavan.activities.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调：WeChat's answer to an authorization request hands its code to the login screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, BaseActivity.appId, true).handleIntent(getIntent(), this);
        // Finishes right after handling, so this activity never stays in front as a screen of its
        // own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode is not checked, so a cancelled or refused authorization also stores its code
        // field and clears the flag; any other response type changes nothing.
        if (BaseActivity.wxAuthPending && resp instanceof SendAuth.Resp) {
            BaseActivity.wxCode = ((SendAuth.Resp) resp).code;
            BaseActivity.wxAuthPending = false;
        }
    }
}
