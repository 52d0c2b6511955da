/*
 * Suspending initialization from a config string, so it is callable only from a coroutine.
 */
package initialization

interface InitInteractor {
    suspend fun init(config: String)
}
