/*
 * Declares the in-memory session cache and the repository interfaces that the services and
 * implementations depend on. CacheRepository is written through init, startSurvey, endSurvey and
 * close. Each of its fields is volatile, so a value written on one thread is visible to reads on
 * other threads.
 */
package app.renlera.sdk.repository

import app.renlera.sdk.model.*
import network.identity.GroupAssignment

/**
 * responseId is the key that stored answers are grouped and sent by.
 */
data class ResponseSession(val responseId: String, val createdAt: Long)

/** The session's state in memory; isCached() is true once the SDK is closed, until the next init. */
class CacheRepository {
    @Volatile private var channelId: String? = null
    @Volatile private var targetingConfig: TargetingConfig? = null
    @Volatile private var surveyId: String? = null
    @Volatile private var responseSession: ResponseSession? = null
    @Volatile private var cached = false

    fun getChannelId() = channelId
    fun getTargetingConfig() = targetingConfig
    fun getSurveyId() = surveyId
    fun getResponseSession() = responseSession
    fun isCached() = cached

    /**
     * Sets cached back to false, so a closed cache becomes live again. Any survey fields are left
     * as they were.
     */
    fun init(channelId: String, targetingConfig: TargetingConfig) {
        this.channelId = channelId
        this.targetingConfig = targetingConfig
        cached = false
    }

    /**
     * A non-null surveyId marks a survey as in progress. DisplayService checks this to refuse a
     * second survey unless the start is forced.
     */
    fun startSurvey(surveyId: String, responseSession: ResponseSession) {
        this.surveyId = surveyId
        this.responseSession = responseSession
    }

    fun endSurvey() {
        surveyId = null
        responseSession = null
    }

    /**
     * Clears the survey first and then sets cached, so after close() no response session is left
     * behind.
     */
    fun close() {
        endSurvey()
        cached = true
    }
}

interface DataStoreRepository {
    fun getRespondentId(): String
}

interface InitRepository {
    suspend fun init(key: String): InitPayload
}

interface EventRepository {
    /**
     * Storing is synchronous and local. flush() is the suspend step that reaches the network.
     */
    fun store(name: String, properties: Map<String, String>, timestamp: Long)
    suspend fun flush()
}

interface IdentityRepository {
    suspend fun assign(assignment: GroupAssignment)
}

interface ResponseRepository {
    suspend fun create(surveyId: String, surveyName: String): ResponseSession
}

interface AnswerRepository {
    /**
     * store keeps one answer per call. send posts every answer stored for a responseId.
     */
    fun store(surveyId: String, responseId: String, answer: String)
    suspend fun send(responseId: String)
}

interface ConfigRepository
interface CampaignRepository
interface AssetRepository
interface LogRepository
