/*
 * Immutable value holding an app's version name, version code and build type, compared and hashed
 * field by field.
 */
package io.element.android.features.rageshake.impl.teamchat;

/**
 * Version and build details of the running app.
 */
public final class TeamChatAppInfo {
    public final String versionName;
    public final long versionCode;
    public final String buildType;

    /**
     * The constructor takes versionCode first, which is not the order the fields are declared in.
     */
    public TeamChatAppInfo(long versionCode, String versionName, String buildType) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.buildType = buildType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatAppInfo)) return false;
        TeamChatAppInfo that = (TeamChatAppInfo) obj;
        // Both strings must be non-null, because equals and hashCode call methods on them.
        return versionName.equals(that.versionName)
            && versionCode == that.versionCode
            && buildType.equals(that.buildType);
    }

    @Override
    public int hashCode() {
        int result = versionName.hashCode();
        // Folds the long into an int by XOR of its high and low halves: 0x100000002 gives 1 ^ 2 =
        // 3.
        result = 31 * result + (int) (versionCode ^ (versionCode >>> 32));
        result = 31 * result + buildType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TeamChatAppInfo(versionName=" + versionName + ", versionCode=" + versionCode
                + ", buildType=" + buildType + ")";
    }
}
