package io.element.android.features.startchat.impl.joinbyaddress;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.google.android.gms.internal.mlkit_translate.zzst;

import io.element.android.features.reportroom.impl.ReportRoomPresenter;
import io.element.android.features.share.impl.ShareNode$$ExternalSyntheticLambda0;
import io.element.android.features.share.impl.ShareNode$MetroFactory;
import io.element.android.features.startchat.DefaultStartChatNavigator;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Node for the join-by-address screen. It builds its presenter once, in the constructor, from the
 * plugins and the factory's delegates.
 */
public final class JoinRoomByAddressNode extends Node {
    public final ReportRoomPresenter presenter;

    public JoinRoomByAddressNode(BuildContext buildContext, List list, JoinRoomByAddressPresenter$Factory$Impl presenterFactory) {
        super(buildContext, list, 2);
        // Kotlin's first() throws if no DefaultStartChatNavigator is among the plugins, so the
        // node cannot be built without one.
        DefaultStartChatNavigator defaultStartChatNavigator = (DefaultStartChatNavigator)CollectionsKt.first(CollectionsKt.filterIsInstance(plugins, DefaultStartChatNavigator.class));
        ShareNode$MetroFactory delegateFactory = presenterFactory.delegateFactory;
        RustMatrixClient client = (RustMatrixClient)delegateFactory.presenterFactory.invoke();
        DefaultRoomAliasHelper roomAliasHelper = (DefaultRoomAliasHelper)delegateFactory.roomSelectEntryPoint.invoke();
        // Shared presenter class; the last argument selects this screen's variant.
        this.presenter = new ReportRoomPresenter(defaultStartChatNavigator, client, roomAliasHelper, 25);
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        composer.startRestartGroup(-1215120247);
        // Per-parameter change flags: 4 or 2 for modifier, 32 or 16 for this node, merged with the
        // caller's flags.
        int n = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // (n & 0x13) == 18 means both parameters are flagged unchanged (2 | 16) and bit 0 is
        // clear. Only that case skips the body.
        if (composer.shouldExecute(n & 1, (n & 0x13) != 18)) {
            // Shifting by 3 and masking with 0x70 moves the modifier's flags from bits 1-3 to bits
            // 4-6, the slot of the view's second parameter.
            zzst.JoinRoomByAddressView(this.presenter.present_15(composer), modifier, composer, n << 3 & 0x70);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            // On recomposition the scope runs this block, which captures this node, modifier and
            // the caller's original flags.
            scope.block = new ShareNode$$ExternalSyntheticLambda0(this, modifier, changed, 10);
        }
    }
}
