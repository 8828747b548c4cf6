package io.element.android.libraries.push.impl.pushgateway;

/**
 * Params for the push gateway notify request. Only [pushKey] varies; the url, app id,
 * event id and room id are fixed values.
 */
public final class PushGatewayNotifyRequest$Params {
    public final String pushKey;

    public PushGatewayNotifyRequest$Params(String pushKey) {
        this.pushKey = pushKey;
    }

    @Override
    public final String toString() {
        return "Params(url=https://push.example/_matrix/push/v1/notify, appId=app.teamchat.android, pushKey="
                + pushKey + ", eventId=$THIS_IS_A_FAKE_EVENT_ID, roomId=!room:domain)";
    }

    @Override
    public final int hashCode() {
        // Only pushKey varies here; the other terms are constants. Equal params therefore always
        // hash alike. A null pushKey makes this throw.
        return ((pushKey.hashCode() + 1020490300) * 31 + 345454772) * 31 + 1765766530;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushGatewayNotifyRequest$Params)) return false;
        // The fixed fields are never compared, so pushKey alone decides equality.
        return pushKey.equals(((PushGatewayNotifyRequest$Params) o).pushKey);
    }
}
