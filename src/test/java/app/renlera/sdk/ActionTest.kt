/*
 * Action commands end to end: buffered actions, group assignment and actions sent after close.
 * Each test runs the commands through sendAndWait, then inspects what the stub server recorded.
 * posts(path) keeps only POST requests whose path, with leading slashes removed, matches exactly.
 */
package app.renlera.sdk

import commands.*
import example.sendAndWait
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionTest : SdkTest() {
    @Test
    fun trackedActionsAreFlushedInOnePost() {
        sendAndWait(
            init, ActionCommand.TrackActionCommand("plan_viewed", mapOf("plan" to "pro"), 3L),
            ActionCommand.TrackActionCommand("checkout", emptyMap(), 4L), ActionCommand.FlushActionCommand, ActionCommand.FlushActionCommand
        )
        // Both actions arrive in one array, in tracked order, with empty properties written as {}.
        // single() also shows that the second flush posts nothing once the buffer is empty.
        val expected = "[{\"name\":\"plan_viewed\",\"properties\":{\"plan\":\"pro\"},\"timestamp\":3},{\"name\":\"checkout\",\"properties\":{},\"timestamp\":4}]"
        assertEquals(expected, stub.posts("events").single().body)
    }

    @Test
    fun groupAssignmentReachesTheServiceWithTheRespondentId() {
        sendAndWait(init, ActionCommand.AssignGroupCommand("team-42", "Team 42", mapOf("seats" to "5"), 5L))
        val respondentId = Renlera.component.dataStoreRepositoryProvider.get().getRespondentId()
        val posted = stub.posts("groups").single()
        // The stub fills respondentId from the Renlera-Respondent-Id header. The id is therefore
        // checked in the header here and in the JSON body below.
        assertEquals(respondentId, posted.respondentId)
        val expected = "{\"respondentId\":\"$respondentId\",\"groupId\":\"team-42\",\"groupName\":\"Team 42\",\"properties\":{\"seats\":\"5\"},\"timestamp\":5}"
        assertEquals(expected, posted.body)
    }

    @Test
    fun anActionTrackedAfterCloseIsDropped() {
        // The second init comes before the flush, yet nothing is posted. So "late", tracked while
        // closed, was never buffered.
        sendAndWait(init, AppCommand.CloseCommand, ActionCommand.TrackActionCommand("late", emptyMap(), 6L), init, ActionCommand.FlushActionCommand)
        assertTrue(stub.posts("events").isEmpty())
    }
}
