/*
 * Initializer is the InitInteractor that sets the SDK up for a workspace key. Its three steps run
 * strictly in order within one suspend call: fetch, cache, then record the session start. If the
 * fetch throws, the exception propagates before anything is cached or a session starts.
 * InitializerFactory resolves all nine dependencies on every get().
 */
package app.renlera.sdk.init

import app.renlera.sdk.helper.TimeProvider
import app.renlera.sdk.http.HeadersInterceptor
import app.renlera.sdk.repository.*
import app.renlera.sdk.repository.cache.TargetCacheRepository
import app.renlera.services.DisplayService
import dagger.internal.*
import initialization.InitInteractor
import javax.inject.Provider

class Initializer(
    val cacheRepository: CacheRepository, val targetCacheRepository: TargetCacheRepository, val initRepository: InitRepository,
    val timeProvider: TimeProvider, val eventRepository: EventRepository, val dataStoreRepository: DataStoreRepository,
    val displayService: DisplayService, val assetRepository: AssetRepository, val headersInterceptor: HeadersInterceptor
) : InitInteractor {
    /** Fetches the workspace's payload for the key, caches it and starts the targeting session. */
    override suspend fun init(config: String) {
        val payload = initRepository.init(config)
        // Only channelId and targeting are taken from the payload.
        cacheRepository.init(payload.channelId, payload.targeting)
        // The session start is the wall-clock time in epoch milliseconds, taken after caching;
        // ExampleHost prints this value as the targeting session start.
        targetCacheRepository.startSession(timeProvider.now())
    }
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class InitializerFactory(
    val cacheRepository: Provider<CacheRepository>, val targetCacheRepository: Provider<TargetCacheRepository>,
    val initRepository: Provider<InitRepository>, val timeProvider: Provider<TimeProvider>, val eventRepository: Provider<EventRepository>,
    val dataStoreRepository: Provider<DataStoreRepository>, val displayService: Provider<DisplayService>,
    val assetRepository: Provider<AssetRepository>, val headersInterceptor: Provider<HeadersInterceptor>
) : Factory<Initializer> {
    override fun get() = Initializer(
        cacheRepository.get(), targetCacheRepository.get(), initRepository.get(), timeProvider.get(), eventRepository.get(),
        dataStoreRepository.get(), displayService.get(), assetRepository.get(), headersInterceptor.get()
    )
}
