package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import kotlinx.collections.immutable.ImmutableList

/** One choice of a selection dialog: [title], with an optional [subtitle] under it. */
data class ListOption(val title: String, val subtitle: String? = null)

/** The card of a dialog: an optional [title], [content], then [buttons] at the end. */
@Composable
private fun DialogCard(
    title: String?,
    buttons: @Composable RowScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(shape = RoundedCornerShape(28.dp), color = ElementTheme.colors.bgCanvasDefault) {
        Column(Modifier.padding(24.dp)) {
            title?.let {
                Text(it, modifier = Modifier.padding(bottom = 16.dp), style = ElementTheme.typography.fontHeadingSmMedium)
            }
            content()
            // The buttons wrap onto another line when they don't fit in one, as Material's AlertDialog lays them out.
            FlowRow(Modifier.fillMaxWidth().padding(top = 24.dp), horizontalArrangement = Arrangement.End, content = buttons)
        }
    }
}

@Composable
private fun DialogText(text: String) {
    Text(text, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
}

/** The inside of an alert: [content] under [title], and one [submitText] button. */
@Composable
fun AlertDialogContent(content: String, onSubmit: () -> Unit, title: String?, submitText: String) {
    DialogCard(title, buttons = { TextButton(text = submitText, onClick = onSubmit) }) { DialogText(content) }
}

/** The inside of an error dialog: [content] under [title], and one [submitText] button. */
@Composable
fun ErrorDialogContent(content: String, onSubmit: () -> Unit, title: String?, submitText: String) {
    AlertDialogContent(content, onSubmit, title, submitText)
}

/** The inside of a confirmation: an optional [icon], [content], cancel, an optional third button and submit. */
@Composable
fun ConfirmationDialogContent(
    content: String,
    title: String?,
    submitText: String,
    onSubmitClick: () -> Unit,
    onCancelClick: () -> Unit,
    cancelText: String,
    thirdButtonText: String?,
    onThirdButtonClick: () -> Unit,
    destructiveSubmit: Boolean,
    icon: (@Composable () -> Unit)?,
) {
    DialogCard(
        title = title,
        buttons = {
            thirdButtonText?.let { TextButton(text = it, onClick = onThirdButtonClick) }
            TextButton(text = cancelText, onClick = onCancelClick)
            TextButton(text = submitText, onClick = onSubmitClick, destructive = destructiveSubmit)
        },
    ) {
        icon?.invoke()
        DialogText(content)
    }
}

/** The inside of a retry dialog: [content] under [title], with [dismissText] and [retryText] buttons. */
@Composable
fun RetryDialogContent(
    content: String,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    title: String?,
    retryText: String,
    dismissText: String,
) {
    DialogCard(title, buttons = {
        TextButton(text = dismissText, onClick = onDismiss)
        TextButton(text = retryText, onClick = onRetry)
    }) { DialogText(content) }
}

/** The inside of a single choice dialog: a radio row per option; tapping one selects it. */
@Composable
fun SingleSelectionDialogContent(
    options: ImmutableList<ListOption>,
    onSelectOption: (Int) -> Unit,
    dismissButtonTitle: String,
    onDismissRequest: () -> Unit,
    title: String?,
    initialSelection: Int?,
    subtitle: (@Composable () -> Unit)?,
) {
    DialogCard(title, buttons = { TextButton(text = dismissButtonTitle, onClick = onDismissRequest) }) {
        subtitle?.invoke()
        LazyColumn(Modifier.heightIn(max = 400.dp)) {
            itemsIndexed(options) { index, option ->
                Row(
                    Modifier.fillMaxWidth().clickable { onSelectOption(index) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = index == initialSelection, onClick = { onSelectOption(index) })
                    Column {
                        Text(option.title, style = ElementTheme.typography.fontBodyLgRegular)
                        option.subtitle?.let { DialogText(it) }
                    }
                }
            }
        }
    }
}

/** A dialog to pick one of [options]; [onSelectOption] gets the index picked. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleSelectionDialog(
    options: ImmutableList<ListOption>,
    onSelectOption: (Int) -> Unit,
    onDismissRequest: () -> Unit,
    title: String? = null,
    initialSelection: Int? = null,
    dismissButtonTitle: String = stringResource(R.string.action_cancel),
    subtitle: (@Composable () -> Unit)? = null,
) {
    BasicAlertDialog(onDismissRequest = onDismissRequest) {
        SingleSelectionDialogContent(options, onSelectOption, dismissButtonTitle, onDismissRequest, title, initialSelection, subtitle)
    }
}

/** The inside of a list dialog: [listItems] in a list, with cancel and submit buttons. */
@Composable
fun ListDialogContent(
    listItems: LazyListScope.() -> Unit,
    onDismissRequest: () -> Unit,
    onSubmit: () -> Unit,
    title: String?,
    submitText: String,
    cancelText: String,
    enabled: Boolean,
    destructiveSubmit: Boolean,
    applyPaddingToContents: Boolean,
    verticalArrangement: Arrangement.Vertical,
    subtitle: (@Composable () -> Unit)?,
) {
    DialogCard(title, buttons = {
        TextButton(text = cancelText, onClick = onDismissRequest)
        TextButton(text = submitText, onClick = onSubmit, enabled = enabled, destructive = destructiveSubmit)
    }) {
        subtitle?.invoke()
        LazyColumn(
            modifier = Modifier.heightIn(max = 400.dp).then(if (applyPaddingToContents) Modifier.padding(vertical = 8.dp) else Modifier),
            verticalArrangement = verticalArrangement,
            content = listItems,
        )
    }
}

/** A dialog of [listItems] with a cancel and a submit button, laid out by [ListDialogContent]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ListDialog(
    onSubmit: () -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    submitText: String = stringResource(R.string.action_ok),
    cancelText: String = stringResource(R.string.action_cancel),
    enabled: Boolean = true,
    destructiveSubmit: Boolean = false,
    applyPaddingToContents: Boolean = true,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    listItems: LazyListScope.() -> Unit,
) {
    BasicAlertDialog(onDismissRequest = onDismissRequest, modifier = modifier) {
        ListDialogContent(
            listItems, onDismissRequest, onSubmit, title, submitText, cancelText, enabled, destructiveSubmit, applyPaddingToContents,
            verticalArrangement, subtitle?.let { { Text(text = it, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary) } },
        )
    }
}
