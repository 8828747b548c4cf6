/*
 * Builds one of many lazily created values, picked by the integer given to the constructor; invoke
 * switches on it and returns a new or shared object. Case 0 turns the configured TLS pins into an
 * OkHttp CertificatePinner, or null when pinning can't apply. TeamChatTlsPinning wraps that case
 * in a Kotlin lazy, so cases 2 and 8 get the same pinner through its applyTo each time they build
 * a client. Cases 1, 3 and 7 build clients through TeamChatNetworkPrivacy instead, each with its
 * own timeouts. The other cases hand back clocks, a SecureRandom, service singletons, Unit or a
 * main-thread Handler.
 */
package io.element.android.libraries.teamchat;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.lifecycle.ProcessLifecycleOwner;

import io.element.android.appconfig.TeamChatConfig;
import io.element.android.libraries.teamchat.translate.TeamChatTranslationEngineFactory;
import io.element.android.libraries.textcomposer.mentions.MentionSpanUpdaterKt;
import io.element.android.libraries.textcomposer.mentions.NoOpMentionSpanUpdater;
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState;
import io.element.android.services.analytics.noop.NoopAnalyticsService;
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider;
import io.element.android.stubs.languageid.StandInLanguageIdentifier;
import io.element.android.stubs.languageid.StandInModelManager;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.ServiceLoader;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import timber.log.Timber;

/** Factories for lazily created values, selected by {@link #classId}. */
public final class TeamChatLazyFactory implements Function0 {
    /**
     * Fixed per instance; ids 0 to 28 have their own case, and any other value, negative ones
     * included, falls to the main-thread Handler.
     */
    public final int classId;
    public TeamChatLazyFactory(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke() {
        OkHttpClient.Builder builder;
        int i = this.classId;
        // Stays null unless case 0 builds a pinner, so a null return there means no pinning.
        Object obj = null;
        switch (i) {
            case 0:
                // Pins are filtered one by one, so a malformed entry is logged and dropped without
                // discarding the valid ones.
                Iterable value = TeamChatConfig.INSTANCE.getTEAMCHAT_TLS_PINS();
                ArrayList arrayList = new ArrayList();
                for (Object item : value) {
                    String str = (String) item;
                    // The prefix "sha256/" is 7 characters, so length > 7 needs a hash after it:
                    // "sha256/" alone is rejected, "sha256/AAAA" is kept.
                    boolean z2 = StringsKt.startsWith(str, "sha256/", false) && str.length() > 7;
                    if (!z2) {
                        Timber.Forest.e("TeamChat: ignoring a malformed TLS pin in TeamChatConfig.TEAMCHAT_TLS_PINS");
                    }
                    if (z2) {
                        arrayList.add(str);
                    }
                }
                // With no valid pins the branch is skipped and null is returned.
                if (!arrayList.isEmpty()) {
                    // UTC and Locale.ROOT give a fixed-width, zero-padded, ASCII date, so plain
                    // string comparison below matches calendar order whatever the device's zone or
                    // locale.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String format = dateFormat.format(new Date());
                    // the pins are only enforced up to and including their expiry date
                    if (!TeamChatTlsPinning.ISO_DATE.matches("2027-10-21") || format.compareTo("2027-10-21") > 0) {
                        // Also reached when the expiry literal doesn't match yyyy-MM-dd, so a
                        // malformed expiry leaves pinning off instead of comparing unlike strings.
                        Timber.Forest.w("TeamChat: the TLS pins expired on 2027-10-21, not enforced");
                    } else {
                        // A single pin is still enforced; the warning is the only effect.
                        if (arrayList.size() < 2) {
                            Timber.Forest.w("TeamChat: only one TLS pin, add a backup pin");
                        }
                        // Holds either the built CertificatePinner or a Result.Failure wrapping
                        // the thrown error.
                        Object result;
                        try {
                            ArrayList arrayList2 = new ArrayList();
                            // A malformed hash makes the Pin constructor throw. The failure is
                            // caught below, so a bad pin disables pinning instead of crashing.
                            // The pins are for the org's server, which the settings name.
                            String host = HttpUrl.get(TeamChatConfig.INSTANCE.getPrimaryHomeserverUrl()).host();
                            // Every pin is bound to the same homeserver host, so other hosts
                            // reached by these clients are not pinned.
                            for (String str4 : Arrays.asList((String[]) arrayList.toArray(new String[0]))) {
                                arrayList2.add(new CertificatePinner.Pin(host, str4));
                            }
                            // toSet collapses duplicate pins, so a pin listed twice counts once.
                            result = new CertificatePinner(CollectionsKt.toSet(arrayList2), null);
                        } catch (Throwable th) {
                            // Catches failures from HttpUrl.get on an invalid homeserver URL as
                            // well as from a bad pin.
                            result = new Result.Failure(th);
                        }
                        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                        if (error != null) {
                            Timber.Forest.e(error, "TeamChat: invalid TLS pins, OkHttp pinning off");
                        }
                        if (!(result instanceof Result.Failure)) {
                            obj = result;
                        }
                    }
                }
                // Null when there are no valid pins, the expiry has passed, or building failed;
                // callers must skip pinning then.
                return (CertificatePinner) obj;
            case 1:
                // Network privacy is applied first, so the timeouts set afterwards replace any
                // that applyTo sets.
                TeamChatNetworkPrivacy teamChatNetworkPrivacy = TeamChatNetworkPrivacy.INSTANCE;
                OkHttpClient.Builder builder3 = new OkHttpClient.Builder();
                teamChatNetworkPrivacy.applyTo(builder3);
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder3.connectTimeout(15L, timeUnit);
                builder3.readTimeout(20L, timeUnit);
                return builder3.build();
            // Pinned client with a long 180 s read timeout and no network-privacy setup.
            case 2:
                builder = new OkHttpClient.Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                builder.readTimeout(180L, TimeUnit.SECONDS);
                TeamChatTlsPinning.applyTo(builder);
                return builder.build();
            // Here timeouts are set before applyTo, so any timeout applyTo sets takes precedence.
            case 3:
                builder = new OkHttpClient.Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                builder.readTimeout(30L, TimeUnit.SECONDS);
                TeamChatNetworkPrivacy teamChatNetworkPrivacy2 = TeamChatNetworkPrivacy.INSTANCE;
                teamChatNetworkPrivacy2.applyTo(builder);
                return builder.build();
            case 4:
                // A new SecureRandom on each call.
                return new SecureRandom();
            case 5:
                // Monotonic time since boot, including sleep, unaffected by wall-clock changes.
                return Long.valueOf(SystemClock.elapsedRealtime());
            case 6:
                // Wall-clock time, which can jump when the user or network changes the clock.
                return Long.valueOf(System.currentTimeMillis());
            case 7:
                builder = new OkHttpClient.Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                builder.readTimeout(60L, TimeUnit.SECONDS);
                TeamChatNetworkPrivacy teamChatNetworkPrivacy3 = TeamChatNetworkPrivacy.INSTANCE;
                teamChatNetworkPrivacy3.applyTo(builder);
                return builder.build();
            case 8:
                builder = new OkHttpClient.Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                builder.readTimeout(30L, TimeUnit.SECONDS);
                TeamChatTlsPinning.applyTo(builder);
                return builder.build();
            case 9:
                TeamChatTranslationEngineFactory teamChatTranslationEngineFactory = null;
                try {
                    // Uses this class's loader so providers packaged with it are found; the first
                    // one wins, and none gives null.
                    ServiceLoader load = ServiceLoader.load(TeamChatTranslationEngineFactory.class, TeamChatTranslationEngineFactory.class.getClassLoader());
                    return (TeamChatTranslationEngineFactory) CollectionsKt.firstOrNull(load);
                } catch (Throwable th) {
                    // Any failure while loading or instantiating a provider is logged and yields
                    // null.
                    Timber.Forest.w(th, "TeamChat: no translation engine");
                    return teamChatTranslationEngineFactory;
                }
            case 10:
                TeamChatNetworkPrivacy teamChatNetworkPrivacy4 = TeamChatNetworkPrivacy.INSTANCE;
                // Read once when this case runs; later changes are not reflected in the boxed
                // value.
                return Boolean.valueOf(teamChatNetworkPrivacy4.isEnabled());
            case 11:
                // The on-device language identifier (its stand-in: ML Kit's can't be had here).
                return new StandInLanguageIdentifier();
            case 12:
                StandInModelManager remoteModelManager;
                // The singleton is read under the class lock.
                synchronized (StandInModelManager.class) {
                    remoteModelManager = StandInModelManager.INSTANCE;
                }
                return remoteModelManager;
            case 13:
                return Unit.INSTANCE;
            case 14:
                return Unit.INSTANCE;
            case 15:
                return Unit.INSTANCE;
            case 16:
                return Unit.INSTANCE;
            case 17:
                return Unit.INSTANCE;
            case 18:
                return Unit.INSTANCE;
            case 19:
                return Unit.INSTANCE;
            case 20:
                return Unit.INSTANCE;
            case 21:
                return Unit.INSTANCE;
            case 22:
                ProvidableCompositionLocal localMentionSpanUpdater = MentionSpanUpdaterKt.LocalMentionSpanUpdater;
                return NoOpMentionSpanUpdater.INSTANCE;
            case 23:
                return Unit.INSTANCE;
            case 24:
                // A fresh editor state each call, never shared.
                return new MarkdownTextEditorState(null, false);
            case 25:
                return Unit.INSTANCE;
            case 26:
                return new DefaultBuildVersionSdkIntProvider();
            case 27:
                return new NoopAnalyticsService();
            case 28:
                // Lifecycle of the whole process, not of any one screen.
                return ProcessLifecycleOwner.get().getLifecycle();
            default:
                return new Handler(Looper.getMainLooper());
        }
    }
}
