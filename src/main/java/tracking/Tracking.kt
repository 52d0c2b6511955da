/*
 * Suspending contracts behind the survey, event and action commands: survey start, answer and end;
 * event tracking; flushing; and group assignment.
 */
package tracking

interface IdentityInteractor {
    suspend fun start(surveyId: String, surveyName: String)
    suspend fun addAnswer(answer: String)
    suspend fun end()
}

interface TrackingEventInteractor {
    suspend fun track(name: String, properties: Map<String, String>, timestamp: Long)
}

interface TrackingEventSendingInteractor {
    suspend fun flush()
}

interface GroupAssignationInteractor {
    suspend fun assign(groupId: String, groupName: String, properties: Map<String, String>, timestamp: Long)
}
