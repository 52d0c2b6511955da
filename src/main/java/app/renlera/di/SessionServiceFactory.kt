/*
 * Supplies the SessionService that AppComponent passes to the response remote data source, created
 * from the provided Retrofit instance.
 */
package app.renlera.di

import app.renlera.sdk.remote.ResponseRemoteDataSource
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import retrofit2.Retrofit

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public class SessionServiceFactory(
    public val module: IdentityModule,
    public val retrofit: Provider<Retrofit>,
) : Factory<ResponseRemoteDataSource.SessionService> {
    public override fun `get`(): ResponseRemoteDataSource.SessionService {
        val instance = retrofit.`get`()
        // Retrofit.create returns a new proxy on each call. The Retrofit instance itself is
        // memoized in AppComponent.
        val service = instance.create(ResponseRemoteDataSource.SessionService::class.java)
        return Preconditions.checkNotNullFromProvides(service)
    }
}
