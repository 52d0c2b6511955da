/*
 * Wraps the Retrofit service interfaces in data sources that run each call on an injected
 * CoroutineDispatcher, and declares the request bodies and endpoints those calls use. A repository
 * calls a data source's suspend method. withContext switches to the dispatcher, the Retrofit
 * suspend function performs the HTTP request, and the result or the exception goes back to the
 * caller's context. Several data sources and services declare no calls and only hold their
 * dependencies. The factories at the end build each data source from its Providers, resolving them
 * on every get().
 */
package app.renlera.sdk.remote

import app.renlera.sdk.model.InitPayload
import app.renlera.sdk.repository.*
import com.google.gson.JsonElement
import dagger.internal.*
import javax.inject.Provider
import kotlinx.coroutines.*
import network.identity.*
import retrofit2.http.*

class InitRemoteDataSource(val service: InitService, val dispatcher: CoroutineDispatcher) {
    // Returns the InitPayload built by the Retrofit converter from the response. Nothing here
    // catches errors, so a failed request throws out of withContext to the caller.
    suspend fun init(key: String) = withContext(dispatcher) { service.init(key) }
}

class EventRemoteDataSource(val service: EventService, val dispatcher: CoroutineDispatcher) {
    /**
     * The whole list goes in one POST body. An empty list would still be posted, which is why
     * EventRepositoryImpl.flush returns early when there are no rows.
     */
    suspend fun send(events: List<EventBody>) = withContext(dispatcher) { service.send(events) }
}

class IdentityRemoteDataSource(val service: IdentityService, val dispatcher: CoroutineDispatcher) {
    suspend fun assign(assignment: GroupAssignment) = withContext(dispatcher) { service.assign(assignment) }
}

class ResponseRemoteDataSource(val service: SessionService, val dispatcher: CoroutineDispatcher) {
    /**
     * Returns the ResponseSession that the server creates. Its responseId is the key under which
     * the answers to this response are later stored and sent.
     */
    suspend fun create(request: SessionRequest) = withContext(dispatcher) { service.create(request) }

    /**
     * Serialized as the JSON body of POST responses, with surveyId and surveyName as its two
     * fields.
     */
    data class SessionRequest(val surveyId: String, val surveyName: String)

    interface SessionService {
        @POST("responses")
        suspend fun create(@Body request: SessionRequest): ResponseSession
    }
}

class AnswerRemoteDataSource(val service: AnswerService, val dispatcher: CoroutineDispatcher) {
    suspend fun send(url: String, token: String, body: AnswerBody) = withContext(dispatcher) { service.send(url, token, body) }
}

class ConfigRemoteDataSource(val service: ConfigService, val dispatcher: CoroutineDispatcher)

class CampaignRemoteDataSource(val service: CampaignService, val dispatcher: CoroutineDispatcher)

class AssetRemoteDataSource(val service: AssetService, val dispatcher: CoroutineDispatcher)

class LogRemoteDataSource(val service: LogService, val dispatcher: CoroutineDispatcher)

class AssetLocalDataSource(val cacheRepository: CacheRepository, val dataStoreRepository: DataStoreRepository)

/**
 * properties holds parsed JSON, so in the request each event's properties appear as a nested
 * object rather than as a quoted string.
 */
data class EventBody(val name: String, val properties: JsonElement, val timestamp: Long)

/**
 * One body carries all the answers of one response, as a plain list of strings.
 */
data class AnswerBody(val surveyId: String, val responseId: String, val answers: List<String>)

interface InitService {
    /**
     * Retrofit URL-encodes the key into the path segment; for example, key abc requests init/abc.
     */
    @GET("init/{key}")
    suspend fun init(@Path("key") key: String): InitPayload
}

interface EventService {
    @POST("events")
    suspend fun send(@Body events: List<EventBody>)
}

interface AnswerService {
    @POST
    suspend fun send(@Url url: String, @Header("Authorization") token: String, @Body body: AnswerBody)
}

interface ConfigService

interface CampaignService

interface AssetService

interface LogService

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class InitRemoteDataSourceFactory(
    val service: Provider<InitService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<InitRemoteDataSource> {
    /**
     * Each get() builds a new data source. Whether data sources share one dispatcher depends on
     * what the dispatcher Provider returns.
     */
    override fun get() = InitRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class EventRemoteDataSourceFactory(
    val service: Provider<EventService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<EventRemoteDataSource> {
    override fun get() = EventRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class IdentityRemoteDataSourceFactory(
    val service: Provider<IdentityService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<IdentityRemoteDataSource> {
    override fun get() = IdentityRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ResponseRemoteDataSourceFactory(
    val service: Provider<ResponseRemoteDataSource.SessionService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<ResponseRemoteDataSource> {
    override fun get() = ResponseRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AnswerRemoteDataSourceFactory(
    val service: Provider<AnswerService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<AnswerRemoteDataSource> {
    override fun get() = AnswerRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ConfigRemoteDataSourceFactory(
    val service: Provider<ConfigService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<ConfigRemoteDataSource> {
    override fun get() = ConfigRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class CampaignRemoteDataSourceFactory(
    val service: Provider<CampaignService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<CampaignRemoteDataSource> {
    override fun get() = CampaignRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AssetRemoteDataSourceFactory(
    val service: Provider<AssetService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<AssetRemoteDataSource> {
    override fun get() = AssetRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class LogRemoteDataSourceFactory(
    val service: Provider<LogService>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<LogRemoteDataSource> {
    override fun get() = LogRemoteDataSource(service.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AssetLocalDataSourceFactory(
    val cacheRepository: Provider<CacheRepository>, val dataStoreRepository: Provider<DataStoreRepository>
) : Factory<AssetLocalDataSource> {
    override fun get() = AssetLocalDataSource(cacheRepository.get(), dataStoreRepository.get())
}
