/*
 * Builds Handler instances for a given Looper, using the API level to choose between the public
 * async factory, a reflected three-argument constructor and the plain constructor. The init block
 * runs once, when the object is first used, and tries to build an async handler for the main
 * looper.
 */
package app.base

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {

        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // dispatcher for the main looper, or null when the handler cannot be created
            val mainDispatcher: HandlerDispatcher? = runCatching {
                // runCatching turns any exception from the reflective creation into null instead
                // of letting it escape the object's initialisation.
                HandlerContext(createHandler(Looper.getMainLooper(), true))
            }.getOrNull()
        }

//#> creation

        @JvmStatic
        fun createHandler(
            looper: Looper,
            // when true, the handler posts asynchronous messages
            async: Boolean
        ): Handler {
            // An async request is only honoured from JELLY_BEAN upward; on older levels, or when
            // async is false, an ordinary handler is returned.
            if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // createAsync is static, so it is invoked with a null receiver.
                    return Handler::class.java.getDeclaredMethod(
                        "createAsync", Looper::class.java).invoke(null, looper) as Handler
                }

                // The (Looper, Callback, boolean) constructor is looked up reflectively; if it is
                // not found, the catch returns a plain, non-async handler.
                val constructor = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType)
                }
                catch(ex: NoSuchMethodException) {
                    return Handler(looper)
                }

                // The null callback leaves message handling to the handler itself, and true marks
                // its messages asynchronous.
                return constructor.newInstance(looper, null, true) as Handler
            }

            return Handler(looper)
        }

//#< creation
}
