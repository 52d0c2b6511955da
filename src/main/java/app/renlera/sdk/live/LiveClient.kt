/*
 * getSurvey runs on the injected dispatcher, opens a connection, sets the headers, and parses a
 * 200 body with Gson into a LiveSurvey. Any other status throws IOException naming the survey and
 * the code. The finally block disconnects on both success and failure.
 */
package app.renlera.sdk.live

import app.renlera.di.Environment
import app.renlera.sdk.model.LiveSurvey
import com.google.gson.Gson
import dagger.internal.*
import java.io.IOException
import java.net.*
import javax.inject.Provider
import kotlinx.coroutines.*

/** Fetches survey definitions over HttpURLConnection: GET {url}{endpoint}{surveyId}. */
class LiveClient(val endpoint: String, val environment: Environment, val dispatcher: CoroutineDispatcher, val serializer: Gson) {
    suspend fun getSurvey(url: String, surveyId: String, headers: Map<String, String>): LiveSurvey = withContext(dispatcher) {
        val connection = URL("$url$endpoint$surveyId").openConnection() as HttpURLConnection
        try {
            // Headers must be set before responseCode connects, because HttpURLConnection rejects
            // setRequestProperty once connected.
            headers.forEach(connection::setRequestProperty)
            // Reading responseCode sends the request; a 201 or 204 throws here just like a 404.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Survey $surveyId: HTTP ${connection.responseCode}")
            }
            connection.inputStream.reader().use { serializer.fromJson(it, LiveSurvey::class.java) }
        } finally {
            connection.disconnect()
        }
    }
}

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class LiveClientFactory(
    val endpoint: Provider<String>, val environment: Provider<Environment>, val dispatcher: Provider<CoroutineDispatcher>,
    val serializer: Provider<Gson>
) : Factory<LiveClient> {
    override fun get() = LiveClient(endpoint.get(), environment.get(), dispatcher.get(), serializer.get())
}
