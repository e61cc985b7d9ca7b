/*
 * Moshi-mapped reply to a certificate open request, carrying Code and Message.
 */
package com.velrilio.certlibrary.network;

import androidx.annotation.Keep;

import com.squareup.moshi.Json;

@Keep
public class CertOpenResponseData {

    @Json(name = "Code")
    public String code;

    @Json(name = "Message")
    public String message;
}
