/*
 * Defines the vocabulary of a voice-recording state machine without its transitions. Mode says
 * what the recorder is doing, Action says what the recorder service should do next, and Step pairs
 * a next mode with an action. Every Action except RequestPermission is a stateless singleton,
 * while RequestPermission carries one flag. Each type compares by value, so a computed Step can be
 * checked with equals against an expected one. The minimum duration of a held recording is kept
 * here as a one-second Duration.
 */
package io.element.android.features.messages.impl.voicemessages.composer;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

/**
 * State machine for Team Chat voice recording.
 */
public abstract class TeamChatVoiceRecordFlow {
    /**
     * Minimum duration of a held recording.
     */
    public static final long MIN_HELD_RECORDING;
    public static final /* synthetic */ int $r8$clinit;

    static {
        $r8$clinit = 0;
        // Stored in Kotlin Duration's packed long form, so compare it through Duration APIs rather
        // than as a raw count of seconds or milliseconds.
        MIN_HELD_RECORDING = DurationKt.toDuration(1, DurationUnit.SECONDS);
    }

    /** What the recorder service should do next. */
    public interface Action {
        /**
         * Action.None is a different type from Mode.None, so code that uses both must qualify the
         * name.
         */
        public static final class None implements Action {
            public static final None INSTANCE = new None();

            @Override
            public final String toString() {
                return "None";
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                // Any instance of None equals any other, so a new None() behaves like INSTANCE in
                // comparisons.
                if (!(other instanceof None)) {
                    return false;
                }
                return true;
            }

            /**
             * Fixed constant, keeping every None instance's hash equal to match equals.
             */
            public final int hashCode() {
                return -1805807644;
            }
        }

        /**
         * Stateless like the other singleton actions: equality is by type and the hash is a fixed
         * constant.
         */
        public static final class Start implements Action {
            public static final Start INSTANCE = new Start();

            @Override
            public final String toString() {
                return "Start";
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof Start)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                return -140707530;
            }
        }

        /**
         * The only action that carries data, so it has no shared INSTANCE and each use builds a
         * new object.
         */
        public static final class RequestPermission implements Action {
            public final boolean startWhenGranted;

            public RequestPermission(boolean startWhenGranted) {
                this.startWhenGranted = startWhenGranted;
            }

            @Override
            public final String toString() {
                return "RequestPermission(startWhenGranted=" + this.startWhenGranted + ")";
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof RequestPermission)) {
                    return false;
                }
                // Two requests are equal exactly when their flags match.
                return this.startWhenGranted == ((RequestPermission) other).startWhenGranted;
            }

            public final int hashCode() {
                // Follows Boolean.hashCode, 1231 for true and 1237 for false, which is consistent
                // with equals comparing only this flag.
                return Boolean.hashCode(this.startWhenGranted);
            }
        }

        public static final class StopToPreview implements Action {
            public static final StopToPreview INSTANCE = new StopToPreview();

            @Override
            public final String toString() {
                return "StopToPreview";
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof StopToPreview)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                return -2142742593;
            }
        }

        public static final class Cancel implements Action {
            public static final Cancel INSTANCE = new Cancel();

            @Override
            public final String toString() {
                return "Cancel";
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof Cancel)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                return -542206938;
            }
        }

        public static final class StopAndSend implements Action {
            public static final StopAndSend INSTANCE = new StopAndSend();

            @Override
            public final String toString() {
                return "StopAndSend";
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof StopAndSend)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                return 1850354033;
            }
        }

        public static final class Pause implements Action {
            public static final Pause INSTANCE = new Pause();

            @Override
            public final String toString() {
                return "Pause";
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof Pause)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                return -144024886;
            }
        }

        public static final class Resume implements Action {
            public static final Resume INSTANCE = new Resume();

            @Override
            public final String toString() {
                return "Resume";
            }

            @Override
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof Resume)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                return -108909095;
            }
        }
    }

    /** What the recorder is currently doing (or trying to do). */
    public enum Mode {
        /**
         * Three modes; because enum constants are singletons, Step.equals can compare them with
         * ==.
         */
        None,
        Holding,
        HandsFree,
    }

    /**
     * Pairs the mode to enter with the action the recorder service should perform; the pair is
     * immutable once built.
     */
    public static final class Step {
        public final Mode mode;
        public final Action action;

        public Step(Mode mode, Action action) {
            // Rejects a null mode with NullPointerException. Action is not checked, so a null
            // action would make equals and hashCode throw later, while toString would print null.
            mode.getClass();
            this.mode = mode;
            this.action = action;
        }

        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Step)) {
                return false;
            }
            Step step = (Step) other;
            // Enum constants are singletons, so reference comparison is enough for the mode.
            if (this.mode != step.mode) {
                return false;
            }
            return this.action.equals(step.action);
        }

        public final int hashCode() {
            // Enum hashCode is identity-based, so this hash can differ between runs and should not
            // be stored; within one run, equal steps still hash alike.
            return this.action.hashCode() + (this.mode.hashCode() * 31);
        }

        public final String toString() {
            // Example: Step(Mode.Holding, Start.INSTANCE) prints Step(mode=Holding, action=Start).
            return "Step(mode=" + this.mode + ", action=" + this.action + ")";
        }
    }
}
