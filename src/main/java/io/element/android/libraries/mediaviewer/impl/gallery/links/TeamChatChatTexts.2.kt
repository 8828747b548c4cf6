/*
 * Compose UI for a chat's text gallery: a links list, a message search screen and a shared "load
 * older" footer, plus a helper that brings text into one canonical form for search matching.
 * TeamChatLinksList reads the loading, failure and paging flags of a TeamChatChatTexts to pick an
 * error, progress, empty or list view. Tapping a link row only records it, and the browser opens
 * after a confirmation dialog. Both lists end in TeamChatLoadOlder, which either asks for the next
 * page by itself, shows a button, or shows a spinner while a load is running.
 */
package io.element.android.libraries.mediaviewer.impl.gallery.links

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.teamchat.TeamChatTextButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text

import kotlinx.collections.immutable.ImmutableList

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

/**
 * Full-screen spinner with a loading label, offset from the top; the links list shows it while it
 * has no links and a load is running.
 */
@Composable
internal fun TeamChatCenteredProgress() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 72.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(
            text = stringResource(R.string.teamchat_gallery_loading_links),
            color = ElementTheme.colors.textSecondary,
        )
    }
}

@Composable
internal fun TeamChatChatSearch(
    query: String,
    chatTexts: TeamChatChatTexts,
    results: ImmutableList<TeamChatTextMessage>,
    onQueryChange: (String) -> Unit,
    onResultClick: (TeamChatTextMessage) -> Unit,
    onLoadOlder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The effect is keyed on Unit, so focus is requested once when the search screen enters
    // composition, not on each recomposition; runCatching swallows any exception from requestFocus
    // so the screen still renders without focus.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        runCatching {
            focusRequester.requestFocus()
        }
    }
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TeamChatTextField(
            value = query,
            onValueChange = onQueryChange,
            placeholder = stringResource(R.string.teamchat_gallery_search_hint),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .focusRequester(focusRequester),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            leadingIcon = {
                Icon(
                    imageVector = CompoundIcons.Search(),
                    contentDescription = null,
                )
            },
            singleLine = true,
        )
        // Weight 1f lets the results take all height left under the search field, so the footer
        // scrolls with the results instead of being pushed off screen.
        LazyColumn(
            modifier = Modifier.weight(1f),
        ) {
            items(results) { message ->
                TeamChatSearchResultRow(
                    message = message,
                    onClick = { onResultClick(message) },
                )
            }
            // With a non-blank query the footer pages older messages automatically, so matches
            // further back can turn up; with a blank query it shows a manual button instead.
            item {
                TeamChatLoadOlder(
                    chatTexts = chatTexts,
                    onLoadOlder = onLoadOlder,
                    autoLoad = query.isNotBlank(),
                )
            }
        }
    }
}

/**
 * Fixed 40dp rounded tile with a 20dp tinted icon, used as the leading visual of a link row.
 */
@Composable
internal fun TeamChatGreyTile(icon: ImageVector) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(
                color = ElementTheme.colors.bgSubtleSecondary,
                shape = RoundedCornerShape(10.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = ElementTheme.colors.iconSecondary,
        )
    }
}

@Composable
internal fun TeamChatLinkRow(
    item: TeamChatLinkItem,
    onClick: () -> Unit,
    onActionsClick: () -> Unit,
) {
    // Clickable comes before padding, so the whole row including its padding is the tap target;
    // heightIn keeps rows at least 64dp tall when the text is short.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 64.dp)
            .padding(start = 16.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TeamChatGreyTile(icon = ImageVector.vectorResource(R.drawable.ic_compound_link))
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.title,
                color = ElementTheme.colors.textPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = TypographyTokens.fontBodyLgMedium,
            )
            Text(
                text = item.domain,
                color = ElementTheme.colors.textLinkExternal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TypographyTokens.fontBodyMdRegular,
            )
            // Sender and date joined with a middle dot on one ellipsized line.
            Text(
                text = item.senderName + " · " + item.dateSent,
                color = ElementTheme.colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TypographyTokens.fontBodySmRegular,
            )
        }
        // The trailing button handles its own click, so tapping it calls onActionsClick rather
        // than the row's open action.
        IconButton(onClick = onActionsClick) {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_compound_more_horizontal),
                contentDescription = null,
                tint = ElementTheme.colors.iconSecondary,
            )
        }
    }
}

@Composable
internal fun TeamChatLinksList(
    chatTexts: TeamChatChatTexts,
    onOpenInBrowser: (TeamChatLinkItem) -> Unit,
    onLinkActions: (TeamChatLinkItem) -> Unit,
    onLoadOlder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val links = chatTexts.links
    // Holds the link waiting for confirmation; null means no dialog. It is plain remember state,
    // so it survives recomposition but not a configuration change.
    var pendingOpen by remember { mutableStateOf<TeamChatLinkItem?>(null) }
    when {
        // Branch order matters: with no links, a failure wins over loading. For example, empty
        // links with hasFailed and isLoading both true show the error. Empty links that are not
        // loading but still hasMore fall through to the list, which then holds only the
        // auto-loading footer.
        links.isEmpty() && chatTexts.hasFailed -> {
            TeamChatEmptyState(
                title = stringResource(R.string.teamchat_gallery_error),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_error),
                modifier = modifier.fillMaxSize(),
            )
        }
        links.isEmpty() && chatTexts.isLoading -> {
            TeamChatCenteredProgress()
        }
        links.isEmpty() && !chatTexts.hasMore -> {
            TeamChatEmptyState(
                title = stringResource(R.string.teamchat_gallery_links_empty_title),
                subtitle = stringResource(R.string.teamchat_gallery_links_empty_subtitle),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_link),
                modifier = modifier.fillMaxSize(),
            )
        }
        else -> {
            LazyColumn(
                modifier = modifier.fillMaxSize(),
            ) {
                // A row tap only sets pendingOpen; the browser is opened from the dialog below.
                items(links) { item ->
                    TeamChatLinkRow(
                        item = item,
                        onClick = { pendingOpen = item },
                        onActionsClick = { onLinkActions(item) },
                    )
                }
                // The links list always auto-loads, so reaching the footer fetches the next page
                // without a tap.
                item {
                    TeamChatLoadOlder(
                        chatTexts = chatTexts,
                        onLoadOlder = onLoadOlder,
                        autoLoad = true,
                    )
                }
            }
        }
    }

    // Copied into a local val so the delegated state can be smart-cast to non-null and the dialog
    // callbacks keep the same item.
    val target = pendingOpen
    if (target != null) {
        // Submitting clears the pending link before calling onOpenInBrowser; dismissing only
        // clears it, so nothing is opened.
        ConfirmationDialog(
            title = stringResource(R.string.teamchat_gallery_link_confirm_title),
            content = stringResource(R.string.teamchat_gallery_link_confirm_text, target.domain),
            onSubmitClick = {
                pendingOpen = null
                onOpenInBrowser(target)
            },
            onDismiss = { pendingOpen = null },
        )
    }
}

/**
 * Lowercases the text, strips diacritics, folds 'ё' into 'е' and collapses whitespace so that
 * search matching ignores those differences.
 */
internal fun normalizedForSearch(query: String): String {
    // Locale.ROOT keeps lowercasing the same on every device, unaffected by locale-specific case
    // rules.
    val lower = query.lowercase(Locale.ROOT)
    // NFD splits accented letters into a base letter plus combining marks, e.g. "é" becomes "e"
    // followed by a combining acute, so the marks can be removed next.
    val decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD)
    // Removes all nonspacing marks. Traced example: "Café  Ёлка " lowercases to "café  ёлка ",
    // loses its marks here, and ends as "cafe елка" after the whitespace step.
    val stripped = Pattern.compile("\\p{Mn}+").matcher(decomposed).replaceAll("")
    val folded = stripped.replace('ё', 'е')
    // Runs of any whitespace become one space, then the ends are trimmed; empty or all-whitespace
    // input yields an empty string.
    return Pattern.compile("\\s+").matcher(folded).replaceAll(" ").trim()
}

/**
 * Footer for paged lists. It shows a spinner while loading, triggers or offers the next page while
 * more remain, and renders an empty box once hasMore is false and nothing is loading.
 */
@Composable
internal fun TeamChatLoadOlder(
    chatTexts: TeamChatChatTexts,
    onLoadOlder: () -> Unit,
    autoLoad: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        when {
            // Checked first, so no further load is started while one is already in flight.
            chatTexts.isLoading -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2.dp,
                )
            }
            chatTexts.hasMore && autoLoad -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    strokeWidth = 2.dp,
                )
                // The effect starts each time this branch enters composition, for example after a
                // load finishes and hasMore is still true. It restarts if the message count
                // changes while the branch stays, so each new page can lead straight to the next
                // one.
                LaunchedEffect(chatTexts.messages.size) { onLoadOlder() }
            }
            // Reached only when autoLoad is false, so loading waits for an explicit tap.
            chatTexts.hasMore -> {
                TeamChatTextButton(
                    text = stringResource(R.string.teamchat_gallery_load_older),
                    onClick = onLoadOlder,
                )
            }
        }
    }
}

/**
 * One search hit: a one-line sender and date header above the message body, with the whole padded
 * block clickable.
 */
@Composable
internal fun TeamChatSearchResultRow(
    message: TeamChatTextMessage,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "${message.senderName} · ${message.dateSent}",
            color = ElementTheme.colors.textSecondary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TypographyTokens.fontBodySmMedium,
        )
        // The body is capped at three lines and ellipsized, so long messages keep result rows
        // compact.
        Text(
            text = message.body,
            color = ElementTheme.colors.textPrimary,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            style = TypographyTokens.fontBodyMdRegular,
        )
    }
}
