/*
 * Wraps a callback behind a FirstThrottler. On each invoke, the function runs only when
 * throttler.canHandle() returns true; otherwise the call is dropped. Every classId branch,
 * including else, behaves the same.
 */
package io.element.android.features.home.impl

import io.element.android.libraries.androidutils.throttler.FirstThrottler

internal class HomeViewLambda1(
    private val throttler: FirstThrottler,
    private val function: () -> Unit,
    private val classId: Int,
) : () -> Any? {
    override fun invoke() = when (classId) {
    0 -> {
        if (throttler.canHandle()) {
        function()
    }
        // Unit is returned whether or not the function ran, so the result never shows that the
        // call was dropped.
        Unit
    }
    1 -> {
        if (throttler.canHandle()) {
        function()
    }
        Unit
    }
    2 -> {
        if (throttler.canHandle()) {
        function()
    }
        Unit
    }
    3 -> {
        if (throttler.canHandle()) {
        function()
    }
        Unit
    }
    4 -> {
        if (throttler.canHandle()) {
        function()
    }
        Unit
    }
    5 -> {
        if (throttler.canHandle()) {
        function()
    }
        Unit
    }
    else -> {
        if (throttler.canHandle()) {
        function()
    }
        Unit
    }
}
}
