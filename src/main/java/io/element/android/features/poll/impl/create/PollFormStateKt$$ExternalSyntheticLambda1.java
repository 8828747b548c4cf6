/*
 * Implements many one-argument callbacks in one class, with the body chosen by the $r8$classId
 * fixed at construction. Case 0 rebuilds a PollFormState from the map written by case 0 of
 * PollFormStateKt$$ExternalSyntheticLambda0. Other cases configure JSON builders or semantics,
 * test strings and files, format bytes as hex, or return edited copies of catalog data and
 * reports. Several ids share identical bodies, and six ids return Unit without reading the input.
 */
package io.element.android.features.poll.impl.create;

import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEdits;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogPath;
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.featureflag.ui.model.FeatureUiModel;
import io.element.android.libraries.teamchat.TeamChatCatalog;
import io.element.android.libraries.teamchat.TeamChatSecurityRow;
import io.element.android.libraries.teamchat.TeamChatServerClock;
import io.element.android.libraries.teamchat.devicecheck.TeamChatWatchingApp;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.serialization.json.JsonBuilder;

public final /* synthetic */ class PollFormStateKt$$ExternalSyntheticLambda1 implements Function1 {
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ PollFormStateKt$$ExternalSyntheticLambda1(int classId) {
        this.$r8$classId = classId;
    }

    // Each $r8$classId selects one of the merged lambda bodies.
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        switch (this.$r8$classId) {
            case 0: {
                Map map = (Map) input;
                Object question = map.get("question");
                // Each getClass call throws NullPointerException when its key is missing or holds
                // null. A map lacking any of the four keys therefore fails rather than building a
                // partial state.
                question.getClass();
                Object answersValue = map.get("answers");
                answersValue.getClass();
                // A cast throws ClassCastException if a saved type differs. Each answer is
                // null-checked and cast to String, then the list is made immutable before it goes
                // into the state.
                Object[] answerArray = (Object[]) answersValue;
                ArrayList answers = new ArrayList<>(answerArray.length);
                for (Object answer : answerArray) {
                    answer.getClass();
                    answers.add((String) answer);
                }
                Object isDisclosed = map.get("isDisclosed");
                isDisclosed.getClass();
                Object maxSelections = map.get("maxSelections");
                maxSelections.getClass();
                return new PollFormState((String) question, ExtensionsKt.toImmutableList(answers), ((Boolean) isDisclosed).booleanValue(), ((Integer) maxSelections).intValue());
            }
            // These ids ignore the input and just return Unit.
            case 5:
            case 7:
            case 13:
            case 14:
            case 22:
            case 24:
                return Unit.INSTANCE;
            case 1:
                SemanticsPropertiesKt.setTraversalGroup((SemanticsPropertyReceiver) input, true);
                return Unit.INSTANCE;
            case 2:
                ((JsonBuilder) input).setPrettyPrint(true);
                ((JsonBuilder) input).setPrettyPrintIndent("  ");
                return Unit.INSTANCE;
            case 3: {
                String str = (String) input;
                // True only for a non-null, non-empty string: null and "" give false, while " "
                // gives true.
                return Boolean.valueOf((str == null || str.length() == 0) ? false : true);
            }
            case 4:
                return ((FeatureUiModel) input).key;
            case 6:
                LoweredForwards.liveRegion((SemanticsPropertyReceiver) input, 0);
                return Unit.INSTANCE;
            case 8:
                // False for directories and for paths that do not exist.
                return Boolean.valueOf(((File) input).isFile());
            case 9: {
                String password = (String) input;
                // A null password returns false without calling the validator.
                return Boolean.valueOf(password != null && TeamChatServerClock.isValidTemporaryPassword(password));
            }
            case 10:
                ((JsonBuilder) input).setIgnoreUnknownKeys(true);
                return Unit.INSTANCE;
            case 11:
                ((JsonBuilder) input).setIgnoreUnknownKeys(true);
                return Unit.INSTANCE;
            case 12:
                // Formats one byte as two lowercase hex digits. A negative byte is read as
                // unsigned, so (byte) -1 gives ff and 10 gives 0a. Case 27 and default do the
                // same.
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) input).byteValue())}, 1));
            case 15:
                return ((TeamChatCatalog.Option) input).label;
            case 16: {
                List categories = (List) input;
                // Gathers the existing category ids into a set, so newId with prefix c can return
                // an id not already in use.
                ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(categories, 10));
                Iterator iterator = categories.iterator();
                while (iterator.hasNext()) {
                    ids.add(((TeamChatCatalog.Category) iterator.next()).getId());
                }
                String id = TeamChatCatalogEdits.INSTANCE.newId("c", CollectionsKt.toSet(ids));
                // Appends a new category with an empty string, the Esim icon and an empty list.
                // plus returns a new list and leaves the input list unchanged.
                return CollectionsKt.plus(categories, new TeamChatCatalog.Category(id, "", TeamChatCatalog.IconKey.Esim, EmptyList.INSTANCE));
            }
            case 17:
                // Points at the last index: a list of size 3 gives index 2, and an empty list
                // gives -1.
                return new TeamChatCatalogPath(Integer.valueOf(((List) input).size() - 1), null, null);
            case 18:
                { TeamChatCatalog.Option option = (TeamChatCatalog.Option) input; return new TeamChatCatalog.Option(option.id, option.label, option.choices, false, option.allowOther, option.required, option.prefix); }
            case 19:
                { TeamChatCatalog.Option option = (TeamChatCatalog.Option) input; return new TeamChatCatalog.Option(option.id, option.label, option.choices, true, false, option.required, option.prefix); }
            case 20:
                ((List) input).getClass();
                // The list is only null-checked, and the returned path is always the same.
                return new TeamChatCatalogPath(7, null, null);
            case 21: {
                TeamChatCatalog.Item item = (TeamChatCatalog.Item) input;
                List options = item.getOptions();
                ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
                Iterator iterator = options.iterator();
                while (iterator.hasNext()) {
                    ids.add(((TeamChatCatalog.Option) iterator.next()).id);
                }
                // The new option id uses prefix o and avoids every id already on the item.
                String id = TeamChatCatalogEdits.INSTANCE.newId("o", CollectionsKt.toSet(ids));
                // The new option has an empty label, no choices, required set to true and no
                // prefix. The item is rebuilt with the longer list, and its other fields are kept.
                return new TeamChatCatalog.Item(item.getId(), item.getName(), item.getDescription(), CollectionsKt.plus(options, new TeamChatCatalog.Option(id, "", EmptyList.INSTANCE, false, false, true, null)), item.getOrderNote());
            }
            case 23:
                ((JsonBuilder) input).setIgnoreUnknownKeys(true);
                return Unit.INSTANCE;
            case 25: {
                TeamChatSecurityRow teamChatSecurityRow = (TeamChatSecurityRow) input;
                String displayName = teamChatSecurityRow.getDisplayName();
                if (displayName == null) {
                    // Falls back to the user id when no display name is set.
                    displayName = teamChatSecurityRow.getUserId();
                }
                // Locale.ROOT keeps the lowercasing independent of the device locale, so the same
                // row gives the same key on every device.
                return displayName.toLowerCase(Locale.ROOT);
            }
            case 26:
                // Keeps lastRun and error, sets the first flag to true, replaces the list with an
                // empty one, and sets the last flag to false.
                return new TeamChatWelcomeRunner.Report(true, ((TeamChatWelcomeRunner.Report) input).getLastRun(), EmptyList.INSTANCE, ((TeamChatWelcomeRunner.Report) input).getError(), false);
            case 27:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) input).byteValue())}, 1));
            case 28:
                return ((TeamChatWatchingApp) input).label;
            default:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) input).byteValue())}, 1));
        }
    }
}
