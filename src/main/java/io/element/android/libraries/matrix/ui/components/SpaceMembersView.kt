@file:JvmName("UserRowKt")
@file:JvmMultifileClass

package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.atomic.molecules.MembersCountMolecule
import io.element.android.libraries.designsystem.components.avatar.AvatarRow
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.model.getAvatarData
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** A space's members: the avatars of [heroes] (none when the list is empty) beside the [memberCount]. */
@Composable
fun SpaceMembersView(heroes: ImmutableList<MatrixUser>, memberCount: Int, modifier: Modifier = Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (heroes.isNotEmpty()) {
            AvatarRow(heroes.map { it.getAvatarData(AvatarSize.UserListItem) }.toImmutableList())
        }
        MembersCountMolecule(memberCount)
    }
}
