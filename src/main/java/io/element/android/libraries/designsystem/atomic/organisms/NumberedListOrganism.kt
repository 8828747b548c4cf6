/*
 * Stacks the annotated strings as steps in a Column with 16 dp between them, handing each row to
 * NumberedListMolecule.
 */
package io.element.android.libraries.designsystem.atomic.organisms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.atomic.molecules.NumberedListMolecule
import kotlinx.collections.immutable.ImmutableList

/** [items] as numbered steps, one under the other, each text after its number. */
@Composable
fun NumberedListOrganism(items: ImmutableList<AnnotatedString>, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // forEachIndexed counts from 0, so index + 1 numbers the first item 1. Each row gets a
        // plain Modifier and takes no layout from the caller.
        items.forEachIndexed { index, item -> NumberedListMolecule(index + 1, item, Modifier) }
    }
}
