/*
 * ContextHelper pairs a Context with a DebugFlag; TimeProvider.now() gives epoch milliseconds.
 */
package app.renlera.sdk.helper

import android.content.Context
import app.renlera.sdk.build.DebugFlag

class ContextHelper(val context: Context, val debugFlag: DebugFlag)

class TimeProvider {
    fun now() = System.currentTimeMillis()
}
