/*
 * Starts a suspend block with a receiver directly on the calling thread, skipping the
 * continuation's interceptor. It reaches internal kotlinx.coroutines helpers, hence the
 * suppression above. An exception thrown before the first suspension resumes the completion with
 * failure. An immediate return resumes it with success. On suspension, the completion is left for
 * the block to resume later.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object CoroutineLauncher {
    // Runs the block on the calling thread until its first suspension, inside the completion's thread context
    fun <R, T> startCoroutine(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ) {
        val probedCompletion = probeCoroutineCreated(completion)
        val result = try {
            val context = completion.context
            val oldState = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, probedCompletion)
            } finally {
                // Runs in finally, so the thread context is restored even when the block throws,
                // before the catch resumes the completion.
                restoreThreadContext(context, oldState)
            }
        } catch (e: Throwable) {
            probedCompletion.resumeWith(Result.failure(e))
            return
        }
        if (result !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            probedCompletion.resumeWith(Result.success(result as T))
        }
    }
}
