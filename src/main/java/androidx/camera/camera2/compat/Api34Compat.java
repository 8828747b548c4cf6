/*
 * Gathers static wrappers around platform methods that first appear at API level 34, mostly
 * forwarding their arguments unchanged. Only hasUltraHdrContent checks the SDK level itself, so
 * callers of the other wrappers must check it first. Two wrappers hold real logic:
 * addVisibleLineBounds reports to an input method the bounds of each text line crossed by a
 * visible rectangle, and register subscribes a callback to screen-capture events and returns a
 * registration, or null with a logged warning if registration fails.
 */
package androidx.camera.camera2.compat;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.job.JobScheduler;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.widget.TextView;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.text.MultiParagraph;
import androidx.compose.ui.text.TextLayoutResult;

import io.element.android.features.messages.impl.ScreenCaptureRegistration;

import java.util.LinkedHashMap;

import kotlin.Result;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import timber.log.Timber;

public abstract class Api34Compat {
    /**
     * An empty rect adds nothing; otherwise the top and bottom edges are mapped to line indices,
     * clamped into the layout's line range, and every line from the first to the last, both
     * included, is added.
     */
    public static final void addVisibleLineBounds(CursorAnchorInfo.Builder builder, TextLayoutResult textLayoutResult, Rect rect) {
        if (!rect.isEmpty()) {
            MultiParagraph multiParagraph = textLayoutResult.getMultiParagraph();
            // Clamped to 0 for a layout with no lines, because coerceIn throws when its minimum is
            // greater than its maximum.
            int i = multiParagraph.getLineCount() - 1;
            if (i < 0) {
                i = 0;
            }
            int coerceIn = RangesKt.coerceIn(multiParagraph.getLineForVerticalPosition(rect.getTop()), 0, i);
            int coerceIn2 = RangesKt.coerceIn(multiParagraph.getLineForVerticalPosition(rect.getBottom()), 0, i);
            if (coerceIn <= coerceIn2) {
                // The break comes after the add so the bottom line is included even when it equals
                // the top line.
                while (true) {
                    builder.addVisibleLineBounds(textLayoutResult.getLineLeft(coerceIn), multiParagraph.getLineTop(coerceIn), textLayoutResult.getLineRight(coerceIn), multiParagraph.getLineBottom(coerceIn));
                    if (coerceIn == coerceIn2) {
                        break;
                    }
                    coerceIn++;
                }
            }
        }
    }

    public static Context createDeviceContext(Context context, int i) {
        return context.createDeviceContext(i);
    }

    public static JobScheduler forNamespace(JobScheduler jobScheduler) {
        // Moves scheduling onto a separate job namespace; getClass makes a null result fail here
        // instead of later.
        JobScheduler forNamespace = jobScheduler.forNamespace("androidx.work.systemjobscheduler");
        forNamespace.getClass();
        return forNamespace;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getActionScrollInDirection() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static float getAxisVelocity(VelocityTracker velocityTracker, int i) {
        return velocityTracker.getAxisVelocity(i);
    }

    public static void getBoundsInWindow(AccessibilityNodeInfo accessibilityNodeInfo, android.graphics.Rect rect) {
        accessibilityNodeInfo.getBoundsInWindow(rect);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getContainerTitle();
    }

    public static int getDeviceId(Context context) {
        context.getClass();
        return context.getDeviceId();
    }

    public static int getDeviceId$1(Context context) {
        return context.getDeviceId();
    }

    public static int getScaledMaximumFlingVelocity(ViewConfiguration viewConfiguration, int i, int i2, int i3) {
        return viewConfiguration.getScaledMaximumFlingVelocity(i, i2, i3);
    }

    public static int getScaledMinimumFlingVelocity(ViewConfiguration viewConfiguration, int i, int i2, int i3) {
        return viewConfiguration.getScaledMinimumFlingVelocity(i, i2, i3);
    }

    public static final boolean hasUltraHdrContent(ImageBitmap imageBitmap) {
        // Below API 34 gain maps are not reported, so the answer is false.
        if (Build.VERSION.SDK_INT >= 34) {
            return AndroidImageBitmap_androidKt.asAndroidBitmap(imageBitmap).hasGainmap();
        }
        return false;
    }

    public static boolean isAccessibilityDataSensitive(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isAccessibilityDataSensitive();
    }

    public static boolean isRequestFromAccessibilityTool(AccessibilityManager accessibilityManager) {
        return accessibilityManager.isRequestFromAccessibilityTool();
    }

    public static final void onReadoutStarted(CameraCaptureSession.CaptureCallback captureCallback, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long j, long j2) {
        captureCallback.onReadoutStarted(cameraCaptureSession, captureRequest, j, j2);
    }

    /**
     * Wraps the Kotlin function as a ScreenCaptureCallback and registers it; the returned
     * registration keeps the activity and that same callback instance together.
     */
    public static ScreenCaptureRegistration register(Activity activity, Function0 messagesViewKt$$ExternalSyntheticLambda16) {
        Activity.ScreenCaptureCallback screenCaptureRegistration$Companion$$ExternalSyntheticLambda0 = messagesViewKt$$ExternalSyntheticLambda16::invoke;
        Object createFailure;
        try {
            // The callback is delivered through the activity's main executor, so the function runs
            // on the main thread.
            activity.registerScreenCaptureCallback(activity.getMainExecutor(), screenCaptureRegistration$Companion$$ExternalSyntheticLambda0);
            createFailure = new ScreenCaptureRegistration(activity, screenCaptureRegistration$Companion$$ExternalSyntheticLambda0);
        } catch (Throwable th) {
            // Any Throwable is captured, including a missing permission or a missing method on
            // older platforms, then logged as a warning and turned into a null return.
            createFailure = new Result.Failure(th);
        }
        Throwable exception = createFailure instanceof Result.Failure ? ((Result.Failure) createFailure).exception : null;
        if (exception != null) {
            Timber.Forest.w(exception, "TeamChat: screenshot alerts are not available", new Object[0]);
        }
        return (ScreenCaptureRegistration) (createFailure instanceof Result.Failure ? null : createFailure);
    }

    public static void setAccessibilityDataSensitive(AccessibilityEvent accessibilityEvent, boolean z) {
        accessibilityEvent.setAccessibilityDataSensitive(z);
    }

    public static void setLineHeight(TextView textView, int i, float f) {
        textView.setLineHeight(i, f);
    }

    public static final void setSettingsOverrideZoom(LinkedHashMap linkedHashMap) {
        // The value 1 is the platform's CONTROL_SETTINGS_OVERRIDE_ZOOM setting; any earlier value
        // for this key in the map is replaced.
        linkedHashMap.put(CaptureRequest.CONTROL_SETTINGS_OVERRIDE, 1);
    }

    public static void setShareIdentityEnabled(ActivityOptions activityOptions) {
        // Always passes false, so the launching app's identity is not shared with the started
        // activity.
        activityOptions.setShareIdentityEnabled(false);
    }

    public static void setAccessibilityDataSensitive(AccessibilityNodeInfo accessibilityNodeInfo, boolean z) {
        accessibilityNodeInfo.setAccessibilityDataSensitive(z);
    }
}
