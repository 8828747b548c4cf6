/*
 * Stores the arguments of one of three composable calls in a single callable object so that call
 * can be run again later with a composer. Each constructor fills the shared fields in its own
 * order and sets kind. invoke reads kind and casts the fields back to the types that constructor
 * stored. Field meaning depends on kind, so a constructor and its branch in invoke must be changed
 * together.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import io.element.android.libraries.designsystem.components.ClickableLinkText_FItCLgY
import io.element.android.libraries.designsystem.components.ClickableLinkText_FItCLgY_2
import kotlinx.collections.immutable.ImmutableMap

/**
 * Restart lambda shared by the Team Chat large title top bar and the clickable link texts;
 * [kind] selects which composable is invoked again with the captured arguments.
 */
class TeamChatRecomposeLambda : (GapComposer, Int) -> Unit {
    /**
     * 0 selects the large title top bar, 1 selects ClickableLinkText_FItCLgY_2 and 2 selects
     * ClickableLinkText_FItCLgY. Each constructor sets it once.
     */
    val kind: Int
    val label: String
    /**
     * Holds the scroll behavior for kind 0, the interaction source for kind 1 and the annotated
     * text for kind 2.
     */
    val primaryArg: Any
    val modifier: Modifier
    /**
     * Holds the title content for kind 0, the string tag for kind 1 and the interaction source for
     * kind 2.
     */
    val secondaryArg: Any
    val firstCallback: Function<*>
    /**
     * Holds the actions lambda for kind 0 and the text style for kinds 1 and 2.
     */
    val styleOrActions: Any
    val secondCallback: Function<*>
    val color: Long
    /**
     * Holds the window insets for kind 0 and the links map for kinds 1 and 2.
     */
    val insetsOrLinks: Any
    val flag: Boolean
    /**
     * Stored as received; invoke sets its lowest bit before passing it on.
     */
    val changedFlags: Int
    val defaultFlags: Int

    /**
     * Kind 2 stores the text in primaryArg and the interaction source in secondaryArg, the reverse
     * of kind 1.
     */
    constructor(
        text: AnnotatedString,
        modifier: Modifier,
        interactionSource: MutableInteractionSourceImpl,
        flag: Boolean,
        label: String,
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        style: TextStyle,
        color: Long,
        links: ImmutableMap<*, *>,
        changedFlags: Int,
        defaultFlags: Int,
    ) {
        kind = 2
        primaryArg = text
        this.modifier = modifier
        secondaryArg = interactionSource
        this.flag = flag
        this.label = label
        firstCallback = firstAction
        secondCallback = secondAction
        styleOrActions = style
        this.color = color
        insetsOrLinks = links
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    /**
     * Kind 1 keeps its two strings apart, with label in label and tag in secondaryArg.
     */
    constructor(
        label: String,
        interactionSource: MutableInteractionSourceImpl,
        modifier: Modifier,
        flag: Boolean,
        tag: String,
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        style: TextStyle,
        color: Long,
        links: ImmutableMap<*, *>,
        changedFlags: Int,
        defaultFlags: Int,
    ) {
        kind = 1
        this.label = label
        primaryArg = interactionSource
        this.modifier = modifier
        this.flag = flag
        secondaryArg = tag
        firstCallback = firstAction
        secondCallback = secondAction
        styleOrActions = style
        this.color = color
        insetsOrLinks = links
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    /**
     * Kind 0 puts the top bar's composable slots into the callback and actions fields and its
     * insets into insetsOrLinks.
     */
    constructor(
        label: String,
        scrollBehavior: TopAppBarScrollBehavior,
        modifier: Modifier,
        titleContent: ComposableLambdaImpl,
        navigationIcon: Function3<*, *, *, *>,
        actions: Function2<*, *, *>,
        trailingSlot: Function3<*, *, *, *>,
        color: Long,
        windowInsets: WindowInsets,
        flag: Boolean,
        changedFlags: Int,
        defaultFlags: Int,
    ) {
        kind = 0
        this.label = label
        primaryArg = scrollBehavior
        this.modifier = modifier
        secondaryArg = titleContent
        firstCallback = navigationIcon
        styleOrActions = actions
        secondCallback = trailingSlot
        this.color = color
        insetsOrLinks = windowInsets
        this.flag = flag
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: GapComposer, unusedFlags: Int) {
        // Builds the flags from the captured changedFlags with the lowest bit forced on;
        // defaultFlags is forwarded unchanged.
        val flags = updateChangedFlags(changedFlags or 1)
        // Only the kind 2 constructor reaches the else branch. A field holding the wrong type
        // throws ClassCastException at these casts.
        when (kind) {
            0 -> TeamChatLargeTitleTopBar_Ic2awPA(
                label,
                primaryArg as TopAppBarScrollBehavior,
                modifier,
                secondaryArg as ComposableLambdaImpl,
                firstCallback as Function3<*, *, *, *>,
                styleOrActions as Function2<*, *, *>,
                secondCallback as Function3<*, *, *, *>,
                color,
                insetsOrLinks as WindowInsets,
                flag,
                composer,
                flags,
                defaultFlags,
            )
            1 -> ClickableLinkText_FItCLgY_2(
                label,
                primaryArg as MutableInteractionSourceImpl,
                modifier,
                flag,
                secondaryArg as String,
                firstCallback as () -> Unit,
                secondCallback as () -> Unit,
                styleOrActions as TextStyle,
                color,
                insetsOrLinks as ImmutableMap<*, *>,
                composer,
                flags,
                defaultFlags,
            )
            else -> ClickableLinkText_FItCLgY(
                primaryArg as AnnotatedString,
                modifier,
                secondaryArg as MutableInteractionSourceImpl,
                flag,
                label,
                firstCallback as () -> Unit,
                secondCallback as () -> Unit,
                styleOrActions as TextStyle,
                color,
                insetsOrLinks as ImmutableMap<*, *>,
                composer,
                flags,
                defaultFlags,
            )
        }
    }
}
