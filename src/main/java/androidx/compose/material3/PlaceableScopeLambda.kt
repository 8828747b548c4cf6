/*
 * Places a wrapped Placeable at the origin when invoked, using a placement call chosen by an
 * integer id fixed at construction. As a Function1 it can be passed wherever a one-argument
 * function is expected, but the argument must be a Placeable.PlacementScope: every branch casts to
 * it, so any other type throws ClassCastException.
 */
package androidx.compose.material3

import androidx.compose.ui.layout.Placeable

class PlaceableScopeLambda(
    val placeable: Placeable,
    val classId: Int,
) : Function1<Any?, Any> {

    // classId selects which placement this shared lambda class performs.
    override fun invoke(placementScope: Any?): Any {
        val unit = Unit
        when (classId) {
            // place does not mirror in right-to-left layouts, unlike placeRelative in the other
            // branches.
            0 -> with(placementScope as Placeable.PlacementScope) { placeable.place(0, 0) }
            1 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            2 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            3 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            // Placed at the origin, mirrored to the right edge in right-to-left layouts.
            4 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            5, 6, 9, 10 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            7, 8, 12, 13, 14, 15, 16, 17, 20, 21 ->
                with(placementScope as Placeable.PlacementScope) { placeable.place(0, 0) }
            11 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            18 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            // placeRelativeWithLayer also mirrors like placeRelative, but draws the content in its
            // own graphics layer.
            19 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelativeWithLayer(0, 0) }
            22 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            23 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            24 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            25 -> with(placementScope as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            else -> with(placementScope as Placeable.PlacementScope) { placeable.place(0, 0, 0.0f) }
        }
        // Unit is returned whichever branch ran, which satisfies the Any result that
        // Function1<Any?, Any> requires.
        return unit
    }
}
