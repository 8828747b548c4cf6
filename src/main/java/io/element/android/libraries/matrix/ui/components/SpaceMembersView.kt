/*
 * Shows a space's member count, preceded by a row of member avatars when any heroes are given. It
 * shares the UserRowKt JVM class with the other files that carry that name.
 */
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

/** A space's members: the [memberCount], after the avatars of [heroes] when there are any. */
@Composable
fun SpaceMembersView(heroes: ImmutableList<MatrixUser>, memberCount: Int, modifier: Modifier = Modifier) {
    // With no heroes only the count is shown, and the caller's modifier goes straight to it.
    if (heroes.isEmpty()) {
        MembersCountMolecule(memberCount, modifier)
    } else {
        SpaceMembersWithAvatar(heroes, memberCount, modifier)
    }
}

/** The avatars of [heroes] beside the [memberCount]. */
@Composable
fun SpaceMembersWithAvatar(heroes: ImmutableList<MatrixUser>, memberCount: Int, modifier: Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Each hero becomes avatar data at list-item size, collected into an immutable list for
        // the avatar row.
        AvatarRow(heroes.map { it.getAvatarData(AvatarSize.UserListItem) }.toImmutableList())
        // The count gets no modifier here, since the caller's one already sits on the row.
        MembersCountMolecule(memberCount)
    }
}
