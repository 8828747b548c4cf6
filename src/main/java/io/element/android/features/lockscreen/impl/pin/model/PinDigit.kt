package io.element.android.features.lockscreen.impl.pin.model

/** One position of an entered PIN. */
interface PinDigit
