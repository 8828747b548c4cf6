/*
 * Defines chat safety: state flows for requests and watermark, impersonation flows per inviter and
 * per room, and dismissal by key.
 */
package io.element.android.libraries.teamchat;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

public interface TeamChatChatSafety {
    void dismissImpersonation_gv_vgKQ(String key);

    StateFlow getRequests();

    StateFlow getWatermark();

    Flow impersonationByInviter_L09xLRg(String roomId, String memberId, String inviterId);

    Flow impersonationInChat_iqeR7AE(String roomId);
}
