/*
 * Holds one Status string, empty by default; @Keep stops shrinking from removing it.
 */
package com.velrilio.happylending.model.request.azure

import androidx.annotation.Keep

@Keep
data class AddDeviceResponse(
    var Status : String=""
)
