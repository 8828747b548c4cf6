/*
 * Turns a panic PIN entry into an action. It reads the currently chosen outcome and forces ERASE
 * while a wipe is already running. It then either starts the wipe or switches the decoy mode on.
 * The handler writes the decoy mode's own state flow directly, so from then on runWhenNotShown
 * holds actions back until hide runs. A nested factory builds the handler from three providers for
 * the dependency graph.
 */
package io.element.android.features.lockscreen.impl.panic;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

public final class TeamChatPanicPinHandler {

    public final DefaultTeamChatPanicPinChoice choice;

    public final DefaultTeamChatDecoyMode decoyMode;

    public final PanicWiper panicWiper;

    public TeamChatPanicPinHandler(PanicWiper panicWiper, DefaultTeamChatPanicPinChoice defaultTeamChatPanicPinChoice, DefaultTeamChatDecoyMode defaultTeamChatDecoyMode) {
        this.panicWiper = panicWiper;
        this.choice = defaultTeamChatPanicPinChoice;
        this.decoyMode = defaultTeamChatDecoyMode;
    }

    public final TeamChatPanicPinOutcome onPanicPin() {
        TeamChatPanicPinOutcome teamChatPanicPinOutcome = (TeamChatPanicPinOutcome) this.choice.getOutcome().getValue();
        // The injected wiper must be a DefaultPanicWiper, or this cast throws ClassCastException.
        DefaultPanicWiper defaultPanicWiper = (DefaultPanicWiper) this.panicWiper;
        // While a wipe is already in progress, the chosen outcome is overridden with ERASE,
        // whatever was picked.
        if (((Boolean) defaultPanicWiper.isWiping().getValue()).booleanValue()) {
            teamChatPanicPinOutcome = TeamChatPanicPinOutcome.ERASE;
        }
        int iOrdinal = teamChatPanicPinOutcome.ordinal();
        if (iOrdinal == 0) {
            defaultPanicWiper.wipe();
            return teamChatPanicPinOutcome;
        }
        if (iOrdinal == 1) {
            // Setting the flag makes isActive and both decoy flows report true at once, because
            // all of them read this one state.
            this.decoyMode.mutableIsActive.setValue(Boolean.TRUE);
            return teamChatPanicPinOutcome;
        }
        // Any outcome with an ordinal other than 0 or 1 ends here with an exception.
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<TeamChatPanicPinHandler> {
        private final Provider<? extends PanicWiper> panicWiper;
        private final Provider<? extends DefaultTeamChatPanicPinChoice> panicPinChoice;
        private final Provider<? extends DefaultTeamChatDecoyMode> decoyMode;

        public MetroFactory(Provider<? extends PanicWiper> panicWiper, Provider<? extends DefaultTeamChatPanicPinChoice> panicPinChoice, Provider<? extends DefaultTeamChatDecoyMode> decoyMode) {
            this.panicWiper = panicWiper;
            this.panicPinChoice = panicPinChoice;
            this.decoyMode = decoyMode;
        }

        @Override
        public TeamChatPanicPinHandler invoke() {
            // Each call asks all three providers again and builds a new handler around what they
            // return.
            return new TeamChatPanicPinHandler(panicWiper.invoke(), panicPinChoice.invoke(), decoyMode.invoke());
        }
    }
}
