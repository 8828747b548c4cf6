package kotlinx.coroutines.flow

import kotlinx.coroutines.flow.internal.AbortFlowException

/**
 * Collector shared by onEach (classId 0) and takeWhile (classId 1).
 * @property action The action to be performed for each emitted value. In the takeWhile variant, if it
 * returns `false` then collection is aborted.
 */
class OnEachUnsafeTransformCollector private constructor(
    private val collector: FlowCollector<Any>,
    @JvmField val action: suspend (Any?) -> Any?,private val classId : Int

) : FlowCollector<Any> {

    constructor(collector: FlowCollector<Any>,
                action: suspend (Any?) -> Any?) : this(
        collector,
        action,
        0
    )

    constructor(action: suspend (Any?) -> Any?,
                collector: FlowCollector<Any>) : this(
        collector,
        action,
        1
    )

    override suspend fun emit(value: Any) {
        when(classId) {
            // The action runs before emitting, so its side effects happen even if downstream
            // emission then fails.
            0 -> {
                action(value)
                collector.emit(value)
            }
            else -> {
                // The result is cast to Boolean, so an action returning anything else throws
                // ClassCastException here.
                if (!(action(value) as Boolean)) {
                    // Throwing with this collector as owner stops upstream collection; the failing
                    // value is never emitted downstream.
                    throw AbortFlowException(this)
                }
                collector.emit(value)
            }
        }

    }
}
