/*
 * The home tab inflates the fragment_home layout and can record whether notifications are allowed.
 * updateNoticeAuthority writes the choice to the default preferences before it sends a request, so
 * the local value stands even if the request fails. The request carries the current user's uid and
 * sessionid along with the flag. The response and any error only reach the log, and nothing on
 * screen changes.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.R;

import java.util.HashMap;

import app.live.HttpUtil;
import app.live.LogUtil;
import app.live.PrefsStore;

/**
 * 首页
 */
public class HomeFragment extends Fragment {
    public static final String UPDATE_NOTICE_AUTHORITY = "/userInfo/updateNoticeAuthority";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Stores whether notifications are allowed ("1" or "0") and reports it to the backend.
     */
    public void updateNoticeAuthority(String isOpen) {
        new PrefsStore(App.getInstance(), null, 0).edit().putString("isOpenNoticeAuthority", isOpen).apply();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(App.getInstance()).getUid());
        params.put("sessionid", App.getUser(App.getInstance()).getSessionid());
        params.put("isOpen", isOpen);
        HttpUtil.request(App.getInstance(), "HomeFragment", App.baseUrl + UPDATE_NOTICE_AUTHORITY, "【首页】更新通知权限", params,
                response -> LogUtil.debug("HomeFragment", response), error -> LogUtil.warn("HomeFragment", "updateNoticeAuthority " + error));
    }
}
