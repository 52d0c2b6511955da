/*
 * Navigator collects the caches, debug settings, a HolderNavigator and a CoreTask; HolderNavigator
 * pairs the RepositoryHolder, and through it the SurveyPresenter, with the cache. NavigatorFactory
 * is marked Singleton and HolderNavigatorFactory is not, yet both construct a new object on each
 * get(), resolving every dependency at that time.
 */
package app.renlera.sdk.navigation

import app.queue.CoreTask
import app.renlera.debug.DebugSettings
import app.renlera.sdk.holder.RepositoryHolder
import app.renlera.sdk.repository.CacheRepository
import app.renlera.sdk.repository.cache.TargetCacheRepository
import dagger.internal.*
import javax.inject.Provider

class Navigator(
    val cacheRepository: CacheRepository, val debugSettings: DebugSettings, val targetCacheRepository: TargetCacheRepository,
    val holderNavigator: HolderNavigator, val coreTask: CoreTask
)

class HolderNavigator(val repositoryHolder: RepositoryHolder, val cacheRepository: CacheRepository)

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class NavigatorFactory(
    val cacheRepository: Provider<CacheRepository>, val debugSettings: Provider<DebugSettings>,
    val targetCacheRepository: Provider<TargetCacheRepository>, val holderNavigator: Provider<HolderNavigator>,
    val coreTask: Provider<CoreTask>
) : Factory<Navigator> {
    /**
     * Its CoreTask holds only a Provider<RenleraCore>, so making a Navigator does not build the
     * core.
     */
    override fun get() = Navigator(cacheRepository.get(), debugSettings.get(), targetCacheRepository.get(), holderNavigator.get(), coreTask.get())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class HolderNavigatorFactory(
    val repositoryHolder: Provider<RepositoryHolder>, val cacheRepository: Provider<CacheRepository>
) : Factory<HolderNavigator> {
    override fun get() = HolderNavigator(repositoryHolder.get(), cacheRepository.get())
}
