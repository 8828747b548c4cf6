package io.element.android.services.appnavstate.api

/** Told where the user is in the app: the root screen (the home's tab) navigated to. */
interface AppNavigationStateService {
    fun onNavigateToRoot(id: String)
}
