/*
 * Builds a fresh initial value for HomeView each time it is invoked, chosen by classId. The values
 * are Unit placeholders, a lenient Json configuration, Compose state holders with their starting
 * values, an OkHttp client, or null. Nothing is cached, so every call creates a new object.
 */
package io.element.android.features.home.impl

import kotlinx.serialization.json.Json

// Value factories used by HomeView, selected by classId.
internal class HomeViewLambda0(
    private val classId: Int,
) : () -> Any? {
    override fun invoke() = when (classId) {
    0 -> {
        kotlin.Unit
    }
    1 -> {
        // ignoreUnknownKeys lets decoding skip fields the model lacks. explicitNulls = false
        // leaves null properties out when encoding and reads missing nullable fields as null.
        Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
    }
    2 -> {
        // Starts with no coroutine Job, so readers must null-check before cancelling or joining.
        androidx.compose.runtime.mutableStateOf<kotlinx.coroutines.Job?>(null)
    }
    3 -> {
        kotlin.Unit
    }
    4 -> {
        kotlin.Unit
    }
    5 -> {
        // Shared HTTP client: 30s connect / 60s read timeouts, then the network privacy settings.
        val b = okhttp3.OkHttpClient.Builder()
        b.connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        b.readTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
        val teamchatPrivacy = io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
        // The privacy settings go onto the builder before build(), so they take effect in the
        // built client. Changing the builder after build() would not affect it.
        teamchatPrivacy.applyTo(b)
        b.build()
    }
    6 -> {
        androidx.compose.runtime.mutableStateOf("")
    }
    7 -> {
        androidx.compose.runtime.mutableStateOf(false)
    }
    8 -> {
        androidx.compose.runtime.mutableStateOf<String?>(null)
    }
    9 -> {
        androidx.compose.runtime.mutableStateOf<String?>(null)
    }
    10 -> {
        androidx.compose.runtime.mutableStateOf<String?>(null)
    }
    11 -> {
        kotlin.Unit
    }
    12 -> {
        kotlin.Unit
    }
    13 -> {
        // The primitive int state avoids boxing on each read and write.
        androidx.compose.runtime.mutableIntStateOf(0)
    }
    14 -> {
        kotlin.Unit
    }
    15 -> {
        kotlin.Unit
    }
    16 -> {
        kotlin.Unit
    }
    17 -> {
        kotlin.Unit
    }
    18 -> {
        kotlin.Unit
    }
    19 -> {
        kotlin.Unit
    }
    20 -> {
        // Only this branch yields null rather than Unit, so its caller must accept a nullable
        // value.
        null
    }
    21 -> {
        androidx.compose.runtime.mutableStateOf(false)
    }
    22 -> {
        androidx.compose.runtime.mutableStateOf("")
    }
    23 -> {
        androidx.compose.runtime.mutableStateOf(true)
    }
    24 -> {
        androidx.compose.runtime.mutableStateOf(false)
    }
    25 -> {
        androidx.compose.runtime.mutableStateOf(false)
    }
    26 -> {
        androidx.compose.runtime.mutableStateOf(false)
    }
    else -> {
        // An unlisted classId falls back to Unit instead of throwing.
        kotlin.Unit
    }
}
}
