/*
 * Draws the success shield at fixed progress values into a canvas that only records each drawPath
 * call, then checks the order and look of the paths. At 0 it draws a single invisible fill,
 * part-way a fill then an outline stroke, and after the entry animation a fully opaque fill,
 * outline and check mark.
 */
package io.element.android.libraries.designsystem

import android.graphics.Paint
import android.graphics.Path
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.AndroidPathMeasure
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import io.element.android.libraries.designsystem.teamchat.ShieldSuccessDrawer
import io.element.android.libraries.designsystem.teamchat.animateShieldIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatShieldSuccessTest {
    /** Each path drawn: its paint's alpha and whether it is a stroke. */
    private fun draw(progress: Animatable<Float, AnimationVector1D>): List<Pair<Int, Boolean>> {
        val drawn = mutableListOf<Pair<Int, Boolean>>()
        // Only drawPath is overridden, so each path is recorded, in drawing order, as its paint's
        // alpha and whether it is stroked, with nothing actually drawn.
        val canvas = object : android.graphics.Canvas() {
            override fun drawPath(path: Path, paint: Paint) {
                drawn += android.graphics.Color.alpha(paint.color) to (paint.style == Paint.Style.STROKE)
            }
        }
        val drawer = ShieldSuccessDrawer(
            progress, AndroidPath(), AndroidPath(), Color.Green, PathMeasure() as AndroidPathMeasure, AndroidPath(), Color.White,
        )
        // The Android canvas is wrapped in a Compose Canvas and drawn over a 100 by 100 area at
        // density 1.
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(canvas), Size(100f, 100f)) { drawer(this) }
        return drawn
    }

    @Test
    fun `the shield fades in, its outline draws first and the check last, until all three are shown`() = runBlocking {
        val progress = Animatable(0f)
        assertEquals(listOf(0 to false), draw(progress))
        progress.snapTo(0.4f)
        assertEquals(listOf(false, true), draw(progress).map { it.second })
        // With runAnimation false, the progress is expected to reach its final value at once, so
        // the draw after it shows all three paths at alpha 255.
        animateShieldIn(runAnimation = false, progress)
        assertEquals(listOf(255 to false, 255 to true, 255 to true), draw(progress))
    }
}
