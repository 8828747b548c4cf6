package io.element.android.libraries.teamchat;

/**
 * A CIDR range: an address, and how many leading bits of it must match.
 */
public final class TeamChatConnectionRules$Prefix {
    public final byte[] address;
    public final int length;

    /**
     * The address is kept as given, not copied; the length is in bits.
     */
    public TeamChatConnectionRules$Prefix(byte[] address, int length) {
        this.address = address;
        this.length = length;
    }

    /** Whether the given address, of the same family, lies within this range. */
    public final boolean contains(byte[] other) {
        byte[] address = this.address;
        // Addresses of different length, such as IPv4 against IPv6, never match.
        if (other.length == address.length) {
            int remaining = this.length;
            int index = 0;
            // A length of zero matches every address of the same family.
            while (remaining > 0) {
                int mask = 255;
                if (remaining < 8) {
                    // Example: 4 bits left gives (255 << 4) & 0xff = 0xF0, so only the top four
                    // bits of this byte are compared.
                    mask = (255 << (8 - remaining)) & 0xff;
                }
                if ((address[index] & mask) != (mask & other[index])) {
                    return false;
                }
                // After a partial byte this goes to zero or below, which ends the loop.
                remaining -= 8;
                index++;
            }
            return true;
        }
        return false;
    }
}
