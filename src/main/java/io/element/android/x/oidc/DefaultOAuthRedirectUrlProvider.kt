package io.element.android.x.oidc

import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * The app's OAuth redirect-URL binding, as the first commit's merged factory (`DefaultOAuthRedirectUrlProvider$MetroFactory`,
 * class id 0) builds it from the app's strings; the OAuth URL parser holds it. Nothing calls a member of it yet.
 */
class DefaultOAuthRedirectUrlProvider(
    private val stringProvider: AndroidStringProvider,
)
