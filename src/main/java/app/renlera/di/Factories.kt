/*
 * Builds the networking and helper objects of the SDK's graph, and each get() wraps its result in
 * Preconditions.checkNotNullFromProvides, which throws NullPointerException on null.
 * RetrofitFactory assembles a Retrofit from the API URL, the OkHttpClient and a Gson that picks
 * TargetingRule subclasses by their "type" field. Each service factory asks that Retrofit to
 * create its interface. The URL and token factories derive strings from the Environment held by
 * EnvironmentModule, while BindingFactory and its aliases expose repository implementations as
 * their interfaces.
 */
package app.renlera.di

import android.content.*
import app.renlera.sdk.helper.TimeProvider
import app.renlera.sdk.image.ImageLoader
import app.renlera.sdk.remote.*
import app.renlera.sdk.repository.*
import com.google.gson.*
import dagger.internal.*
import javax.inject.Provider
import kotlinx.coroutines.*
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import storage.DeviceConfigurationRepository
import targeting.TargetingRule

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class RetrofitFactory(
    val module: IdentityModule, val apiUrl: Provider<String>, val dataStoreRepository: Provider<DataStoreRepository>,
    val httpClient: Provider<OkHttpClient>
) : Factory<Retrofit> {
    override fun get(): Retrofit {
        // Targeting rules are parsed into the TargetingRule subclass that their "type" names.
        val ruleTypes = mapOf(
            "sample" to TargetingRule.SampleRule::class.java,
            "reference" to TargetingRule.RuleReference::class.java,
            "group" to TargetingRule.RuleGroup::class.java,
        )
        // Gson applies this adapter only to the exact type TargetingRule, so the nested
        // deserialize call into the chosen subclass uses Gson's reflective mapping instead of
        // recursing here. For example, {"type":"group", …} becomes a RuleGroup.
        val gson = GsonBuilder().registerTypeAdapter(TargetingRule::class.java, JsonDeserializer { json, _, context ->
            val type = json.asJsonObject["type"]?.asString
            context.deserialize<TargetingRule>(json, ruleTypes[type] ?: throw JsonParseException("Unknown rule type $type"))
        }).create()
        // Retrofit's baseUrl throws IllegalArgumentException when the URL's path does not end in
        // "/", so apiUrl must keep its trailing slash.
        val retrofit = Retrofit.Builder().baseUrl(apiUrl.get()).client(httpClient.get())
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
        return Preconditions.checkNotNullFromProvides(retrofit)
    }
}

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class CacheRepositoryFactory(val module: IdentityModule) : Factory<CacheRepository> {
    /**
     * Each call returns a new CacheRepository; the Singleton marker is metadata only, and this
     * class keeps no instance.
     */
    override fun get(): CacheRepository = Preconditions.checkNotNullFromProvides(CacheRepository())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ContextFactory(val module: IdentityModule) : Factory<Context> {
    /**
     * Reads Renlera's context when get() runs. The !! throws NullPointerException if the context
     * is still null; Renlera.start sets it before building the component.
     */
    override fun get(): Context = Preconditions.checkNotNullFromProvides(module.host.context!!)
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class SharedPreferencesFactory(val module: IdentityModule, val context: Provider<Context>) : Factory<SharedPreferences> {
    /**
     * Opens the app-private "renlera" preferences file; Android hands back one shared
     * SharedPreferences object per file name within a process.
     */
    override fun get(): SharedPreferences = Preconditions.checkNotNullFromProvides(context.get().getSharedPreferences("renlera", Context.MODE_PRIVATE))
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class LiveEndpointFactory(val module: IdentityModule) : Factory<String> {
    /**
     * LiveClient places this between the URL and the survey id: with a URL ending in "/" and id
     * "s1", the request path ends in "surveys/s1".
     */
    override fun get(): String = Preconditions.checkNotNullFromProvides("surveys/")
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class DispatcherFactory(val module: IdentityModule) : Factory<CoroutineDispatcher> {
    /**
     * Dispatchers.IO suits blocking work such as LiveClient's HttpURLConnection calls.
     */
    override fun get(): CoroutineDispatcher = Preconditions.checkNotNullFromProvides(Dispatchers.IO)
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class LiveSerializerFactory(val module: IdentityModule) : Factory<Gson> {
    /**
     * A plain Gson with no TargetingRule adapter, unlike Retrofit's; LiveSurvey and Question hold
     * no rules.
     */
    override fun get(): Gson = Preconditions.checkNotNullFromProvides(Gson())
}

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class ImageLoaderFactory(val module: IdentityModule) : Factory<ImageLoader> {
    override fun get(): ImageLoader = Preconditions.checkNotNullFromProvides(ImageLoader())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class TimeProviderFactory(val module: IdentityModule) : Factory<TimeProvider> {
    override fun get(): TimeProvider = Preconditions.checkNotNullFromProvides(TimeProvider())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class EnvironmentFactory(val module: EnvironmentModule) : Factory<Environment> {
    /**
     * Returns the very Environment passed to EnvironmentModule.
     */
    override fun get(): Environment = Preconditions.checkNotNullFromProvides(module.environment)
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ApiUrlFactory(val module: EnvironmentModule, val environment: Provider<Environment>) : Factory<String> {
    override fun get(): String = Preconditions.checkNotNullFromProvides(environment.get().apiUrl)
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AnswerUrlFactory(val module: EnvironmentModule, val environment: Provider<Environment>) : Factory<String> {
    /**
     * Plain concatenation: an apiUrl of "X/" gives "X/answers", while "X" alone would give
     * "Xanswers".
     */
    override fun get(): String = Preconditions.checkNotNullFromProvides(environment.get().apiUrl + "answers")
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AnswerTokenFactory(val module: EnvironmentModule, val environment: Provider<Environment>) : Factory<String> {
    override fun get(): String = Preconditions.checkNotNullFromProvides(environment.get().token)
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class InitServiceFactory(val module: IdentityModule, val retrofit: Provider<Retrofit>) : Factory<InitService> {
    /**
     * Every get() asks the Retrofit provider again and calls create(), which returns a proxy whose
     * requests go through that Retrofit's client and converters. The other service factories below
     * follow the same pattern.
     */
    override fun get(): InitService = Preconditions.checkNotNullFromProvides(retrofit.get().create(InitService::class.java))
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class EventServiceFactory(val module: IdentityModule, val retrofit: Provider<Retrofit>) : Factory<EventService> {
    override fun get(): EventService = Preconditions.checkNotNullFromProvides(retrofit.get().create(EventService::class.java))
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class ConfigServiceFactory(val module: IdentityModule, val retrofit: Provider<Retrofit>) : Factory<ConfigService> {
    override fun get(): ConfigService = Preconditions.checkNotNullFromProvides(retrofit.get().create(ConfigService::class.java))
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class CampaignServiceFactory(
    val module: IdentityModule, val retrofit: Provider<Retrofit>
) : Factory<CampaignService> {
    override fun get(): CampaignService = Preconditions.checkNotNullFromProvides(retrofit.get().create(CampaignService::class.java))
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AnswerServiceFactory(val module: IdentityModule, val retrofit: Provider<Retrofit>) : Factory<AnswerService> {
    override fun get(): AnswerService = Preconditions.checkNotNullFromProvides(retrofit.get().create(AnswerService::class.java))
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class AssetServiceFactory(val module: IdentityModule, val retrofit: Provider<Retrofit>) : Factory<AssetService> {
    override fun get(): AssetService = Preconditions.checkNotNullFromProvides(retrofit.get().create(AssetService::class.java))
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class LogServiceFactory(val module: IdentityModule, val retrofit: Provider<Retrofit>) : Factory<LogService> {
    override fun get(): LogService = Preconditions.checkNotNullFromProvides(retrofit.get().create(LogService::class.java))
}

/** The live-survey URL and token are the API URL and the client token. */
typealias LiveSurveyUrlFactory = ApiUrlFactory
typealias LiveSurveyTokenFactory = AnswerTokenFactory

/** Hands on an implementation as the interface that it binds. */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class BindingFactory<T>(val module: IdentityModule, val implementation: Provider<out T>) : Factory<T> {
    /**
     * Provider<out T> accepts a provider of any subtype, so an implementation class's provider can
     * stand for its interface; the value is returned as is after the null check.
     */
    override fun get(): T = Preconditions.checkNotNullFromProvides(implementation.get())
}

/**
 * Each alias fixes T to one repository interface; the implementation it returns depends only on
 * the Provider it is built with.
 */
typealias DataStoreRepositoryFactory = BindingFactory<DataStoreRepository>
typealias DeviceRepositoryFactory = BindingFactory<DeviceConfigurationRepository>
typealias EventRepositoryFactory = BindingFactory<EventRepository>
typealias ConfigRepositoryFactory = BindingFactory<ConfigRepository>
typealias CampaignRepositoryFactory = BindingFactory<CampaignRepository>
typealias IdentityRepositoryFactory = BindingFactory<IdentityRepository>
typealias ResponseRepositoryFactory = BindingFactory<ResponseRepository>
typealias AnswerRepositoryFactory = BindingFactory<AnswerRepository>
typealias AssetRepositoryFactory = BindingFactory<AssetRepository>
typealias LogRepositoryFactory = BindingFactory<LogRepository>
