/*
 * Reads device identifiers and addresses. It returns an empty string for a null context or when
 * nothing is found. getIMEI and getAndroidId use the context. getIPAddress and getMac read network
 * interfaces directly and check the context only for null.
 */
package com.dordanor.wscs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 设备信息，取不到或没有context时返回""
 */
object SystemUtil {

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context?): String {
        if (context == null) return ""
        // 没有权限或系统不再提供时抛出SecurityException
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context?): String {
        if (context == null) return ""
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /** 第一个非回环的IPv4地址 */
    fun getIPAddress(context: Context?): String {
        if (context == null) return ""
        NetworkInterface.getNetworkInterfaces()?.toList()?.forEach { ni ->
            ni.inetAddresses.toList().forEach {
                // The return exits getIPAddress from inside both forEach lambdas, so the first
                // matching address of the first interface that has one wins.
                if (!it.isLoopbackAddress && it is Inet4Address) return it.hostAddress ?: ""
            }
        }
        return ""
    }

    /** wlan0的硬件地址，如 "a1:b2:c3:d4:e5:f6" */
    fun getMac(context: Context?): String {
        if (context == null) return ""
        val mac = NetworkInterface.getByName("wlan0")?.hardwareAddress ?: return ""
        // Each byte becomes two lowercase hex digits joined by colons. A missing wlan0 or hardware
        // address gives "".
        return mac.joinToString(":") { String.format("%02x", it) }
    }
}
