package io.element.android.appnav.root

import androidx.camera.core.processing.OpenGlRenderer

/**
 * Suspending blocks used while creating the root navigation state flow.
 * With [classId] 0 the secrets of signed out accounts are forgotten; otherwise the received value is stored on [renderer].
 */
public class RootNavStateFlowFactoryCreate2(
  public val renderer: OpenGlRenderer,
  public val classId: Int,
) {
  public suspend operator fun invoke(value: Any?) {
    when (classId) {
      // value is ignored in this branch.
      0 -> renderer.forgetSecretsOfSignedOutAccounts()
      else -> {
        // value must be a non-null Number, or this throws. toInt narrows a Long and truncates a
        // Double.
        renderer.mExternalTextureId = (value as Number).toInt()
      }
    }
  }
}
