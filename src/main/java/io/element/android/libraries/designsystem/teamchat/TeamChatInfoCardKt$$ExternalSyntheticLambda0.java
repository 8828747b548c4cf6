/*
 * Keeps the arguments of one of five composable calls and, when invoked with a composer, calls
 * that composable again with them and returns Unit. The id picks the call: 0 the info card, 1 the
 * retry dialog, 2 or 3 the top app bar, and any other value the room address field. The seven
 * object slots are shared across calls. Each constructor puts its arguments into fixed slots, and
 * the matching branch of invoke casts them back. If a constructor and its branch disagree on a
 * slot, the cast fails with ClassCastException when the call runs again.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.material3.TopAppBarColors;
import androidx.compose.material3.TopAppBarScrollBehavior;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import io.element.android.libraries.designsystem.components.dialogs.DialogsKt;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.matrix.ui.room.address.RoomAddressFieldKt;
import io.element.android.libraries.matrix.ui.room.address.RoomAddressValidity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TeamChatInfoCardKt$$ExternalSyntheticLambda0 implements Function2 {
    // Selects which composable this shared lambda class restarts.
    public final int $r8$classId;
    /**
     * First argument of the chosen call: a String title, content or address, or, for id 3, a
     * composable title.
     */
    public final Object f$0;
    public final Modifier f$1;
    public final Object f$2;
    public final Object f$5;
    public final Object f$3;
    public final Object f$4;
    public final Object f$6;
    /**
     * Changed bitmask captured from the first call; each branch ORs in 1 and passes the result
     * through updateChangedFlags.
     */
    public final int f$7;
    /**
     * Defaults bitmask, handed back to the composable unchanged.
     */
    public final int f$8;

    public TeamChatInfoCardKt$$ExternalSyntheticLambda0(String title, Modifier modifier, String body, ImageVector icon,
            TeamChatTone tone, String affordanceLabel, Function0 onClick, int changed, int defaults) {
        this.$r8$classId = 0;
        this.f$0 = title;
        this.f$1 = modifier;
        this.f$2 = body;
        this.f$3 = icon;
        this.f$4 = tone;
        this.f$5 = affordanceLabel;
        this.f$6 = onClick;
        this.f$7 = changed;
        this.f$8 = defaults;
    }

    /**
     * Top-app-bar constructor that takes its id from the caller. With 2, title must be a String,
     * which invoke wraps with LoweredForwards.titleText. With 3, it must already be a Function2.
     */
    public TeamChatInfoCardKt$$ExternalSyntheticLambda0(Object title, Modifier modifier, Function2 navigationIcon,
            Function3 actions, WindowInsets windowInsets, TopAppBarColors colors, TopAppBarScrollBehavior scrollBehavior,
            int changed, int defaults, int classId) {
        this.$r8$classId = classId;
        this.f$0 = title;
        this.f$1 = modifier;
        this.f$2 = navigationIcon;
        // actions goes to f$5 and windowInsets to f$3, which is where cases 2 and 3 cast them
        // back.
        this.f$5 = actions;
        this.f$3 = windowInsets;
        this.f$4 = colors;
        this.f$6 = scrollBehavior;
        this.f$7 = changed;
        this.f$8 = defaults;
    }

    public TeamChatInfoCardKt$$ExternalSyntheticLambda0(String address, String serverName, RoomAddressValidity validity,
            Function1 onAddressChange, String label, String supportingText, Modifier modifier, int changed,
            int defaults) {
        this.$r8$classId = 4;
        this.f$0 = address;
        this.f$2 = serverName;
        this.f$3 = validity;
        this.f$4 = onAddressChange;
        this.f$5 = label;
        this.f$6 = supportingText;
        this.f$1 = modifier;
        this.f$7 = changed;
        this.f$8 = defaults;
    }

    /**
     * The slots do not follow parameter order: onRetry is in f$6, onDismiss in f$3 and dismissText
     * in f$4. Case 1 reads them back in the dialog's own parameter order.
     */
    public TeamChatInfoCardKt$$ExternalSyntheticLambda0(String content, Function0 onRetry, Function0 onDismiss,
            Modifier modifier, String title, String retryText, String dismissText, int changed, int defaults) {
        this.$r8$classId = 1;
        this.f$0 = content;
        this.f$6 = onRetry;
        this.f$3 = onDismiss;
        this.f$1 = modifier;
        this.f$2 = title;
        this.f$5 = retryText;
        this.f$4 = dismissText;
        this.f$7 = changed;
        this.f$8 = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object changedValue) {
        // The changed value passed to invoke is unboxed but never used; only the stored flags
        // reach the composable.
        switch (this.$r8$classId) {
            case 0:
                TeamChatTone tone = (TeamChatTone) this.f$4;
                String affordanceLabel = (String) this.f$5;
                GapComposer gapComposer = (GapComposer) obj;
                ((Number) changedValue).intValue();
                // Passes null for the two parameters after onClick, then the composer and the
                // adjusted flags.
                TeamChatHeroKt.TeamChatInfoCard((String) this.f$0, this.f$1, (String) this.f$2, (ImageVector) this.f$3, tone, affordanceLabel, (Function0) this.f$6, null, null, gapComposer, RecomposeScopeImplKt.updateChangedFlags(this.f$7 | 1), this.f$8);
                return Unit.INSTANCE;
            case 1:
                String content = (String) this.f$0;
                String title = (String) this.f$2;
                GapComposer gapComposer2 = (GapComposer) obj;
                ((Number) changedValue).intValue();
                DialogsKt.RetryDialog(content, (Function0) this.f$6, (Function0) this.f$3, this.f$1, title, (String) this.f$5, (String) this.f$4, gapComposer2, RecomposeScopeImplKt.updateChangedFlags(this.f$7 | 1), this.f$8);
                return Unit.INSTANCE;
            case 2:
                String title2 = (String) this.f$0;
                Function3 actions = (Function3) this.f$5;
                GapComposer composer = (GapComposer) obj;
                ((Number) changedValue).intValue();
                // Case 2 turns the String title into a composable slot; case 3 passes its title
                // through as it is.
                IconKt.TopAppBar(LoweredForwards.titleText(title2), this.f$1, (Function2) this.f$2, actions, (WindowInsets) this.f$3, (TopAppBarColors) this.f$4, (TopAppBarScrollBehavior) this.f$6, composer, RecomposeScopeImplKt.updateChangedFlags(this.f$7 | 1), this.f$8);
                return Unit.INSTANCE;
            case 3:
                Function2 title3 = (Function2) this.f$0;
                Function3 actions2 = (Function3) this.f$5;
                GapComposer composer2 = (GapComposer) obj;
                ((Number) changedValue).intValue();
                IconKt.TopAppBar(title3, this.f$1, (Function2) this.f$2, actions2, (WindowInsets) this.f$3, (TopAppBarColors) this.f$4, (TopAppBarScrollBehavior) this.f$6, composer2, RecomposeScopeImplKt.updateChangedFlags(this.f$7 | 1), this.f$8);
                return Unit.INSTANCE;
            // Reached with id 4, which the room address constructor sets.
            default:
                String address = (String) this.f$0;
                Function1 onAddressChange = (Function1) this.f$4;
                String label = (String) this.f$5;
                String supportingText = (String) this.f$6;
                GapComposer gapComposer3 = (GapComposer) obj;
                ((Number) changedValue).intValue();
                RoomAddressFieldKt.RoomAddressField(address, (String) this.f$2, (RoomAddressValidity) this.f$3, onAddressChange, label, supportingText, this.f$1, gapComposer3, RecomposeScopeImplKt.updateChangedFlags(this.f$7 | 1), this.f$8);
                return Unit.INSTANCE;
        }
    }
}
