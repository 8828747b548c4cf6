/*
 * Shows the default profile pictures as a horizontally scrolling row of 56 dp circles. The picture
 * whose index equals selectedDefaultIndex gets a ring, and a tap reports the picture's index
 * through onDefaultSelected. The row keeps no selection of its own, so the ring moves only when
 * the caller passes a new index.
 */
package io.element.android.features.ftue.impl.teamchat.avatar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme

/** The default pictures to choose from, in a row; the chosen one is ringed. */
@Composable
fun PictureSourcePicker(
    selectedDefaultIndex: Int?,
    defaultPictures: List<Int>,
    onDefaultSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once outside the row so that every picture's spoken label is built from the same text.
    val description = stringResource(R.string.teamchat_profile_picture_default)
    LazyRow(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Pictures are identified by position, so a tap reports the picture's place in
        // defaultPictures, not its drawable id; a null selectedDefaultIndex equals no index and
        // leaves every border transparent.
        itemsIndexed(defaultPictures) { index, picture ->
            val isSelected = index == selectedDefaultIndex
            // The visual description is null because the semantics below supply it, and an
            // unselected picture keeps a transparent border instead of none.
            Image(
                painter = painterResource(picture),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .border(BorderStroke(3.dp, if (isSelected) ElementTheme.colors.iconAccentTertiary else Color.Transparent), CircleShape)
                    .clickable { onDefaultSelected(index) }
                    .semantics {
                        // Numbered from one for speech: the third picture, index 2, is read as the
                        // description followed by 3.
                        contentDescription = "$description ${index + 1}"
                        // Lets accessibility services announce the chosen picture, since the ring
                        // alone is only visual.
                        selected = isSelected
                    },
            )
        }
    }
}
