package io.element.android.libraries.teamchat;

import android.content.Context;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import io.element.android.libraries.matrix.api.core.RoomId;
import io.element.android.libraries.matrix.api.core.UserId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import timber.log.Timber;

/**
 * Stores Travel Mode per account. Each stored value is encrypted with the device key.
 *
 * The states are kept in memory, so reading a state never touches the key. They are read in
 * once, when this is created.
 */
public final class DefaultTeamChatTravelMode {
    public final TeamChatIntroStorage storage;
    public final TeamChatIntroStorage.Crypto cipher;
    public final DefaultTeamChatHiddenChats hiddenChats;

    /**
     * Storage keys whose stored value could not be decrypted. Their state reads as UNREADABLE,
     * so travel mode stays on for them.
     */
    public final MutableStateFlow unreadableKeys;
    public final MutableStateFlow mutableStates;

    /**
     * Reads and decrypts every stored value here, on the calling thread, so a slow store or key
     * delays creation.
     */
    public DefaultTeamChatTravelMode(Context context, DefaultTeamChatHiddenChats hiddenChats) {
        storage = new TeamChatIntroStorage(context, 3);
        cipher = new TeamChatIntroStorage.Crypto("teamchat_travel_mode", false);
        this.hiddenChats = hiddenChats;
        this.unreadableKeys = StateFlowKt.MutableStateFlow(EmptySet.INSTANCE);
        // Read the stored states up front, so the first state asked for is already the stored one.
        Set<String> unreadable = new LinkedHashSet<>();
        ArrayList<Pair> loaded = new ArrayList<>();
        Map stored = storage.readAll();
        // One failing entry never stops the others from loading; each is decrypted on its own.
        for (Map.Entry entry : (Set<Map.Entry>) stored.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            Object decoded;
            try {
                decoded = TeamChatTravelMode.decode(new String(cipher.decrypt(value),
                        Charsets.UTF_8));
            } catch (Throwable e) {
                Timber.Forest.w(e, "TeamChat: could not read a travel mode, it stays on");
                unreadable.add(key);
                decoded = null;
            }
            // A null result is left out of the states; only decoded pairs reach the map.
            Pair pair = (Pair) decoded;
            if (pair != null) {
                loaded.add(pair);
            }
        }
        // If two entries decode to the same account, the later one in iteration order wins.
        Map states = MapsKt.toMap((Iterable) loaded);
        MutableStateFlow unreadableKeys = this.unreadableKeys;
        // Set before the states flow exists, so the first read already knows which keys are
        // unreadable.
        unreadableKeys.setValue(unreadable);
        mutableStates = StateFlowKt.MutableStateFlow(states);
    }

    /**
     * The stored state of the account. Without one: unreadable if its stored value could not be
     * decrypted, otherwise off.
     */
    public static TeamChatTravelState stateOf(Map states, Set unreadable, UserId userId) {
        // The stored state, when there is one, is returned as is, even if its key is also marked
        // unreadable.
        TeamChatTravelState state = (TeamChatTravelState) states.get(userId);
        if (state == null) {
            // The unreadable set holds storage keys, not user ids, so the id is turned into its
            // key first.
            if (unreadable.contains(TeamChatTravelMode.storageKey(userId.value))) {
                return TeamChatTravelState.UNREADABLE;
            }
            state = TeamChatTravelState.OFF;
        }
        return state;
    }

    /**
     * Deletes the device key once nothing is stored any more. The states in memory are left as
     * they are.
     */
    public final void deleteKeyIfUnused() {
        // Reads the store again rather than the memory, so a value written elsewhere keeps the key
        // alive.
        if (storage.readAll().isEmpty()) {
            try {
                cipher.deleteKey();
            } catch (Throwable e) {
                Timber.Forest.w(e, "TeamChat: could not delete the key of the travel mode");
            }
        }
    }

    /** The rooms hidden for the account, from its travel mode and its hidden chats. */
    public final Flow hiddenRoomIdsFlow(UserId userId) {
        Flow travelState = stateFlow(userId);
        Flow hiddenRoomIds = hiddenChats.hiddenRoomIdsFlow(userId);
        // Repeats of the same result are dropped, so collectors see only real changes.
        return TeamChatTravelMode.hiddenRoomIdsFlow(travelState, hiddenRoomIds);
    }

    public final boolean isRoomHidden(UserId userId, RoomId roomId) {
        TeamChatTravelState state = state(userId);
        // With travel mode off, nothing counts as hidden, not even the hidden chats.
        return state.isOn && (state.roomIds.contains(roomId.value)
                || hiddenChats.isHidden(userId, roomId));
    }

    /**
     * Keeps only the given accounts: their stored values, their states in memory and their
     * unreadable marks. Deletes the key if it is no longer used.
     */
    public final void removeAllExcept(Set userIds) {
        // Store, states and unreadable marks are trimmed under one lock, so two calls cannot
        // interleave their writes.
        synchronized (this) {
            Iterable ids = (Iterable) userIds;
            ArrayList<String> keptKeyList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ids, 10));
            for (UserId id : (Iterable<UserId>) ids) {
                keptKeyList.add(TeamChatTravelMode.storageKey(id.value));
            }
            Set keptKeys = CollectionsKt.toSet(keptKeyList);
            ArrayList<String> staleKeys = new ArrayList<>();
            // Stale keys are gathered first and removed after, so the map being iterated is not
            // changed meanwhile.
            for (Object key : (Iterable) storage.readAll().keySet()) {
                if (!keptKeys.contains((String) key)) {
                    staleKeys.add((String) key);
                }
            }
            for (String key : staleKeys) {
                // Writing null removes the stored value for that key.
                storage.write(key, null);
            }
            MutableStateFlow mutableStates = this.mutableStates;
            Map states = (Map) mutableStates.getValue();
            Map keptStates = new LinkedHashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) states.entrySet()) {
                // States are keyed by user id, while the store and the unreadable set are keyed by
                // storage key.
                if (userIds.contains(entry.getKey())) {
                    keptStates.put(entry.getKey(), entry.getValue());
                }
            }
            mutableStates.setValue(keptStates);
            MutableStateFlow unreadableKeys = this.unreadableKeys;
            Iterable unreadable = (Iterable) unreadableKeys.getValue();
            HashSet keptUnreadable = new HashSet<>();
            for (Object key : unreadable) {
                if (keptKeys.contains((String) key)) {
                    keptUnreadable.add(key);
                }
            }
            unreadableKeys.setValue(keptUnreadable);
            // Last, so the key is deleted only when no stored value is left.
            deleteKeyIfUnused();
        }
    }

    public final TeamChatTravelState state(UserId userId) {
        return stateOf((Map) mutableStates.getValue(), (Set) unreadableKeys.getValue(), userId);
    }

    public final Flow stateFlow(UserId userId) {
        // Combines the states and the unreadable marks, so a change to either updates the flow.
        return TeamChatTravelMode.stateFlow(mutableStates, unreadableKeys, userId);
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<DefaultTeamChatTravelMode> {
        private final Provider<? extends Context> context;
        private final Provider<? extends DefaultTeamChatHiddenChats> hiddenChats;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends DefaultTeamChatHiddenChats> hiddenChats) {
            this.context = context;
            this.hiddenChats = hiddenChats;
        }

        @Override
        public DefaultTeamChatTravelMode invoke() {
            return new DefaultTeamChatTravelMode(context.invoke(), hiddenChats.invoke());
        }
    }
}
