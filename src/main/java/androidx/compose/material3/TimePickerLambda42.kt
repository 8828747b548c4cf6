/*
 * Stores the arguments of one composable call and replays that call when invoked with a composer,
 * so the same call can run again later. Each constructor places its inputs in the untyped slots
 * field0, field2, field4 and field7 and fixes classId, either to a literal or to its last Int
 * argument. invoke switches on classId, casts the slots back to the types that branch expects and
 * calls the target with the GapComposer taken from its first argument. Most branches treat field1
 * as the changed mask and field3 as the defaults mask, but branches 0, 7 and 14 use these two Ints
 * differently, so a constructor and the branch it selects must agree on slot use.
 */
package androidx.compose.material3

import androidx.compose.animation.EnterTransitionImpl
import androidx.compose.animation.ExitTransitionImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import com.google.android.gms.internal.mlkit_vision_document_scanner.zzlp
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzrq

import io.element.android.features.location.impl.common.ui.LocationShareRow
import io.element.android.features.location.impl.show.LocationShareItem
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorState
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditGeometry
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorToolPanel
import io.element.android.features.messages.impl.attachments.preview.imageeditor.StrokesLayer
import io.element.android.features.messages.impl.timeline.components.event.TimelineItemInformativeView
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPage
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsState
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelState
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelView
import io.element.android.libraries.designsystem.components.async.AsyncIndicatorHost
import io.element.android.libraries.designsystem.components.async.AsyncIndicatorState
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatPill
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.ui.messages.reply.InReplyToMetadata
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerFlickToDismiss

import kotlinx.collections.immutable.ImmutableList

/**
 * Every field is a val set once by whichever constructor runs, so an instance replays the same
 * call with the same arguments each time it is invoked.
 */
class `TimePickerKt$$ExternalSyntheticLambda42` : (Any?, Any?) -> Any? {
    /**
     * Picks the branch in invoke: values 0 to 14 each have a branch of their own, and any other
     * value, including the 15 set by the three-function constructor, runs the final else branch.
     */
    val classId: Int
    /**
     * Its type depends on classId: a Modifier in most branches, a ColorScheme in branch 2, a
     * PopupPositionProvider in branch 3 and a Function0 in the else branch.
     */
    val field0: Any?
    val field1: Int
    /**
     * Like field4 and field7, this slot is cast to a different type in almost every branch, for
     * example a state object, a String, dialog or popup properties, a list or Shapes.
     */
    val field2: Any?
    val field3: Int
    val field4: Any?
    val field7: Any?

    constructor(s: String, modifier: Modifier, vector: ImageVector, tone: TeamChatTone, i: Int, i1: Int) {
        // Branch 13 reads these slots back as String, Modifier, ImageVector and TeamChatTone; i
        // becomes the changed mask and i1 the defaults mask.
        classId = 13
        field2 = s
        field0 = modifier
        field4 = vector
        field7 = tone
        field1 = i
        field3 = i1
    }

    /**
     * The branch reads classId and both Int fields once up front, then casts the slots it needs. A
     * slot holding the wrong type for that branch throws ClassCastException before the target is
     * called, and every branch that completes returns Unit.
     */
    override fun invoke(o: Any?, flags: Any?): Any {
        val id = classId
        // The names defaults and changed fit most branches; branches 0, 7 and 14 pass these values
        // in other positions.
        val defaults = field3
        val changed = field1
        when (id) {
            0 -> {
                val modifier = field0 as Modifier
                val state = field2 as TimePickerState
                val colors = field4 as TimePickerColors
                val function = field7 as Function0<Unit>
                val composer = o as GapComposer
                // Branch 0 passes both stored Ints to TimeSelector_iO60bNI as ordinary arguments
                // and builds its flag argument from a fixed constant rather than from either
                // field.
                val updateChangedFlags = updateChangedFlags(199681)
                TimeSelector_iO60bNI(modifier, changed, state, defaults, colors, function, composer, updateChangedFlags)
                return Unit
            }
            1 -> {
                val function = field7 as Function0<Unit>
                val modifier = field0 as Modifier
                val properties = field2 as DialogProperties
                val impl = field4 as ComposableLambdaImpl
                val composer = o as GapComposer
                // changed or 1 sets bit 0 of the stored mask before updateChangedFlags processes
                // it: a stored 6 becomes 7, while an odd mask such as 7 is unchanged. Every branch
                // except 0, 7 and 14 follows this pattern.
                BasicAlertDialog(function, modifier, properties, impl, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            2 -> {
                val scheme = field0 as ColorScheme
                val shapes = field2 as Shapes
                val typography = field4 as Typography
                val impl = field7 as ComposableLambdaImpl
                val composer = o as GapComposer
                MaterialTheme(scheme, shapes, typography, impl, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            3 -> {
                val provider = field0 as PopupPositionProvider
                val function = field7 as Function0<Unit>
                val properties = field2 as PopupProperties
                val impl = field4 as ComposableLambdaImpl
                val composer = o as GapComposer
                // The provider comes from field0 and the callback from field7, the slots the popup
                // constructor fills.
                Popup(provider, function, properties, impl, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            4 -> {
                val item = field2 as LocationShareItem
                val function = field7 as Function0<Unit>
                val function1 = field4 as Function0<Unit>
                val modifier = field0 as Modifier
                val composer = o as GapComposer
                // The two Function0 callbacks come from field7 and then field4, so swapping
                // function and function1 in the constructor would swap them at this call too.
                LocationShareRow(item, function, function1, modifier, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            5 -> {
                val list = field2 as ImmutableList<*>
                val geometry = field4 as ImageEditGeometry
                val modifier = field0 as Modifier
                val function = field7 as Function0<Unit>
                val composer = o as GapComposer
                // The list is passed as ImmutableList<*> with no check on its element type.
                StrokesLayer(list, geometry, modifier, function, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            6 -> {
                val state = field2 as AttachmentImageEditorState
                val function = field4 as Function1<Any?, Unit>
                val modifier = field0 as Modifier
                val function1 = field7 as Function0<Unit>
                val composer = o as GapComposer
                ImageEditorToolPanel(state, function, modifier, function1, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            7 -> {
                val s = field2 as String
                val s1 = field4 as String
                val function = field7 as Function1<Any?, Unit>
                val modifier = field0 as Modifier
                val composer = o as GapComposer
                // Here the roles swap: field3, with bit 0 set, supplies the flags, and field1 goes
                // to TimelineItemInformativeView as a plain Int between the second String and the
                // callback.
                val updateChangedFlags = updateChangedFlags(defaults or 1)
                TimelineItemInformativeView(s, s1, changed, function, modifier, composer, updateChangedFlags)
                return Unit
            }
            8 -> {
                val state = field2 as AppDeveloperSettingsState
                val function = field7 as Function0<Unit>
                val modifier = field0 as Modifier
                // Branch 8 casts field4 to Function2 and field7 to Function0, which matches the
                // layout of the constructor whose classId comes from i2.
                val function1 = field4 as Function2<Any?, Any?, Unit>
                val composer = o as GapComposer
                AppDeveloperSettingsPage(state, function, modifier, function1, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            9 -> {
                val state = field2 as TeamChatSecurityLevelState
                val function = field7 as Function0<Unit>
                val modifier = field0 as Modifier
                val function1 = field4 as Function2<Any?, Any?, Unit>
                val composer = o as GapComposer
                TeamChatSecurityLevelView(state, function, modifier, function1, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            10 -> {
                val modifier = field0 as Modifier
                val vertical = field2 as Arrangement.HorizontalOrVertical
                val vertical1 = field4 as Alignment.Vertical
                val impl = field7 as ComposableLambdaImpl
                val composer = o as GapComposer
                // zzlp.ButtonRowMolecule receives the arrangement from field2 and the vertical
                // alignment from field4, in the order the generic four-slot constructor stores
                // them.
                zzlp.ButtonRowMolecule(modifier, vertical, vertical1, impl, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            11 -> {
                val modifier = field0 as Modifier
                val state = field2 as AsyncIndicatorState
                val impl = field4 as EnterTransitionImpl
                val impl1 = field7 as ExitTransitionImpl
                val composer = o as GapComposer
                // The enter and exit transitions sit in field4 and field7, so their order in the
                // constructor decides which one is used for appearing.
                AsyncIndicatorHost(modifier, state, impl, impl1, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            12 -> {
                val modifier = field0 as Modifier
                val s = field2 as String
                val s1 = field4 as String
                val impl = field7 as ComposableLambdaImpl
                val composer = o as GapComposer
                TeamChatGroupedSection(modifier, s, s1, impl, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            13 -> {
                val s = field2 as String
                val modifier = field0 as Modifier
                val vector = field4 as ImageVector
                val tone = field7 as TeamChatTone
                val composer = o as GapComposer
                TeamChatPill(s, modifier, vector, tone, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
            14 -> {
                val s = field2 as String
                val details = field4 as ProfileDetails
                val metadata = field7 as InReplyToMetadata
                val modifier = field0 as Modifier
                val composer = o as GapComposer
                // As in branch 7, field3 with bit 0 set becomes the flags, and field1 is passed as
                // a plain Int after the metadata.
                val updateChangedFlags = updateChangedFlags(defaults or 1)
                zzrq.ReplyToReadyContent_WQ6qr6o(s, details, metadata, changed, modifier, composer, updateChangedFlags)
                return Unit
            }
            else -> {
                // This branch runs for classId 15 and for any id outside 0 to 14. It reads field7,
                // field0 and field2 as Function0 and field4 as content, which is the layout of the
                // three-function constructor.
                val function = field7 as Function0<Unit>
                val function1 = field0 as Function0<Unit>
                val function2 = field2 as Function0<Unit>
                val impl = field4 as ComposableLambdaImpl
                val composer = o as GapComposer
                MediaViewerFlickToDismiss(function, function1, function2, impl, composer, updateChangedFlags(changed or 1), defaults)
                return Unit
            }
        }
    }

    /**
     * This constructor fills the slots branch 1 reads: the callback in field7, the Modifier in
     * field0, DialogProperties in field2 and the content lambda in field4.
     */
    constructor(function: Function0<Unit>, modifier: Modifier, properties: DialogProperties, impl: ComposableLambdaImpl, i: Int, i1: Int) {
        classId = 1
        field7 = function
        field0 = modifier
        field2 = properties
        field4 = impl
        field1 = i
        field3 = i1
    }

    /**
     * It fixes classId 3, whose branch reads the provider from field0, the callback from field7,
     * the properties from field2 and the content from field4.
     */
    constructor(provider: PopupPositionProvider, function: Function0<Unit>, properties: PopupProperties, impl: ComposableLambdaImpl, i: Int, i1: Int) {
        classId = 3
        field0 = provider
        field7 = function
        field2 = properties
        field4 = impl
        field1 = i
        field3 = i1
    }

    /**
     * Unlike the other constructors, i and i1 here are the two Ints that branch 0 forwards to
     * TimeSelector_iO60bNI as plain arguments.
     */
    constructor(modifier: Modifier, i: Int, state: TimePickerState, i1: Int, colors: TimePickerColors, function: Function0<Unit>, i2: Int) {
        classId = 0
        field0 = modifier
        field1 = i
        field2 = state
        field3 = i1
        field4 = colors
        field7 = function
    }

    /**
     * It sets classId 15, which has no case of its own, so invoke runs the else branch and passes
     * the callbacks in the order field7, field0, field2.
     */
    constructor(function: Function0<Unit>, function1: Function0<Unit>, function2: Function0<Unit>, impl: ComposableLambdaImpl, i: Int, i1: Int) {
        classId = 15
        field7 = function
        field0 = function1
        field2 = function2
        field4 = impl
        field1 = i
        field3 = i1
    }

    /**
     * The caller chooses the branch through i2. The slot layout, with state in field2, Function0
     * in field7 and Function2 in field4, fits branches 8 and 9.
     */
    constructor(o: Any?, function: Function0<Unit>, modifier: Modifier, function1: Function2<Any?, Any?, Unit>, i: Int, i1: Int, i2: Int) {
        classId = i2
        field2 = o
        field7 = function
        field0 = modifier
        field4 = function1
        field1 = i
        field3 = i1
    }

    /**
     * classId comes from i2. Two values go to field2 and field4, the Modifier to field0 and the
     * callback to field7, which is the layout branches 5 and 6 read.
     */
    constructor(o: Any?, o1: Any?, modifier: Modifier, function: Function0<Unit>, i: Int, i1: Int, i2: Int) {
        classId = i2
        field2 = o
        field4 = o1
        field0 = modifier
        field7 = function
        field1 = i
        field3 = i1
    }

    /**
     * This constructor fixes classId 4. The first callback goes to field7 and the second to
     * field4, and branch 4 reads them in that order.
     */
    constructor(item: LocationShareItem, function: Function0<Unit>, function1: Function0<Unit>, modifier: Modifier, i: Int, i1: Int) {
        classId = 4
        field2 = item
        field7 = function
        field4 = function1
        field0 = modifier
        field1 = i
        field3 = i1
    }

    /**
     * i is stored in field1 and i1 in field3; branch 7 forwards i as an argument and uses i1 to
     * build the flags.
     */
    constructor(s: String, s1: String, i: Int, function: Function1<Any?, Unit>, modifier: Modifier, i1: Int) {
        classId = 7
        field2 = s
        field4 = s1
        field1 = i
        field7 = function
        field0 = modifier
        field3 = i1
    }

    /**
     * The four values are placed in field0, field2, field4 and field7 in argument order. That is
     * the layout read by branches 2, 10, 11 and 12, among others, and the casts in invoke decide
     * whether the chosen classId fits.
     */
    constructor(o: Any?, o1: Any?, o2: Any?, o3: Any?, i: Int, i1: Int, i2: Int) {
        classId = i2
        field0 = o
        field2 = o1
        field4 = o2
        field7 = o3
        field1 = i
        field3 = i1
    }

    /**
     * It fixes classId 14; i goes to field1 and is forwarded as a plain argument, and i1 goes to
     * field3 and becomes the flags.
     */
    constructor(s: String, details: ProfileDetails, metadata: InReplyToMetadata, i: Int, modifier: Modifier, i1: Int) {
        classId = 14
        field2 = s
        field4 = details
        field7 = metadata
        field1 = i
        field0 = modifier
        field3 = i1
    }
}
