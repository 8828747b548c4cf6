package io.element.android.features.teamchatupdate.impl

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

/** Fetches update files from the update server. */
class TeamChatUpdateManifestSource(private val httpClient: OkHttpClient) {
    /** A manifest with the address it came from, which relative APK addresses resolve against. */
    class Fetched(val manifest: TeamChatUpdateManifest, val url: HttpUrl)

    /** The stable manifest and, when beta updates are on and one was found, the beta one. */
    class Manifests(val stable: Fetched, val beta: Fetched?)

    /** The manifest at [url], or null when the server has none (HTTP 404); other failures throw. */
    fun fetchManifest(url: HttpUrl): TeamChatUpdateManifest? =
        httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            when {
                response.code == HttpURLConnection.HTTP_NOT_FOUND -> null
                !response.isSuccessful -> error("Could not get $url: HTTP ${response.code}")
                else -> updateJson.decodeFromString<TeamChatUpdateManifest>(response.body.string())
            }
        }
}

/** The update check's client: update files are small, an APK may take long. */
internal fun createHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(30, TimeUnit.SECONDS)
    .readTimeout(60, TimeUnit.SECONDS)
    .build()
