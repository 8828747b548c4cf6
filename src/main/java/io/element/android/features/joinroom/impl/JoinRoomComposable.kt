/*
 * Wraps four kinds of screen content in one (Composer, Int) -> Unit value. Each public constructor
 * stores a numeric id and one subject, and invoke switches on that id to draw join-room content, a
 * digit view, an optional column with a thread label, or an encryption toggle row. The enabled and
 * checked flags mean something different in each branch. Every branch except the digit one passes
 * the caller's composer and change flags to a composable lambda through compose.
 */
package io.element.android.features.joinroom.impl

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_translate.zzms

import io.element.android.compound.theme.ElementTheme
import io.element.android.features.linknewdevice.impl.screens.number.model.Digit
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * The constructor is private, so only the public constructors below set the id and the subject.
 * invoke relies on each id arriving with its matching subject type; a mismatch would make its
 * casts throw ClassCastException.
 */
internal class JoinRoomComposable private constructor(
    private val classId: Int,
    private val subject: Any?,
    private val enabled: Boolean,
    private val checked: Boolean,
) : (androidx.compose.runtime.Composer, Int) -> Unit {

    /**
     * Id 0: the state's fields are read each time invoke runs, and both flags go to
     * JoinRoomContent unchanged.
     */
    constructor(
        state: JoinRoomState,
        enabled: Boolean,
        checked: Boolean,
    ) : this(
        classId = 0,
        subject = state,
        enabled = enabled,
        checked = checked,
    )

    /**
     * Id 1: the trailing Int is not stored and has no effect.
     */
    constructor(
        digitState: Digit,
        enabled: Boolean,
        checked: Boolean,
        unused: Int,
    ) : this(
        classId = 1,
        subject = digitState,
        enabled = enabled,
        checked = checked,
    )

    /**
     * Id 2: content may be null. enabled decides whether anything is drawn, and checked adds a
     * thread label below the content.
     */
    constructor(
        enabled: Boolean,
        content: (@Composable () -> Unit)?,
        checked: Boolean,
    ) : this(
        classId = 2,
        subject = content,
        enabled = enabled,
        checked = checked,
    )

    /**
     * Id 3: enabled chooses between a switch and an empty trailing slot, and checked is the switch
     * position.
     */
    constructor(
        enabled: Boolean,
        checked: Boolean,
        onToggle: () -> Unit,
    ) : this(
        classId = 3,
        subject = onToggle,
        enabled = enabled,
        checked = checked,
    )

    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        // Any id outside 0 to 2 lands in the else branch as the toggle row, so the subject must
        // then be a () -> Unit.
        when (classId) {
            0 -> {
                val state = subject as JoinRoomState
                compose(composer, changed) {
                    // Each edit to the knock message is sent to state.eventSink as
                    // UpdateKnockMessage rather than being kept in this class.
                    JoinRoomContent(
                        state.roomIdOrAlias,
                        state.contentState,
                        state.knockMessage,
                        enabled,
                        { message ->
                            state.eventSink(JoinRoomEvent.UpdateKnockMessage(message))
                        },
                        null,
                        checked,
                    )
                }
            }

            // This branch ignores the incoming changed value and calls zzms.DigitView directly
            // rather than going through compose.
            1 -> {
                val digit = subject as Digit
                // Always asks for a forced recomposition of the digit, whatever flags this call received.
                zzms.DigitView(
                    digit,
                    enabled,
                    checked,
                    composer,
                    1,
                )
            }

            2 -> {
                val content = subject as (@Composable () -> Unit)?
                compose(composer, changed) {
                    // When enabled is false nothing is emitted, and content and checked are both
                    // ignored.
                    if (enabled) {
                        androidx.compose.foundation.layout.Column(
                            modifier = Modifier.padding(start = 12.dp, top = 7.dp, end = 12.dp, bottom = 0.dp),
                            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                            horizontalAlignment = androidx.compose.ui.Alignment.Start,
                        ) {
                            content?.invoke()
                            // If content is present and checked is true, the column shows the
                            // content and then a label row with 2.dp top padding. If content is
                            // null, the column holds only the label row, with 1.dp top padding.
                            if (checked) {
                                androidx.compose.foundation.layout.Row(
                                    modifier = Modifier.padding(
                                        top = if (content != null) 2.dp else 1.dp,
                                    ),
                                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(
                                        4.dp,
                                        androidx.compose.ui.Alignment.Start,
                                    ),
                                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                                ) {
                                    // With a null contentDescription, accessibility services skip
                                    // the icon.
                                    Icon(
                                        imageVector = ImageVector.vectorResource(
                                            id = R.drawable.ic_compound_threads,
                                        ),
                                        contentDescription = null,
                                        modifier = Modifier.height(14.dp),
                                        tint = ElementTheme.colors.iconSecondary,
                                    )
                                    // clearAndSetSemantics with an empty block removes this
                                    // label's text from the semantics tree.
                                    Text(
                                        text = androidx.compose.ui.res.stringResource(
                                            id = R.string.common_thread,
                                        ),
                                        modifier = Modifier.clearAndSetSemantics {},
                                        color = ElementTheme.colors.textPrimary,
                                        style = ElementTheme.typography.fontBodyXsRegular,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                val onToggle = subject as () -> Unit
                compose(composer, changed) {
                    // The title, lock icon and green tile never change; only the trailing slot
                    // depends on the flags.
                    TeamChatGroupedRow(
                        title = androidx.compose.ui.res.stringResource(
                            R.string.screen_security_and_privacy_encryption_toggle_title,
                        ),
                        icon = ImageVector.vectorResource(
                            id = R.drawable.ic_compound_lock_solid,
                        ),
                        tileColor = io.element.android.libraries.designsystem.teamchat.TeamChatTileColor.Green,
                        trailing = if (enabled) {
                            // This class holds no mutable state, so the switch only moves when the
                            // caller rebuilds it with a new checked value after onToggle runs.
                            TeamChatRowTrailing.Switch(
                                { onToggle() },
                                checked,
                            )
                        } else {
                            // A disabled row keeps its title and icon but shows an empty trailing
                            // slot with no control.
                            TeamChatRowTrailing.Custom {}
                        },
                    )
                }
            }
        }
    }

    /** Runs [content] with the composer and change flags this function was called with. */
    @Suppress("UNCHECKED_CAST")
    private fun compose(composer: Composer, changed: Int, content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
