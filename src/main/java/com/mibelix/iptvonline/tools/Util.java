/*
 * Static, stateless helpers that ask the platform whether a network connection is up and whether a
 * VPN-style interface is active; they can be called in any order.
 */
package com.mibelix.iptvonline.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network checks made before the configuration is downloaded.
 */
public class Util {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which the check below turns into false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when a VPN interface (tun*, ppp* or pptp*) is up.
     */
    public static boolean isVPNConnected() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp()
                        && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // Reached when no up interface has one of the three prefixes, and also when listing the
        // interfaces threw.
        return false;
    }

}
