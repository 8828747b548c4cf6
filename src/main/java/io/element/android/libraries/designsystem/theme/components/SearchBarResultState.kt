package io.element.android.libraries.designsystem.theme.components

/** What a search bar shows under its field: nothing yet, that nothing was found, or the [Results.results] found. */
sealed interface SearchBarResultState<in T> {
    data object Initial : SearchBarResultState<Any?>

    data object NoResultsFound : SearchBarResultState<Any?>

    data class Results<T>(val results: T) : SearchBarResultState<T>
}
