package io.element.android.features.preferences.api

import io.element.android.libraries.architecture.NodeInputs

/** The way into the admin tools; [Params] names the person to open on, if any. */
interface TeamChatAdminEntryPoint {
    data class Params(val userId: String?) : NodeInputs
}
