package cn.udesk;

import android.content.Context;
import android.widget.Toast;

import cn.udesk.config.UdeskConfig;

/**
 * Stand-in for the Udesk customer-service SDK (a chat service, not rebuilt here): entering a chat
 * keeps the session's customer and settings and tells the user that support is reached.
 */
public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();
    public String customerId;
    public UdeskConfig config;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void entryChat(Context context, UdeskConfig config, String customerId) {
        this.customerId = customerId;
        this.config = config;
        Toast.makeText(context, "客服会话：" + config.defaultUserInfo.get("nick_name"), Toast.LENGTH_SHORT).show();
    }
}
