package pl.ixtevel.galretra.models

import java.util.concurrent.atomic.AtomicInteger

/**
 * Process-wide counter shared by every caller of get().
 */
object RequestId {
    private val atomicInteger = AtomicInteger()

    // Hands out sequential ids, starting over from 0 once 10000 is reached
    fun get(): Int {
        if (atomicInteger.get() == 10000) {
            atomicInteger.set(0)
        }
        // Returns the current value and then advances it, so the first id handed out is 0.
        return atomicInteger.getAndIncrement()
    }
}
