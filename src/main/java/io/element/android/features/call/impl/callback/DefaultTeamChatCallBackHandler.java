package io.element.android.features.call.impl.callback;

import android.content.Context;

import io.element.android.features.call.impl.DefaultElementCallEntryPoint;
import io.element.android.features.lockscreen.api.LockScreenService;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class DefaultTeamChatCallBackHandler {

    /**
     * Three minutes, expressed as a kotlin Duration packed into a long.
     */
    public static final long UNLOCK_TIMEOUT = DurationKt.toDuration(3, DurationUnit.MINUTES);

    public final Context context;
    public final CoroutineScope coroutineScope;
    public final LockScreenService lockScreenService;
    public final DefaultElementCallEntryPoint elementCallEntryPoint;

    /**
     * Holds the coroutine currently in flight, or null when nothing is pending.
     */
    public Job pending;

    public DefaultTeamChatCallBackHandler(Context context, CoroutineScope coroutineScope,
            LockScreenService lockScreenService, DefaultElementCallEntryPoint elementCallEntryPoint) {
        this.context = context;
        this.coroutineScope = coroutineScope;
        this.lockScreenService = lockScreenService;
        this.elementCallEntryPoint = elementCallEntryPoint;
    }
}
