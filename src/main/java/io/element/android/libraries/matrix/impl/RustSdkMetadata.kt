package io.element.android.libraries.matrix.impl

import dev.zacsweers.metro.internal.Factory
import org.gallarel.rustcomponents.sdk.sdkGitSha as rustSdkGitSha

/** What the app tells of the chat SDK it runs on: the commit the SDK was built from. */
class RustSdkMetadata {
    val sdkGitSha: String
        get() = rustSdkGitSha()

    class MetroFactory : Factory<RustSdkMetadata> {
        override fun invoke(): RustSdkMetadata = RustSdkMetadata()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
