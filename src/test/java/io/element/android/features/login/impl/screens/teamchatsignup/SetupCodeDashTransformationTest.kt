/*
 * Checks that the setup-code transformation inserts a dash after the fourth character only when
 * the code is longer than four, and maps cursor offsets across that dash.
 */
package io.element.android.features.login.impl.screens.teamchatsignup

import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Test

class SetupCodeDashTransformationTest {
    @Test
    fun `the setup code shows a dash after its fourth character and the cursor steps over it`() {
        assertEquals("ABCD", SetupCodeDashTransformation.INSTANCE.filter(AnnotatedString("ABCD")).text.text)
        val shown = SetupCodeDashTransformation.INSTANCE.filter(AnnotatedString("ABCDEF"))
        assertEquals("ABCD-EF", shown.text.text)
        assertEquals(listOf(0, 4, 6, 7), listOf(0, 4, 5, 6).map(shown.offsetMapping::originalToTransformed))
        // Transformed offsets 4 and 5 lie on either side of the dash, so both map back to original
        // offset 4.
        assertEquals(listOf(4, 4, 6), listOf(4, 5, 7).map(shown.offsetMapping::transformedToOriginal))
    }
}
