/*
 * Seven unrelated callbacks share one object, picked by classId, and each reads or writes the two
 * state holders first and second. The argument p1 is cast to whatever that callback receives: a
 * flag, a text layout, a set of room ids, a note, an effect scope or a list scope. Only case 5
 * returns something other than Unit, namely the DisposableEffectResult from onDispose.
 */
package io.element.android.features.call.impl.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import io.element.android.features.call.impl.utils.WebViewAudioManager
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.ui.model.SelectRoomInfo

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

internal class CallScreenStateLambda(
    private val first: MutableState<Any?>,
    private val second: MutableState<Any?>,
    private val classId: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                // The call WebView is being released.
                first.value = null
                (second.value as WebViewAudioManager?)?.onCallStopped()
            }
            1 -> {
                first.value = p1 as Boolean
                second.value = null
            }
            2 -> {
                val result = p1 as TextLayoutResult
                // Second becomes true only for an overflowing layout while first is false. Nothing
                // here resets it, so a later layout without overflow leaves it true.
                if (!(first.value as Boolean) && result.hasVisualOverflow) {
                    second.value = true
                }
            }
            3 -> {
                val roomIds = p1 as Set<*>
                // For a list with rooms a, b and c and the set {b}, first becomes true and second
                // holds a and c. For an empty set the list is rebuilt unchanged and first keeps
                // its value.
                if (roomIds.isNotEmpty()) {
                    first.value = true
                }
                second.value = (second.value as ImmutableList<SelectRoomInfo>)
                    .filter { it.roomId !in roomIds }
                    .toImmutableList()
            }
            4 -> {
                first.value = p1 as TeamChatNote?
                second.value = false
            }
            5 -> {
                val scope = p1 as DisposableEffectScope
                val lifecycle = (first.value as LifecycleOwner).lifecycle
                // Each lifecycle event is written into second. Removing the observer in onDispose
                // stops it from outliving the effect.
                val observer = LifecycleEventObserver { _, event -> second.value = event }
                lifecycle.addObserver(observer)
                return scope.onDispose { lifecycle.removeObserver(observer) }
            }
            else -> {
                // Two text items are added, first and then second. Both state values must hold
                // strings.
                val content = p1 as LazyListScope
                content.item { Text(text = first.value as String) }
                content.item { Text(text = second.value as String) }
            }
        }
        return Unit
    }
}
