/*
 * Supplies an InitRepository by returning, after a non-null check, the object that its
 * InitRepositoryImpl provider yields.
 */
package app.renlera.di

import app.renlera.sdk.repository.InitRepository
import app.renlera.setting.InitRepositoryImpl
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class InitRepositoryFactory(
    public val module: IdentityModule,
    public val initRepositoryImpl: Provider<InitRepositoryImpl>,
) : Factory<InitRepository> {
    /**
     * Calls the provider on every get(), so any caching belongs to that provider.
     */
    public override fun `get`(): InitRepository {
        val instance = initRepositoryImpl.`get`()
        return Preconditions.checkNotNullFromProvides(instance)
    }
}
