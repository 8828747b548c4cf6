/*
 * Holds what a call callback needs: a context, a coroutine scope, the lock screen service and the
 * call entry point. It also keeps a slot for one pending Job and a fixed three-minute unlock
 * timeout. Its Metro factory builds a new handler on every invoke and pulls each dependency from
 * its provider at that moment.
 */
package io.element.android.features.call.impl.callback;

import android.content.Context;

import io.element.android.features.call.impl.DefaultElementCallEntryPoint;
import io.element.android.features.lockscreen.api.LockScreenService;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class DefaultTeamChatCallBackHandler {

    /**
     * A Kotlin Duration seen from Java as its raw long form; toDuration(3, MINUTES) gives three
     * minutes, not 3 in milliseconds or in any other unit.
     */
    public static final long UNLOCK_TIMEOUT = DurationKt.toDuration(3, DurationUnit.MINUTES);

    public final Context context;
    public final CoroutineScope coroutineScope;
    public final LockScreenService lockScreenService;
    public final DefaultElementCallEntryPoint elementCallEntryPoint;

    /**
     * Mutable and null until assigned; it holds only one Job, so storing a new one drops the
     * reference to the previous one.
     */
    public Job pending;

    public DefaultTeamChatCallBackHandler(Context context, CoroutineScope coroutineScope,
            LockScreenService lockScreenService, DefaultElementCallEntryPoint elementCallEntryPoint) {
        this.context = context;
        this.coroutineScope = coroutineScope;
        this.lockScreenService = lockScreenService;
        this.elementCallEntryPoint = elementCallEntryPoint;
    }

    public static final class MetroFactory implements Factory<DefaultTeamChatCallBackHandler> {
        private final Provider<? extends Context> context;
        private final Provider<? extends CoroutineScope> coroutineScope;
        private final Provider<? extends LockScreenService> lockScreenService;
        private final Provider<? extends DefaultElementCallEntryPoint> elementCallEntryPoint;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends CoroutineScope> coroutineScope,
                Provider<? extends LockScreenService> lockScreenService, Provider<? extends DefaultElementCallEntryPoint> elementCallEntryPoint) {
            this.context = context;
            this.coroutineScope = coroutineScope;
            this.lockScreenService = lockScreenService;
            this.elementCallEntryPoint = elementCallEntryPoint;
        }

        @Override
        public DefaultTeamChatCallBackHandler invoke() {
            // Providers are read when invoke runs, not when the factory is built, so each handler
            // gets whatever its providers return at that time.
            return new DefaultTeamChatCallBackHandler(context.invoke(), coroutineScope.invoke(), lockScreenService.invoke(), elementCallEntryPoint.invoke());
        }
    }
}
