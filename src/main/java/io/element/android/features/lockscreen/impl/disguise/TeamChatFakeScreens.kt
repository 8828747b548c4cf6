/*
 * Draws the disguise's fake screens in Compose and holds no logic or state of its own. The
 * calculator only renders the display text of the state it is given and reports each tapped key
 * through onKey, so whoever owns the TeamChatCalculator state decides what a key does. Notes and
 * weather both go through FakeScreen, which puts a title over fixed content and sends the system
 * back gesture to onExit.
 */
package io.element.android.features.lockscreen.impl.disguise

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.background
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.teamchat.android.R

// The disguise's screens, written from their lowered form (TeamChatFakeScreensKt.java): a calculator keypad and two
// plain screens (notes, weather) that share one full-size surface in the theme's background colour.

/** A disguise screen: [title] over [content]; back leaves it through [onExit]. */
@Composable
fun FakeScreen(title: String, onExit: () -> Unit, content: @Composable () -> Unit) {
    // The surface covers the whole window in the theme's background colour, so the disguise is all
    // that shows.
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // While this screen is composed, back calls onExit instead of the default back handling.
        BackHandler(onBack = onExit)
        // 24dp around the screen and 16dp between the title and the content.
        Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(text = title, style = MaterialTheme.typography.headlineMedium)
            content()
        }
    }
}

/**
 * Stateless keypad: it draws state.display and hands each tapped key to onKey, so a caller that
 * stops updating state freezes the display.
 */
@Composable
fun TeamChatFakeCalculatorView(state: TeamChatCalculator.State, onKey: (TeamChatCalculator.Key) -> Unit) {
    // Five rows of four keys, each label paired with its key. "00" and the empty label carry no key. The minus key
    // uses U+2212, not the ASCII hyphen.
    val rows = listOf(
        listOf("C" to TeamChatCalculator.Key.Clear, "\u232b" to TeamChatCalculator.Key.Back, "\u00f7" to TeamChatCalculator.Key.Operator('\u00f7'), "\u00d7" to TeamChatCalculator.Key.Operator('\u00d7')),
        listOf("7" to TeamChatCalculator.Key.Digit('7'), "8" to TeamChatCalculator.Key.Digit('8'), "9" to TeamChatCalculator.Key.Digit('9'), "\u2212" to TeamChatCalculator.Key.Operator('\u2212')),
        listOf("4" to TeamChatCalculator.Key.Digit('4'), "5" to TeamChatCalculator.Key.Digit('5'), "6" to TeamChatCalculator.Key.Digit('6'), "+" to TeamChatCalculator.Key.Operator('+')),
        listOf("1" to TeamChatCalculator.Key.Digit('1'), "2" to TeamChatCalculator.Key.Digit('2'), "3" to TeamChatCalculator.Key.Digit('3'), "=" to TeamChatCalculator.Key.Equals),
        listOf("0" to TeamChatCalculator.Key.Digit('0'), "00" to null, "." to TeamChatCalculator.Key.Dot, "" to null),
    )
    // Same full-window background surface as FakeScreen, but with no back handler of its own.
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // spacedBy with Alignment.Bottom pushes the display and the five rows to the bottom of the
        // screen, 8dp apart.
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Bottom)) {
            // Right-aligned with TextAlign.End, as a calculator display reads.
            Text(
                text = state.display,
                modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
                style = MaterialTheme.typography.displayMedium,
                textAlign = TextAlign.End,
            )
            // Each row of the table becomes one Row, top to bottom in the order listed.
            rows.forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // weight(1f) gives each of the four cells an equal share of the row width,
                    // aspectRatio(1f) makes it square and the clip makes it round. Cells whose key
                    // is null ("00" and the blank one) are still drawn but not clickable, and
                    // key?.let skips them anyway.
                    row.forEach { (label, key) ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.surfaceVariant)
                                .clickable(enabled = key != null) { key?.let(onKey) },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The label is drawn as written, so an empty label gives a blank round
                            // cell.
                            Text(text = label, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
    }
}

/**
 * A notes screen with a title and one fixed empty-state line; nothing can be typed.
 */
@Composable
fun TeamChatFakeNotesView(onExit: () -> Unit) {
    FakeScreen(stringResource(R.string.teamchat_disguise_label_notes), onExit) {
        Text(text = stringResource(R.string.teamchat_disguise_notes_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * A weather screen built the same way, with its own title and empty-state line.
 */
@Composable
fun TeamChatFakeWeatherView(onExit: () -> Unit) {
    FakeScreen(stringResource(R.string.teamchat_disguise_label_weather), onExit) {
        Text(text = stringResource(R.string.teamchat_disguise_weather_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
