/*
 * Gives composables the app's Compound icons as ImageVectors, each loaded from its own vector
 * drawable resource through Compose's ImageVector.vectorResource. The members are @Composable
 * functions rather than plain properties because that loader reads the resources of the current
 * composition, so they can only be called while composing. Nothing is stored here; every call goes
 * straight to the resource loader.
 */
package io.element.android.compound.tokens.generated

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R

/** The Compound icons the app draws, each read from its `ic_compound_*` vector drawable. */
object CompoundIcons {
    /**
     * Every member follows this one-line pattern: the PascalCase function name maps to the
     * drawable ic_compound_ plus the snake_case name, so Check reads ic_compound_check and
     * CheckCircleSolid reads ic_compound_check_circle_solid.
     */
    @Composable fun Check(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_check)
    @Composable fun CheckCircle(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_check_circle)
    @Composable fun CheckCircleSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_check_circle_solid)
    @Composable fun Close(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_close)
    @Composable fun Delete(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_delete)
    @Composable fun Devices(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_devices)
    @Composable fun Edit(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_edit)
    @Composable fun Home(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_home)
    /**
     * Solid-suffixed icons load their own _solid drawables, so a filled look always needs its own
     * resource.
     */
    @Composable fun LockSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid)
    @Composable fun PauseSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_pause_solid)
    @Composable fun PlaySolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_play_solid)
    @Composable fun Plus(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_plus)
    @Composable fun Redo(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_redo)
    @Composable fun Restart(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_restart)
    @Composable fun Search(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_search)
    @Composable fun ShareAndroid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_share_android)
    @Composable fun SignOut(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_sign_out)
    @Composable fun Undo(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_undo)
    @Composable fun User(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_user)
    /**
     * Visibility, VisibilityOff and VisibilityOn each load a distinct drawable; none is derived
     * from another.
     */
    @Composable fun Visibility(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_visibility)
    @Composable fun VisibilityOff(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_visibility_off)
    @Composable fun VisibilityOn(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_visibility_on)
    @Composable fun VolumeOffSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_volume_off_solid)
    @Composable fun VolumeOnSolid(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_volume_on_solid)
    @Composable fun Warning(): ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_warning)
}
