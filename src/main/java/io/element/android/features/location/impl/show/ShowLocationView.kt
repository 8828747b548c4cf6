/*
 * Shows a shared location on a map with a bottom sheet of details, and sends permission-dialog
 * actions into the state's event sink. My-location and locate-peer clicks go to helpers that get
 * the camera state. Three keyed LaunchedEffects connect state to the map: focused-location changes
 * go to handleFocusedLocation, camera movement goes to handleCameraMoving, and draggability
 * changes go to handleSheetExpandOnMove. The hasCentered flag is kept across recompositions and is
 * only read or written by handleFocusedLocation.
 */
package io.element.android.features.location.impl.show

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.location.impl.R
import io.element.android.features.location.impl.common.MapDefaults
import io.element.android.features.location.impl.common.ui.LocationConstraintsDialog
import io.element.android.features.location.impl.common.ui.MapBottomSheetScaffold
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Icon
import org.maplibre.compose.camera.rememberCameraState

/**
 * Kept at top level so one lambda instance is reused; it is passed only while the sheet is
 * draggable.
 */
private val dragHandleContent: (@Composable RowScope.() -> Unit) = {
    Icon(
        resourceId = R.drawable.ic_drag_handle,
        contentDescription = null,
        tint = ElementTheme.colors.iconSecondary,
    )
}

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ShowLocationView(
    state: ShowLocationState,
    onBackClick: () -> Unit,
    modifier: Modifier,
) {
    LocationConstraintsDialog(
        dialogState = state.dialogState,
        appName = state.appName,
        onRequestPermissionsClick = { state.eventSink(ShowLocationEvent.RequestPermissions) },
        onOpenAppSettingsClick = { state.eventSink(ShowLocationEvent.OpenAppSettings) },
        onOpenLocationSettingsClick = { state.eventSink(ShowLocationEvent.OpenLocationSettings) },
        onDismissDialog = { state.eventSink(ShowLocationEvent.DismissDialog) },
    )
    val cameraState = rememberCameraState(firstPosition = MapDefaults.defaultCameraPosition)
    // Survives recomposition but is lost when the view leaves the composition, so each new display
    // of the screen starts it at false.
    val hasCentered = remember { mutableStateOf(false) }
    // Restarts on each new focusedLocation and cancels any run still in progress.
    LaunchedEffect(state.focusedLocation) {
        handleFocusedLocation(state, cameraState, hasCentered)
    }
    LaunchedEffect(cameraState.isCameraMoving) {
        handleCameraMoving(cameraState, state)
    }
    val sheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            SheetValue.Expanded,
            setOf(SheetValue.PartiallyExpanded, SheetValue.Expanded),
        ),
    )
    // Runs again only when isSheetDraggable flips.
    LaunchedEffect(state.isSheetDraggable) {
        handleSheetExpandOnMove(state, sheetState)
    }
    // The drag handle and swiping both depend on isSheetDraggable, so a sheet that can't be
    // dragged shows no handle and ignores swipes.
    MapBottomSheetScaffold(
        customMapTilerConfig = state.customMapTilerConfig,
        modifier = modifier,
        scaffoldState = sheetState,
        cameraState = cameraState,
        sheetDragHandle = if (state.isSheetDraggable) dragHandleContent else null,
        sheetSwipeEnabled = state.isSheetDraggable,
        navigationIcon = { BackButton(onClick = onBackClick) },
        onMyLocationClick = { myLocationClicked(state, cameraState) },
        onLocatePeerClick = { locatePeerClicked(cameraState, state) },
    ) {
        ShowLocationListView(state)
    }
}
