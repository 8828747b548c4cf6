/*
 * Builds the onboarding tour footer inside a column: a progress indicator for the shared pager,
 * then a row of navigation buttons. Back appears from the second page on, and Next or Start is
 * always shown. Both buttons move the same PagerState by launching the suspend scroll calls in the
 * supplied scope, because click handlers cannot suspend. On the last page, the primary button
 * hands the current selectedTarget value to onFinish instead of scrolling. reduceMotion picks an
 * instant jump over an animated scroll.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import kotlin.enums.EnumEntries

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TeamChatOnboardingTourLambda3(
    private val pagerState: PagerState,
    private val targets: EnumEntries<TeamChatTourPage>,
    private val reduceMotion: Boolean,
    private val scope: CoroutineScope,
    private val isLastPage: Boolean,
    private val onFinish: (TeamChatTourTarget) -> Unit,
    private val selectedTarget: MutableState<TeamChatTourTarget>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // targets.size is the page count, one entry per tour page.
        TourProgress(pagerState, targets.size, reduceMotion)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(space = 12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Page 0 has no Back button, so the primary button has the row to itself.
            if (pagerState.currentPage > 0) {
                // The target is read from currentPage at press time, one below it, before the
                // coroutine starts.
                TeamChatSecondaryButton(
                    text = stringResource(R.string.teamchat_tour_back),
                    onClick = {
                        val localPage = pagerState.currentPage - 1
                        scope.launch {
                            // Reduced motion jumps straight to the page
                            if (reduceMotion) {
                                pagerState.scrollToPage(localPage)
                            } else {
                                pagerState.animateScrollToPage(localPage)
                            }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    outlined = true
                )
            }
            // With Back present, the width left after the 12 dp gap splits 1:2. For example, a 312
            // dp row leaves 300 dp, giving 100 dp to Back and 200 dp to this button. On page 0
            // this button fills the row alone.
            TeamChatPrimaryButton(
                text = stringResource(if (isLastPage) R.string.teamchat_tour_start else R.string.teamchat_tour_next),
                onClick = {
                    if (isLastPage) {
                        // selectedTarget is read at click time, and the early return skips the
                        // page advance below.
                        onFinish(selectedTarget.value);
                        return@TeamChatPrimaryButton
                    }
                    val localPage = pagerState.currentPage + 1
                    scope.launch {
                        // Uses the same reduced-motion choice as Back, moving one page forward
                        // from the page shown at the press.
                        if (reduceMotion) {
                            pagerState.scrollToPage(localPage)
                        } else {
                            pagerState.animateScrollToPage(localPage)
                        }
                    }
                },
                modifier = Modifier.weight(if (pagerState.currentPage > 0) 2f else 1f)
            )
        }
    }
}
