package io.element.android.features.verifysession.impl.outgoing

/** The step of a verification at which the other side stopped answering. */
enum class TimedOutStep { Request, Pictures, Confirmation }
