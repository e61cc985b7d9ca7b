/*
 * Converts UploadEventLogData to and from JSON for Moshi. Reading matches each key against a fixed
 * list of twelve names, decodes every value with one shared String adapter and records in a
 * bitmask which fields appeared. The mask then picks between the plain constructor and Kotlin's
 * default-filling constructor, which is found once by reflection and cached. Writing always emits
 * all twelve keys in the same order.
 */
package com.velrilio.happylending.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UploadEventLogDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<UploadEventLogData>() {
    /**
     * The position of each name here is both its case number in fromJson and its bit in the mask,
     * so reordering the list breaks both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Message", "ServerIP", "IDNO",
        "URL", "Version", "ClientIP", "LogLevel", "Function", "Exception", "Source", "Program",
        "ProgramType")
    /**
     * One String adapter serves all twelve fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "message")
    /**
     * Caches the reflective constructor lookup. Concurrent first calls may each do the lookup, and
     * the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<UploadEventLogData>? = null

    /**
     * Unknown keys are skipped and a missing key takes the data class default. An explicit JSON
     * null for any known key throws. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): UploadEventLogData {
        var message: String? = null
        var serverIP: String? = null
        var idno: String? = null
        var url: String? = null
        var version: String? = null
        var clientIp: String? = null
        var logLevel: String? = null
        var function: String? = null
        var exception: String? = null
        var source: String? = null
        var program: String? = null
        var programType: String? = null
        reader.beginObject()
        // All bits start set. Bit i is cleared when option i is read, so a set bit means "use the
        // default" for that parameter.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the name and its whole value, nested or not, must be consumed to keep
                    // the reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    message = this.stringAdapter.fromJson(reader)
                    // Util.unexpectedNull builds a JsonDataException naming both the property and
                    // the JSON key, so null is rejected rather than replaced by the default.
                    if (message == null) {
                        throw Util.unexpectedNull("message", "Message", reader)
                    }
                    // Clears bit 0. The later cases clear bits 1 through 11 in the same way.
                    mask = mask and 1.inv()
                }

                1 -> {
                    serverIP = this.stringAdapter.fromJson(reader)
                    if (serverIP == null) {
                        throw Util.unexpectedNull("serverIP", "ServerIP", reader)
                    }
                    mask = mask and 2.inv()
                }

                2 -> {
                    idno = this.stringAdapter.fromJson(reader)
                    if (idno == null) {
                        throw Util.unexpectedNull("idno", "IDNO", reader)
                    }
                    mask = mask and 4.inv()
                }

                3 -> {
                    url = this.stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "URL", reader)
                    }
                    mask = mask and 8.inv()
                }

                4 -> {
                    version = this.stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "Version", reader)
                    }
                    mask = mask and 16.inv()
                }

                5 -> {
                    clientIp = this.stringAdapter.fromJson(reader)
                    if (clientIp == null) {
                        throw Util.unexpectedNull("clientIp", "ClientIP", reader)
                    }
                    mask = mask and 32.inv()
                }

                6 -> {
                    logLevel = this.stringAdapter.fromJson(reader)
                    if (logLevel == null) {
                        throw Util.unexpectedNull("logLevel", "LogLevel", reader)
                    }
                    mask = mask and 64.inv()
                }

                7 -> {
                    function = this.stringAdapter.fromJson(reader)
                    if (function == null) {
                        throw Util.unexpectedNull("function", "Function", reader)
                    }
                    mask = mask and 128.inv()
                }

                8 -> {
                    exception = this.stringAdapter.fromJson(reader)
                    if (exception == null) {
                        throw Util.unexpectedNull("exception", "Exception", reader)
                    }
                    mask = mask and 256.inv()
                }

                9 -> {
                    source = this.stringAdapter.fromJson(reader)
                    if (source == null) {
                        throw Util.unexpectedNull("source", "Source", reader)
                    }
                    mask = mask and 512.inv()
                }

                10 -> {
                    program = this.stringAdapter.fromJson(reader)
                    if (program == null) {
                        throw Util.unexpectedNull("program", "Program", reader)
                    }
                    mask = mask and 1024.inv()
                }

                11 -> {
                    programType = this.stringAdapter.fromJson(reader)
                    if (programType == null) {
                        throw Util.unexpectedNull("programType", "ProgramType", reader)
                    }
                    mask = mask and 2048.inv()
                }
            }
        }
        reader.endObject()
        // -4096 is -1 with its low twelve bits cleared, which happens only when all twelve keys
        // were read, so no default is needed.
        if (mask == -4096) {
            // The casts cannot fail here because a cleared bit means the matching variable was
            // assigned a non-null value.
            return UploadEventLogData(message as String,
                serverIP as String,
                idno as String,
                url as String,
                version as String,
                clientIp as String,
                logLevel as String,
                function as String,
                exception as String,
                source as String,
                program as String,
                programType as String)
        } else {
            var constructor = this.constructorRef
            if (constructor == null) {
                // This is the synthetic constructor Kotlin emits for default arguments: twelve
                // Strings, an int mask and a DefaultConstructorMarker.
                constructor = UploadEventLogData::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                // Stored after a successful lookup, so later partial reads skip the reflection.
                this.constructorRef = constructor
            }

            // Example: if only Message and IDNO appear, the mask is -1 & ~1 & ~4 = -6. Every other
            // parameter is passed as null with its bit set, so the constructor substitutes its
            // default, including the ClientIP scan.
            return constructor.newInstance(message,
                serverIP,
                idno,
                url,
                version,
                clientIp,
                logLevel,
                function,
                exception,
                source,
                program,
                programType,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter,
                        value_: UploadEventLogData?) {
        // A null value throws NullPointerException. Callers writing nullable values must wrap the
        // adapter with nullSafe().
        val value = value_ as? UploadEventLogData
            ?: throw NullPointerException("value_ was null! Wrap in " + ".nullSafe() to write nullable values.")
        // Every field is written unconditionally, so default values such as Version and an empty
        // ClientIP also appear in the output.
        writer.beginObject()
        writer.name("Message")
        this.stringAdapter.toJson(writer, value.message)
        writer.name("ServerIP")
        this.stringAdapter.toJson(writer, value.serverIP)
        writer.name("IDNO")
        this.stringAdapter.toJson(writer, value.idno)
        writer.name("URL")
        this.stringAdapter.toJson(writer, value.url)
        writer.name("Version")
        this.stringAdapter.toJson(writer, value.version)
        writer.name("ClientIP")
        this.stringAdapter.toJson(writer, value.clientIp)
        writer.name("LogLevel")
        this.stringAdapter.toJson(writer, value.logLevel)
        writer.name("Function")
        this.stringAdapter.toJson(writer, value.function)
        writer.name("Exception")
        this.stringAdapter.toJson(writer, value.exception)
        writer.name("Source")
        this.stringAdapter.toJson(writer, value.source)
        writer.name("Program")
        this.stringAdapter.toJson(writer, value.program)
        writer.name("ProgramType")
        this.stringAdapter.toJson(writer, value.programType)
        writer.endObject()
    }

    /**
     * Moshi shows this text when it describes the adapter.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(UploadEventLogData)"
    }
}
