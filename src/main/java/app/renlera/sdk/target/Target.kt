/*
 * Supplies targeting bindings from TargetModule: a new TargetCacheRepository, the respondent-id
 * key string and an empty TargetSettings. The cache factory carries Singleton scope, so a
 * component keeps one instance of it, shared by every class that injects it.
 */
package app.renlera.sdk.target

import app.renlera.sdk.repository.cache.TargetCacheRepository
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

class TargetModule {
    /** The respondent id's name, as a preference key and as a request header. */
    val targetId = "Renlera-Respondent-Id"
}

class TargetSettings

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
class TargetCacheRepositoryFactory(val module: TargetModule) : Factory<TargetCacheRepository> {
    /**
     * The module is not consulted; each call constructs a fresh cache, and the Singleton scope
     * keeps that down to one.
     */
    override fun get(): TargetCacheRepository = Preconditions.checkNotNullFromProvides(TargetCacheRepository())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class TargetIdFactory(val module: TargetModule) : Factory<String> {
    /**
     * checkNotNullFromProvides throws if the value is null. Here it passes the constant straight
     * through.
     */
    override fun get(): String = Preconditions.checkNotNullFromProvides(module.targetId)
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class TargetSettingsFactory(val module: TargetModule) : Factory<TargetSettings> {
    override fun get(): TargetSettings = Preconditions.checkNotNullFromProvides(TargetSettings())
}
