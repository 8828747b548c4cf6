/*
 * Holds a push key next to a fixed gateway url. Equality and hash use only pushKey, which must be
 * non-null or both methods throw NullPointerException.
 */
package io.element.android.libraries.pushproviders.api;

/**
 * Push configuration; only [pushKey] varies, the gateway url is fixed.
 */
public final class Config {
    public final String pushKey;

    public Config(String pushKey) {
        this.pushKey = pushKey;
    }

    @Override
    public final String toString() {
        return "Config(url=https://push.example/_matrix/push/v1/notify, pushKey=" + pushKey + ")";
    }

    @Override
    public final int hashCode() {
        return pushKey.hashCode() - 808131231;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Config)) return false;
        return pushKey.equals(((Config) o).pushKey);
    }
}
