/*
 * Holds the fixed list of 29 default avatar drawables and turns one of them into JPEG bytes.
 * renderJpeg resolves the drawable through the Context and paints it over a white square bitmap.
 * It then compresses that bitmap to JPEG and frees it before returning, so callers get back only a
 * byte array and hold no bitmap.
 */
package io.element.android.libraries.designsystem.teamchat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import app.teamchat.android.R
import timber.log.Timber
import java.io.ByteArrayOutputStream

/**
 * The built-in default avatar drawables and a helper that renders one of them
 * to JPEG bytes.
 */
internal object TeamChatDefaultAvatars {
    /** All default-avatar resource ids, in order. */
    val all: List<Int> = listOf(
        R.drawable.teamchat_default_avatar_01,
        R.drawable.teamchat_default_avatar_02,
        R.drawable.teamchat_default_avatar_03,
        R.drawable.teamchat_default_avatar_04,
        R.drawable.teamchat_default_avatar_05,
        R.drawable.teamchat_default_avatar_06,
        R.drawable.teamchat_default_avatar_07,
        R.drawable.teamchat_default_avatar_08,
        R.drawable.teamchat_default_avatar_09,
        R.drawable.teamchat_default_avatar_10,
        R.drawable.teamchat_default_avatar_11,
        R.drawable.teamchat_default_avatar_12,
        R.drawable.teamchat_default_avatar_13,
        R.drawable.teamchat_default_avatar_14,
        R.drawable.teamchat_default_avatar_15,
        R.drawable.teamchat_default_avatar_16,
        R.drawable.teamchat_default_avatar_17,
        R.drawable.teamchat_default_avatar_18,
        R.drawable.teamchat_default_avatar_19,
        R.drawable.teamchat_default_avatar_20,
        R.drawable.teamchat_default_avatar_21,
        R.drawable.teamchat_default_avatar_22,
        R.drawable.teamchat_default_avatar_23,
        R.drawable.teamchat_default_avatar_24,
        R.drawable.teamchat_default_avatar_25,
        R.drawable.teamchat_default_avatar_26,
        R.drawable.teamchat_default_avatar_27,
        R.drawable.teamchat_default_avatar_28,
        R.drawable.teamchat_default_avatar_29,
    )

    /**
     * Render [resId] on a white background into a 512×512 JPEG (quality 92) and return the bytes.
     * Returns null if the drawable cannot be resolved.
     */
    fun renderJpeg(context: Context, @DrawableRes resId: Int): ByteArray? {
        val drawable = context.getDrawable(resId) ?: run {
            // The missing drawable is logged as a warning before the early null return, so nothing
            // is drawn or allocated for it.
            Timber.w("Unknown default picture")
            return null
        }
        val size = 512
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        try {
            // JPEG stores no alpha, so this white fill sets the colour that the drawable's
            // transparent areas show in the output.
            bitmap.eraseColor(android.graphics.Color.WHITE)
            // Setting bounds to the full 512×512 square makes the drawable fill the bitmap,
            // whatever its intrinsic size.
            drawable.setBounds(0, 0, size, size)
            drawable.draw(Canvas(bitmap))
            // The bytes are copied out after compress has written into the in-memory stream, and
            // use closes the stream afterwards.
            return ByteArrayOutputStream().use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 92, stream)
                stream.toByteArray()
            }
        } finally {
            // Recycling in finally frees the bitmap's pixel memory on the normal return and on any
            // exception from drawing or compressing. This is possible because the returned bytes
            // no longer need the bitmap.
            bitmap.recycle()
        }
    }
}
