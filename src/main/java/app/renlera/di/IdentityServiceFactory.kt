/*
 * Supplies an IdentityService created by Retrofit, in the form of a Dagger Factory.
 */
package app.renlera.di

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import retrofit2.Retrofit
import network.identity.IdentityService

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class IdentityServiceFactory(
    val module: IdentityModule,
    val retrofitProvider: Provider<Retrofit>
) : Factory<IdentityService> {

    /**
     * Each call gets a Retrofit instance from the provider and creates a new service from it.
     * checkNotNullFromProvides throws if the result is null.
     */
    override fun get(): IdentityService {
        val service = retrofitProvider.get().create(IdentityService::class.java)
        return Preconditions.checkNotNullFromProvides(service)
    }
}
