package io.element.android.libraries.push.impl.pushgateway;

import java.util.Set;

import kotlin.collections.ArraysKt;

/**
 * HTTP status codes that are treated as rate limiting.
 */
public abstract class PushGatewayNotifyRequestKt {

    /**
     * This is a raw Set of boxed Integers. A lookup only matches an Integer code, never a Long or
     * a String.
     */
    public static final Set RATE_LIMITED_STATUS_CODES = ArraysKt.toSet(new Integer[]{429, 507});
}
