/*
 * Describes one event-log record as twelve string fields that Moshi writes under capitalized JSON
 * names. Most fields have fixed defaults. ClientIP is filled, when the caller gives no value, by
 * scanning the device's network interfaces at construction time.
 */
package com.velrilio.happylending.request

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

/**
 * generateAdapter = true makes Moshi use UploadEventLogDataJsonAdapter instead of reflection, so a
 * renamed property here needs a matching adapter.
 */
@Keep
@JsonClass(generateAdapter = true)
data class UploadEventLogData(
    //message
    @Json(name = "Message") var message: String = "",
    //IP
    @Json(name = "ServerIP") var serverIP: String = "",
    //身分證字號
    @Json(name = "IDNO") var idno: String = "",
    //URL
    @Json(name = "URL") var url: String = "",
    //上傳Log版別
    @Json(name = "Version") var version: String = "1.0.2(3)",
    //回傳IP位址 (first non-loopback, non-link-local IPv4 address, or "" if none)
    @Json(name = "ClientIP") var clientIp: String = run {
        /**
         * This default runs on every construction that omits clientIp, including JSON reads
         * without a ClientIP key. So each such object repeats the interface scan.
         */
        var ipAddress = ""
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            // The label lets the inner loop's break leave both loops as soon as the first suitable
            // address is found.
            search@ while (networkInterfaces.hasMoreElements()) {
                val inetAddresses = networkInterfaces.nextElement().inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    // Skips loopback (127.x.x.x), link-local (169.254.x.x) and every IPv6 address,
                    // so an interface with only those yields nothing.
                    if (!inetAddress.isLoopbackAddress && !inetAddress.isLinkLocalAddress
                        && inetAddress is Inet4Address) {
                        ipAddress = inetAddress.hostAddress
                        break@search
                    }
                }
            }
        } catch (e: SocketException) {
        }
        /**
         * Stays "" when no interface qualifies or enumeration throws SocketException.
         */
        ipAddress
    },
    //Log等級
    @Json(name = "LogLevel") var logLevel: String = "3",
    //funName
    @Json(name = "Function") var function: String = "checkProbablyRunningOnEmulator",
    //錯誤資訊
    @Json(name = "Exception") var exception: String = "test",
    //來源
    @Json(name = "Source") var source: String = "SBLA",
    //執行程式名稱
    @Json(name = "Program") var program: String = "/Common/Tools/EventLog",
    //執行動作(query)
    @Json(name = "ProgramType") var programType: String = "query"
)
