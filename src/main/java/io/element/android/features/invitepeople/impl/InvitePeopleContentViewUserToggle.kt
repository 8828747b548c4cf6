/*
 * Adapts a one-argument function reference into a callback that forwards each MatrixUser to the
 * state's event sink as a ToggleUser event; $kind plays no part in invoke.
 */
package io.element.android.features.invitepeople.impl

import io.element.android.libraries.matrix.api.user.MatrixUser
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class InvitePeopleContentViewUserToggle(
    @JvmField val state: DefaultInvitePeopleState,
    @JvmField val `$kind`: Int,
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "toggleUser",
    "InvitePeopleContentView\$lambda\$0\$toggleUser(Lio/element/android/features/invitepeople/impl/DefaultInvitePeopleState;Lio/element/android/libraries/matrix/api/user/MatrixUser;)V",
    0,
), Function1<MatrixUser, Any?> {
    override fun invoke(p1: MatrixUser): Any? = state.eventSink(DefaultInvitePeopleEvent.ToggleUser(p1))
}
