package io.element.android.appnav.root

/**
 * Suspending blocks used while creating the root navigation state flow.
 * With [classId] 0 the secrets of signed out accounts are forgotten.
 */
public class RootNavStateFlowFactoryCreate2(
  public val renderer: RootNavStateFlowFactory,
  public val classId: Int,
) {
  public suspend operator fun invoke(value: Any?) {
    when (classId) {
      // value is ignored in this branch.
      0 -> renderer.forgetSecretsOfSignedOutAccounts()
      // The other case R8 merged here was the camera library's own renderer lambda (its texture id), not the app's.
    }
  }
}
