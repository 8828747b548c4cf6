@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package me.saket.telephoto.zoomable

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FilterNotNullCollector

/** Continuation used when the filtering collector's emit suspends. */
class ZoomableImageFilterFlowContinuation(
  private val outer: FilterNotNullCollector,
  continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
  /**
   * Holds the value this continuation was last resumed with.
   */
  var result: Result<Any?> = Result.success(null)
    var label: Int = 0
  override fun invokeSuspend(result: Result<Any?>): Any? {this.result = result
      // The sign bit marks this continuation as being resumed.
      this.label = this.label or Int.MIN_VALUE
      // Calls emit again with this continuation so it carries on from the saved label.
      return outer.emit(value = null, continuation = this)
}

}
