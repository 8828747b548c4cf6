package io.element.android.libraries.architecture

/**
 * Data that is loaded in the background: not asked for yet, loading (keeping what was there
 * before), loaded, or failed to load.
 */
sealed interface AsyncData<out T> {
    data object Uninitialized : AsyncData<Nothing>

    data class Loading<out T>(val prevData: T? = null) : AsyncData<T>

    data class Success<out T>(val data: T) : AsyncData<T>

    data class Failure<out T>(val error: Throwable, val prevData: T? = null) : AsyncData<T>

    /** The loaded data, or null when there is none yet or loading failed. */
    fun dataOrNull(): T? = (this as? Success<T>)?.data
}
