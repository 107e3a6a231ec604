package aag

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Sends the queued events, and drops them once the server took them. */
class l : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits briefly, so that the events its caller posts right after launching it (such as the
        // transaction-started event) go in the same batch, under the same token.
        delay(500)
        val dataFactory = m.a()
        val queue = dataFactory.a(b::class.java).a
        val events = synchronized(queue) { queue.toList() }
        if (events.isEmpty()) return
        m.a(dataFactory, aas.n(events)) { answer ->
            if (answer != null) synchronized(queue) { queue.removeAll(events) }
        }
    }
}
