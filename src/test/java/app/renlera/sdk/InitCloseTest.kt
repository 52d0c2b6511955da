package app.renlera.sdk

import commands.*
import example.*
import java.util.concurrent.TimeUnit
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.SurveyApiStub

@RunWith(RobolectricTestRunner::class)
class InitCloseTest {
    private val server = SurveyApiStub().start()
    private val cache get() = Renlera.component.contextProvider.get()

    @Before
    fun start() = startSdk(server.url("/").toString())

    @After
    fun stop() = server.shutdown()

    @Test
    fun initCachesTheWorkspaceAndStartsTheTargetingSession() {
        sendAndWait(AppCommand.InitCommand(WORKSPACE_KEY))
        assertEquals("channel-7f3a", cache.getChannelId())
        assertEquals(listOf("survey-onboarding", "survey-churn"), cache.getTargetingConfig()!!.surveys.map { it.id })
        assertNotNull(Renlera.component.contextFactoryProvider.get().getSessionStart())
        assertFalse(cache.isCached())
    }

    @Test
    fun closeForgetsTheSurveyInProgress() {
        sendAndWait(AppCommand.InitCommand(WORKSPACE_KEY), SurveyCommand.SurveyStartCommand("survey-onboarding", "Onboarding"))
        assertNotNull(cache.getResponseSession())
        sendAndWait(AppCommand.CloseCommand)
        assertTrue(cache.isCached())
        assertNull(cache.getSurveyId())
        assertNull(cache.getResponseSession())
    }

    @Test
    fun initWithAnUnknownKeyStaysAtTheHeadOfTheQueue() {
        Renlera.send(AppCommand.InitCommand("unknown-key"))
        assertEquals("/init/unknown-key", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
        Thread.sleep(500)
        assertEquals(AppCommand.InitCommand("unknown-key"), Renlera.component.dispatcherProvider.get().queue.peek())
        assertNull(cache.getChannelId())
        assertNull(cache.getTargetingConfig())
    }
}
