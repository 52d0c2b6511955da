// Stand-in for the survey service's API, for tests and the example (not the real service): an okhttp3
// MockWebServer Dispatcher that serves the workspaces of workspaces.json beside this file, gives each
// response session a new id and time, and keeps every request that the SDK sends.
package stubs

import com.google.gson.*
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.*

class SurveyApiStub(file: File = File("stubs/workspaces.json")) : Dispatcher() {
    data class Received(val method: String, val path: String, val respondentId: String?, val token: String?, val body: String)

    private val workspaces = JsonParser.parseString(file.readText()).asJsonObject
    val received = CopyOnWriteArrayList<Received>()

    fun start() = MockWebServer().also { it.dispatcher = this; it.start() }

    fun posts(path: String) = received.filter { it.method == "POST" && it.path == path }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path.trimStart('/')
        val (resource, id) = (path.split('/', limit = 2) + "").let { it[0] to it[1] }
        received += Received(request.method, path, request.getHeader("Renlera-Respondent-Id"), request.getHeader("Authorization"), request.body.readUtf8())
        val answer: JsonElement? = when ("${request.method} $resource") {
            "GET init" -> workspaces[id]?.asJsonObject?.get("init")
            "GET surveys" -> workspaces.entrySet().firstNotNullOfOrNull { it.value.asJsonObject["surveys"].asJsonObject[id] }
            "POST responses" -> JsonObject().apply {
                addProperty("responseId", UUID.randomUUID().toString())
                addProperty("createdAt", System.currentTimeMillis())
            }
            "POST answers", "POST events", "POST groups" -> JsonObject()
            else -> null
        }
        return if (answer == null) MockResponse().setResponseCode(404)
        else MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString())
    }
}
