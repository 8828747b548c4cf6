package io.element.android.libraries.matrix.api.core

/**
 * A session is named by the id of the user it is signed in as.
 */
typealias SessionId = UserId
