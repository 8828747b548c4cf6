package io.element.android.features.preferences.impl.teamchat.updates

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.teamchat.apps.certificateDigests
import timber.log.Timber
import java.util.Locale

/** The app's own signing certificate, whose fingerprint the app updates screen shows and copies. */
class DefaultTeamChatAppSignature(private val context: Context) : TeamChatAppSignature {
    /**
     * The current signer's fingerprint (the last of the signing history), upper case in groups of four ("AB12 CD34");
     * null, logged, when it cannot be read.
     */
    fun fingerprint(): String? {
        val result = runCatching {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES,
            )
            packageInfo.certificateDigests().first.lastOrNull()
        }
        result.exceptionOrNull()?.let { e ->
            Timber.w(e, "TeamChat: could not read the signing certificate of the app")
        }
        // Locale.ROOT keeps the result the same whatever the device's language.
        return result.getOrNull()?.uppercase(Locale.ROOT)?.chunked(4)?.joinToString(" ")
    }

    /** Metro's factory in the form the graph calls: the application's context. */
    class MetroFactory(private val context: Provider<out Context>) : Factory<DefaultTeamChatAppSignature> {
        override fun invoke() = DefaultTeamChatAppSignature(context())
    }
}
