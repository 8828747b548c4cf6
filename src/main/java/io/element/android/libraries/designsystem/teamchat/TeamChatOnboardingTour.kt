@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.teamChatTabularNumbers
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.ListSectionHeader
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatAccentSoft
import io.element.android.libraries.designsystem.theme.teamChatOnAccent

/** The pages of the guided tour, in order; each shows its own illustration. */
enum class TeamChatTourPage(val title: Int, val body: Int) {
    Welcome(R.string.teamchat_tour_welcome_title, R.string.teamchat_tour_welcome_body),
    Chatting(R.string.teamchat_tour_chatting_title, R.string.teamchat_tour_chatting_body),
    Timer(R.string.teamchat_tour_timer_title, R.string.teamchat_tour_timer_body),
    SafeOnline(R.string.teamchat_tour_safe_online_title, R.string.teamchat_tour_safe_online_body),
    Media(R.string.teamchat_tour_media_title, R.string.teamchat_tour_media_body),
    Verify(R.string.teamchat_tour_verify_title, R.string.teamchat_tour_verify_body),
    SecretFolder(R.string.teamchat_tour_secret_folder_title, R.string.teamchat_tour_secret_folder_body),
    PinPad(R.string.teamchat_tour_pin_pad_title, R.string.teamchat_tour_pin_pad_body),
}

private val TeamChatTourTarget.label: Int
    get() = when (this) {
        TeamChatTourTarget.ScreenLock -> R.string.teamchat_tour_target_screen_lock
        TeamChatTourTarget.SecureNotes -> R.string.teamchat_tour_target_secure_notes
        TeamChatTourTarget.SecurityCheckup -> R.string.teamchat_tour_target_security_checkup
        TeamChatTourTarget.Settings -> R.string.teamchat_tour_target_settings
    }

/**
 * The guided tour: one page per [TeamChatTourPage], a progress row, and Back / Next buttons. The
 * last page asks where to go next; Start reports the chosen [TeamChatTourTarget] to [onFinish].
 * [onClose], when given, shows a close button. [reduceMotion] null follows the system setting.
 */
@Composable
fun TeamChatOnboardingTourView(
    onFinish: (TeamChatTourTarget) -> Unit,
    modifier: Modifier = Modifier,
    onClose: (() -> Unit)? = null,
    initialPage: Int = 0,
    reduceMotion: Boolean? = null,
) {
    val motion = reduceMotion ?: rememberTeamChatReducedMotion()
    val pages = TeamChatTourPage.entries
    val pagerState = rememberPagerState(initialPage) { pages.size }
    val scope = rememberCoroutineScope()
    val selectedTarget = remember { mutableStateOf(TeamChatTourTarget.Settings) }
    val isLastPage = pagerState.currentPage == pages.size - 1
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ElementTheme.colors.bgCanvasDefault)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        if (onClose != null) {
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.End)) {
                Icon(
                    ImageVector.vectorResource(R.drawable.ic_compound_close),
                    contentDescription = stringResource(R.string.teamchat_tour_close),
                )
            }
        }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f).fillMaxWidth(),
            beyondViewportPageCount = 1,
        ) { index ->
            TourPageContent(pages[index], isLast = index == pages.size - 1, selectedTarget = selectedTarget)
        }
        TeamChatOnboardingTourLambda3(pagerState, pages, motion, scope, isLastPage, onFinish, selectedTarget)(this)
    }
}

@Composable
private fun TourPageContent(page: TeamChatTourPage, isLast: Boolean, selectedTarget: MutableState<TeamChatTourTarget>) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        TourIllustration(page)
        Text(
            text = stringResource(page.title),
            style = ElementTheme.typography.fontHeadingMdBold,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(page.body),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        if (isLast) {
            ListSectionHeader(title = stringResource(R.string.teamchat_tour_target_header), enabled = true) {}
            TeamChatTourTarget.entries.forEachIndexed { index, target ->
                val selected = selectedTarget.value == target
                Box(
                    Modifier.selectable(selected = selected, role = Role.RadioButton) { selectedTarget.value = target }
                ) {
                    LevelRow(label = stringResource(target.label), first = index == 0, selected = selected)
                }
            }
        }
    }
}

/** The progress of the tour: one dot per page, the current one drawn longer in the accent colour. */
@Composable
fun TourProgress(pagerState: PagerState, pageCount: Int, reduceMotion: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
    ) {
        repeat(pageCount) { index ->
            val current = index == pagerState.currentPage
            val target = if (current) 20.dp else 6.dp
            val width = if (reduceMotion) target else animateDpAsState(target, TeamChatMotion.standard(), label = "dot").value
            Box(
                Modifier
                    .size(width = width, height = 6.dp)
                    .clip(CircleShape)
                    .background(if (current) ElementTheme.colors.teamChatAccent else ElementTheme.colors.borderDisabled)
            )
        }
    }
}

/** The illustration of one tour page. */
@Composable
fun TourIllustration(page: TeamChatTourPage) {
    Column(
        modifier = Modifier
            .width(240.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(ElementTheme.colors.bgSubtleSecondary)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        when (page) {
            TeamChatTourPage.Welcome -> WelcomeMock()
            TeamChatTourPage.Chatting -> ChattingMock()
            TeamChatTourPage.Timer -> TimerMock()
            TeamChatTourPage.SafeOnline -> SafeOnlineMock()
            TeamChatTourPage.Media -> MediaMock()
            TeamChatTourPage.Verify -> VerifyMock()
            TeamChatTourPage.SecretFolder -> SecretFolderMock()
            TeamChatTourPage.PinPad -> PinPadMock()
        }
    }
}

@Composable
fun WelcomeMock() {
    MockIconCircle(ImageVector.vectorResource(R.drawable.ic_compound_shield), 72.dp, background = true)
    MockLine(0.7f, 10.dp)
    MockLine(0.5f, 8.dp)
}

@Composable
fun ChattingMock() {
    MockBubble(text = "", sent = false) { MockLine(0.8f, 8.dp) }
    MockBubble(text = "", sent = true) { MockLine(0.6f, 8.dp) }
    MockBubble(text = "", sent = false) { MockLine(0.4f, 8.dp) }
}

@Composable
fun TimerMock() {
    MockBubble(text = "", sent = true) {
        MockLine(0.7f, 8.dp)
        Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(ImageVector.vectorResource(R.drawable.ic_compound_time), null, Modifier.size(11.dp), ElementTheme.colors.textSecondary)
            Text(
                stringResource(R.string.teamchat_tour_mock_timer_hour),
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmRegular.teamChatTabularNumbers(),
            )
        }
    }
}

@Composable
fun SafeOnlineMock() {
    MockIconCircle(ImageVector.vectorResource(R.drawable.ic_compound_lock), 56.dp, background = true)
    MockLine(0.9f, 8.dp)
    MockLine(0.6f, 8.dp)
}

@Composable
fun MediaMock() {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        repeat(3) { MockIconCircle(ImageVector.vectorResource(R.drawable.ic_compound_image), 48.dp, background = it == 0) }
    }
    MockLine(0.6f, 8.dp)
}

@Composable
fun VerifyMock() {
    MockIconCircle(ImageVector.vectorResource(R.drawable.ic_compound_verified), 56.dp, background = true)
    MockLine(0.8f, 8.dp)
}

@Composable
fun SecretFolderMock() {
    MockIconCircle(ImageVector.vectorResource(R.drawable.ic_compound_folder), 56.dp, background = true)
    MockLine(0.7f, 8.dp)
    MockLine(0.7f, 8.dp)
}

@Composable
fun PinPadMock() {
    repeat(3) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            repeat(3) { MockIconCircle(ImageVector.vectorResource(R.drawable.ic_compound_key), 32.dp, background = false) }
        }
    }
}

/** A chat bubble of an illustration: accent and on the right when [sent], else plain on the left. */
@Composable
fun MockBubble(text: String, sent: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit = {}) {
    Box(modifier.fillMaxWidth(), contentAlignment = if (sent) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier
                .fillMaxWidth(0.75f)
                .clip(RoundedCornerShape(14.dp))
                .background(if (sent) ElementTheme.colors.teamChatAccentSoft else ElementTheme.colors.bgCanvasDefault)
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            if (text.isNotEmpty()) MockText(text)
            content()
        }
    }
}

/** A grey bar standing for a line of text, [widthFraction] of the width wide. */
@Composable
fun MockLine(widthFraction: Float, height: Dp = 8.dp) {
    Box(
        Modifier
            .fillMaxWidth(widthFraction)
            .height(height)
            .clip(RoundedCornerShape(height / 2))
            .background(ElementTheme.colors.borderDisabled)
    )
}

/** A short text of an illustration. */
@Composable
fun MockText(text: String, modifier: Modifier = Modifier, lineHeight: TextUnit = 16.sp, bold: Boolean = false, maxLines: Int = 1) {
    Text(
        text = text,
        modifier = modifier,
        color = ElementTheme.colors.textPrimary,
        style = ElementTheme.typography.fontBodySmRegular.copy(lineHeight = lineHeight),
        fontWeight = if (bold) FontWeight.Bold else null,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}

/** An icon in a circle [size] across, on a soft accent disc when [background]. */
@Composable
fun MockIconCircle(icon: ImageVector, size: Dp, background: Boolean) {
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(if (background) ElementTheme.colors.teamChatAccentSoft else Color.Transparent),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(size * 0.5f), tint = ElementTheme.colors.teamChatAccent)
    }
}

/** A row of a choice list: [label] and, when [selected], a check; rows after the [first] draw a divider above. */
@Composable
fun LevelRow(label: String, first: Boolean, selected: Boolean = false) {
    Column(Modifier.fillMaxWidth()) {
        if (!first) Spacer(Modifier.fillMaxWidth().height(1.dp).background(ElementTheme.colors.borderDisabled))
        Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(label, Modifier.weight(1f), color = ElementTheme.colors.textPrimary, style = ElementTheme.typography.fontBodyLgRegular)
            if (selected) {
                Box(Modifier.size(22.dp).clip(CircleShape).background(ElementTheme.colors.teamChatAccent), contentAlignment = Alignment.Center) {
                    Icon(ImageVector.vectorResource(R.drawable.ic_compound_check), null, Modifier.size(16.dp), ElementTheme.colors.teamChatOnAccent)
                }
            }
        }
    }
}
