/*
 * Survey flow: targeting-driven starts, forced starts, answer posting, close, and screen texts.
 * Each started survey posts to "responses". The stub answers with a new random responseId, so
 * distinct sessions compare unequal.
 */
package app.renlera.sdk

import app.renlera.sdk.view.SurveyActivity
import commands.*
import example.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurveyTest : SdkTest() {
    private val start = SurveyCommand.SurveyStartCommand("survey-onboarding", "Onboarding")


    /**
     * Every tracked event uses timestamp 1 and no properties, so only the event name varies.
     */
    private fun track(event: String) = EventCommand.TrackEventCommand(event, emptyMap(), 1L)

    @Test
    fun trackEventStartsTheSurveyWhoseRulesPass() {
        sendAndWait(init, TargetingCommand.TargetingRefreshCommand, track("subscription_cancelled"))
        // The first event starts no survey, although targeting was refreshed before it.
        assertNull(cache.getSurveyId())
        sendAndWait(track("signup_completed"))
        assertEquals("survey-onboarding", cache.getSurveyId())
        assertEquals(1, stub.posts("responses").size)
        // Robolectric records activities started through the application. The onboarding start
        // must have launched SurveyActivity.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SurveyActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun onlyForcedEventsStartASurveyWhileOneIsInProgress() {
        sendAndWait(init, TargetingCommand.TargetingRefreshCommand, track("signup_completed"))
        val first = cache.getResponseSession()
        sendAndWait(track("signup_completed"))
        // An unchanged session means the repeated event was ignored while a survey was in
        // progress.
        assertEquals(first, cache.getResponseSession())
        sendAndWait(EventCommand.SendEventsCommand("signup_completed"))
        // SendEventsCommand with the same name does start a new session. That makes two responses
        // posts in total.
        assertNotEquals(first, cache.getResponseSession())
        assertEquals(2, stub.posts("responses").size)
    }

    @Test
    fun answersReachTheServiceWhenTheSurveyEnds() {
        sendAndWait(init, start, SurveyCommand.SurveyAnswerCommand("Very easy"), SurveyCommand.SurveyAnswerCommand("Nothing"))
        // Read before the end, because SurveyEndCommand clears the session.
        val responseId = cache.getResponseSession()!!.responseId
        sendAndWait(SurveyCommand.SurveyEndCommand)
        val posted = stub.posts("answers").single()
        assertEquals("example-token", posted.token)
        // Answers are posted once, at the end, in the order given, together with the survey id and
        // responseId. The Authorization header must carry the token.
        assertEquals("{\"surveyId\":\"survey-onboarding\",\"responseId\":\"$responseId\",\"answers\":[\"Very easy\",\"Nothing\"]}", posted.body)
        assertNull(cache.getSurveyId())
        assertNull(cache.getResponseSession())
    }

    @Test
    fun anAnswerSentAfterCloseIsDropped() {
        // Start, answer and end all come after close, and no answers reach the stub.
        sendAndWait(init, AppCommand.CloseCommand, start, SurveyCommand.SurveyAnswerCommand("Late"), SurveyCommand.SurveyEndCommand)
        assertTrue(stub.posts("answers").isEmpty())
    }

    @Test
    fun surveyScreensShowTheTitleAndQuestions() {
        sendAndWait(init, start)
        val expected = listOf("How was your start?", "How easy was it to sign up?", "What almost stopped you?")
        // Both texts in the pair returned by surveyScreenTexts must equal the title followed by
        // the two questions.
        assertEquals(expected to expected, surveyScreenTexts())
    }
}
