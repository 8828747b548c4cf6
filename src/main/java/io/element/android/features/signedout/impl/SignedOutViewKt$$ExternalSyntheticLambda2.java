/*
 * One Function2 class serves many Compose call sites. Each constructor stores up to two captured
 * objects (f$0, f$1), an int (f$2) and a case number ($r8$classId), and invoke(composer, changed)
 * switches on that number. Most cases cast the captured values and call a single composable again,
 * passing the composer and the captured flags with the low bit set; this is how a restart scope
 * re-runs a function such as SignedOutView. Cases 11 and 17 instead draw their content inline and
 * keep callbacks or derived state in the composer's remembered slots. Only those two cases read
 * the value of the incoming changed argument.
 */
package io.element.android.features.signedout.impl;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.lazy.LazyItemScopeImpl;
import androidx.compose.material3.SnackbarHostState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.AnnotatedString;

import app.teamchat.android.R;

import io.element.android.features.messages.impl.crypto.identity.TeamChatVerifiedOnlyChatState;
import io.element.android.features.messages.impl.crypto.identity.VerifiedOnlyCardKt;
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter;
import io.element.android.features.messages.impl.messagecomposer.MessageComposerViewKt;
import io.element.android.features.messages.impl.timeline.components.CallMenuItemKt;
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceViewKt;
import io.element.android.features.messages.impl.timeline.components.receipt.TimelineItemReadReceiptViewKt;
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerPresenter;
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListPresenter;
import io.element.android.features.messages.impl.timeline.model.event.RtcNotificationState;
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent;
import io.element.android.features.poll.impl.create.CreatePollState;
import io.element.android.features.poll.impl.create.CreatePollViewKt;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.PageOption;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorViewKt;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorEvent$Edit;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEdits;
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyState;
import io.element.android.features.preferences.impl.teamchat.admin.emergency.TeamChatEmergencyViewKt;
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelViewKt;
import io.element.android.features.preferences.impl.teamchat.services.TeamChatOrderConfirmation;
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicePage;
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesState;
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesViewKt;
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesState;
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesViewKt;
import io.element.android.features.roomcall.api.RoomCallState;
import io.element.android.features.roomdetails.impl.RoomDetailsViewKt;
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState;
import io.element.android.features.roommembermoderation.impl.RoomMemberModerationViewKt;
import io.element.android.features.securebackup.impl.disable.SecureBackupDisableState;
import io.element.android.features.securebackup.impl.disable.SecureBackupDisableViewKt;
import io.element.android.features.securebackup.impl.setup.views.RecoveryKeyViewKt;
import io.element.android.features.securebackup.impl.setup.views.RecoveryKeyViewState;
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesState;
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesViewKt;
import io.element.android.features.startchat.impl.joinbyaddress.JoinRoomByAddressState;
import io.element.android.features.startchat.impl.joinbyaddress.JoinRoomByAddressViewKt;
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListState;
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListViewKt;
import io.element.android.features.viewfolder.impl.file.ColorationMode;
import io.element.android.features.viewfolder.impl.file.FileContentKt;
import io.element.android.libraries.designsystem.atomic.molecules.NumberedListMoleculeKt;
import io.element.android.libraries.designsystem.components.LocationPinKt;
import io.element.android.libraries.designsystem.components.PinVariant;
import io.element.android.libraries.designsystem.components.async.AsyncIndicator;
import io.element.android.libraries.designsystem.components.preferences.DropdownOption;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatMotion;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.teamchat.TeamChatCatalog;
import io.element.android.libraries.teamchat.TeamChatSecurityLevel;
import io.element.android.libraries.teamchat.TeamChatSticker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.collections.AbstractList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.ImmutableList;


public final /* synthetic */ class SignedOutViewKt$$ExternalSyntheticLambda2 implements Function2 {
    /**
     * Chooses the branch in invoke. Values 0 through 28 each have their own case. Any other value,
     * such as the 29 set by the AsyncIndicator constructor, takes the default branch.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * In most cases this holds the caller's change flags, forwarded with the low bit set. Cases
     * 11, 17, 26, 27 and the default branch use it as an ordinary int argument instead.
     */
    public final /* synthetic */ int f$2;
    /**
     * First captured value. Its real type depends on $r8$classId, and invoke casts it without a
     * check, so a constructor call that pairs it with the wrong case fails with
     * ClassCastException.
     */
    public final /* synthetic */ Object f$0;
    /**
     * Second captured value, cast per case like f$0. Case 9 is the one form that keeps its
     * Modifier here and its lambda in f$0.
     */
    public final /* synthetic */ Object f$1;

    /**
     * Case 17 form: f$0 holds the predicate, f$1 the text to show, and f$2 the int that is handed
     * to the predicate.
     */
    public /* synthetic */ SignedOutViewKt$$ExternalSyntheticLambda2(int changed, String text, Function1 function1) {
        this.$r8$classId = 17;
        this.f$2 = changed;
        this.f$0 = function1;
        this.f$1 = text;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int classId = this.$r8$classId;
        // Sentinel that rememberedValue returns for an unused slot. Cases 11 and 17 compare
        // against it so that their remembered values are built on the first composition.
        Object empty = Composer.Companion.getEmpty();
        // Only case 17 uses this, as the false arm of its skip test.
        boolean defaultFalse = false;
        Unit unit = Unit.INSTANCE;
        int changed = this.f$2;
        Object second = this.f$1;
        Object first = this.f$0;
        switch (classId) {
            // Pattern shared by most cases. Cast both captured values and the composer, and unbox
            // the incoming changed Integer only to null-check it; its value is discarded. Then
            // call the target with the captured flags OR 1. Example: captured flags of 6 become 7
            // before updateChangedFlags.
            case 0: {
                SignedOutState signedOutState = (SignedOutState) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                SignedOutViewKt.SignedOutView(signedOutState, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 1: {
                TeamChatVerifiedOnlyChatState verifiedOnlyChatState = (TeamChatVerifiedOnlyChatState) first;
                Function1 function1 = (Function1) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                VerifiedOnlyCardKt.VerifiedOnlyCard(verifiedOnlyChatState, function1, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            // This case calls an instance method on the captured presenter rather than a static
            // function, and passes the suggestions list as the effect's input.
            case 2: {
                MessageComposerPresenter presenter = (MessageComposerPresenter) first;
                SnapshotStateList suggestions = (SnapshotStateList) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                presenter.ResolveSuggestionsEffect(suggestions, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 3: {
                TeamChatSticker sticker = (TeamChatSticker) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                MessageComposerViewKt.StickerImage(sticker, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            // Like case 2, this re-enters an instance method on the presenter; the captured
            // Function1 is its only other argument, as in case 5.
            case 4: {
                PinnedMessagesBannerPresenter presenter = (PinnedMessagesBannerPresenter) first;
                Function1 function1 = (Function1) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                presenter.PinnedMessagesBannerItemsEffect(function1, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 5: {
                PinnedMessagesListPresenter presenter = (PinnedMessagesListPresenter) first;
                Function1 function1 = (Function1) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                presenter.PinnedMessagesListEffect(function1, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 6: {
                RtcNotificationState.Active active = (RtcNotificationState.Active) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                CallMenuItemKt.DirectMessageCallBody(active, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 7: {
                RoomCallState.OnGoing onGoing = (RoomCallState.OnGoing) first;
                Function0 function0 = (Function0) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                CallMenuItemKt.OnGoingCallMenuItem(onGoing, function0, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            // intValue() unboxes where the other cases call getClass(). Either way a null changed
            // throws NullPointerException, and the value is unused.
            case 8: {
                TimelineItemEventContent content = (TimelineItemEventContent) first;
                Function0 function0 = (Function0) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).intValue();
                TeamChatViewOnceViewKt.TeamChatViewOnceViewer(content, function0, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            // The modifier is passed first and the lambda second, the reverse of the field order.
            // This matches the constructor that stores the modifier in f$1.
            case 9: {
                Modifier modifier = (Modifier) second;
                Function2 function2 = (Function2) first;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                TimelineItemReadReceiptViewKt.ReadReceiptsRow(modifier, function2, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            // A trailing 0 follows the flags here, as it does in cases 14, 22 and 23.
            case 10: {
                CreatePollState createPollState = (CreatePollState) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                CreatePollViewKt.CreatePollView(createPollState, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), 0);
                return unit;
            }
            case 11: {
                TeamChatCatalog.Category category = (TeamChatCatalog.Category) first;
                Function1 function1 = (Function1) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                // Unboxing throws on null. The first argument to shouldExecute is false only when
                // the low two bits equal 2: for example 2 or 6 give false, and 0 or 3 give true.
                int intValue = (Integer) changedArg;
                if (gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String categoryLabel = StringResources_androidKt.stringResource(R.string.teamchat_catalog_category_title, gapComposer, 0);
                    String title = category.getTitle();
                    // The title callback is rebuilt only when function1, f$2 or the category
                    // instance changed, or when the slot is still empty. Otherwise the same
                    // callback object is reused across recompositions.
                    boolean titleChanged = gapComposer.changed(function1) | gapComposer.changed(changed)
                            | gapComposer.changedInstance(category);
                    Object onTitleChange = gapComposer.rememberedValue();
                    if (titleChanged || onTitleChange == empty) {
                        // Editing the title emits an Edit event. Its function passes the full
                        // list, f$2, and a copy of the captured category to
                        // TeamChatCatalogEdits.replace; the copy has the new title and keeps the
                        // id, icon key and items.
                        onTitleChange = (Function1) newTitle -> function1.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.INSTANCE.replace((List) all, changed,
                                category.copy(category.getId(), (String) newTitle, category.getIconKey(), category.getItems()))));
                        gapComposer.updateRememberedValue(onTitleChange);
                    }
                    TeamChatCatalogEditorViewKt.Field(categoryLabel, title, 80, true, false, (Function1) onTitleChange, gapComposer, 3456, 16);
                    // Builds one PageOption per TeamChatServicePage entry, in entry order. The
                    // ArrayList is presized to the entry count when entries is a Collection.
                    List entries = TeamChatServicePage.getEntries();
                    ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (TeamChatServicePage page : (Iterable<TeamChatServicePage>) entries) {
                        options.add(new PageOption(page));
                    }
                    ImmutableList pageOptions = ExtensionsKt.toImmutableList(options);
                    String pageLabel = StringResources_androidKt.stringResource(R.string.teamchat_catalog_page, gapComposer, 0);
                    // Linear scan that stops at the first option whose page icon key is == the
                    // category's. If the option list is empty, the first hasNext check already
                    // throws.
                    Iterator iterator = pageOptions.iterator();
                    Object match;
                    // Select the page option whose icon key matches the category's
                    do {
                        if (!iterator.hasNext()) {
                            // No page matched the category's iconKey: first { } throws.
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        match = iterator.next();
                    } while (((PageOption) match).page.getIconKey() != category.getIconKey());
                    // The matched PageOption is used directly as the selected DropdownOption, so
                    // the dropdown opens on the category's current page.
                    DropdownOption selectedOption = (DropdownOption) match;
                    // Same keys as the title callback. Each callback takes its own remembered slot
                    // in a fixed order, so the two rememberedValue reads must keep this sequence.
                    boolean pageChanged = gapComposer.changed(function1) | gapComposer.changed(changed)
                            | gapComposer.changedInstance(category);
                    Object onPageChange = gapComposer.rememberedValue();
                    if (pageChanged || onPageChange == empty) {
                        // Choosing a page emits an Edit with a category copy that takes the chosen
                        // page's icon key and keeps the captured id, title and items.
                        onPageChange = (Function1) option -> function1.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.INSTANCE.replace((List) all, changed,
                                category.copy(category.getId(), category.getTitle(), ((PageOption) option).page.getIconKey(), category.getItems()))));
                        gapComposer.updateRememberedValue(onPageChange);
                    }
                    TeamChatHeroKt.TeamChatDropdownRow(pageLabel, selectedOption, pageOptions, (Function1) onPageChange, null, null, null, null, false, gapComposer, 0, 496);
                    return unit;
                }
                // Skipped: nothing new is emitted, and the group's earlier output stays in place.
                gapComposer.skipToGroupEnd();
                return unit;
            }
            case 12: {
                // Dialogs receives a Function2 as its second argument rather than a Modifier; the
                // captured flags are still forwarded with the low bit set.
                TeamChatEmergencyState teamChatEmergencyState = (TeamChatEmergencyState) first;
                Function2 function2 = (Function2) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                TeamChatEmergencyViewKt.Dialogs(teamChatEmergencyState, function2, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 13: {
                List list = (List) first;
                Function0 function0 = (Function0) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                TeamChatHeroKt.TeamChatHelpSheet(list, function0, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 14: {
                TeamChatSecurityLevel.Level level = (TeamChatSecurityLevel.Level) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                TeamChatSecurityLevelViewKt.SecurityLevelComparison(level, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), 0);
                return unit;
            }
            case 15: {
                // Both captured values are data here, and no Modifier is passed to
                // ConfirmationSheet.
                TeamChatServicesState teamChatServicesState = (TeamChatServicesState) first;
                TeamChatOrderConfirmation confirmation = (TeamChatOrderConfirmation) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                TeamChatServicesViewKt.ConfirmationSheet(teamChatServicesState, confirmation, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 16: {
                ChangeRolesState changeRolesState = (ChangeRolesState) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                ChangeRolesViewKt.ChangeRolesView(changeRolesState, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 17: {
                Function1 function1 = (Function1) first;
                String str = (String) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                // Same skip rule as case 11: the first argument to shouldExecute is false only
                // when the low two bits of the incoming flags equal 2.
                int intValue = (Integer) changedArg;
                if (gapComposer.shouldExecute((intValue & 3) != 2 ? true : defaultFalse, intValue & 1)) {
                    // The derived state is keyed only on f$2, so it is rebuilt when that int
                    // changes or when the slot is empty.
                    boolean changedValue = gapComposer.changed(changed);
                    Object visibleState = gapComposer.rememberedValue();
                    if (changedValue || visibleState == empty) {
                        // derivedStateOf re-runs function1(f$2) when the state it reads changes,
                        // and it notifies readers only when the Boolean result differs.
                        visibleState = SnapshotStateKt.derivedStateOf(() -> (Boolean) function1.invoke(changed));
                        gapComposer.updateRememberedValue(visibleState);
                    }
                    // Reading the State's value here subscribes this scope, so a flip of the
                    // derived Boolean recomposes and animates visibility.
                    // The content shows the text.
                    AnimatedVisibilityKt.AnimatedVisibility(((Boolean) ((State) visibleState).getValue()).booleanValue(), null,
                            TeamChatMotion.INSTANCE.enter(), TeamChatMotion.INSTANCE.exit(), null,
                            (Function3) ComposableLambdaKt.rememberComposableLambda(1486480870, true, (Function3) (scope, c, f) -> {
                                // The content lambda ignores its scope and shows the captured str
                                // with the composer it is given.
                                LoweredForwards.m3Text(str, (Composer) c, 0);
                                return Unit.INSTANCE;
                            }, gapComposer, 54),
                            gapComposer, 196608, 18);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            }
            case 18: {
                // The avatar id is a boxed Long, so a null id can reach HeroAvatar unchanged.
                Long avatarId = (Long) first;
                Function2 content = (Function2) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                RoomDetailsViewKt.HeroAvatar(avatarId, content, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 19: {
                InternalRoomMemberModerationState moderationState = (InternalRoomMemberModerationState) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                RoomMemberModerationViewKt.RoomMemberAsyncActions(moderationState, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 20: {
                // The column scope is passed as an ordinary first argument, as the lazy item scope
                // is in case 24.
                ColumnScopeInstance columnScope = (ColumnScopeInstance) first;
                SecureBackupDisableState secureBackupDisableState = (SecureBackupDisableState) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                SecureBackupDisableViewKt.Buttons(columnScope, secureBackupDisableState, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 21: {
                RecoveryKeyViewState recoveryKeyViewState = (RecoveryKeyViewState) first;
                Function0 function0 = (Function0) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                RecoveryKeyViewKt.RecoveryKeyStaticContent(recoveryKeyViewState, function0, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 22: {
                ManageAuthorizedSpacesState manageAuthorizedSpacesState = (ManageAuthorizedSpacesState) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                ManageAuthorizedSpacesViewKt.ManageAuthorizedSpacesView(manageAuthorizedSpacesState, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), 0);
                return unit;
            }
            case 23: {
                JoinRoomByAddressState joinRoomByAddressState = (JoinRoomByAddressState) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                JoinRoomByAddressViewKt.JoinRoomByAddressView(joinRoomByAddressState, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), 0);
                return unit;
            }
            case 24: {
                LazyItemScopeImpl itemScope = (LazyItemScopeImpl) first;
                Function0 function0 = (Function0) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                TeamChatNotesListViewKt.EmptyNotes(itemScope, function0, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 25: {
                TeamChatNotesListState notesListState = (TeamChatNotesListState) first;
                SnackbarHostState snackbarHostState = (SnackbarHostState) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                TeamChatNotesListViewKt.UndoSnackbar(notesListState, snackbarHostState, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            case 26: {
                // f$2 goes first as data, and the flags are a fixed 1, so only the low bit is set
                // whatever the caller captured.
                String line = (String) first;
                ColorationMode colorationMode = (ColorationMode) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                FileContentKt.LineRow(changed, line, colorationMode, gapComposer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            }
            case 27: {
                // Same shape as case 26: f$2 is the leading data argument, and the flags are fixed
                // at updateChangedFlags(1).
                AnnotatedString text = (AnnotatedString) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                NumberedListMoleculeKt.NumberedListMolecule(changed, text, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            }
            case 28: {
                PinVariant pinVariant = (PinVariant) first;
                Modifier modifier = (Modifier) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                LocationPinKt.LocationPin(pinVariant, modifier, gapComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unit;
            }
            default: {
                // Reached for classId 29 and any other value without a case. The flags are fixed
                // at updateChangedFlags(49), and f$2 is passed as ProgressDialog's last argument.
                AsyncIndicator asyncIndicator = (AsyncIndicator) first;
                String str = (String) second;
                GapComposer gapComposer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                asyncIndicator.ProgressDialog(str, gapComposer, RecomposeScopeImplKt.updateChangedFlags(49), changed);
                return unit;
            }
        }
    }

    /**
     * General form with a caller-chosen case. The fourth int is ignored, and f$0 takes the
     * CharSequence, which fits cases 26 and 27: they expect a String or an AnnotatedString first.
     */
    public /* synthetic */ SignedOutViewKt$$ExternalSyntheticLambda2(int changed, CharSequence sequence, Object value, int unused, int classId) {
        this.$r8$classId = classId;
        this.f$2 = changed;
        this.f$0 = sequence;
        this.f$1 = value;
    }

    /**
     * Case 9 form. It stores the modifier in f$1 and the lambda in f$0, which is the order case 9
     * reads them in.
     */
    public /* synthetic */ SignedOutViewKt$$ExternalSyntheticLambda2(Modifier modifier, Function2 function2, int changed) {
        this.$r8$classId = 9;
        this.f$1 = modifier;
        this.f$0 = function2;
        this.f$2 = changed;
    }

    /**
     * Case 1 form: the state goes to f$0, the callback to f$1 and the flags to f$2.
     */
    public /* synthetic */ SignedOutViewKt$$ExternalSyntheticLambda2(TeamChatVerifiedOnlyChatState verifiedOnlyChatState, Function1 function1, int changed) {
        this.$r8$classId = 1;
        this.f$0 = verifiedOnlyChatState;
        this.f$1 = function1;
        this.f$2 = changed;
    }

    /**
     * Case 7 form, with the ongoing call state first and the Function0 second.
     */
    public /* synthetic */ SignedOutViewKt$$ExternalSyntheticLambda2(RoomCallState.OnGoing onGoing, Function0 function0, int changed) {
        this.$r8$classId = 7;
        this.f$0 = onGoing;
        this.f$1 = function0;
        this.f$2 = changed;
    }

    /**
     * Sets classId 29, which has no case of its own and so runs the default branch. The third int
     * is ignored, and defaults goes into f$2.
     */
    public /* synthetic */ SignedOutViewKt$$ExternalSyntheticLambda2(AsyncIndicator asyncIndicator, String str, int unused, int defaults) {
        this.$r8$classId = 29;
        this.f$0 = asyncIndicator;
        this.f$1 = str;
        this.f$2 = defaults;
    }

    /**
     * Most general form, where the caller picks the case. SignedOutView uses it with 0 to re-run
     * itself from its restart scope.
     */
    public /* synthetic */ SignedOutViewKt$$ExternalSyntheticLambda2(Object obj, Object obj2, int changed, int classId) {
        this.$r8$classId = classId;
        this.f$0 = obj;
        this.f$1 = obj2;
        this.f$2 = changed;
    }
}
