package logging

import android.util.Log

/** The app's log. */
object Logger {
    fun log(message: String) {
        Log.d("HappyLending", message)
    }

    fun log(format: String, vararg args: Any?) {
        log(String.format(format, *args))
    }
}
