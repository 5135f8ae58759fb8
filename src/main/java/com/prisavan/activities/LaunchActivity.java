/*
 * Asks the backend for the "openBanner" ads of this market, then always goes on to
 * AdvertisementOneActivity. Its "act" extra is "main" when the stored "login_state" is true and
 * "login" otherwise. The ads go along only when the reply has errcode 0 and a non-empty list. An
 * error reply, a parse failure or a network error still open the splash, only without a banner.
 * This screen then finishes.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.loginandregister.AdvertisementOneActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.live.HttpUtil;
import app.live.PrefsStore;

/**
 * 启动页：fetches the splash ads, then opens the splash for the main screen or the login.
 */
public class LaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "openBanner");
        params.put("market", App.market);
        HttpUtil.request(this, requestTag, App.baseUrl + "/userInfo/getAdList", "【启动页】获取开屏广告", params, response -> {
            ADMData banner = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when errcode is missing, so a reply without it counts as success.
                if (jsonObject.optInt("errcode") == 0) {
                    banner = new Gson().fromJson(response, ADMData.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            openSplash(banner);
        }, error -> openSplash(null));
    }

    private void openSplash(ADMData banner) {
        boolean loggedIn = new PrefsStore(this, null, 0).getBoolean("login_state", false);
        Intent intent = new Intent(this, AdvertisementOneActivity.class).putExtra("act", loggedIn ? "main" : "login");
        // A banner whose list is null or empty is not attached, so the splash gets no "banner"
        // extra.
        if (banner != null && banner.getList() != null && !banner.getList().isEmpty()) {
            intent.putExtra("banner", banner);
        }
        startActivity(intent);
        // Finishing here means Back from the next screen does not return to this one.
        finish();
    }
}
