package io.element.android.features.lockscreen.impl

import android.content.Context
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore

/** The sign-out the unlock screen is given, over the sessions stored in [context]'s app (none unless a test signs in). */
fun logoutUseCaseOf(context: Context): DefaultLogoutUseCase {
    val sessions = DatabaseSessionStore(context)
    return DefaultLogoutUseCase(sessions, MatrixSessionCache(RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, sessions), sessions)))
}
