package io.element.android.features.securebackup.impl.reset.password

import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle

/** The password step's input (named as the first commit's node reads it): the reset the flow started. */
class `ResetIdentityPasswordNode$Inputs`(
    @JvmField val handle: RustPasswordIdentityResetHandle,
) : NodeInputs
