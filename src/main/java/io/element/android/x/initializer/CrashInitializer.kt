/*
 * Installs crash handling at startup. It plants the team chat log buffer into Timber, builds app
 * info from build metadata when that is available, and sets a VectorUncaughtExceptionHandler as
 * the process-wide default. The earlier default handler is kept on the new one.
 */
package io.element.android.x.initializer

import android.content.Context
import androidx.startup.Initializer
import io.element.android.features.rageshake.impl.crash.VectorUncaughtExceptionHandler
import io.element.android.features.rageshake.impl.teamchat.TeamChatAppInfo
import io.element.android.features.rageshake.impl.teamchat.TeamChatLogBuffer
import io.element.android.libraries.architecture.bindings
import timber.log.Timber

class CrashInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        Timber.plant(TeamChatLogBuffer.instance)
        val graph = context.bindings<CrashBindings>()
        val preferencesCrashDataStore = graph.preferencesCrashDataStore()
        // If reading build metadata throws, appInfo is null and the handler is still installed, so
        // startup does not fail.
        val appInfo = runCatching {
            val meta = context.bindings<CrashBindings>().buildMeta()
            TeamChatAppInfo(meta.versionCode, meta.versionName, meta.buildType.name.lowercase())
        }.getOrNull()
        val handler = VectorUncaughtExceptionHandler(preferencesCrashDataStore, appInfo)

        // Read before the replacement below; read afterwards, it would return this handler itself.
        handler.previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
