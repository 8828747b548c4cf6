/*
 * A composable holder that keeps every argument for one HomeScaffold call and forwards them
 * unchanged when invoked. It has no logic or state of its own.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.Composable

internal class HomeViewLambda19(
    private val state: HomeState,
    private val action1: () -> Unit,
    private val action2: () -> Unit,
    private val action3: (androidx.compose.ui.hapticfeedback.HapticFeedbackType) -> Unit,
    private val action4: () -> Unit,
    private val action5: () -> Unit,
    private val action6: () -> Unit,
    private val action7: (androidx.compose.ui.hapticfeedback.HapticFeedbackType) -> Unit,
    private val action8: () -> Unit,
    private val action9: () -> Unit,
    private val modifier: androidx.compose.ui.Modifier,
    private val action10: () -> Unit,
    private val action11: () -> Unit,
    private val content: @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit,
) {
    @Composable
    operator fun invoke() = run {
        // Arguments pass by position, so the constructor order must match HomeScaffold's
        // parameters. Swapping two () -> Unit actions would still compile but would swap their
        // behaviour.
        HomeScaffold(state, action1, action2, action3, action4, action5, action6, action7, action8, action9, modifier, action10, action11, content)
}
}
