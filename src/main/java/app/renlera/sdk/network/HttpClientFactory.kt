/*
 * Builds a new OkHttpClient on each get() with HeadersInterceptor added, so each request through
 * that client carries the respondent-id header before it is sent.
 */
package app.renlera.sdk.network

import app.renlera.sdk.http.HeadersInterceptor
import dagger.internal.*
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.OkHttpClient

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class HttpClientFactory(
    val headersInterceptor: Provider<HeadersInterceptor>, val dispatcher: Provider<CoroutineDispatcher>
) : Factory<OkHttpClient> {
    override fun get(): OkHttpClient =
        Preconditions.checkNotNullFromProvides(OkHttpClient.Builder().addInterceptor(headersInterceptor.get()).build())
}
