/*
 * Holds the dependency bundles the core uses for events, identity and core access, with factories
 * that fill them from Providers. Only IdentityTask has behavior: as the
 * GroupAssignationInteractor, it turns a group assignment into a GroupAssignment carrying the
 * stored respondent id and hands it to IdentityRepository. CoreTask keeps a Provider<RenleraCore>
 * instead of a RenleraCore, so creating one does not build the core, which itself needs an
 * EventTask and an IdentityTask.
 */
package app.queue

import app.renlera.sdk.core.RenleraCore
import app.renlera.sdk.helper.TimeProvider
import app.renlera.sdk.presenter.CorePresenter
import app.renlera.sdk.property.*
import app.renlera.sdk.repository.*
import app.renlera.sdk.repository.cache.TargetCacheRepository
import dagger.internal.*
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import network.identity.GroupAssignment
import tracking.GroupAssignationInteractor

class CoreTask(val renleraCore: Provider<RenleraCore>)

class EventTask(
    val targetCacheRepository: TargetCacheRepository, val cacheRepository: CacheRepository, val corePresenter: CorePresenter,
    val identityProperties: IdentityProperties, val sessionProperties: SessionProperties, val deviceProperties: DeviceProperties,
    val appProperties: AppProperties, val userProperties: UserProperties, val dataStoreRepository: DataStoreRepository,
    val dispatcher: CoroutineDispatcher
)

class IdentityTask(
    val cacheRepository: CacheRepository, val targetCacheRepository: TargetCacheRepository, val initRepository: InitRepository,
    val dataStoreRepository: DataStoreRepository, val identityRepository: IdentityRepository, val timeProvider: TimeProvider
) : GroupAssignationInteractor {
    /**
     * getRespondentId() is read on each call, so the assignment carries the id stored at that
     * moment. For example, assign("team-42", "Team 42", mapOf("seats" to "5"), 5L) sends
     * GroupAssignment(respondentId, "team-42", "Team 42", {seats=5}, 5).
     */
    override suspend fun assign(groupId: String, groupName: String, properties: Map<String, String>, timestamp: Long) {
        identityRepository.assign(GroupAssignment(dataStoreRepository.getRespondentId(), groupId, groupName, properties, timestamp))
    }
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class CoreTaskFactory(val renleraCore: Provider<RenleraCore>) : Factory<CoreTask> {
    /**
     * Passes the Provider through without calling get(), so RenleraCore is built only when a
     * holder of this CoreTask asks for it.
     */
    override fun get() = CoreTask(renleraCore)
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class EventTaskFactory(
    val targetCacheRepository: Provider<TargetCacheRepository>, val cacheRepository: Provider<CacheRepository>,
    val corePresenter: Provider<CorePresenter>, val identityProperties: Provider<IdentityProperties>,
    val sessionProperties: Provider<SessionProperties>, val deviceProperties: Provider<DeviceProperties>,
    val appProperties: Provider<AppProperties>, val userProperties: Provider<UserProperties>,
    val dataStoreRepository: Provider<DataStoreRepository>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<EventTask> {
    /**
     * Each get() resolves all ten providers, in constructor order, for one new EventTask.
     */
    override fun get() = EventTask(
        targetCacheRepository.get(), cacheRepository.get(), corePresenter.get(), identityProperties.get(), sessionProperties.get(),
        deviceProperties.get(), appProperties.get(), userProperties.get(), dataStoreRepository.get(), dispatcher.get()
    )
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class IdentityTaskFactory(
    val cacheRepository: Provider<CacheRepository>, val targetCacheRepository: Provider<TargetCacheRepository>,
    val initRepository: Provider<InitRepository>, val dataStoreRepository: Provider<DataStoreRepository>,
    val identityRepository: Provider<IdentityRepository>, val timeProvider: Provider<TimeProvider>
) : Factory<IdentityTask> {
    override fun get() = IdentityTask(
        cacheRepository.get(), targetCacheRepository.get(), initRepository.get(), dataStoreRepository.get(), identityRepository.get(), timeProvider.get()
    )
}
