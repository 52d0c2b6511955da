/*
 * An OkHttp interceptor that copies each outgoing request, sets the header named by targetId to
 * the stored respondent id, and sends the copy on. header() replaces an existing value of that
 * name rather than adding another. The factory passes the Navigator provider through unresolved.
 */
package app.renlera.sdk.http

import app.renlera.sdk.navigation.Navigator
import app.renlera.sdk.repository.*
import dagger.internal.*
import javax.inject.Provider
import okhttp3.*

/** Adds the respondent id, under the target id's name, to every API request. */
class HeadersInterceptor(
    val navigator: Provider<Navigator>, val cacheRepository: CacheRepository, val dataStoreRepository: DataStoreRepository,
    val targetId: String
) : Interceptor {
    // The id is read per request, so a new respondent id applies from the next call.
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header(targetId, dataStoreRepository.getRespondentId()).build())
}

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class HeadersInterceptorFactory(
    val navigator: Provider<Navigator>, val cacheRepository: Provider<CacheRepository>,
    val dataStoreRepository: Provider<DataStoreRepository>, val targetId: Provider<String>
) : Factory<HeadersInterceptor> {
    override fun get() = HeadersInterceptor(navigator, cacheRepository.get(), dataStoreRepository.get(), targetId.get())
}
