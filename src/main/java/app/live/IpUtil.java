/*
 * Answers two network questions: the first IPv4 address that is not loopback across all
 * interfaces, and whether the active network is connected. getIp returns the first match in the
 * system's enumeration order and falls back to "" when enumeration throws.
 */
package app.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络工具
 */
public class IpUtil {
    /**
     * The device's first IPv4 address that is not loopback, or "" when it has none.
     */
    public static String getIp() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 addresses gets "".
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
