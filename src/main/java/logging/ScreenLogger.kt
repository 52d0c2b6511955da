/*
 * Writes info-level Android log lines under a tag the caller supplies.
 */
package logging

import android.util.Log

class ScreenLogger {
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }
}
