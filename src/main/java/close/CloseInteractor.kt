/*
 * Contract for a single, non-suspending close operation.
 */
package close

interface CloseInteractor {
    fun close()
}
