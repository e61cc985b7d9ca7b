/*
 * Checks the wire forms of two request types. UploadEventLogData is written and read through a
 * Moshi adapter, which covers key names, defaults, unknown keys and an explicit null.
 * CertRequestData goes through a Parcel round trip.
 */
package com.velrilio.happylending.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.velrilio.certlibrary.network.CertRequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {
    /**
     * The adapter comes from a Moshi with no custom factories added.
     */
    private final JsonAdapter<UploadEventLogData> adapter = new Moshi.Builder().build().adapter(UploadEventLogData.class);

    @Test
    public void eventLogRecordGoesToAndFromJson() throws Exception {
        String json = adapter.toJson(new UploadEventLogData("m", "s", "A123", "u", "v", "1.2.3.4", "1", "f", "e",
                "src", "p", "t"));
        // Keys are expected in constructor argument order, spelled as the server names them
        // (Message, ServerIP, IDNO and so on).
        assertEquals("{\"Message\":\"m\",\"ServerIP\":\"s\",\"IDNO\":\"A123\",\"URL\":\"u\",\"Version\":\"v\","
                + "\"ClientIP\":\"1.2.3.4\",\"LogLevel\":\"1\",\"Function\":\"f\",\"Exception\":\"e\",\"Source\":\"src\","
                + "\"Program\":\"p\",\"ProgramType\":\"t\"}", json);
        assertEquals("src", adapter.fromJson(json).getSource());

        // The unknown key "Extra" is ignored, and absent fields are expected to take defaults such
        // as the version and program path.
        UploadEventLogData partial = adapter.fromJson("{\"Message\":\"hi\",\"Extra\":1}");
        assertEquals("hi", partial.getMessage());
        assertEquals("1.0.2(3)", partial.getVersion());
        assertEquals("/Common/Tools/EventLog", partial.getProgram());
        // An explicit null for IDNO is rejected with JsonDataException rather than stored.
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"IDNO\":null}"));
    }

    @Test
    public void certRequestDataCrossesAParcel() {
        CertRequestData data = new CertRequestData();
        data.id = "A1";
        data.appCode = "AC";
        data.platform = "P";
        data.cn = "CN";
        data.serial = "S";
        data.csr = "CSR";
        data.status = "APPLY";
        data.uuid = "U";
        data.source = "SRC";
        data.validCode = "123456";
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Rewinding is required before reading, or createFromParcel would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        CertRequestData back = CertRequestData.CREATOR.createFromParcel(parcel);
        String[] expected = {"A1", "AC", "P", "CN", "S", "CSR", "APPLY", "U", "SRC", "123456"};
        String[] actual = {back.id, back.appCode, back.platform, back.cn, back.serial, back.csr, back.status,
                back.uuid, back.source, back.validCode};
        // Every field is compared on its own, so a mismatch between write order and read order
        // shows up as the swapped value.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], actual[i]);
        }
    }
}
