package io.element.android.libraries.teamchat;

/** Why a DNS leak was reported. */
public enum TeamChatDnsLeakCheck$Reason {
    /** DNS answered by the provider's resolver. */
    PROVIDER_DNS,
    /** DNS resolved outside the tunnel. */
    DNS_OUTSIDE_TUNNEL
}
