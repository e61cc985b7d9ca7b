/*
 * Holds four string fields for a device registration request, each defaulting to an empty string.
 */
package com.velrilio.happylending.model.request.azure

import androidx.annotation.Keep

@Keep
data class AddDeviceParams(
    //平台
    var PlatForm : String = "",
    //第三方APP
    var APP : String = "",
    //DeviceToken
    var DeviceToken : String = "",
    //身分證
    var IDNO : String = ""
)
