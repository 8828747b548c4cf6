/*
 * Draws the full-screen gallery picker and chooses its content from the shared permission state.
 * On each composition it reads permissionState, requestCount, selection and previewItem, and its
 * callbacks write back to those same holders, so the permission handler and lifecycle observer
 * drive what appears here. While access is Checking or Denied the box shows only its background.
 * Before access is ready it shows an explanation with allow, not-now and settings actions. Once
 * access is Ready, or while a repeat request is running, it shows GalleryContent.
 */
package io.element.android.features.messages.impl.attachments.gallery

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground

internal class TeamChatGalleryPickerBody(
    private val onDismiss: () -> Unit,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val onOpenSettings: () -> Unit,
    private val store: TeamChatGalleryMediaStore,
    private val thumbnails: TeamChatGalleryThumbnails,
    private val onPreview: (TeamChatGalleryItem) -> Unit,
    private val onCancel: () -> Unit,
    private val onDone: (List<TeamChatGalleryItem>) -> Unit,
    private val permissionState: MutableState<TeamChatGalleryPermissionState>,
    private val requestCount: MutableIntState,
    private val maxSelection: Int,
    private val selection: MutableState<TeamChatGallerySelection>,
    private val previewItem: MutableState<TeamChatGalleryItem?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // pointerInput(Unit) starts its gesture block once and never restarts it, so the block
        // reads the latest onDismiss through this state instead of the lambda captured on first
        // composition.
        val currentOnDismiss = rememberUpdatedState(onDismiss)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ElementTheme.colors.teamChatScreenBackground)
                // A downward swipe dismisses the picker.
                .pointerInput(Unit) {
                    // This holds the signed vertical movement of the current drag, where positive
                    // is downward, and it is reset at every drag start.
                    var dragTotal = 0f
                    // Only the net direction matters. A drag of 40px down then 10px up ends at 30
                    // and dismisses. A drag that nets zero or moves upward does not.
                    detectVerticalDragGestures(
                        onDragStart = { dragTotal = 0f },
                        onDragEnd = { if (dragTotal > 0f) currentOnDismiss.value() },
                        onVerticalDrag = { _, dragAmount -> dragTotal += dragAmount },
                    )
                },
        ) {
            val permission = permissionState.value
            // The explanation shows before access is Ready unless a request is under way after an
            // earlier one. For example, Requesting with requestCount 0 shows it with requesting
            // true, while Requesting with requestCount 1 skips it and falls through to the grid.
            val showExplanation = permission !is TeamChatGalleryPermissionState.Ready &&
                (permission != TeamChatGalleryPermissionState.Requesting || requestCount.intValue <= 0)
            // This check runs before the explanation, so Checking and Denied never show it. The
            // empty box still handles the swipe to dismiss.
            if (permission == TeamChatGalleryPermissionState.Checking || permission == TeamChatGalleryPermissionState.Denied) {
                return@Box
            }
            // onNotNow sends a Denied event to the same handler the lifecycle observer uses. The
            // next composition then follows whatever state that handler sets.
            if (showExplanation) {
                GalleryExplanation(
                    requesting = permission == TeamChatGalleryPermissionState.Requesting,
                    onAllow = {
                        teamChatGalleryPickerRequestPermissions(
                            launcher = launcher,
                            maxSelection = maxSelection,
                            permissionState = permissionState,
                            requestCount = requestCount,
                        )
                    },
                    onNotNow = {
                        teamChatGalleryPickerOnPermissionEvent(
                            permissionState = permissionState,
                            requestCount = requestCount,
                            event = TeamChatGalleryPermissionEvent.Denied,
                        )
                    },
                    onOpenSettings = onOpenSettings,
                )
                return@Box
            }
            // The value passed as count is the permission request counter, not the number of
            // items.
            val attempt = requestCount.intValue
            val current = permission as? TeamChatGalleryPermissionState.Ready
            // A non-Ready state reaches here only as Requesting with requestCount above zero, and
            // it is treated as partial access.
            val isPartial = when (current) {
                is TeamChatGalleryPermissionState.Ready -> current.isPartial
                else -> true
            }
            val currentSelection = selection.value
            // onToggle is remembered without keys but reads selection.value when it is called, so
            // the single lambda always toggles against the current selection. Assigning the result
            // recomposes this body. onGrantAccess is rebuilt on every composition, and it reuses
            // the same request path as the explanation's allow button, passing maxSelection along.
            GalleryContent(
                store = store,
                thumbnails = thumbnails,
                count = attempt,
                isPartial = isPartial,
                selection = currentSelection,
                onToggle = remember { { item: TeamChatGalleryItem -> selection.value = selection.value.toggle(item) } },
                onGrantAccess = {
                    teamChatGalleryPickerRequestPermissions(
                        launcher = launcher,
                        maxSelection = maxSelection,
                        permissionState = permissionState,
                        requestCount = requestCount,
                    )
                },
                onPreview = onPreview,
                onOpenSettings = onOpenSettings,
                onCancel = onCancel,
                onDone = onDone,
                previewItem = previewItem.value,
                onPreviewChange = remember { { item: TeamChatGalleryItem? -> previewItem.value = item } },
            )
        }
    }
}
