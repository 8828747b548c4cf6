/*
 * Turns four slider values into one 20-float colour matrix (four rows of five, the last column an
 * offset). It chains separate brightness, contrast, saturation and warmth matrices, and isNeutral
 * reports when all four inputs are exactly zero.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import kotlin.math.pow

data class ImageAdjustments(
    val brightness: Float,
    val contrast: Float,
    val saturation: Float,
    val warmth: Float,
) {
    fun isNeutral(): Boolean = brightness == 0f && contrast == 0f && saturation == 0f && warmth == 0f

    fun colorMatrixValues(): FloatArray {
        // Brightness works on an exponential scale: 1 gives 2^0.8 ≈ 1.74, -1 gives about 0.57, and
        // 0 gives 1.
        val brightnessScale = 2f.pow(brightness * BrightnessRange).toDouble().toFloat()
        val brightnessMatrix = scaleMatrix(brightnessScale, brightnessScale, brightnessScale)

        val contrastScale = 1f + contrast * ContrastRange
        // The offset keeps mid-grey 127.5 in place: contrast 1 gives scale 1.5 and offset -63.75,
        // and 1.5 × 127.5 - 63.75 = 127.5.
        val contrastOffset = (1f - contrastScale) * 127.5f
        val contrastMatrix = floatArrayOf(
            contrastScale, 0f, 0f, 0f, contrastOffset,
            0f, contrastScale, 0f, 0f, contrastOffset,
            0f, 0f, contrastScale, 0f, contrastOffset,
            0f, 0f, 0f, 1f, 0f,
        )

        // At saturation -1 the scale is 0, so every row becomes the luminance weights and the
        // pixel turns grey. The weights sum to 1, so grey input stays grey at any saturation.
        val saturationScale = 1f + saturation * SaturationRange
        val saturationInverse = 1f - saturationScale
        val red = LuminanceRed * saturationInverse
        val green = LuminanceGreen * saturationInverse
        val blue = LuminanceBlue * saturationInverse
        val saturationMatrix = floatArrayOf(
            red + saturationScale, green, blue, 0f, 0f,
            red, green + saturationScale, blue, 0f, 0f,
            red, green, blue + saturationScale, 0f, 0f,
            0f, 0f, 0f, 1f, 0f,
        )

        val warmthAmount = warmth * WarmthRange
        // Warmth 1 scales red by 1.15, green by 1.03 and blue by 0.85.
        val warmthMatrix = scaleMatrix(1f + warmthAmount, 1f + warmth * 0.03f, 1f - warmthAmount)

        return concatColorMatrices(
            warmthMatrix, concatColorMatrices(saturationMatrix, concatColorMatrices(contrastMatrix, brightnessMatrix))
        )
    }

    private companion object {
        const val BrightnessRange = 0.8f
        const val ContrastRange = 0.5f
        const val SaturationRange = 1f
        const val WarmthRange = 0.15f
        const val LuminanceRed = 0.213f
        const val LuminanceGreen = 0.715f
        const val LuminanceBlue = 0.072f
    }
}
