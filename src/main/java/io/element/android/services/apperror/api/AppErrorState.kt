package io.element.android.services.apperror.api

/** An error the app shows over any screen until it is dismissed. */
sealed interface AppErrorState {
    data object NoError : AppErrorState

    data class Error(val title: String, val body: String, val dismiss: () -> Unit) : AppErrorState
}
