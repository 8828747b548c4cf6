/*
 * Immutable pair of DNS flags with value equality, a hash that combines both fields and a readable
 * string form.
 */
package io.element.android.libraries.designsystem.teamchat;

public final class TeamChatDnsLeakDetails {
    public final boolean dnsOutsideTunnel;
    public final boolean usesProviderDns;

    /**
     * Takes usesProviderDns first, though the fields are declared the other way round; swapping
     * the arguments silently swaps the meanings.
     */
    public TeamChatDnsLeakDetails(boolean usesProviderDns, boolean dnsOutsideTunnel) {
        this.usesProviderDns = usesProviderDns;
        this.dnsOutsideTunnel = dnsOutsideTunnel;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatDnsLeakDetails)) {
            return false;
        }
        TeamChatDnsLeakDetails teamChatDnsLeakDetails = (TeamChatDnsLeakDetails) obj;
        return this.usesProviderDns == teamChatDnsLeakDetails.usesProviderDns && this.dnsOutsideTunnel == teamChatDnsLeakDetails.dnsOutsideTunnel;
    }

    public final int hashCode() {
        // With both flags true this is 1231 + 1231 × 31 = 39392; weighting by 31 makes the (true,
        // false) and (false, true) cases hash differently.
        return Boolean.hashCode(this.dnsOutsideTunnel) + (Boolean.hashCode(this.usesProviderDns) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("TeamChatDnsLeakDetails(usesProviderDns=");
        sb.append(this.usesProviderDns);
        sb.append(", dnsOutsideTunnel=");
        sb.append(this.dnsOutsideTunnel);
        sb.append(")");
        return sb.toString();
    }
}
