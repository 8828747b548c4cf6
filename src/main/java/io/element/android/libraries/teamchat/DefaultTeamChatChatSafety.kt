package io.element.android.libraries.teamchat

import android.content.Context
import androidx.core.content.edit
import dev.zacsweers.metro.ContributesBinding
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.di.annotations.SessionCoroutineScope
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.core.displayValue
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Live implementation of [TeamChatChatSafety], computed locally from the room list: message requests are
 * invites from inviters we share no room with, and the spoofing check reuses the pure [TeamChatChatSafetyRules]
 * policy. The request list is recomputed on every room-list update ([onRooms]).
 */
@ContributesBinding(SessionScope::class)
class DefaultTeamChatChatSafety(
    @ApplicationContext context: Context,
    private val client: RustMatrixClient,
    @SessionCoroutineScope private val sessionCoroutineScope: CoroutineScope,
    watermarkSwitch: DefaultTeamChatWatermark,
    securityLevel: DefaultTeamChatSecurityLevel,
) : TeamChatChatSafety {

    private val prefs = context.getSharedPreferences("teamchat_chat_safety", Context.MODE_PRIVATE)
    /**
     * Keys carry the session id, so sessions sharing this preferences file keep separate
     * dismissals.
     */
    private val keyPrefix = "${client.sessionId.value}|"
    private val selfId = client.sessionId.value

    /** Identity to stamp on screen; null unless the switch is on or the security policy forces a watermark. */
    override val watermark: StateFlow<TeamChatWatermarkIdentity?> =
        combine(watermarkSwitch.enabled, securityLevel.policy, client.userProfile) { enabled, policy, profile ->
            if (enabled == true || (policy ?: TeamChatSecurityPolicy.WHILE_UNKNOWN).forcesWatermark) {
                TeamChatWatermarkIdentity(profile.displayName, profile.userId.displayValue())
            } else {
                null
            }
        }.stateIn(sessionCoroutineScope, SharingStarted.Eagerly, null)

    private val mutableRequests = MutableStateFlow<Set<RoomId>>(emptySet())
    override val requests: StateFlow<Set<RoomId>> = mutableRequests.asStateFlow()

    /** Contacts of the joined one-to-one rooms, keyed by room, updated by [onRooms]. */
    private val dmPeers = MutableStateFlow<Map<RoomId, TeamChatChatSafetyRules.Contact>>(emptyMap())
    /**
     * A failed or missing read starts with nothing dismissed. The stored set is copied rather than
     * used directly.
     */
    private val dismissed = MutableStateFlow(
        runCatching { prefs.getStringSet(keyPrefix + "dismissed", null)?.toSet() ?: emptySet() }.getOrElse { emptySet() },
    )

    /** inviter -> whether we share a group room with this inviter; such an inviter is never a message request. */
    private val knownInviters = ConcurrentHashMap<String, Boolean>()
    private var lastJoinedRoomIds: Set<RoomId> = emptySet()
    private val firstSeenCache = ConcurrentHashMap<String, Long>()

    init {
        sessionCoroutineScope.launch(Dispatchers.Default) {
            // collect waits for each onRooms call to finish, so updates never overlap. This keeps
            // lastJoinedRoomIds consistent without locking.
            client.roomListService.allRooms.summaries.collect { summaries ->
                onRooms(summaries.map { it.info })
            }
        }
    }

    override fun impersonationByInviter(
        userId: UserId,
        displayName: String?,
        avatarUrl: String?,
    ): Flow<TeamChatImpersonation?> =
        combine(dmPeers, dismissed) { peers, dismissed ->
            val inviter = userId.value
            if (inviter in dismissed) return@combine null
            // The same peer can sit in several DM rooms, so each user is compared once.
            val contacts = peers.values.distinctBy { it.userId }
            // Already in a DM with this exact user == same person, not spoofing.
            if (contacts.any { it.userId == inviter }) return@combine null
            val invite = TeamChatChatSafetyRules.Contact(inviter, displayName, avatarUrl, firstSeenMillis = 0)
            TeamChatChatSafetyRules.findImpersonated(invite, contacts, selfId, null)?.let {
                TeamChatImpersonation(
                    TeamChatChatSafetyRules.shownName(it),
                    it.userId,
                    inviter,
                )
            }
        }.distinctUntilChanged()

    override fun impersonationInChat(roomId: RoomId): Flow<TeamChatImpersonation?> =
        combine(dmPeers, dismissed) { peers, dismissed ->
            val contact = peers[roomId]?.takeIf { it.userId !in dismissed } ?: return@combine null
            TeamChatChatSafetyRules.findImpersonated(
                contact,
                peers.values.distinctBy { it.userId },
                selfId,
                null,
            )?.let {
                TeamChatImpersonation(
                    TeamChatChatSafetyRules.shownName(it),
                    it.userId,
                    null,
                )
            }
        }.distinctUntilChanged()

    override fun dismissImpersonation(userId: UserId) {
        // The in-memory set changes first so the warning flows clear at once. The write happens
        // later and saves whatever set is current then, and failures are ignored.
        dismissed.update { it + userId.value }
        sessionCoroutineScope.launch(Dispatchers.IO) {
            runCatching { synchronized(prefs) { prefs.edit { putStringSet(keyPrefix + "dismissed", dismissed.value) } } }
        }
    }

    /** Whether [userId] is joined to or invited into the room [roomId]. */
    suspend fun isMember(roomId: RoomId, userId: UserId): Boolean {
        // An unknown room counts as not a member.
        val room = client.getRoom(roomId) ?: return false
        val member = room.use { it.getUpdatedMember(userId).getOrNull() } ?: return false
        return member.membership == RoomMembershipState.JOIN || member.membership == RoomMembershipState.INVITE
    }

    /**
     * Called on every room-list update: refreshes the DM contacts, then the message requests. Inviters not seen
     * before are checked for membership in our group rooms once, and the requests are recomputed afterwards.
     */
    suspend fun onRooms(rooms: List<RoomInfo>) {
        val joined = rooms.filter { it.currentUserMembership == CurrentUserMembership.JOINED }
        dmPeers.value = joined.filter { it.isDm }.mapNotNull { room ->
            val peer = room.heroes.singleOrNull() ?: return@mapNotNull null
            val peerId = peer.userId.value
            val firstSeenAt = withContext(Dispatchers.IO) {
                // The first-seen time lives only in memory, so it restarts each time this object
                // is created for the session.
                firstSeenCache.getOrPut(peerId) { System.currentTimeMillis() }
            }
            room.id to TeamChatChatSafetyRules.Contact(
                userId = peerId,
                displayName = peer.displayName,
                avatarUrl = peer.avatarUrl,
                firstSeenMillis = firstSeenAt,
            )
        }.toMap()
        val joinedIds = joined.mapTo(HashSet()) { it.id }
        // Joined rooms changed: inviters not found in a shared room so far get checked again.
        if (joinedIds != lastJoinedRoomIds) {
            // Only negative results are dropped. An inviter once found in a shared room stays
            // excluded even after the joined rooms change.
            knownInviters.entries.removeIf { !it.value }
            lastJoinedRoomIds = joinedIds
        }
        val contacts = joined.flatMapTo(HashSet()) { room -> room.heroes.map { it.userId.value } }
        val invites = rooms.filter { it.currentUserMembership == CurrentUserMembership.INVITED }

        fun requestsNow(): Set<RoomId> = invites.filter { room ->
            val inviter = room.inviter?.userId?.value ?: return@filter false
            TeamChatChatSafetyRules.isMessageRequest(inviter, selfId, contacts) && knownInviters[inviter] != true
        }.mapTo(HashSet()) { it.id }

        // Published before any membership lookup, so new invites show up at once. An inviter not
        // yet looked up counts as a request, because only a stored true excludes it.
        mutableRequests.value = requestsNow()
        val newInviters = invites.mapNotNull { it.inviter?.userId?.value }
            .filter { TeamChatChatSafetyRules.isMessageRequest(it, selfId, contacts) && !knownInviters.containsKey(it) }
            .distinct()
        // With no unchecked inviters, the first computation is final.
        if (newInviters.isEmpty()) return
        // Only group rooms with members missing from the heroes can hide an inviter.
        val groupRooms = joined.filter { !it.isDm && it.joinedMembersCount > it.heroes.size }
        for (inviter in newInviters) {
            // Lookups run one at a time, and any() stops at the first room where the inviter is
            // joined or invited.
            knownInviters[inviter] = groupRooms.any { isMember(it.id, UserId(inviter)) }
        }
        // Recomputed after the lookups, so inviters found in a shared group room drop out of the
        // requests.
        mutableRequests.value = requestsNow()
    }
}
