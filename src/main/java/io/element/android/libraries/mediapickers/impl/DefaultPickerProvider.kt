package io.element.android.libraries.mediapickers.impl

import android.content.Context
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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

    /** The system camera, for one photo, kept as a JPEG file in the cache's `temp/camera`, a media folder the media cache counts and clears. */
    @Composable
    fun registerCameraPhotoPicker(onResult: (Uri?) -> Unit): PickerLauncher {
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
            onResult(
                bitmap?.let {
                    val file = File.createTempFile("photo", ".jpg", File(context.cacheDir, "temp/camera").apply { mkdirs() })
                    file.outputStream().use { out -> it.compress(Bitmap.CompressFormat.JPEG, 90, out) }
                    Uri.fromFile(file)
                }
            )
        }
        return remember(launcher) { PickerLauncher { launcher.launch(null) } }
    }

    class MetroFactory(private val context: Provider<out Context>) : Factory<DefaultPickerProvider> {
        override fun invoke() = DefaultPickerProvider(context())
    }
}
