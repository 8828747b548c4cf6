package io.element.android.features.location.impl.show

import androidx.compose.runtime.Composable
import io.element.android.features.location.api.Location
import io.element.android.libraries.architecture.Presenter

/** The show-location screen of a location message: the place it marks and the words its sender gave it. */
class ShowLocationPresenter(
    private val location: Location,
    private val description: String?,
) : Presenter<ShowLocationState> {
    /** Makes the presenter of one location message from the node's inputs. */
    fun interface Factory {
        fun create(location: Location, description: String?): ShowLocationPresenter

        /** The node factory's form, over its [delegateFactory]. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(location: Location, description: String?) = delegateFactory.create(location, description)
        }
    }

    @Composable
    override fun present() = ShowLocationState(location, description)

    /** Metro's factory in the plain form: the screen takes nothing from the graph. */
    class MetroFactory {
        fun create(location: Location, description: String?) = ShowLocationPresenter(location, description)
    }
}

/** The place shown, and its description if the message has one. */
data class ShowLocationState(
    val location: Location,
    val description: String?,
)
