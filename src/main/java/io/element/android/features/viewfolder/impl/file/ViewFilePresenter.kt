package io.element.android.features.viewfolder.impl.file

import dev.zacsweers.metro.Provider
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.ImmutableList

data class ViewFileState(
    val name: String,
    val lines: AsyncData<ImmutableList<String>>,
    val colorationMode: ColorationMode,
    val eventSink: (ViewFileEvents) -> Unit,
)

sealed interface ViewFileEvents {
    data object Share : ViewFileEvents
    data object SaveOnDisk : ViewFileEvents
}

/**
 * The file viewer's presenter factories: the app's presenter is the first commit's merged PollHistoryPresenter in its
 * view-file role (classId 12): a file of the app's folder, line by line; it can be shared, or saved to the phone's Downloads.
 */
object ViewFilePresenter {
    fun interface Factory {
        fun create(path: String, name: String): Presenter<ViewFileState>

        /** Metro's assisted factory, over the presenter's [MetroFactory]. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(path: String, name: String): Presenter<ViewFileState> = delegateFactory.invoke(path, name)
        }
    }

    /** Metro's factory of the presenter's injected values, as the DI graph creates it: the merged PollHistoryPresenter's view-file role (12). */
    class MetroFactory(
        private val fileContentReader: Provider<out FileContentReader>,
        private val fileSharer: Provider<out FileSharer>,
        private val fileSaver: Provider<out FileSaver>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun invoke(path: String, name: String): Presenter<ViewFileState> =
            PollHistoryPresenter(path, name, fileContentReader(), fileSharer(), fileSaver()) as Presenter<ViewFileState>
    }
}
