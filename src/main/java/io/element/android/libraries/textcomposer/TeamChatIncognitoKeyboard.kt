package io.element.android.libraries.textcomposer

import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.InterceptPlatformTextInput
import androidx.compose.ui.platform.LocalView

import java.util.Collections
import java.util.WeakHashMap

/**
 * Asks the IME not to learn from what is typed in the editors of [content] while [enabled] is true,
 * by setting [EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING].
 *
 * Compose text fields get the flag through an input method interceptor; focused Android [TextView]s
 * get it through a global focus listener.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun TeamChatIncognitoKeyboard(
    enabled: Boolean,
    content: @Composable () -> Unit,
) {
    // Read through a State so the long-lived listener and interceptor see the latest value without
    // being recreated.
    val state = rememberUpdatedState(enabled)
    val view = LocalView.current

    // Keyed on the view so the listener is removed from the same tree observer it was added to.
    DisposableEffect(view) {
        val listener = TeamChatIncognitoKeyboardFocusListener(state)
        view.viewTreeObserver.addOnGlobalFocusChangeListener(listener)
        onDispose {
            view.viewTreeObserver.removeOnGlobalFocusChangeListener(listener)
        }
    }

    // Re-apply to the currently focused editor whenever the setting changes.
    LaunchedEffect(view, enabled) {
        // Only a focused TextView is handled here; Compose editors are covered by the interceptor
        // below.
        val focusedView = view.findFocus() as? TextView ?: return@LaunchedEffect
        applyIncognitoKeyboard(focusedView, enabled)
    }

    InterceptPlatformTextInput(
        interceptor = remember(state) {
            TeamChatIncognitoKeyboardInterceptor(state)
        },
        content = content,
    )
}

/** Adds the no-personalized-learning flag to [EditorInfo.imeOptions] when [incognito] is true. */
internal fun EditorInfo.applyTeamChatIncognitoKeyboard(incognito: Boolean) {
    if (incognito) {
        imeOptions = imeOptions or EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
    }
}

/**
 * Sets or clears the no-personalized-learning flag of an editable [view]. The flag is only cleared
 * on views that were flagged here.
 *
 * @return `true` if the IME options were changed.
 */
internal fun applyIncognitoKeyboard(view: TextView, enabled: Boolean): Boolean {
    // Only touch real editors.
    if (!view.onCheckIsTextEditor()) {
        return false
    }

    // Tests the flag bit alone, so other IME options set on the view do not affect the result.
    val currentlyIncognito = view.imeOptions and EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING != 0
    // Fully qualified to reach the file-level set rather than the local of the same name.
    val incognitoTextViews = io.element.android.libraries.textcomposer.incognitoTextViews
    return if (enabled && !currentlyIncognito) {
        // The flag should be on but is not: turn it on and track the view.
        view.imeOptions = view.imeOptions or EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
        // Tracked so that disabling later clears the flag only on views flagged here, not on
        // editors flagged elsewhere.
        incognitoTextViews.add(view)
        true
    } else if (!enabled && currentlyIncognito && incognitoTextViews.contains(view)) {
        // The flag was set here but should be off: turn it off and stop tracking the view.
        view.imeOptions = view.imeOptions and EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING.inv()
        // Once cleared, the view is no longer tracked, so enabling again re-flags and re-adds it.
        incognitoTextViews.remove(view)
        true
    } else {
        // Nothing to change, or the flag was not set here.
        false
    }
}

/** Editors flagged by [applyIncognitoKeyboard], so that only those get the flag cleared again. */
private val incognitoTextViews = Collections.newSetFromMap(WeakHashMap<TextView, Boolean>())
