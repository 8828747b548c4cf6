package io.element.android.libraries.teamchat

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** A client for the app's own server, with its TLS pins. */
fun tlsPinningClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(20L, TimeUnit.SECONDS)
    .readTimeout(30L, TimeUnit.SECONDS)
    .also(TeamChatTlsPinning::applyTo)
    .build()
