/*
 * Produces a value chosen by classId: Unit, a new Compose mutable state with a starting value, a
 * set serializer for License, a default MapTilerConfig, a started HandlerThread or a configured
 * OkHttpClient. Ids without an entry fall back to Unit. Because the builders and mutableStateOf
 * run on each call, every invoke returns a new object, so callers that need a single instance must
 * remember it themselves.
 */
package io.element.android.features.location.api

import android.os.HandlerThread
import androidx.compose.runtime.mutableStateOf
import io.element.android.features.enterprise.api.remoteconfig.MapTilerConfig
import io.element.android.features.licenses.impl.model.License
import io.element.android.features.lockscreen.impl.decoy.DecoyTab
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.wysiwyg.display.TextDisplay
import java.util.concurrent.TimeUnit
import kotlinx.serialization.builtins.SetSerializer
import okhttp3.OkHttpClient

/**
 * Shared factory lambda; [classId] selects the value produced.
 */
class StaticMapViewKtLambda2(val classId: Int) : Function0<Any?> {

    constructor(service: AnalyticsService, classId: Int) : this(classId)

    override fun invoke(): Any? {
        val unit = Unit
        return when (classId) {
            0 -> unit
            1 -> mutableStateOf("")
            2 -> mutableStateOf(false)
            3 -> mutableStateOf(false)
            4 -> SetSerializer(License.serializer())
            5 -> SetSerializer(License.serializer())
            6 -> MapTilerConfig()
            7 -> {
                // The thread is started before it is returned, so callers get a running
                // HandlerThread named PlatformLocationProvider.
                val thread: Thread = HandlerThread("PlatformLocationProvider")
                thread.start()
                thread
            }
            8, 9 -> unit
            10 -> false
            11 -> mutableStateOf(false)
            12 -> mutableStateOf(DecoyTab.CHATS)
            13 -> unit
            14 -> mutableStateOf(false)
            15 -> mutableStateOf(false)
            16 -> unit
            17 -> mutableStateOf(null)
            18 -> unit
            19 -> mutableStateOf(false)
            20 -> {
                // The timeouts (30 s connect, 60 s read) are set before
                // TeamChatNetworkPrivacy.applyTo, so any timeout that call sets takes precedence;
                // build() then creates the client from the builder.
                val builder = OkHttpClient.Builder()
                val seconds = TimeUnit.SECONDS
                builder.connectTimeout(30L, seconds)
                builder.readTimeout(60L, seconds)
                TeamChatNetworkPrivacy.applyTo(builder)
                builder.build()
            }
            21 -> unit
            22 -> mutableStateOf(false)
            23 -> mutableStateOf(false)
            24 -> unit
            25 -> TextDisplay.Pill
            else -> unit
        }
    }
}
