package io.element.android.libraries.matrix.ui.media

import android.content.Context
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient

/** The image loader holder as the app builds it (a plain OkHttp client, the stored sessions watched), for tests. */
fun imageLoaderHolder(context: Context, sessionStore: DatabaseSessionStore = DatabaseSessionStore(context)) = DefaultImageLoaderHolder(
    ImageLoaderFactory(context, OkHttpClient()),
    DefaultSessionObserver(sessionStore, CoroutineScope(SupervisorJob()), CoroutineDispatchers()),
)
