package io.element.android.features.poll.impl.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * A subtitle telling that the content is end-to-end encrypted: a small lock and "Encrypted" in the secondary colours.
 * Written from its name for its one caller, the restart lambda of PollFormStateKt$$ExternalSyntheticLambda0 (case 21),
 * which R8 pointed at an ML Kit class.
 */
@Composable
fun EncryptedSubtitle() {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = ElementTheme.colors.iconSecondary,
        )
        Text(
            text = stringResource(R.string.teamchat_design_encrypted),
            style = ElementTheme.typography.fontBodySmRegular,
            color = ElementTheme.colors.textSecondary,
        )
    }
}
