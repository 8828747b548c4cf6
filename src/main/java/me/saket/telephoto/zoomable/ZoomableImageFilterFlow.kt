/*
 * Adapts a SafeFlow into a Flow whose collect wraps the downstream collector in one of four
 * collector types and then delegates to the upstream flow. The constructor's classId picks the
 * wrapper and the id handed to it. Each value the upstream emits reaches the caller's collector
 * only through that wrapper.
 */
package me.saket.telephoto.zoomable

import com.bumble.appyx.core.WithPreviousCollector
import io.element.android.features.invite.impl.SeenRoomIdsCollector
import io.element.android.libraries.matrix.impl.SpecialMapCollector
import kotlinx.coroutines.flow.FilterNotNullCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SafeFlow

/** Collects [flow] through a wrapping collector chosen by [classId]. */
class ZoomableImageFilterFlow(
  private val flow: SafeFlow<Any?>,
  private val classId: Int,
) : Flow<Any?> {
  /**
   * Collection runs once per call; the when is evaluated again on each collect, so a single
   * instance always wraps the same way.
   */
  override suspend fun collect(collector: FlowCollector<Any?>) {
    when (classId) {
        0 -> flow.collect(collector = FilterNotNullCollector(
          collector = collector, classId = 10))
        // Branches 1 and 2 both use WithPreviousCollector and differ only in the id passed (23
        // versus 24). Any classId outside 0–3, negatives included, falls to SpecialMapCollector.
        1 -> flow.collect(collector = WithPreviousCollector(
          collector = collector, classId = 23))
        2 -> flow.collect(collector = WithPreviousCollector(
          collector = collector, classId = 24))
        3 -> flow.collect(collector = SeenRoomIdsCollector(
          collector = collector, classId = 18))
        else -> flow.collect(collector = SpecialMapCollector(
          collector = collector, classId = 24))
      }
}

}
