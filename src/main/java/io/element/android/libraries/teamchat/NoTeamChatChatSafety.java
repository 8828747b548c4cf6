package io.element.android.libraries.teamchat;

import kotlin.collections.EmptySet;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SafeFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Nothing to report: no requests, no watermark and no impersonation.
 */
public final class NoTeamChatChatSafety implements TeamChatChatSafety {
    public static final NoTeamChatChatSafety INSTANCE = new NoTeamChatChatSafety();
    /**
     * Null means no watermark is shown.
     */
    public static final StateFlowImpl watermark = StateFlowKt.MutableStateFlow(null);
    /**
     * Always empty; nothing ever adds a request.
     */
    public static final StateFlowImpl requests = StateFlowKt.MutableStateFlow(EmptySet.INSTANCE);

    @Override
    public final StateFlow getRequests() {
        return requests;
    }

    @Override
    public final StateFlow getWatermark() {
        return watermark;
    }

    @Override
    public final Flow impersonationByInviter_L09xLRg(String roomId, String memberId, String inviterId) {
        // The same empty flow for every room and member, so no impersonation is ever reported.
        return new SafeFlow(25, null);
    }

    @Override
    public final Flow impersonationInChat_iqeR7AE(String roomId) {
        return new SafeFlow(25, null);
    }

    @Override
    public final void dismissImpersonation_gv_vgKQ(String key) {
    }
}
