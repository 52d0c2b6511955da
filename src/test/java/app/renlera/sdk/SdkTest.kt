/*
 * JUnit builds one instance per test method, so every test gets a new stub, server and request
 * log. cache is a getter, read anew from the component on each access.
 */
package app.renlera.sdk

import commands.AppCommand
import example.*
import org.junit.*
import stubs.SurveyApiStub

/** Starts the stand-in on localhost and the SDK against it before each test. */
abstract class SdkTest {
    val stub = SurveyApiStub()
    val server = stub.start()
    val init = AppCommand.InitCommand(WORKSPACE_KEY)
    val cache get() = Renlera.component.cacheRepositoryProvider.get()

    @Before
    fun setUp() = startSdk(server.url("/").toString())

    @After
    fun tearDown() = server.shutdown()
}
