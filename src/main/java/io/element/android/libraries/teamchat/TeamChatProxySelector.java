package io.element.android.libraries.teamchat;


import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * Routes every connection through the proxy required by [TeamChatNetworkPrivacy]
 * when one is set, falling back to the system selector (or a direct connection)
 * otherwise.
 *
 * While a proxy is required, connection failures are not reported to the system
 * [ProxySelector] and no bypass path is offered.
 */
public final class TeamChatProxySelector extends ProxySelector {
    public final ProxySelector systemSelector;

    public TeamChatProxySelector(ProxySelector systemSelector) {
        this.systemSelector = systemSelector;
    }

    @Override
    public final List<Proxy> select(URI uri) {
        // A required proxy wins over everything and is the only entry returned, so there is no
        // direct fallback while it is set.
        Proxy proxyConfig = TeamChatNetworkPrivacy.requiredProxy();
        if (proxyConfig != null) {
            return java.util.Collections.singletonList(proxyConfig);
        }
        List systemSelected;
        // Any failure of the system selector is treated like an empty answer rather than failing
        // the connection.
        try {
            systemSelected = systemSelector != null ? systemSelector.select(uri) : null;
        } catch (Throwable ignore) {
            systemSelected = null;
        }
        List<Proxy> nonEmpty = systemSelected != null && !systemSelected.isEmpty() ? systemSelected : null;
        if (nonEmpty != null && !nonEmpty.isEmpty()) {
            return nonEmpty;
        }
        // With no usable system answer the connection goes direct.
        return java.util.Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public final void connectFailed(URI uri, SocketAddress sa, java.io.IOException ioe) {
        // Failures are reported to the system selector only when no proxy is required.
        if (TeamChatNetworkPrivacy.requiredProxy() == null) {
            try {
                if (systemSelector != null) systemSelector.connectFailed(uri, sa, ioe);
            } catch (Throwable ignore) { /* best-effort */ }
        }
    }
}
