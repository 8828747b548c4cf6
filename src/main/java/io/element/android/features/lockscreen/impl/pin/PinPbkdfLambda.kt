package io.element.android.features.lockscreen.impl.pin
