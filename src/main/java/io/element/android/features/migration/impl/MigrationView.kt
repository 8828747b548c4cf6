/*
 * Draws the migration screen from the presenter's MigrationState alone, filling the space it is
 * given.
 */
package io.element.android.features.migration.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.api.MigrationAction
import io.element.android.features.api.MigrationState
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text

/** What the app shows while its data migrations run at start: a spinner and that the app is being updated; nothing else. */
@Composable
fun MigrationView(state: MigrationState, modifier: Modifier = Modifier) {
    // Idle and Migrated both draw nothing. A first start, or an install with no pending migration,
    // goes from Idle straight to Migrated, so it never shows this screen.
    if (state.migrationAction != MigrationAction.Migrating) return
    // spacedBy with CenterVertically puts 16dp between the spinner and the text and centres the
    // pair vertically within the full size.
    Column(
        modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(text = stringResource(R.string.teamchat_migration_migrating), style = ElementTheme.typography.fontBodyLgRegular)
    }
}
