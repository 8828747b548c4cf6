/*
 * Drives the onboarding profile-picture screen by holding the user's choice between a cropped
 * photo and a default picture in saveable Compose state. UI events change that state or start
 * camera, gallery and permission requests. A picker result goes into avatarToCrop, comes back
 * cropped through CropAvatar into pictureUri, and selecting a default clears pictureUri again.
 * Continue launches save, which uploads either the processed photo or a rendered default picture,
 * then clears the gate's decision and refetches the profile. Progress and errors reach the screen
 * through saveAction in the returned state.
 */
package io.element.android.features.ftue.impl.teamchat.avatar

import android.Manifest
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.androidutils.file.DefaultTemporaryUriDeleter
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.designsystem.teamchat.TeamChatDefaultAvatars
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.ui.media.AvatarAction
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.time.Duration.Companion.seconds

/**
 * FTUE presenter for the TeamChat profile-picture screen.
 *
 * The user either takes or chooses a photo, or picks one of the default pictures,
 * which is then uploaded as the account avatar.
 */
class TeamChatProfilePicturePresenter(
    private val matrixClient: RustMatrixClient,
    private val gate: DefaultTeamChatProfilePictureGate,
    private val mediaPickerProvider: DefaultPickerProvider,
    private val mediaPreProcessor: MediaPreProcessor,
    private val mediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
    private val temporaryUriDeleter: DefaultTemporaryUriDeleter,
    private val defaultAvatarRenderer: DefaultAvatarRenderer,
    permissionsPresenterFactory: DefaultPermissionsPresenter.Factory,
) : Presenter<TeamChatProfilePictureState> {

    // Set when the camera was requested before the permission was granted,
    // so the camera can be opened once the permission arrives.
    var pendingPermissionRequest = false

    /**
     * Created once per presenter instance, so the same permission presenter is presented on every
     * composition.
     */
    private val cameraPermissionPresenter = permissionsPresenterFactory.create(Manifest.permission.CAMERA)

    /**
     * SelectDefault indices are positions in this list, and save looks the picture up with
     * defaultPictures[index].
     */
    private val defaultPictures: ImmutableList<Int> = TeamChatDefaultAvatars.all.toImmutableList()

    companion object {
        // The actions offered for a photo; only taking and choosing are listed.
        val AVATAR_ACTIONS = persistentListOf(AvatarAction.TakePhoto, AvatarAction.ChoosePhoto)

        val PROFILE_RECHECK_DELAY = 15.seconds
    }

    @Composable
    override fun present(): TeamChatProfilePictureState {
        // Read on each composition; its permissionGranted flag keys the effect that opens a
        // pending camera request.
        val permissionsState = cameraPermissionPresenter.present()
        val userProfile by matrixClient.userProfile.collectAsState()

        // Both choices are saveable, so they are restored with saved state; when pictureUri is
        // non-null, save uses it and ignores defaultIndex.
        var defaultIndex by rememberSaveable { mutableStateOf<Int?>(null) }
        var pictureUri by rememberSaveable { mutableStateOf<String?>(null) }
        // A photo taken or chosen is cropped before it becomes the picture.
        var avatarToCrop by rememberSaveable { mutableStateOf<String?>(null) }

        // Held with plain remember, unlike the choices above, and passed to save as the
        // MutableState itself so the coroutine can update it after this composition has returned.
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val coroutineScope = rememberCoroutineScope()
        // Keeps alreadyHasPicture false until the profile fetch below has returned.
        var isProfileLoaded by remember { mutableStateOf(false) }

        // Keyed on Unit, so it runs once each time present enters composition; the flag is set
        // only after getUserProfile returns.
        LaunchedEffect(Unit) {
            matrixClient.getUserProfile()
            isProfileLoaded = true
        }

        // Both launchers write to avatarToCrop; a cancelled pick gives a null uri, which leaves
        // nothing to crop.
        val cameraLauncher = mediaPickerProvider.registerCameraPhotoPicker(
            onResult = { uri: Uri? ->
                avatarToCrop = uri?.toString()
            },
        )

        val galleryLauncher = mediaPickerProvider.registerGalleryImagePicker(
            onResult = { uri: Uri? ->
                avatarToCrop = uri?.toString()
            },
        )

        // Open the camera once the permission requested for it has been granted.
        LaunchedEffect(permissionsState.permissionGranted) {
            // The flag is cleared before launching, so a later change of the grant does not open
            // the camera a second time; if the grant never comes, the flag stays set.
            if (permissionsState.permissionGranted && pendingPermissionRequest) {
                pendingPermissionRequest = false
                cameraLauncher.launch()
            }
        }

        fun handleEvent(event: TeamChatProfilePictureEvent) {
            when (event) {
                is TeamChatProfilePictureEvent.CropAvatar -> {
                    // A crop that produced no image keeps the picture as it was.
                    event.croppedUri?.let { pictureUri = it }
                    // Cleared whether or not the crop produced a file, which ends the crop step
                    // either way.
                    avatarToCrop = null
                }
                // Returns saveAction to Uninitialized, dismissing a failure the screen shows from
                // it.
                TeamChatProfilePictureEvent.ClearError -> saveAction.value = AsyncAction.Uninitialized
                is TeamChatProfilePictureEvent.SelectDefault -> {
                    // Clearing the photo makes save take the default-picture branch; cropping a
                    // photo later leaves defaultIndex set, but the photo then takes precedence.
                    pictureUri = null
                    defaultIndex = event.index
                }
                is TeamChatProfilePictureEvent.HandleAvatarAction -> when (event.action) {
                    AvatarAction.TakePhoto -> if (permissionsState.permissionGranted) {
                        cameraLauncher.launch()
                    } else {
                        // The effect above sees this flag and opens the camera once the permission
                        // is granted.
                        pendingPermissionRequest = true
                        permissionsState.eventSink(PermissionsEvent.RequestPermissions)
                    }
                    AvatarAction.ChoosePhoto -> galleryLauncher.launch()
                    AvatarAction.Remove -> {
                        // Only the photo is cleared and defaultIndex is kept, so Continue then
                        // uploads the selected default; with none selected, requireNotNull in save
                        // throws.
                        pictureUri = null
                    }
                }
                // The current values are passed at the moment of Continue, so later choices do not
                // change a running save; each Continue launches a new coroutine in the
                // composition's scope.
                TeamChatProfilePictureEvent.Continue -> coroutineScope.save(pictureUri, defaultIndex, saveAction)
            }
        }

        return TeamChatProfilePictureState(
            displayName = userProfile.displayName,
            userId = userProfile.userId.value,
            photoUri = pictureUri,
            selectedDefaultIndex = defaultIndex,
            defaultPictures = defaultPictures,
            avatarActions = AVATAR_ACTIONS,
            avatarToCrop = avatarToCrop,
            saveAction = saveAction.value,
            cameraPermissionState = permissionsState,
            // Once the profile is loaded, a user who already has a picture is done with this step.
            alreadyHasPicture = isProfileLoaded && !userProfile.avatarUrl.isNullOrEmpty(),
            eventSink = ::handleEvent,
        )
    }

    // Uploads either the picked photo or the selected default picture as the avatar.
    private fun CoroutineScope.save(
        photoUri: String?,
        defaultIndex: Int?,
        saveAction: MutableState<AsyncAction<Unit>>,
    ) = launch {
        // The whole upload is one suspend block handed to runCatchingUpdatingState with
        // saveAction, so its outcome is what the state's saveAction reports.
        suspend {
            if (photoUri != null) {
                // The original is kept here (deleteOriginal false) and is deleted explicitly
                // further down, only after the upload has succeeded.
                val info = mediaPreProcessor.process(
                    uri = Uri.parse(photoUri),
                    mimeType = "image/jpeg",
                    deleteOriginal = false,
                    mediaOptimizationConfig = mediaOptimizationConfigProvider.get(),
                ).getOrThrow()
                // The processed file is deleted in finally, whether the upload succeeds or
                // getOrThrow throws.
                try {
                    matrixClient.uploadAvatar("image/jpeg", info.file.readBytes()).getOrThrow()
                } finally {
                    info.file.delete()
                }
                // The photo is the crop's own file in the cache (the camera's shot lies in the media cache, which clears it).
                Uri.parse(photoUri).path?.let { File(it).delete() }
            } else {
                // Precondition: with no photo, a default picture must have been selected.
                val index = requireNotNull(defaultIndex)
                // Rendering runs on the Default dispatcher, keeping the CPU work off the caller's
                // thread.
                val bytes = withContext(Dispatchers.Default) {
                    defaultAvatarRenderer.render(defaultPictures[index])
                }
                matrixClient.uploadAvatar("image/jpeg", bytes).getOrThrow()
            }
            // Reached only after a successful upload; any earlier getOrThrow or requireNotNull
            // failure skips this and the refetch.
            gate.decision = false
            // Refetches the profile in the same way as the launch effect in present.
            matrixClient.getUserProfile()
            // Makes the block yield Unit, matching AsyncAction<Unit>.
            Unit
        }.runCatchingUpdatingState(saveAction)
    }

    /** Metro's factory: the presenter's eight values, in the order the graph passes them. */
    class MetroFactory(
        private val matrixClient: Provider<*>,
        private val gate: Provider<*>,
        private val mediaPickerProvider: Provider<*>,
        private val mediaPreProcessor: Provider<*>,
        private val mediaOptimizationConfigProvider: Provider<*>,
        private val temporaryUriDeleter: Provider<*>,
        private val defaultAvatarRenderer: Provider<*>,
        private val permissionsPresenterFactory: Provider<*>,
    ) : Factory<TeamChatProfilePicturePresenter> {
        /**
         * Each provider is invoked per call and cast to the constructor's parameter type in
         * constructor order; a provider that yields another type makes the cast throw
         * ClassCastException.
         */
        override fun invoke(): TeamChatProfilePicturePresenter = TeamChatProfilePicturePresenter(
            matrixClient.invoke() as RustMatrixClient,
            gate.invoke() as DefaultTeamChatProfilePictureGate,
            mediaPickerProvider.invoke() as DefaultPickerProvider,
            mediaPreProcessor.invoke() as MediaPreProcessor,
            mediaOptimizationConfigProvider.invoke() as DefaultMediaOptimizationConfigProvider,
            temporaryUriDeleter.invoke() as DefaultTemporaryUriDeleter,
            defaultAvatarRenderer.invoke() as DefaultAvatarRenderer,
            permissionsPresenterFactory.invoke() as DefaultPermissionsPresenter.Factory,
        )
    }
}
