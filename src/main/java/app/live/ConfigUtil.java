package app.live;

/**
 * 渠道配置
 */
public class ConfigUtil {
    /**
     * Whether the WeChat login is hidden: this build hides it only when the caller asks to.
     */
    public static boolean isHideWxLogin(int type, boolean hide) {
        return hide;
    }
}
