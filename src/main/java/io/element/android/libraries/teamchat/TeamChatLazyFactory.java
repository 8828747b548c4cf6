package io.element.android.libraries.teamchat;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.lifecycle.ProcessLifecycleOwner;

import coil3.ImageLoader$Builder;

import com.caverock.androidsvg.SVG;
import com.google.android.gms.common.internal.LibraryVersion;
import com.google.android.gms.internal.mlkit_common.zzsd;
import com.google.android.gms.internal.mlkit_language_id_common.zzhy;
import com.google.android.gms.internal.mlkit_language_id_common.zzjf;
import com.google.android.gms.internal.mlkit_language_id_common.zzli;
import com.google.android.gms.tasks.zzw;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.zzh;
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl$Factory;
import com.google.mlkit.nl.languageid.internal.zzg;

import io.element.android.appconfig.TeamChatConfig;
import io.element.android.libraries.teamchat.translate.TeamChatTranslationEngineFactory;
import io.element.android.libraries.textcomposer.mentions.MentionSpanUpdaterKt;
import io.element.android.libraries.textcomposer.mentions.NoOpMentionSpanUpdater;
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState;
import io.element.android.services.analytics.noop.NoopAnalyticsService;
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.ServiceLoader;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Result;
import kotlin.Result$Failure;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt__StringsJVMKt;

import okhttp3.CertificatePinner;
import okhttp3.CertificatePinner$Pin;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient$Builder;
import okhttp3.internal.http.StatusLine;

import timber.log.Timber;

/** Factories for lazily created values, selected by {@link #classId}. */
public final class TeamChatLazyFactory implements Function0 {
    public final int classId;
    public TeamChatLazyFactory(int classId) {
        this.classId = classId;
    }

    /**
     * Each classId builds a different kind of value, so every caller must pass the id that matches
     * the type it casts the result to.
     */
    @Override
    public final Object invoke() {
        OkHttpClient$Builder builder;
        int i = this.classId;
        Object obj = null;
        switch (i) {
            case 0:
                Iterable value = TeamChatConfig.TEAMCHAT_TLS_PINS;
                ArrayList arrayList = new ArrayList();
                for (Object item : value) {
                    String str = (String) item;
                    // A pin needs the "sha256/" prefix plus at least one character after it. A
                    // bare "sha256/" is logged and skipped.
                    boolean z2 = StringsKt__StringsJVMKt.startsWith(str, "sha256/", false) && str.length() > 7;
                    if (!z2) {
                        Timber.Forest.e("TeamChat: ignoring a malformed TLS pin in TeamChatConfig.TEAMCHAT_TLS_PINS");
                    }
                    if (z2) {
                        arrayList.add(str);
                    }
                }
                // With no usable pins the result stays null, which turns pinning off.
                if (!arrayList.isEmpty()) {
                    // The date is formatted in UTC with a root locale so the comparison against
                    // the expiry date does not change with the device zone or locale.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String format = dateFormat.format(new Date());
                    // the pins are only enforced up to and including their expiry date
                    if (!TeamChatTlsPinning.ISO_DATE.matches("2027-10-21") || format.compareTo("2027-10-21") > 0) {
                        Timber.Forest.w("TeamChat: the TLS pins expired on 2027-10-21, not enforced");
                    } else {
                        if (arrayList.size() < 2) {
                            Timber.Forest.w("TeamChat: only one TLS pin, add a backup pin");
                        }
                        Object result;
                        try {
                            ArrayList arrayList2 = new ArrayList();
                            // A malformed hash makes the Pin constructor throw. The failure is
                            // caught below, so a bad pin disables pinning instead of crashing.
                            for (String str4 : Arrays.asList((String[]) arrayList.toArray(new String[0]))) {
                                arrayList2.add(new CertificatePinner$Pin(str4));
                            }
                            result = new CertificatePinner(CollectionsKt.toSet(arrayList2), null);
                        } catch (Throwable th) {
                            result = new Result$Failure(th);
                        }
                        Throwable error = Result.exceptionOrNull_impl(result);
                        if (error != null) {
                            Timber.Forest.e(error, "TeamChat: invalid TLS pins, OkHttp pinning off");
                        }
                        if (!(result instanceof Result$Failure)) {
                            obj = result;
                        }
                    }
                }
                // The result is null when pinning is off, and applyTo then leaves the builder
                // unchanged.
                return (CertificatePinner) obj;
            case 1:
                TeamChatNetworkPrivacy teamChatNetworkPrivacy = TeamChatNetworkPrivacy.INSTANCE;
                OkHttpClient$Builder builder3 = new OkHttpClient$Builder();
                TeamChatNetworkPrivacy.applyTo(builder3);
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder3.connectTimeout(15L, timeUnit);
                builder3.readTimeout(20L, timeUnit);
                // Uses network privacy settings but no pinning, with shorter timeouts than the
                // other clients.
                return new OkHttpClient(builder3);
            case 2:
                builder = new OkHttpClient$Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                // The 180 second read timeout allows for slow, long responses from the pinned
                // server.
                builder.readTimeout(180L, TimeUnit.SECONDS);
                TeamChatTlsPinning.applyTo(builder);
                return new OkHttpClient(builder);
            case 3:
                builder = new OkHttpClient$Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                builder.readTimeout(30L, TimeUnit.SECONDS);
                TeamChatNetworkPrivacy teamChatNetworkPrivacy2 = TeamChatNetworkPrivacy.INSTANCE;
                TeamChatNetworkPrivacy.applyTo(builder);
                return new OkHttpClient(builder);
            case 4:
                return new SecureRandom();
            case 5:
                return Long.valueOf(SystemClock.elapsedRealtime());
            case 6:
                return Long.valueOf(System.currentTimeMillis());
            case 7:
                builder = new OkHttpClient$Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                builder.readTimeout(60L, TimeUnit.SECONDS);
                TeamChatNetworkPrivacy teamChatNetworkPrivacy3 = TeamChatNetworkPrivacy.INSTANCE;
                TeamChatNetworkPrivacy.applyTo(builder);
                return new OkHttpClient(builder);
            case 8:
                builder = new OkHttpClient$Builder();
                builder.connectTimeout(20L, TimeUnit.SECONDS);
                builder.readTimeout(30L, TimeUnit.SECONDS);
                TeamChatTlsPinning.applyTo(builder);
                return new OkHttpClient(builder);
            case 9:
                TeamChatTranslationEngineFactory teamChatTranslationEngineFactory = null;
                try {
                    ServiceLoader load = ServiceLoader.load(TeamChatTranslationEngineFactory.class, TeamChatTranslationEngineFactory.class.getClassLoader());
                    // Returns null when no provider is registered. Any loading failure is logged
                    // and also gives null.
                    return (TeamChatTranslationEngineFactory) CollectionsKt.firstOrNull(load);
                } catch (Throwable th) {
                    Timber.Forest.w(th, "TeamChat: no translation engine");
                    return teamChatTranslationEngineFactory;
                }
            case 10:
                TeamChatNetworkPrivacy teamChatNetworkPrivacy4 = TeamChatNetworkPrivacy.INSTANCE;
                return Boolean.valueOf(TeamChatNetworkPrivacy.isEnabled());
            case 11:
                LanguageIdentificationOptions languageIdentificationOptions = new LanguageIdentificationOptions();
                LanguageIdentifierImpl$Factory languageIdentifierImpl$Factory = (LanguageIdentifierImpl$Factory) MlKitContext.getInstance().get(LanguageIdentifierImpl$Factory.class);
                zzli logger = languageIdentifierImpl$Factory.zza;
                LanguageIdentifierImpl languageIdentifierImpl = new LanguageIdentifierImpl(languageIdentificationOptions, languageIdentifierImpl$Factory.zzb, logger, (Executor) languageIdentifierImpl$Factory.zzc.zza.get());
                // report the create event and bump the shared reference count
                ImageLoader$Builder eventBuilder = new ImageLoader$Builder();
                eventBuilder.componentRegistry = languageIdentifierImpl.zzg;
                SVG svg = new SVG(23, false);
                svg.cssRules = LanguageIdentifierImpl.zzf();
                eventBuilder.extras = new zzjf(svg);
                StatusLine statusLine = new StatusLine(eventBuilder, 1);
                zzw versionTask = logger.zzg;
                String version = versionTask.isSuccessful() ? (String) versionTask.getResult() : LibraryVersion.zzb.getVersion(logger.zzi);
                zzh.INSTANCE.execute(new zzsd(logger, statusLine, zzhy.ON_DEVICE_LANGUAGE_IDENTIFICATION_CREATE, version, 4));
                ((AtomicInteger) ((zzg) languageIdentifierImpl.zze.get()).current).incrementAndGet();
                return languageIdentifierImpl;
            case 12:
                RemoteModelManager remoteModelManager;
                // The lookup is done under the class lock so concurrent callers share one manager.
                synchronized (RemoteModelManager.class) {
                    remoteModelManager = (RemoteModelManager) MlKitContext.getInstance().get(RemoteModelManager.class);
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
                StaticProvidableCompositionLocal localMentionSpanUpdater = MentionSpanUpdaterKt.LocalMentionSpanUpdater;
                return NoOpMentionSpanUpdater.INSTANCE;
            case 23:
                return Unit.INSTANCE;
            case 24:
                return new MarkdownTextEditorState(null, false);
            case 25:
                return Unit.INSTANCE;
            case 26:
                return new DefaultBuildVersionSdkIntProvider();
            case 27:
                return new NoopAnalyticsService();
            case 28:
                return ProcessLifecycleOwner.newInstance.registry;
            default:
                // Any id not listed above falls through to a main-thread handler.
                return new Handler(Looper.getMainLooper());
        }
    }
}
