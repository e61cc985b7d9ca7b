/*
 * Moshi request body for opening a certificate; ProgramType and Program carry fixed defaults,
 * while the caller fills in the identifiers.
 */
package com.velrilio.certlibrary.network;

import androidx.annotation.Keep;

import com.squareup.moshi.Json;

@Keep
public class CertOpenRequestData {

    @Json(name = "ProgramType")
    public String programType = "query";

    @Json(name = "Program")
    public String program = "/Common/Cert/OpenCert";

    @Json(name = "CertID")
    public String certId;

    @Json(name = "IDNO")
    public String id;

    @Json(name = "Source")
    public String source;

    @Json(name = "ClientIP")
    public String clientIp;
}
