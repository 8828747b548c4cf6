package io.element.android.libraries.di

/** The DI scope of one signed-in session: bindings contributed to it live as long as the session. */
abstract class SessionScope private constructor()
