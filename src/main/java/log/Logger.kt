/*
 * Writes debug-level Android log lines under the logger's tag, which defaults to "Renlera".
 */
package log

import android.util.Log

class Logger(val tag: String = "Renlera") {
    companion object {
        fun log(logger: Logger, message: String) {
            Log.d(logger.tag, message)
        }
    }
}
