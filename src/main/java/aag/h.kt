/*
 * Queues SDK_INITIALIZED in the registered analytics manager, which adds the stored flowId; l does
 * the sending.
 */
package aag

import kotlinx.coroutines.CoroutineScope

/** Posts the SDK's init event. */
class h : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val analyticsManager = m.a().a(b::class.java)
        analyticsManager.b(analyticsManager.a("SDK_INITIALIZED"))
    }
}
