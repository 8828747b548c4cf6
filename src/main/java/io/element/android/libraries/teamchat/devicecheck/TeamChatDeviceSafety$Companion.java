package io.element.android.libraries.teamchat.devicecheck;

import android.content.Context;
import android.content.Intent;

import kotlin.Result;
import kotlin.Unit;

import timber.log.Timber;

/**
 * Opens the given settings screen. If the phone refuses that, the phone's main settings are opened
 * instead.
 */
public final class TeamChatDeviceSafety$Companion {
  /**
   * Tries the given screen first and falls back to the main settings; a failure of both is only
   * logged, never thrown.
   */
  public static void open(Context context, Intent intent) {
    Object unit = Unit.INSTANCE;
    context.getClass();

    Object result;
    try {
      context.startActivity(intent);
      result = unit;
    } catch (Throwable e) {
      result = new Result.Failure(e);
    }

    // The fallback runs only when the first start threw; the flag 268435456
    // (FLAG_ACTIVITY_NEW_TASK) lets a non-activity context start it.
    if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
      try {
        context.startActivity(
            new Intent("android.settings.SETTINGS").addFlags(268435456));
        result = unit;
      } catch (Throwable e) {
        result = new Result.Failure(e);
      }
    }

    // Only the last attempt's error is logged, so a first failure that the fallback recovered from
    // leaves no trace.
    Throwable e = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
    if (e != null) {
      Timber.Forest.w(e, "TeamChat: could not open the phone's settings");
    }
  }
}
