/*
 * Implements the repository interfaces with SharedPreferences, Room DAOs, a live-survey client and
 * the remote data sources. Tracked events and answers are written to Room first and posted later,
 * and each batch is deleted only after its request returns, so a failed post leaves the rows to be
 * sent again. The respondent id is made once and then reused as a header value for live-survey
 * requests and as the input to targeting buckets. The factories at the end build each
 * implementation from its Providers on every get().
 */
package app.renlera.setting

import android.content.*
import app.renlera.di.Environment
import app.renlera.sdk.dao.*
import app.renlera.sdk.helper.TimeProvider
import app.renlera.sdk.live.LiveClient
import app.renlera.sdk.model.LiveSurvey
import app.renlera.sdk.remote.*
import app.renlera.sdk.repository.*
import app.renlera.sdk.repository.cache.TargetCacheRepository
import app.renlera.sdk.repository.database.*
import app.renlera.sdk.survey.ILiveSurveyRepository
import com.google.gson.*
import dagger.internal.*
import java.util.UUID
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import network.identity.GroupAssignment
import retrofit2.Retrofit
import storage.DeviceConfigurationRepository

/** Keeps the respondent id, made once, in the preferences under the target id. */
class DataStoreRepositoryImpl(
    val sharedPreferences: SharedPreferences, val targetId: String, val environment: Environment
) : DataStoreRepository {
    @Synchronized
    override fun getRespondentId(): String = sharedPreferences.getString(targetId, null)
        ?: UUID.randomUUID().toString().also { sharedPreferences.edit().putString(targetId, it).apply() }
}

class DeviceRepositoryImpl(val context: Context) : DeviceConfigurationRepository {
    /**
     * locales[0] is the primary locale of the current configuration. Configuration.getLocales
     * requires API 24.
     */
    override fun getLocale() = context.resources.configuration.locales[0]
}

class LiveSurveyRepositoryImpl(
    val liveClient: LiveClient, val liveSurveyUrl: String, val liveSurveyToken: String, val cacheRepository: CacheRepository,
    val targetId: String, val dataStoreRepository: DataStoreRepository, val dispatcher: CoroutineDispatcher
) : ILiveSurveyRepository {
    /**
     * Written only by load and read by getSurvey. Volatile lets a survey loaded on the
     * dispatcher's thread be seen from the UI thread.
     */
    @Volatile
    private var survey: LiveSurvey? = null

    override fun getSurvey() = survey

    override suspend fun load(surveyId: String) {
        // The respondent id goes in a header whose name is the targetId string. The token is sent
        // as the Authorization header.
        val headers = mapOf(targetId to dataStoreRepository.getRespondentId(), "Authorization" to liveSurveyToken)
        // The assignment happens only after getSurvey returns, so if the call throws, the survey
        // from an earlier load stays in place.
        survey = liveClient.getSurvey(liveSurveyUrl, surveyId, headers)
    }
}

class InitRepositoryImpl(val remoteDataSource: InitRemoteDataSource) : InitRepository {
    override suspend fun init(key: String) = remoteDataSource.init(key)
}

/** Stores tracked events in Room (properties as JSON) until a flush posts them. */
class EventRepositoryImpl(
    val context: Context, val remoteDataSource: EventRemoteDataSource, val cacheRepository: CacheRepository,
    val deviceConfigurationRepository: DeviceConfigurationRepository, val eventDao: EventDao
) : EventRepository {
    override fun store(name: String, properties: Map<String, String>, timestamp: Long) {
        // A new Gson serializes the properties on each call. For example, the map {screen=home} is
        // stored as the text {"screen":"home"}.
        eventDao.insert(EventEntity(name = name, properties = Gson().toJson(properties), timestamp = timestamp))
    }

    override suspend fun flush() {
        // Reads every queued row, not a page, so one flush posts all pending events in a single
        // request.
        val events = eventDao.getAll()
        // Returning early means an empty list is never posted.
        if (events.isEmpty()) return
        // Parsing the stored text back into a JsonElement puts the properties into the body as a
        // nested object.
        remoteDataSource.send(events.map { EventBody(it.name, JsonParser.parseString(it.properties), it.timestamp) })
        // The delete runs only after send returns; if send throws, the rows stay and the next
        // flush sends them again. Rows inserted while the request is in flight are not in the
        // events list, so they are kept for the next flush.
        eventDao.delete(events)
    }
}

class IdentityRepositoryImpl(val remoteDataSource: IdentityRemoteDataSource) : IdentityRepository {
    override suspend fun assign(assignment: GroupAssignment) = remoteDataSource.assign(assignment)
}

class ResponseRepositoryImpl(
    val remoteDataSource: ResponseRemoteDataSource, val cacheRepository: CacheRepository, val timeProvider: TimeProvider,
    val environment: Environment, val deviceConfigurationRepository: DeviceConfigurationRepository,
    val dataStoreRepository: DataStoreRepository, val targetCacheRepository: TargetCacheRepository
) : ResponseRepository {
    /**
     * Only the two ids and the name go to the server. The returned session is not written to the
     * cache here.
     */
    override suspend fun create(surveyId: String, surveyName: String) =
        remoteDataSource.create(ResponseRemoteDataSource.SessionRequest(surveyId, surveyName))
}

/** Stores answers in Room per response; send() posts a response's answers with the token, then deletes them. */
class AnswerRepositoryImpl(
    val remoteDataSource: AnswerRemoteDataSource, val answerDao: AnswerDao, val eventDao: EventDao, val answerUrl: String,
    val answerToken: String
) : AnswerRepository {
    override fun store(surveyId: String, responseId: String, answer: String) {
        // Each call adds a row, so storing the same answer twice gives two rows.
        answerDao.insert(AnswerEntity(surveyId = surveyId, responseId = responseId, answer = answer))
    }

    override suspend fun send(responseId: String) {
        // All rows stored under this responseId are read, whichever survey or call wrote them.
        val answers = answerDao.getByResponse(responseId)
        if (answers.isEmpty()) return
        // The surveyId comes from the first row. For example, rows (s1, r1, yes) and (s1, r1, no)
        // become AnswerBody(s1, r1, [yes, no]), in the order the DAO returns the rows.
        remoteDataSource.send(answerUrl, answerToken, AnswerBody(answers[0].surveyId, responseId, answers.map { it.answer }))
        // The rows are deleted only after the post returns. A failed post keeps them for a later
        // send with the same responseId.
        answerDao.deleteByResponse(responseId)
    }
}

/**
 * Holds only its data source; the interface it implements declares no methods.
 */
class ConfigRepositoryImpl(val remoteDataSource: ConfigRemoteDataSource) : ConfigRepository

class CampaignRepositoryImpl(val remoteDataSource: CampaignRemoteDataSource) : CampaignRepository

class LogRepositoryImpl(val remoteDataSource: LogRemoteDataSource) : LogRepository

class AssetRepositoryImpl(
    val remoteDataSource: AssetRemoteDataSource, val localDataSource: AssetLocalDataSource, val retrofit: Retrofit,
    val deviceConfigurationRepository: DeviceConfigurationRepository
) : AssetRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class DataStoreRepositoryImplFactory(
    val sharedPreferences: Provider<SharedPreferences>, val targetId: Provider<String>, val environment: Provider<Environment>
) : Factory<DataStoreRepositoryImpl> {
    /**
     * The targetId string becomes the preferences key under which the respondent id is kept.
     */
    override fun get() = DataStoreRepositoryImpl(sharedPreferences.get(), targetId.get(), environment.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class DeviceRepositoryImplFactory(val context: Provider<Context>) : Factory<DeviceRepositoryImpl> {
    override fun get() = DeviceRepositoryImpl(context.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class LiveSurveyRepositoryImplFactory(
    val liveClient: Provider<LiveClient>, val liveSurveyUrl: Provider<String>, val liveSurveyToken: Provider<String>,
    val cacheRepository: Provider<CacheRepository>, val targetId: Provider<String>, val dataStoreRepository: Provider<DataStoreRepository>,
    val dispatcher: Provider<CoroutineDispatcher>
) : Factory<LiveSurveyRepositoryImpl> {
    /**
     * Each get() makes a new repository whose in-memory survey starts as null.
     */
    override fun get() = LiveSurveyRepositoryImpl(liveClient.get(), liveSurveyUrl.get(), liveSurveyToken.get(), cacheRepository.get(), targetId.get(), dataStoreRepository.get(), dispatcher.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class InitRepositoryImplFactory(val remoteDataSource: Provider<InitRemoteDataSource>) : Factory<InitRepositoryImpl> {
    override fun get() = InitRepositoryImpl(remoteDataSource.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class IdentityRepositoryImplFactory(val remoteDataSource: Provider<IdentityRemoteDataSource>) : Factory<IdentityRepositoryImpl> {
    override fun get() = IdentityRepositoryImpl(remoteDataSource.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ConfigRepositoryImplFactory(val remoteDataSource: Provider<ConfigRemoteDataSource>) : Factory<ConfigRepositoryImpl> {
    override fun get() = ConfigRepositoryImpl(remoteDataSource.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class CampaignRepositoryImplFactory(val remoteDataSource: Provider<CampaignRemoteDataSource>) : Factory<CampaignRepositoryImpl> {
    override fun get() = CampaignRepositoryImpl(remoteDataSource.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class LogRepositoryImplFactory(val remoteDataSource: Provider<LogRemoteDataSource>) : Factory<LogRepositoryImpl> {
    override fun get() = LogRepositoryImpl(remoteDataSource.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class EventRepositoryImplFactory(
    val context: Provider<Context>, val remoteDataSource: Provider<EventRemoteDataSource>, val cacheRepository: Provider<CacheRepository>,
    val deviceConfigurationRepository: Provider<DeviceConfigurationRepository>, val eventDao: Provider<EventDao>
) : Factory<EventRepositoryImpl> {
    /**
     * The Gson and DAO work happen on the caller's thread; only the send is moved to the data
     * source's dispatcher.
     */
    override fun get() = EventRepositoryImpl(context.get(), remoteDataSource.get(), cacheRepository.get(), deviceConfigurationRepository.get(), eventDao.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ResponseRepositoryImplFactory(
    val remoteDataSource: Provider<ResponseRemoteDataSource>, val cacheRepository: Provider<CacheRepository>,
    val timeProvider: Provider<TimeProvider>, val environment: Provider<Environment>,
    val deviceConfigurationRepository: Provider<DeviceConfigurationRepository>, val dataStoreRepository: Provider<DataStoreRepository>,
    val targetCacheRepository: Provider<TargetCacheRepository>
) : Factory<ResponseRepositoryImpl> {
    override fun get() = ResponseRepositoryImpl(remoteDataSource.get(), cacheRepository.get(), timeProvider.get(), environment.get(), deviceConfigurationRepository.get(), dataStoreRepository.get(), targetCacheRepository.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AnswerRepositoryImplFactory(
    val remoteDataSource: Provider<AnswerRemoteDataSource>, val answerDao: Provider<AnswerDao>, val eventDao: Provider<EventDao>,
    val answerUrl: Provider<String>, val answerToken: Provider<String>
) : Factory<AnswerRepositoryImpl> {
    /**
     * The URL and token are fixed for the life of the repository once get() resolves them.
     */
    override fun get() = AnswerRepositoryImpl(remoteDataSource.get(), answerDao.get(), eventDao.get(), answerUrl.get(), answerToken.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AssetRepositoryImplFactory(
    val remoteDataSource: Provider<AssetRemoteDataSource>, val localDataSource: Provider<AssetLocalDataSource>,
    val retrofit: Provider<Retrofit>, val deviceConfigurationRepository: Provider<DeviceConfigurationRepository>
) : Factory<AssetRepositoryImpl> {
    /**
     * Resolves all four Providers at once, so each get() builds a new repository.
     */
    override fun get() = AssetRepositoryImpl(remoteDataSource.get(), localDataSource.get(), retrofit.get(), deviceConfigurationRepository.get())
}
