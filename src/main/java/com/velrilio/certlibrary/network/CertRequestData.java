/*
 * Certificate request payload that travels two ways: as JSON through Moshi, using the keys in its
 * @Json annotations exactly as spelled, and as an Android Parcel. The Parcel constructor and
 * readFromParcel read the ten strings in the same order that writeToParcel writes them. If one
 * field is added or moved in only one of these methods, every later field lands in the wrong
 * property.
 */
package com.velrilio.certlibrary.network;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.squareup.moshi.Json;

@Keep
public class CertRequestData implements Parcelable {

    @Json(name = "PID")
    public String id;

    @Json(name = "APPCODE")
    public String appCode;

    @Json(name = "PLATEFORM")
    public String platform;

    @Json(name = "CN")
    public String cn;

    @Json(name = "SERIAL")
    public String serial;

    @Json(name = "CSR")
    public String csr;

    @Json(name = "STATUS")
    public String status;

    @Json(name = "UDID")
    public String uuid;

    @Json(name = "Source")
    public String source;

    @Json(name = "VaildCode")
    public String validCode;

    /**
     * Leaves every field null.
     */
    public CertRequestData() {
    }

    /**
     * Reads fields in writeToParcel's order; a mismatch silently shifts values between properties.
     */
    public CertRequestData(Parcel in) {
        id = in.readString();
        appCode = in.readString();
        platform = in.readString();
        cn = in.readString();
        serial = in.readString();
        csr = in.readString();
        status = in.readString();
        uuid = in.readString();
        source = in.readString();
        validCode = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    /**
     * Overwrites this existing instance in place, using the same field order as the constructor.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        appCode = in.readString();
        platform = in.readString();
        cn = in.readString();
        serial = in.readString();
        csr = in.readString();
        status = in.readString();
        uuid = in.readString();
        source = in.readString();
        validCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(appCode);
        dest.writeString(platform);
        dest.writeString(cn);
        dest.writeString(serial);
        dest.writeString(csr);
        dest.writeString(status);
        dest.writeString(uuid);
        dest.writeString(source);
        dest.writeString(validCode);
    }

    /**
     * Android unparcels through this CREATOR; newArray returns an array filled with nulls.
     */
    public static final Creator<CertRequestData> CREATOR = new Creator<CertRequestData>() {
        @Override
        public CertRequestData createFromParcel(Parcel in) {
            return new CertRequestData(in);
        }

        @Override
        public CertRequestData[] newArray(int size) {
            return new CertRequestData[size];
        }
    };
}
