/*
 * Declares the Environment and the three modules the AppComponent is built from, plus AppGraph's
 * member-injection entry points for SurveyActivity and SurveyFragment.
 */
package app.renlera.di

import app.renlera.sdk.Renlera
import app.renlera.sdk.view.*

/** apiUrl: the survey API's base URL, ending in "/"; token: the client token sent with answers and live surveys. */
data class Environment(val apiUrl: String, val token: String)

class IdentityModule(val host: Renlera)

class EnvironmentModule(val environment: Environment)

class DatabaseModule

interface AppGraph {
    fun injectMembers(activity: SurveyActivity)
    fun injectMembers(fragment: SurveyFragment)
}
