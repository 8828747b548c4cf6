package io.element.android.libraries.mediapickers.impl

import android.content.Context
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.mediapickers.api.PickerLauncher
import java.io.File

/** Registers the system pickers with the screen's activity; each hands back what was picked, or null. */
class DefaultPickerProvider(private val context: Context) {
    /** The system photo picker, for one image. */
    @Composable
    fun registerGalleryImagePicker(onResult: (Uri?) -> Unit): PickerLauncher {
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia(), onResult)
        return remember(launcher) {
            PickerLauncher { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
        }
    }

    /** The system photo picker, for photos and videos: several at once when [multiple], else one; each picked one reaches [onResult]. */
    @Composable
    fun registerGalleryPicker(multiple: Boolean, onResult: (Uri) -> Unit): PickerLauncher {
        val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
        return if (multiple) {
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { it.forEach(onResult) }
            remember(launcher) { PickerLauncher { launcher.launch(request) } }
        } else {
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { it?.let(onResult) }
            remember(launcher) { PickerLauncher { launcher.launch(request) } }
        }
    }

    /** The system file picker, for files of any type: several at once when [multiple], else one. */
    @Composable
    fun registerFilePicker(multiple: Boolean, onResult: (Uri) -> Unit): PickerLauncher {
        return if (multiple) {
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { it.forEach(onResult) }
            remember(launcher) { PickerLauncher { launcher.launch(arrayOf("*/*")) } }
        } else {
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { it?.let(onResult) }
            remember(launcher) { PickerLauncher { launcher.launch(arrayOf("*/*")) } }
        }
    }

    /** The system camera, for one video, which the camera app keeps and hands back. */
    @Composable
    fun registerCameraVideoPicker(onResult: (Uri) -> Unit): PickerLauncher {
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.data?.takeIf { result.resultCode == Activity.RESULT_OK }?.let(onResult)
        }
        return remember(launcher) { PickerLauncher { launcher.launch(Intent(MediaStore.ACTION_VIDEO_CAPTURE)) } }
    }

    /**
     * The system camera, for one photo at its full size, which the camera app writes as a JPEG file in the cache's
     * `temp/camera` (a media folder the media cache counts and clears) through the app's FileProvider; its Uri is handed back.
     */
    @Composable
    fun registerCameraPhotoPicker(onResult: (Uri?) -> Unit): PickerLauncher {
        // The Uri of the file the camera writes into, kept across the activity's recreation while the camera app is in front.
        var photo by rememberSaveable { mutableStateOf<String?>(null) }
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
            val uri = photo?.let(Uri::parse)
            if (!taken) uri?.let { context.contentResolver.delete(it, null, null) }
            onResult(uri?.takeIf { taken })
        }
        return remember(launcher) {
            PickerLauncher {
                val file = File.createTempFile("photo", ".jpg", File(context.cacheDir, "temp/camera").apply { mkdirs() })
                val uri = FileProvider.getUriForFile(context, "app.teamchat.android.fileprovider", file)
                photo = uri.toString()
                launcher.launch(uri)
            }
        }
    }

    class MetroFactory(private val context: Provider<out Context>) : Factory<DefaultPickerProvider> {
        override fun invoke() = DefaultPickerProvider(context())
    }
}
