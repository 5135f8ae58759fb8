package cn.udesk.config;

import java.util.Map;

/**
 * Stand-in for the Udesk customer-service SDK's session settings (not served by any registry):
 * holds the user information the chat opens with.
 */
public class UdeskConfig {
    public final Map<String, String> defaultUserInfo;

    private UdeskConfig(Map<String, String> defaultUserInfo) {
        this.defaultUserInfo = defaultUserInfo;
    }

    public static class Builder {
        private Map<String, String> userInfo;

        public Builder setdefaultUserInfo(Map<String, String> userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(userInfo);
        }
    }
}
