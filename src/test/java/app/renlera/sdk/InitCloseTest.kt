/*
 * Init and close against the stub server. The tests check what init caches, what close clears, and
 * how a failing init is kept queued.
 */
package app.renlera.sdk

import commands.*
import example.*
import java.util.concurrent.TimeUnit
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitCloseTest : SdkTest() {
    @Test
    fun initCachesTheWorkspaceAndStartsTheTargetingSession() {
        sendAndWait(init)
        assertEquals("channel-7f3a", cache.getChannelId())
        assertEquals(listOf("survey-onboarding", "survey-churn"), cache.getTargetingConfig()!!.surveys.map { it.id })
        assertNotNull(Renlera.component.targetCacheRepositoryProvider.get().getSessionStart())
        // isCached stays false after init. The next test shows close setting it to true.
        assertFalse(cache.isCached())
    }

    @Test
    fun closeForgetsTheSurveyInProgress() {
        sendAndWait(init, SurveyCommand.SurveyStartCommand("survey-onboarding", "Onboarding"))
        // A response session exists only after the start reached the stub's responses endpoint.
        assertNotNull(cache.getResponseSession())
        sendAndWait(AppCommand.CloseCommand)
        assertTrue(cache.isCached())
        assertNull(cache.getSurveyId())
        assertNull(cache.getResponseSession())
    }

    @Test
    fun initWithAnUnknownKeyStaysAtTheHeadOfTheQueue() {
        // Sent without waiting, so the test can observe the failed request itself.
        Renlera.send(AppCommand.InitCommand("unknown-key"))
        // The stub finds no workspace for this key, so it answers the init GET with 404.
        // takeRequest waits up to 10 seconds for that request to arrive.
        assertEquals("/init/unknown-key", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
        Thread.sleep(500)
        // The sleep gives the SDK time to handle the 404. peek shows that the command was kept at
        // the head of the queue rather than removed, and nothing was cached.
        assertEquals(AppCommand.InitCommand("unknown-key"), Renlera.component.commandQueueProvider.get().queue.peek())
        assertNull(cache.getChannelId())
        assertNull(cache.getTargetingConfig())
    }
}
