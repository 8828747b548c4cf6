/*
 * Holds a zoomable image's display state. It combines the zoomable surface's state with three
 * snapshot-backed values: whether the image is displayed, whether the placeholder is displayed,
 * and an optional sub-sampling state. Composables that read these values are notified when they
 * change.
 */
package me.saket.telephoto.zoomable

import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import me.saket.telephoto.subsamplingimage.SubSamplingImageState
import me.saket.telephoto.zoomable.internal.OnAttachedNodeOnAttach

@Stable
@ExperimentalTelephotoApi
public class ZoomableImageState internal constructor(
  zoomableState: RealZoomableState,
) {
  /** State of the associated zoomable surface. */
  @Stable
  public val zoomableState: RealZoomableState = zoomableState

  /**
   * Starts false, and readers observe it through Compose snapshot state.
   */
  public val isImageDisplayed: Boolean by mutableStateOf(false)

  init {
    // Created here but not stored.
    derivedStateOf(OnAttachedNodeOnAttach(3, this))
  }

  public val isPlaceholderDisplayed: Boolean by mutableStateOf(false)

  /**
   * Starts null.
   */
  public val subSamplingState: SubSamplingImageState? by mutableStateOf(null)
}
