/*
 * Decodes a BlurHash string into a small blurred bitmap and shows it scaled to fill its space.
 * decodeBlurHash reads a size flag, a maximum value, one average colour and several cosine weights
 * from the string's base-83 digits. It then sums the weighted cosines for each pixel and converts
 * the result back to sRGB. Decoded bitmaps are kept per hash in a cache, so each hash is decoded
 * at most once while its bitmap stays in that cache.
 */
package io.element.android.libraries.designsystem.components.blurhash

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign

/** A blurred stand-in picture decoded from [blurHash], filling its space; nothing when the hash is missing or invalid. */
@Composable
fun BlurHashImage(blurHash: String?, contentDescription: String?, contentScale: ContentScale) {
    // With no hash, nothing is drawn at all.
    if (blurHash == null) return
    // remember is keyed on the hash, so recomposing with the same string skips both the cache
    // lookup and the decode.
    val bitmap = remember(blurHash) {
        // Only a successful decode is put into the cache. An invalid hash gives null, so the
        // composable returns below and draws nothing.
        BlurHashImageCache.images.get(blurHash) as Bitmap?
            ?: decodeBlurHash(blurHash, 32, 32)?.also { BlurHashImageCache.images.put(blurHash, it) }
    } ?: return
    // The bitmap is only 32 × 32, so contentScale does the stretching to the full size.
    Image(bitmap.asImageBitmap(), contentDescription, Modifier.fillMaxSize(), contentScale = contentScale)
}

/**
 * Digit d of a base-83 number is the character at index d here; for example, '0' is 0 and 'L' is
 * 21.
 */
private const val BASE83 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#$%*+,-.:;=?@[]^_{|}~"

/**
 * Reads the characters from from (inclusive) to to (exclusive) as a base-83 number, most
 * significant first; "10" gives 1 × 83 + 0 = 83. Any character outside the alphabet makes the
 * whole result null.
 */
private fun String.decode83(from: Int, to: Int): Int? {
    var value = 0
    for (i in from until to) {
        val digit = BASE83.indexOf(this[i]).takeIf { it >= 0 } ?: return null
        value = value * 83 + digit
    }
    return value
}

/**
 * Converts an 8-bit sRGB channel to linear light with the standard sRGB curve: 0 gives 0 and 255
 * gives 1.
 */
private fun srgbToLinear(value: Int): Float {
    val v = value / 255f
    return if (v <= 0.04045f) v / 12.92f else ((v + 0.055f) / 1.055f).pow(2.4f)
}

/**
 * The inverse curve back to 8 bits. Clamping to 0..1 is needed because the summed cosines can
 * overshoot, and adding 0.5 before toInt rounds to nearest.
 */
private fun linearToSrgb(value: Float): Int {
    val v = value.coerceIn(0f, 1f)
    return if (v <= 0.0031308f) (v * 12.92f * 255f + 0.5f).toInt() else ((1.055f * v.pow(1 / 2.4f) - 0.055f) * 255f + 0.5f).toInt()
}

/** Decodes a BlurHash into a [width] x [height] bitmap, or null when [blurHash] is not a valid one. */
internal fun decodeBlurHash(blurHash: String, width: Int, height: Int): Bitmap? {
    // Six characters is the shortest valid hash (one flag, one maximum, four for the average
    // colour), and the reads below assume at least that many.
    if (blurHash.length < 6) return null
    val sizeFlag = blurHash.decode83(0, 1) ?: return null
    // The flag packs both counts: 'L' (21) gives 21 % 9 + 1 = 4 columns and 21 / 9 + 1 = 3 rows.
    val numX = sizeFlag % 9 + 1
    val numY = sizeFlag / 9 + 1
    // The length must be 4 plus 2 per component: for 4 × 3 components, 4 + 24 = 28 characters.
    if (blurHash.length != 4 + 2 * numX * numY) return null
    // The maximum digit m scales every AC weight by (m + 1) / 166.
    val maxValue = ((blurHash.decode83(1, 2) ?: return null) + 1) / 166f
    // Because Array's initializer is inline, each return null inside it ends decodeBlurHash
    // itself.
    val colors = Array(numX * numY) { i ->
        if (i == 0) {
            // The first component is the average colour: four digits hold a 24-bit RGB value,
            // split into bytes and made linear.
            val dc = blurHash.decode83(2, 6) ?: return null
            floatArrayOf(srgbToLinear(dc shr 16), srgbToLinear((dc shr 8) and 255), srgbToLinear(dc and 255))
        } else {
            // Each later component takes two digits, starting at offset 6 for i = 1.
            val ac = blurHash.decode83(4 + i * 2, 6 + i * 2) ?: return null
            // A quantised step q in 0..18 maps to (q - 9) / 9 in -1..1 and is squared with its
            // sign kept: q = 18 gives +maxValue and q = 0 gives -maxValue.
            fun component(q: Int): Float = ((q - 9) / 9f).let { it.pow(2).withSign(it) } * maxValue
            // Two base-83 digits hold three base-19 steps, taken red, green and blue from the most
            // significant down.
            floatArrayOf(component(ac / (19 * 19)), component((ac / 19) % 19), component(ac % 19))
        }
    }
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        for (x in 0 until width) {
            var r = 0f
            var g = 0f
            var b = 0f
            for (j in 0 until numY) {
                for (i in 0 until numX) {
                    // The i = 0, j = 0 basis is always 1, so the average colour is added unchanged
                    // to every pixel.
                    val basis = (cos(PI * x * i / width) * cos(PI * y * j / height)).toFloat()
                    val color = colors[i + j * numX]
                    r += color[0] * basis
                    g += color[1] * basis
                    b += color[2] * basis
                }
            }
            // The alpha is fixed at 0xFF, so the bitmap is fully opaque.
            pixels[x + y * width] = (0xFF shl 24) or (linearToSrgb(r) shl 16) or (linearToSrgb(g) shl 8) or linearToSrgb(b)
        }
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}
