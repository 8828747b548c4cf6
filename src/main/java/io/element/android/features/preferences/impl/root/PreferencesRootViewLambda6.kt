/*
 * Draws parts of the preferences root screen and the onboarding screen from one reusable
 * composable object. Each constructor fixes classId and stores its arguments in the same set of
 * loosely typed slots. invoke then casts those slots back to the types that variant stored, so a
 * slot's meaning depends entirely on which constructor ran. The account and general variants skip
 * their whole body when the composer allows it, and otherwise emit a fixed column of grouped rows,
 * each bound to one stored action. The onboarding variant forwards everything to OnBoardingView on
 * every call.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.teamchat.android.R
import io.element.android.features.login.impl.screens.onboarding.OnBoardingState
import io.element.android.features.login.impl.screens.onboarding.OnBoardingViewKt
import io.element.android.features.preferences.impl.account.PreferencesAccountState
import io.element.android.features.preferences.impl.account.PreferencesAccountViewKt
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesViewKt
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.ElementThemeAppKt
import io.element.android.libraries.testtags.ComposeKt
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Shared composable lambda with three variants selected by [classId]:
 * 0 renders the account rows, 1 renders the onboarding view, any other value renders the general rows.
 * The captured values are reused by all variants.
 */
class PreferencesRootViewLambda6 : (Composer, Int) -> Unit {
    /**
     * classId is set only by a constructor, to 0, 1 or 2, and picks the branch in invoke. Any
     * value other than 0 or 1 falls into the general branch.
     */
    val classId: Int
    /**
     * firstHandler is typed as `Function<*>` because variants 0 and 1 store a one-argument handler
     * here, while variant 2 stores a no-argument action.
     */
    val firstHandler: Function<*>
    /**
     * firstValue holds the PreferencesRootState in variants 0 and 2, but a no-argument callback in
     * variant 1.
     */
    val firstValue: Any?
    val fourthValue: Any?
    val firstAction: () -> Unit
    /**
     * secondAction is nullable only so variant 0 can hide the invites row. The other constructors
     * always pass a non-null action.
     */
    val secondAction: (() -> Unit)?
    val thirdAction: () -> Unit
    /**
     * secondValue holds the PreferencesAccountState in variants 0 and 2, and a no-argument
     * callback in variant 1.
     */
    val secondValue: Any?
    val secondHandler: Function<*>
    val fourthAction: () -> Unit
    /**
     * thirdValue holds a nullable TeamChatInstallAppsRow in variant 0, the Modifier in variant 1
     * and a no-argument action in variant 2. The casts in invoke depend on this.
     */
    val thirdValue: Any?
    val fifthAction: () -> Unit

    constructor(
        state: OnBoardingState,
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        thirdAction: () -> Unit,
        firstHandler: (Any?) -> Unit,
        fourthAction: () -> Unit,
        secondHandler: (Any?) -> Unit,
        fifthAction: () -> Unit,
        firstCallback: () -> Unit,
        secondCallback: () -> Unit,
        modifier: Modifier,
        flags: Int
    ) {
        // classId 1 must match branch 1 of invoke, which reads the OnBoardingState back from
        // fourthValue and the two callbacks from firstValue and secondValue.
        classId = 1
        this.fourthValue = state
        this.firstAction = firstAction
        this.secondAction = secondAction
        this.thirdAction = thirdAction
        this.firstHandler = firstHandler
        this.fourthAction = fourthAction
        this.secondHandler = secondHandler
        this.fifthAction = fifthAction
        this.firstValue = firstCallback
        this.secondValue = secondCallback
        this.thirdValue = modifier
    }

    /**
     * reportProblemAction goes into firstHandler, generalSecondaryAction into fourthValue and
     * generalTertiaryAction into thirdValue. The general branch casts these exact slots back, so
     * moving an assignment without changing the matching cast either throws or calls the wrong
     * action.
     */
    constructor(
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        thirdAction: () -> Unit,
        fourthAction: () -> Unit,
        fifthAction: () -> Unit,
        accountState: PreferencesAccountState,
        reportProblemAction: () -> Unit,
        rootState: PreferencesRootState,
        generalAction: () -> Unit,
        generalSecondaryAction: () -> Unit,
        generalTertiaryAction: () -> Unit,
    ) {
        classId = 2
        this.firstAction = firstAction
        this.secondAction = secondAction
        this.thirdAction = thirdAction
        this.fourthAction = fourthAction
        this.fifthAction = fifthAction
        this.secondValue = accountState
        this.firstHandler = reportProblemAction
        this.firstValue = rootState
        this.secondHandler = generalAction
        this.fourthValue = generalSecondaryAction
        this.thirdValue = generalTertiaryAction
    }

    /**
     * invitesAction and installAppsRow may be null here. Each null removes one row in branch 0 and
     * leaves the other rows unchanged.
     */
    constructor(
        profileHandler: (Any?) -> Unit,
        rootState: PreferencesRootState,
        changePasswordAction: () -> Unit,
        invitesAction: (() -> Unit)?,
        myPhonesAction: () -> Unit,
        accountState: PreferencesAccountState,
        manageAccountHandler: (Any?) -> Unit,
        manageAccountAction: () -> Unit,
        installAppsRow: TeamChatInstallAppsRow?,
        installAppsAction: () -> Unit,
        servicesHandler: (Any?) -> Unit,
    ) {
        classId = 0
        this.firstHandler = profileHandler
        this.firstValue = rootState
        this.firstAction = changePasswordAction
        this.secondAction = invitesAction
        this.thirdAction = myPhonesAction
        this.secondValue = accountState
        this.secondHandler = manageAccountHandler
        this.fourthAction = manageAccountAction
        this.thirdValue = installAppsRow
        this.fifthAction = installAppsAction
        this.fourthValue = servicesHandler
    }

    /**
     * Casts to function types check only the function's arity at run time, not its parameter
     * types. A slot filled by the wrong constructor can therefore fail later, inside the called
     * handler, instead of at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val profileHandler = firstHandler as (Any?) -> Unit
                val rootState = firstValue as PreferencesRootState
                val accountState = secondValue as PreferencesAccountState
                val manageAccountHandler = secondHandler as (Any?) -> Unit
                val installAppsRow = thirdValue as TeamChatInstallAppsRow?
                val servicesHandler = fourthValue as (Any?) -> Unit
                val gapComposer = composer as GapComposer
                // The body runs when the low two bits of changed are not 2, or when the composer
                // decides it must run anyway. For example, changed = 3 gives `3 and 3` = 3, which
                // is not 2, so the first argument is true. changed = 2 gives false and lets the
                // composer skip.
                if (gapComposer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val editProfileTitle: String = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.teamchat_settings_edit_profile,
                        gapComposer
                    )
                    val editProfileIcon: ImageVector = CharsKt.vectorResource(
                        R.drawable.ic_compound_user_profile_solid,
                        6,
                        gapComposer
                    )
                    // A new callback is built only when profileHandler or the rootState instance
                    // changed, or when nothing is remembered yet. Otherwise the row gets the same
                    // callback object across recompositions.
                    val invalid = gapComposer.changed(profileHandler) or gapComposer.changedInstance(rootState)
                    var remembered: Any? = gapComposer.rememberedValue()
                    if (invalid || remembered == Composer.Empty) {
                        // Variant 1 of PreferencesRootViewLambda4 passes `state.myUser` to
                        // profileHandler when the edit-profile row is clicked.
                        remembered = PreferencesRootViewLambda4(profileHandler, rootState, 1)
                        gapComposer.updateRememberedValue(remembered)
                    }
                    val onEditProfileClick = remembered as () -> Unit
                    // This blue tile color and chevron are reused by the invites row and the
                    // phones row below.
                    val tileColor = TeamChatTileColor.Blue
                    val chevron = TeamChatRowTrailing.Chevron
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        editProfileTitle, null, null, editProfileIcon, tileColor, null, chevron, false,
                        false, null, onEditProfileClick, gapComposer, 1597440, 0, 934
                    )
                    PreferencesAccountViewKt.ChangePasswordRow(firstAction, gapComposer, 0)
                    // Copying the field to a local lets the null check smart-cast it, so the
                    // invites row is emitted only for a non-null action.
                    val invitesAction = secondAction
                    if (invitesAction != null) {
                        // Both branches open a replace group with a different key and close it
                        // right away. The group structure therefore stays balanced whether or not
                        // the invites row appears.
                        gapComposer.startReplaceGroup(-2056135378)
                        val invitesTitle: String = SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_invites_title,
                            gapComposer
                        )
                        val invitesSubtitle: String = SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_invites_row_subtitle,
                            gapComposer
                        )
                        val invitesIcon: ImageVector = CharsKt.vectorResource(R.drawable.ic_compound_user_add, 6, gapComposer)
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            invitesTitle,
                            ComposeKt.testTag_P0lOniU(Modifier, "teamchat_invites-row"),
                            invitesSubtitle, invitesIcon, tileColor, null, chevron, false, false, null, invitesAction,
                            gapComposer, 1597440, 0, 928
                        )
                        gapComposer.end(false)
                    } else {
                        // This empty group stands in for the hidden invites row, so the composer
                        // sees a group on both paths.
                        gapComposer.startReplaceGroup(-2055604348)
                        gapComposer.end(false)
                    }
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_my_phones_title, gapComposer),
                        null,
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_my_phones_row_subtitle, gapComposer),
                        CharsKt.vectorResource(R.drawable.ic_compound_devices, 6, gapComposer),
                        tileColor, null, chevron, false, false, null, thirdAction, gapComposer, 1597440, 0, 930
                    )
                    PreferencesAccountViewKt.ManageAccountRows(accountState, manageAccountHandler, fourthAction, gapComposer, 8)
                    // Here each branch only opens its own group, and the single end call after the
                    // if closes whichever one was opened. Adding an early return between them
                    // would leave a group open.
                    if (installAppsRow != null) {
                        gapComposer.startReplaceGroup(-343370273)
                        PreferencesRootViewKt.InstallAppsRow(installAppsRow, fifthAction, gapComposer, 0)
                    } else {
                        gapComposer.startReplaceGroup(-2054481404)
                    }
                    gapComposer.end(false)
                    // The services rows are always emitted last, after the optional install-apps
                    // row.
                    TeamChatServicesViewKt.TeamChatServicesRows(servicesHandler, gapComposer, 0)
                } else {
                    // When the body is skipped, the rows emitted last time stay in place
                    // unchanged.
                    gapComposer.skipToGroupEnd()
                }
            }
            1 -> {
                // These casts mirror the onboarding constructor, which put the state in
                // fourthValue and the modifier in thirdValue.
                val onBoardingState = fourthValue as OnBoardingState
                val firstListener = firstHandler as (Any?) -> Unit
                val secondListener = secondHandler as (Any?) -> Unit
                val firstCallback = firstValue as () -> Unit
                val secondCallback = secondValue as () -> Unit
                val modifier = thirdValue as Modifier
                val gapComposer = composer as GapComposer
                // The changed flags here come from a fixed value, not from the changed argument
                // passed to invoke.
                val changedFlags: Int = EffectsKt.updateChangedFlags(1)
                OnBoardingViewKt.OnBoardingView(
                    onBoardingState, firstAction, secondAction, thirdAction, firstListener, fourthAction,
                    secondListener, fifthAction, firstCallback, secondCallback, modifier, gapComposer, changedFlags
                )
            }
            else -> {
                // These casts mirror the general-rows constructor's slot assignments one for one.
                val accountState = secondValue as PreferencesAccountState
                val reportProblemAction = firstHandler as () -> Unit
                val rootState = firstValue as PreferencesRootState
                val generalAction = secondHandler as () -> Unit
                val generalSecondaryAction = fourthValue as () -> Unit
                val generalTertiaryAction = thirdValue as () -> Unit
                val gapComposer = composer as GapComposer
                // This uses the same skip test as branch 0.
                if (gapComposer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val updatesTitle: String = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.teamchat_updates_title,
                        gapComposer
                    )
                    val updatesIcon: ImageVector = CharsKt.vectorResource(R.drawable.ic_compound_download, 6, gapComposer)
                    // The version label formats the versionName read from LocalBuildMeta into the
                    // teamchat_settings_version string. The current build's version therefore
                    // appears as the row's trailing value.
                    val versionValue = TeamChatRowTrailing.Value(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_settings_version,
                            arrayOf<Any?>((gapComposer.consume(ElementThemeAppKt.LocalBuildMeta) as BuildMeta).versionName),
                            gapComposer
                        ),
                        true
                    )
                    // The updates row is the only row here with a value as its trailing content
                    // instead of a chevron. Clicking it runs firstAction.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        updatesTitle, null, null, updatesIcon, TeamChatTileColor.Blue, null,
                        versionValue, false, false, null, firstAction, gapComposer, 24576, 0, 934
                    )
                    PreferencesRootViewKt.LanguageRow(secondAction, gapComposer, 0)
                    val helpTitle: String = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.teamchat_settings_help,
                        gapComposer
                    )
                    val helpIcon: ImageVector = CharsKt.vectorResource(R.drawable.ic_compound_help_solid, 6, gapComposer)
                    // The gray tile and chevron are shared by the help, tour-again and intro-again
                    // rows, which run thirdAction, fourthAction and fifthAction.
                    val tileColor = TeamChatTileColor.Gray
                    val chevron = TeamChatRowTrailing.Chevron
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        helpTitle, null, null, helpIcon, tileColor, null, chevron, false,
                        false, null, thirdAction, gapComposer, 1597440, 0, 934
                    )
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_tour_show_again, gapComposer),
                        null, null,
                        CharsKt.vectorResource(R.drawable.ic_compound_explore, 6, gapComposer), tileColor, null,
                        chevron, false, false, null, fourthAction, gapComposer, 1597440, 0, 934
                    )
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_intro_play_again, gapComposer),
                        null, null,
                        CharsKt.vectorResource(R.drawable.ic_compound_play_solid, 6, gapComposer), tileColor, null,
                        chevron, false, false, null, fifthAction, gapComposer, 1597440, 0, 934
                    )
                    // The report-problem row and the general rows always close the section, in
                    // that order.
                    PreferencesAccountViewKt.ReportProblemRow(accountState, reportProblemAction, gapComposer, 8)
                    PreferencesRootViewKt.GeneralRows(
                        rootState,
                        generalAction,
                        generalSecondaryAction,
                        generalTertiaryAction,
                        gapComposer,
                        8
                    )
                } else {
                    // As in branch 0, a skipped body keeps the previously emitted rows.
                    gapComposer.skipToGroupEnd()
                }
            }
        }
    }
}
