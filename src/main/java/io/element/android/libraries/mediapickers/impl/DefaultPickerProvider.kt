package io.element.android.libraries.mediapickers.impl

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.element.android.libraries.mediapickers.api.PickerLauncher

/** Registers the system pickers with the screen's activity; each hands back what was picked, or null. */
class DefaultPickerProvider {
    /** The system photo picker, for one image. */
    @Composable
    fun registerGalleryImagePicker(onResult: (Uri?) -> Unit): PickerLauncher {
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia(), onResult)
        return remember(launcher) {
            PickerLauncher { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
        }
    }
}
