/*
 * Posts a security alert when a device logs into a session. showLoginAlert picks a device label
 * and time, builds the notification through baseBuilder, which also creates the high-importance
 * channel on Android 8 and later, and attaches three PendingIntents: the body and the "no" action
 * open TeamChatMyPhonesActivity, while the "yes" action broadcasts a dismiss action to
 * TeamChatDeviceAlertReceiver. Each request code is the notification id times four plus a slot
 * from 1 to 3, keeping one alert's intents apart. The final notify call is handed to the decoy
 * mode, which decides whether and when it runs.
 */
package io.element.android.features.preferences.impl.teamchat.myphones;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.teamchat.android.R;

import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode;
import io.element.android.libraries.teamchat.devices.TeamChatDevice;

import kotlin.Unit;
import kotlin.text.StringsKt;
import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

public final class TeamChatDeviceAlertNotifier {
    public final Context context;
    public final DefaultTeamChatDecoyMode decoyMode;
    public final NotificationManagerCompat notificationManager;

    public TeamChatDeviceAlertNotifier(Context context, DefaultTeamChatDecoyMode defaultTeamChatDecoyMode) {
        this.context = context;
        this.decoyMode = defaultTeamChatDecoyMode;
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * str becomes the teamchat_session extra, str2 the title and str3 both the body text and the
     * single inbox line; the caller still adds the content intent and actions.
     */
    public final NotificationCompat.Builder baseBuilder(String str, String str2, String str3) {
        Context context = this.context;
        if (Build.VERSION.SDK_INT >= 26) {
            String string = context.getString(R.string.teamchat_my_phones_alert_channel);
            // Importance 4 is IMPORTANCE_HIGH; creating a channel that already exists keeps its
            // importance, so running this on every alert is allowed.
            NotificationChannel m = new NotificationChannel("teamchat_security_alerts", string, 4);
            m.setDescription(context.getString(R.string.teamchat_my_phones_alert_channel));
            m.enableVibration(true);
            m.enableLights(true);
            m.setLightColor(-1750963);
            this.notificationManager.createNotificationChannel(m);
        }
        // This first notification holds only the generic public title and is used as the public
        // version, shown on a secure lock screen instead of the device details.
        NotificationCompat.Builder notificationCompat$Builder = new NotificationCompat.Builder(context, "teamchat_security_alerts");
        notificationCompat$Builder.setSmallIcon(R.drawable.ic_notification);
        notificationCompat$Builder.setColor(-1750963);
        notificationCompat$Builder.setContentTitle(context.getString(R.string.teamchat_my_phones_alert_public));
        Notification build = notificationCompat$Builder.build();
        build.getClass();
        NotificationCompat.Builder notificationCompat$Builder2 = new NotificationCompat.Builder(context, "teamchat_security_alerts");
        notificationCompat$Builder2.setSmallIcon(R.drawable.ic_notification);
        notificationCompat$Builder2.setColor(-1750963);
        notificationCompat$Builder2.setColorized(false);
        notificationCompat$Builder2.setContentTitle(str2);
        notificationCompat$Builder2.setContentText(str3);
        notificationCompat$Builder2.setStyle(new NotificationCompat.InboxStyle().addLine(str3));
        // Priority 1 is PRIORITY_HIGH, which stands in for channel importance on versions before
        // Android 8.
        notificationCompat$Builder2.setPriority(1);
        notificationCompat$Builder2.setCategory("alarm");
        notificationCompat$Builder2.setVisibility(0);
        notificationCompat$Builder2.setPublicVersion(build);
        // -1 is DEFAULT_ALL, so default sound, vibration and lights apply.
        notificationCompat$Builder2.setDefaults(-1);
        notificationCompat$Builder2.setAutoCancel(true);
        Bundle bundle = new Bundle();
        bundle.putString("teamchat_session", str);
        notificationCompat$Builder2.addExtras(bundle);
        return notificationCompat$Builder2;
    }

    public final PendingIntent openMyPhonesIntent(int i, int i2, String str, String str2) {
        Context context = this.context;
        Intent intent = new Intent(context, (Class<?>) TeamChatMyPhonesActivity.class);
        intent.putExtra("teamchat_session", str);
        intent.putExtra("teamchat_device", str2);
        intent.putExtra("teamchat_notification_id", i);
        // 201326592 is FLAG_UPDATE_CURRENT with FLAG_IMMUTABLE; the request code separates slots,
        // e.g. notification id 5 gives 21 for the body (slot 1) and 23 for the "no" action (slot
        // 3).
        PendingIntent activity = PendingIntent.getActivity(context, (i * 4) + i2, intent, 201326592);
        activity.getClass();
        return activity;
    }

    public final void showLoginAlert(String str, TeamChatDevice teamChatDevice) {
        String str2 = teamChatDevice.getDeviceId();
        Context context = this.context;
        String string;
        String str3 = teamChatDevice.getDisplayName();
        // A null or blank display name falls back to the localised unknown-device label.
        if (str3 != null && !StringsKt.isBlank(str3)) {
            string = str3;
        } else {
            string = context.getString(R.string.teamchat_my_phones_unknown_device);
            string.getClass();
        }
        Long l = teamChatDevice.getLastSeenTs();
        // Without a last-seen timestamp the alert shows the current time instead.
        long longValue = l != null ? l.longValue() : System.currentTimeMillis();
        String string2 = context.getString(R.string.teamchat_my_phones_alert_login_text, string, DateUtils.formatDateTime(context, longValue, 65553));
        string2.getClass();
        // This one id is used for notify, for the cancel extras and to derive every request code
        // below.
        int notificationId = TeamChatMyPhonesViewKt.notificationId(str, str2);
        String string3 = context.getString(R.string.teamchat_my_phones_alert_login_title);
        string3.getClass();
        NotificationCompat.Builder baseBuilder = baseBuilder(str, string3, string2);
        baseBuilder.setContentIntent(openMyPhonesIntent(notificationId, 1, str, str2));
        String string4 = context.getString(R.string.teamchat_my_phones_alert_login_yes);
        Intent intent = new Intent(context, (Class<?>) TeamChatDeviceAlertReceiver.class);
        intent.setAction("io.element.android.teamchat.DEVICE_ALERT_DISMISS");
        intent.putExtra("teamchat_notification_id", notificationId);
        // Slot 2 is kept for the dismiss broadcast, between the body intent (1) and the "no"
        // action (3).
        PendingIntent broadcast = PendingIntent.getBroadcast(context, (notificationId * 4) + 2, intent, 201326592);
        broadcast.getClass();
        baseBuilder.addAction(0, string4, broadcast);
        baseBuilder.addAction(0, context.getString(R.string.teamchat_my_phones_alert_login_no), openMyPhonesIntent(notificationId, 3, str, str2));
        // The builder is built inside the lambda, so nothing is posted unless the decoy mode
        // actually runs it.
        kotlin.jvm.functions.Function0<Unit> http2Connection$$ExternalSyntheticLambda3 = () -> { notificationManager.notify(notificationId, baseBuilder.build()); return Unit.INSTANCE; };
        DefaultTeamChatDecoyMode defaultTeamChatDecoyMode = this.decoyMode;
        defaultTeamChatDecoyMode.runWhenNotShown(http2Connection$$ExternalSyntheticLambda3);
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory implements Factory<TeamChatDeviceAlertNotifier> {
        public final Provider<? extends Context> context;
        public final Provider<? extends DefaultTeamChatDecoyMode> decoyMode;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends DefaultTeamChatDecoyMode> decoyMode) {
            this.context = context;
            this.decoyMode = decoyMode;
        }

        @Override
        public TeamChatDeviceAlertNotifier invoke() {
            return new TeamChatDeviceAlertNotifier(context.invoke(), decoyMode.invoke());
        }
    }
}
