package io.element.android.annotations

import kotlin.reflect.KClass

/** Marks a node that the DI graph of [scope] can build. */
@Target(AnnotationTarget.CLASS)
annotation class ContributesNode(val scope: KClass<*>)
