/*
 * Provides a single one-argument function whose behaviour is picked by the integer given at
 * construction, so each instance runs exactly one branch for its whole life. Every branch casts
 * its argument to the type it expects and returns either a derived value or Unit. An argument of
 * the wrong type fails at the cast with a ClassCastException rather than returning null. The
 * verification branches step OutgoingVerificationStateMachine states, calling andLogStateChange on
 * the new state before returning it.
 */
package io.element.android.libraries.core.hash

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope
import androidx.compose.ui.layout.Placeable.PlacementScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.emptyPreferences
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine
import io.element.android.features.verifysession.impl.util.andLogStateChange
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import java.io.File
import java.util.Locale
import kotlinx.serialization.json.JsonBuilder
import timber.log.Timber

/**
 * classId is the only state and never changes, so the same instance always takes the same branch;
 * any id below 0 or above 28 falls into the final else branch.
 */
class HashLambda(private val classId: Int) : Function1<Any, Any?> {
    override operator fun invoke(p1: Any): Any? {
        when (classId) {
            0 -> return (p1 as Byte).let { byte ->
                String.format(Locale.ROOT, "", byte)
            }
            // Moves RequestingVerification to VerificationRequestAccepted; the incoming state is
            // only checked by the cast, and the result does not depend on its contents.
            1 -> return (p1 as OutgoingVerificationStateMachine.State.RequestingVerification)
                .let {
                OutgoingVerificationStateMachine.State.VerificationRequestAccepted.andLogStateChange()
                OutgoingVerificationStateMachine.State.VerificationRequestAccepted
            }
            // An identity change while verifying always leads to Canceled.
            2 -> return (p1 as OutgoingVerificationStateMachine.State.IdentityChanged)
                .let {
                OutgoingVerificationStateMachine.State.Canceled.andLogStateChange()
                OutgoingVerificationStateMachine.State.Canceled
            }
            // An accepted request advances to StartingSasVerification.
            3 -> return (p1 as OutgoingVerificationStateMachine.State.VerificationRequestAccepted)
                .let {
                OutgoingVerificationStateMachine.State.StartingSasVerification.andLogStateChange()
                OutgoingVerificationStateMachine.State.StartingSasVerification
            }
            // A canceled verification returns to Initial.
            4 -> return (p1 as OutgoingVerificationStateMachine.State.Canceled)
                .let {
                OutgoingVerificationStateMachine.State.Initial.andLogStateChange()
                OutgoingVerificationStateMachine.State.Initial
            }
            5 -> return (p1 as SemanticsPropertyReceiver)
                .let {
                Unit
            }
            6 -> return (p1 as MatrixUser).let { matrixUser ->
                matrixUser.userId
            }
            // Steps one level into a ContextWrapper; applying it again on the result keeps
            // unwrapping until a non-wrapper context yields null.
            7 -> return (p1 as Context).let { context ->
                if (context is ContextWrapper) {
                    context.baseContext
                } else {
                    null
                }
            }
            8 -> return (p1 as DependencyInjectionGraphOwner).let { dependencyInjectionGraphOwner ->
                dependencyInjectionGraphOwner.graph
            }
            // Collections pass through unchanged and any other value becomes a one-element list,
            // for example 5 gives [5] while listOf(1, 2) is returned as it is; p1 is non-null Any,
            // so null never reaches this branch.
            9 -> return p1.let { obj ->
                if (obj is Collection<*>) {
                    obj
                } else {
                    listOf(obj)
                }
            }
            10 -> return (p1 as Byte).let { byte ->
                java.lang.String.format("", byte)
            }
            11 -> return (p1 as File).let { file ->
                Timber.v("Get size of ${file.absolutePath}")
                true
            }
            12 -> return (p1 as Byte).let { byte ->
                String.format(Locale.ROOT, "", byte)
            }
            // Makes JSON parsing lenient about unknown keys, comments and trailing commas; the
            // lambda returns Unit because its last statement is an assignment.
            13 -> return (p1 as JsonBuilder).let { jsonBuilder ->
                jsonBuilder.ignoreUnknownKeys = true
                jsonBuilder.allowComments = true
                jsonBuilder.allowTrailingComma = true
            }
            // Whatever the corruption exception says, the result is empty preferences, so the
            // stored data is replaced by an empty set instead of the error propagating.
            14 -> return (p1 as CorruptionException).let {
                emptyPreferences()
            }
            15 -> return (p1 as Context).let { context ->
                if (context is ContextWrapper) {
                    context.baseContext
                } else {
                    null
                }
            }
            16 -> return (p1 as DependencyInjectionGraphOwner).let { dependencyInjectionGraphOwner ->
                dependencyInjectionGraphOwner.graph
            }
            17 -> return p1.let { obj ->
                if (obj is Collection<*>) {
                    obj
                } else {
                    listOf(obj)
                }
            }
            18 -> return (p1 as DependencyInjectionGraphOwner).let { dependencyInjectionGraphOwner ->
                dependencyInjectionGraphOwner.graph
            }
            19 -> return p1.let { obj ->
                if (obj is Collection<*>) {
                    obj
                } else {
                    listOf(obj)
                }
            }
            // Returns the wrapped cause, or null when there is none; applying it repeatedly walks
            // down the cause chain.
            20 -> return (p1 as Throwable).let { th ->
                th.cause
            }
            // Branches 21 and 22 both mark the node as a heading; 21 returns whatever heading()
            // returns, while 22 returns Unit explicitly.
            21 -> return (p1 as SemanticsPropertyReceiver)
                .let { semanticsPropertyReceiver ->
                semanticsPropertyReceiver.heading()
            }
            22 -> {
                val semanticsPropertyReceiver: SemanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                semanticsPropertyReceiver.heading()
                return Unit
            }
            23 -> return (p1 as PlacementScope).let {
                Unit
            }
            24 -> {
                p1 as Offset
                return Unit
            }
            25 -> return (p1 as DisposableEffectScope).let { disposableEffectScope ->
                disposableEffectScope.onDispose { }
            }
            // Offscreen compositing renders the layer into its own buffer before drawing it.
            26 -> return (p1 as ReusableGraphicsLayerScope).let { reusableGraphicsLayerScope ->
                reusableGraphicsLayerScope.compositingStrategy = CompositingStrategy.Offscreen
                Unit
            }
            // Content enters with a 220 ms fade and a scale up from 0.6, and leaves with a 160 ms
            // fade and a scale down to 0.6; using null attaches no size transform.
            27 -> return (p1 as AnimatedContentTransitionScope<*>)
                .let { animatedContentTransitionScope ->
                val enterTransition = fadeIn(tween(220)) + scaleIn(tween(220), initialScale = 0.6f)
                val exitTransition = fadeOut(tween(160)) + scaleOut(tween(160), targetScale = 0.6f)
                with(animatedContentTransitionScope) {
                    ContentTransform(enterTransition, exitTransition) using null
                }
            }
            // Accepts any string, including an empty one, and always answers true.
            28 -> {
                p1 as String
                return true
            }
            else -> {
                // The fallback branch requires a Boolean argument; any other type throws at the
                // cast.
                p1 as Boolean
                return Unit
            }
        }
    }
}
