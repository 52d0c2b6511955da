/*
 * Bundles the targeting settings, core task, core service and target cache, and keeps one
 * process-wide enabled flag in its companion. DebugSettingsFactory builds a new instance from the
 * providers on each get().
 */
package app.renlera.debug

import app.queue.CoreTask
import app.renlera.sdk.repository.cache.TargetCacheRepository
import app.renlera.sdk.target.TargetSettings
import app.renlera.services.CoreService
import dagger.internal.*
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Provider

class DebugSettings(
    val targetSettings: TargetSettings, val coreTask: CoreTask, val coreService: CoreService,
    val targetCacheRepository: TargetCacheRepository
) {
    /**
     * enabled belongs to the class rather than to an instance, so every DebugSettings and every
     * thread sees one value; it starts true.
     */
    companion object {
        /** Surveys start from events only while this is true; the host may turn it off. */
        val enabled = AtomicBoolean(true)
    }
}

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class DebugSettingsFactory(
    val targetSettings: Provider<TargetSettings>, val coreTask: Provider<CoreTask>, val coreService: Provider<CoreService>,
    val targetCacheRepository: Provider<TargetCacheRepository>
) : Factory<DebugSettings> {
    override fun get() = DebugSettings(targetSettings.get(), coreTask.get(), coreService.get(), targetCacheRepository.get())
}
