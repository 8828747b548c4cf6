/*
 * Adapts a one-argument function into an index callback that looks up the element of list at that
 * index and passes it on.
 */
package io.element.android.features.roomdetails.impl

class RoomDetailsIndexedAction(private val function: (Any?) -> Unit, private val list: ArrayList<Any?>, private val classId: Int) : (Int) -> Unit {
    override fun invoke(intValue: Int) {
        val unit = Unit
        // Id 0 indexes directly, so an out-of-range index throws IndexOutOfBoundsException. Any
        // other id uses getOrNull and passes null instead, for example for index 5 on a
        // two-element list.
        when (classId) {
            0 -> {
                function.invoke(list[intValue])
                return unit
            }

            else -> {
                function.invoke(list.getOrNull(intValue))
                return unit
            }
        }
    }
}
