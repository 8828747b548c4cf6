/*
 * Switches the app's launcher identity by enabling one launcher alias and disabling the rest
 * through PackageManager, and publishes the active kind in a state flow. component maps a kind to
 * its alias in this package. readCurrent derives the active kind from the component states, and
 * set changes those states and then updates the flow. The flow is seeded from readCurrent at
 * construction, and it is re-read from PackageManager when a change fails.
 */
package io.element.android.libraries.teamchat;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import java.util.ArrayList;
import java.util.Iterator;


import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import timber.log.Timber;

/**
 * Team Chat's local app disguise.
 *
 * <p>A disguise is applied by enabling the launcher alias of the chosen kind and disabling the
 * aliases of all other kinds.
 */
public final class DefaultTeamChatDisguise {

    public final Context context;

    public final MutableStateFlow mutableCurrent;

    public final StateFlow<TeamChatDisguise.Kind> current;


    public DefaultTeamChatDisguise(Context context) {
        this.context = context;
        this.mutableCurrent = StateFlowKt.MutableStateFlow(readCurrent());
        this.current = FlowKt.asStateFlow(mutableCurrent);
    }


    /**
     * Uses kind.aliasName as the class name within this app's own package.
     */
    public final ComponentName component(TeamChatDisguise.Kind kind) {
        return new ComponentName(context.getPackageName(), kind.aliasName);
    }


    /**
     * Returns the first disguised kind whose alias is explicitly enabled (state 1,
     * COMPONENT_ENABLED_STATE_ENABLED); an alias left at its manifest default does not count. When
     * no kind matches, or when PackageManager throws, the result is NONE.
     */
    public final TeamChatDisguise.Kind readCurrent() {
        Object found;
        TeamChatDisguise.Kind result = TeamChatDisguise.Kind.NONE;
        try {
            PackageManager packageManager = context.getPackageManager();
            Iterable kinds = TeamChatDisguise.Kind.getEntries();
            kinds.getClass();
            Iterator it = kinds.iterator();
            while (true) {
                if (it.hasNext()) {
                    found = it.next();
                    TeamChatDisguise.Kind candidate = (TeamChatDisguise.Kind) found;
                    if (candidate.isDisguised() && packageManager.getComponentEnabledSetting(component(candidate)) == 1) {
                        break;
                    }
                } else {
                    found = null;
                    break;
                }
            }
            TeamChatDisguise.Kind enabled = (TeamChatDisguise.Kind) found;
            if (enabled != null) {
                result = enabled;
            }
        } catch (Exception e) {
            Timber.Forest forest = Timber.Forest;
            forest.w(e, "TeamChat: could not read the disguise");
        }
        return result;
    }


    /**
     * Enables the chosen alias before disabling every other kind's alias (state 2, disabled), so
     * no step turns off the newly chosen one. Flag 1 is DONT_KILL_APP, which keeps the process
     * running while the components change.
     */
    public final synchronized void set(TeamChatDisguise.Kind kind) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.setComponentEnabledSetting(component(kind), 1, 1);
            ArrayList arrayList = new ArrayList();
            Iterable kinds = TeamChatDisguise.Kind.getEntries();
            kinds.getClass();
            Iterator it = kinds.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((TeamChatDisguise.Kind) next) != kind) {
                    arrayList.add(next);
                }
            }
            Iterator others = arrayList.iterator();
            while (others.hasNext()) {
                packageManager.setComponentEnabledSetting(component((TeamChatDisguise.Kind) others.next()), 2, 1);
            }
            MutableStateFlow mutableCurrent = this.mutableCurrent;
            mutableCurrent.getClass();
            mutableCurrent.setValue(kind);
        } catch (Exception e) {
            Timber.Forest forest = Timber.Forest;
            forest.w(e, "TeamChat: could not change the disguise");
            MutableStateFlow mutableCurrent = this.mutableCurrent;
            TeamChatDisguise.Kind actual = readCurrent();
            mutableCurrent.getClass();
            mutableCurrent.setValue(actual);
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<DefaultTeamChatDisguise> {
        private final Provider<? extends Context> context;

        public MetroFactory(Provider<? extends Context> context) {
            this.context = context;
        }

        @Override
        public DefaultTeamChatDisguise invoke() {
            return new DefaultTeamChatDisguise(context.invoke());
        }
    }
}
