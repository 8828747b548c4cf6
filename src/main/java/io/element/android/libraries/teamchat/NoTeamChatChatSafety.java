/*
 * Reports nothing for chat safety. Both state flows hold fixed empty values, and both
 * impersonation flows emit one null and complete. The flows are static, so every caller of the
 * singleton gets the same objects.
 */
package io.element.android.libraries.teamchat;

import io.element.android.libraries.matrix.api.core.RoomId;
import io.element.android.libraries.matrix.api.core.UserId;

import kotlin.collections.EmptySet;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Nothing to report: no requests, no watermark and no impersonation.
 */
public final class NoTeamChatChatSafety implements TeamChatChatSafety {
    public static final NoTeamChatChatSafety INSTANCE = new NoTeamChatChatSafety();
    /**
     * Null means there is no watermark to show.
     */
    public static final MutableStateFlow watermark = StateFlowKt.MutableStateFlow(null);
    public static final MutableStateFlow requests = StateFlowKt.MutableStateFlow(EmptySet.INSTANCE);

    @Override
    public final StateFlow getRequests() {
        return requests;
    }

    @Override
    public final StateFlow getWatermark() {
        return watermark;
    }

    @Override
    public final Flow impersonationByInviter(UserId userId, String displayName, String avatarUrl) {
        // Emits a single null, meaning no impersonation was found, then completes. The arguments
        // are ignored.
        return FlowKt.flowOf((Object) null);
    }

    @Override
    public final Flow impersonationInChat(RoomId roomId) {
        return FlowKt.flowOf((Object) null);
    }

    /**
     * Nothing is ever flagged, so there is nothing to dismiss.
     */
    @Override
    public final void dismissImpersonation(UserId userId) {
    }
}
