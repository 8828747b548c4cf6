/*
 * Shows a full-screen media picker dialog and holds its state. TeamChatGalleryPicker owns the
 * access state, the request count, the selection and the previewed item. The permission launcher
 * and a lifecycle observer feed access changes through teamChatGalleryPickerOnPermissionEvent, and
 * a Denied state hands over to the system picker. All of this is passed to
 * TeamChatGalleryPickerBody, which is invoked inside the dialog above a fixed row of camera, video
 * and files buttons. GalleryContent reads photos and videos separately, merges them and lays them
 * out as GalleryCell items in a three-column grid. A long press shows a larger preview over the
 * grid. GalleryExplanation asks for access or points to the settings.
 */
package io.element.android.features.messages.impl.attachments.gallery

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * The in-app gallery: the phone's photos and videos in a grid, once the app may read them, to pick up to [maxItems]
 * (in the order tapped) and hand to [onPicked]. Without access it explains and asks; a refusal hands over to the
 * phone's own picker ([onUseSystemPicker]). The camera and the files are offered beside it.
 */
@Composable
internal fun TeamChatGalleryPicker(
    maxItems: Int,
    onPicked: (List<TeamChatGalleryItem>) -> Unit,
    onDismiss: () -> Unit,
    onTakePhoto: () -> Unit,
    onRecordVideo: () -> Unit,
    onPickFiles: () -> Unit,
    onUseSystemPicker: () -> Unit,
) {
    // Used for the media store, for permission checks and for starting the settings screen.
    val context = LocalContext.current
    // Remembered so one store and one thumbnail loader serve the dialog's whole life. The loader
    // reads through this same store.
    val store = remember { TeamChatGalleryMediaStore(context.contentResolver) }
    val thumbnails = remember { TeamChatGalleryThumbnails(store) }
    // Starts as Checking; the first resume replaces Checking with whatever access is read then.
    val permissionState = remember { mutableStateOf<TeamChatGalleryPermissionState>(TeamChatGalleryPermissionState.Checking) }
    // Raised once per access request. GalleryContent uses it as a key, so each request makes the
    // grid read the media again.
    val requestCount = remember { mutableIntStateOf(0) }
    // Starts empty, capped at maxItems. The remember has no key, so a changed maxItems takes
    // effect only once the dialog leaves composition and comes back.
    val selection = remember { mutableStateOf(TeamChatGallerySelection(emptyList(), maxItems)) }
    // Null while nothing is previewed.
    val previewItem = remember { mutableStateOf<TeamChatGalleryItem?>(null) }
    // The result map is ignored and access is read again from the system. So a partial grant on
    // Android 14 becomes Ready(isPartial = true), and anything short of Ready becomes Denied.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        val access = teamChatGalleryPickerCurrentAccess(context, Build.VERSION.SDK_INT)
        teamChatGalleryPickerOnPermissionEvent(permissionState, requestCount, TeamChatGalleryPermissionEvent.Answered(access))
    }
    // Access is read when the picker shows and each time it comes back (from the settings, say).
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner: a new owner removes the old observer before the new one is added, so
    // only one observer is ever registered.
    DisposableEffect(lifecycleOwner) {
        val observer = TeamChatGalleryPermissionObserver(Build.VERSION.SDK_INT, context, permissionState, requestCount)
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Runs on each change of state. Entering Denied calls onUseSystemPicker once. Denied stays put
    // on resume unless access turns Ready, so resuming does not call it again.
    LaunchedEffect(permissionState.value) {
        if (permissionState.value == TeamChatGalleryPermissionState.Denied) onUseSystemPicker()
    }
    // Opens this app's details page in the system settings. FLAG_ACTIVITY_NEW_TASK lets the start
    // work even when the context is not an activity.
    val onOpenSettings = {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
    // Built on each composition from the state above; the preview setter lets long presses set
    // previewItem.
    val body = TeamChatGalleryPickerBody(
        onDismiss, launcher, onOpenSettings, store, thumbnails, { previewItem.value = it }, onDismiss, onPicked,
        permissionState, requestCount, maxItems, selection, previewItem,
    )
    // Turning off the platform default width lets the dialog span the whole screen rather than the
    // platform's dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(ElementTheme.colors.bgCanvasDefault)) {
            // The weight gives the body all the height left over by the button row below.
            Box(Modifier.weight(1f)) { body() }
            // These three buttons show whatever the access state, so the camera and files stay
            // reachable without gallery access.
            Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                TextButton(onClick = onTakePhoto) { Text(stringResource(R.string.teamchat_gallery_picker_camera)) }
                TextButton(onClick = onRecordVideo) { Text(stringResource(R.string.teamchat_gallery_picker_video)) }
                TextButton(onClick = onPickFiles) { Text(stringResource(R.string.teamchat_gallery_picker_files)) }
            }
        }
    }
}

/**
 * The grid of the phone's photos and videos, newest first, read again at each new access request ([count]); the
 * selection's count and Send at the top, a note with the ways to give more access while it is [isPartial], and the
 * [previewItem] over the grid while one is previewed.
 */
@Composable
internal fun GalleryContent(
    store: TeamChatGalleryMediaStore,
    thumbnails: TeamChatGalleryThumbnails,
    count: Int,
    isPartial: Boolean,
    selection: TeamChatGallerySelection,
    onToggle: (TeamChatGalleryItem) -> Unit,
    onGrantAccess: () -> Unit,
    onPreview: (TeamChatGalleryItem) -> Unit,
    onOpenSettings: () -> Unit,
    onCancel: () -> Unit,
    onDone: (List<TeamChatGalleryItem>) -> Unit,
    previewItem: TeamChatGalleryItem?,
    onPreviewChange: (TeamChatGalleryItem?) -> Unit,
) {
    // One producer for photos and one for videos. Each restarts when the store or count changes,
    // and each starts from an empty list, so the grid is empty until they deliver.
    val photos by produceState(emptyList(), store, count, TeamChatGalleryPhotosProducer(store, videos = false))
    val videos by produceState(emptyList(), store, count, TeamChatGalleryPhotosProducer(store, videos = true))
    // Ordered by descending id, recomputed only when either list changes. For example, photos 3
    // and 7 with video 5 give 7, 5, 3.
    val items = remember(photos, videos) { (photos + videos).sortedByDescending { it.id } }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onCancel) { Text(stringResource(R.string.teamchat_gallery_picker_cancel)) }
            Box(Modifier.weight(1f))
            // The picked items in the order tapped, as the grid read them (with their types).
            TextButton(onClick = { onDone(selection.keys.mapNotNull { key -> items.find { it.key == key } }) }, enabled = selection.keys.isNotEmpty()) {
                // The label counts the selected keys; with three picked, the count shows 3.
                Text(stringResource(R.string.teamchat_gallery_picker_send, selection.keys.size))
            }
        }
        // Shown only for partial access. Choose more goes through onGrantAccess, and the settings
        // button opens the app's settings page.
        if (isPartial) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.teamchat_gallery_picker_partial), Modifier.weight(1f), style = ElementTheme.typography.fontBodySmRegular)
                TextButton(onClick = onGrantAccess) { Text(stringResource(R.string.teamchat_gallery_picker_choose_more)) }
                TextButton(onClick = onOpenSettings) { Text(stringResource(R.string.teamchat_gallery_picker_settings)) }
            }
        }
        BoxWithConstraints(Modifier.weight(1f)) {
            // The pixel size of one cell, used to ask for thumbnails at that size. For example,
            // 360 dp wide at density 2 gives 120 dp, or 240 px.
            val cellPx = with(LocalDensity.current) { (maxWidth / GRID_COLUMNS).roundToPx() }
            LazyVerticalGrid(columns = GridCells.Fixed(GRID_COLUMNS), modifier = Modifier.fillMaxSize()) {
                // Keyed by each item's key, so cells keep their loaded thumbnails when the list
                // reorders or grows after a new read.
                items(
                    count = items.size,
                    key = { items[it].key },
                    itemContent = TeamChatGalleryGridItemContent(items, selection, thumbnails, cellPx, onToggle, onPreview),
                )
            }
            // Drawn after the grid in the same box, so it covers the grid. Its bitmap is loaded at
            // the full grid width, cellPx times 3, for example 720 px, and reloads when the item
            // changes.
            previewItem?.let { item ->
                val bitmap by produceState<ImageBitmap?>(null, item.key) { value = thumbnails.load(item, cellPx * GRID_COLUMNS) }
                // A tap anywhere on the black backdrop clears the preview.
                Box(Modifier.fillMaxSize().background(Color.Black).clickable { onPreviewChange(null) }) {
                    bitmap?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit) }
                }
            }
        }
    }
}

/**
 * Sets both the grid's column count and the divisor for the cell's pixel size.
 */
private const val GRID_COLUMNS = 3

/** One photo or video of the grid: its thumbnail, a video's length, and its place in the selection ([order]) while picked. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun GalleryCell(
    item: TeamChatGalleryItem,
    order: Int?,
    thumbnails: TeamChatGalleryThumbnails,
    cellPx: Int,
    onToggle: () -> Unit,
    onPreview: () -> Unit,
) {
    // Reloaded when the item or cell size changes. Until loaded it is null, so only the cell's
    // background shows.
    val bitmap by produceState<ImageBitmap?>(null, item.key, cellPx) { value = thumbnails.load(item, cellPx) }
    val description = stringResource(if (item.isVideo) R.string.teamchat_gallery_picker_video_item else R.string.teamchat_gallery_picker_photo_item)
    // A square cell: a tap toggles the selection, a long press previews. The description tells
    // screen readers whether it is a photo or a video.
    Box(
        Modifier
            .aspectRatio(1f)
            .padding(1.dp)
            .background(ElementTheme.colors.bgSubtleSecondary)
            .combinedClickable(onClick = onToggle, onLongClick = onPreview)
            .semantics { contentDescription = description },
    ) {
        bitmap?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        if (item.isVideo) {
            // Whole seconds, shown as minutes and two-digit seconds. For example, 125000 ms gives
            // 125 s and "2:05". Minutes are not capped, so 3725 s shows "62:05".
            val seconds = item.durationMs / 1000
            Text("%d:%02d".format(seconds / 60, seconds % 60), Modifier.align(Alignment.BottomStart).padding(4.dp), color = Color.White)
        }
        // The badge shows only while the item is picked, with the position the caller passes as
        // order.
        if (order != null) {
            Box(
                Modifier.align(Alignment.TopEnd).padding(4.dp).size(24.dp).background(ElementTheme.colors.bgAccentRest, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Text("$order", color = Color.White)
            }
        }
    }
}

/** Why the gallery asks to read the phone's media, with Allow while it may ask ([requesting]) or the settings else. */
@Composable
internal fun GalleryExplanation(
    requesting: Boolean,
    onAllow: () -> Unit,
    onNotNow: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.teamchat_gallery_picker_explanation_title), style = ElementTheme.typography.fontHeadingSmMedium)
        Text(stringResource(R.string.teamchat_gallery_picker_explanation), Modifier.padding(vertical = 16.dp))
        // While a request is possible, Allow starts it; otherwise only the settings button is
        // offered.
        if (requesting) {
            TextButton(onClick = onAllow) { Text(stringResource(R.string.teamchat_gallery_picker_allow)) }
        } else {
            TextButton(onClick = onOpenSettings) { Text(stringResource(R.string.teamchat_gallery_picker_settings)) }
        }
        // Shown in both cases, so the user can always leave without giving access.
        TextButton(onClick = onNotNow) { Text(stringResource(R.string.teamchat_gallery_picker_not_now)) }
    }
}
