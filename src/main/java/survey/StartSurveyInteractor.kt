/*
 * Two suspending ways to start a survey: from one named event, or from event names.
 */
package survey

interface StartSurveyInteractor {
    suspend fun start(name: String, properties: Map<String, String>, timestamp: Long)
    suspend fun start(events: List<String>, force: Boolean, timestamp: Long?)
}
