/*
 * Turns a stream of raw pointer events into map camera changes: pans, pinch zoom, two-finger
 * rotate and tilt, quick zoom, drag rotate-tilt, clicks, double-click zoom, two-finger-tap zoom
 * and momentum after release. `run` pulls each event on the Main pass and hands it to
 * `processEvent`, which splits by the number of pressed pointers into a two-finger branch, a
 * one-pointer branch (`processSingleOrNone`) and a release branch. All gesture state lives on the
 * shared `MapPointerGesture` (mode, start and previous samples, tap windows, velocity trackers,
 * gesture token), so each event reads and updates what earlier events left behind. Camera changes
 * go to the `MlnFfiMapSession` target under the current gesture token, and running momentum or the
 * gesture end is coordinated through `GestureContinuation`.
 */
package org.maplibre.compose.map

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerKeyboardModifiers
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Stateless wrapper that drives one `MapPointerGesture`; every piece of gesture state it reads or
 * writes is held by that object, so several events in a row share progress through it.
 */
internal class PointerGestureLambda(
    private val gesture: MapPointerGesture,
) {
    /**
     * Loops for the lifetime of the pointer-input coroutine; `awaitPointerEvent` suspends between
     * events and throws on cancellation, which is the only way this loop ends.
     */
    suspend fun run(coroutine: AwaitPointerEventScope) {
        var event = coroutine.awaitPointerEvent(pass = PointerEventPass.Main)
        while (true) {
            processEvent(event)
            event = coroutine.awaitPointerEvent(pass = PointerEventPass.Main)
        }
    }

    /** One pointer event through the two-finger / single-finger / release gesture state machine. */
    private fun processEvent(event: PointerEvent) {
        // Settings and collaborators are copied into locals once per event, so changes made to the
        // options while an event is being handled are not seen until the next event.
        val scaleSlopPx = gesture.scaleSlopPx
        val options = gesture.options
        val panSlopPx = gesture.panSlopPx
        val clickSlopPx = gesture.clickSlopPx
        val target = gesture.target
        val continuation = gesture.continuation
        val isTwoFingerTiltEnabled = options.isTwoFingerTiltEnabled
        val isTwoFingerRotateEnabled = options.isTwoFingerRotateEnabled
        val isQuickZoomEnabled = options.isQuickZoomEnabled
        val isDragPanEnabled = options.isDragPanEnabled
        val isPinchZoomEnabled = options.isPinchZoomEnabled
        val density = gesture.density

        val keyboardModifiers = event.keyboardModifiers
        val buttons = event.buttons
        val changes = event.changes
        val eventType = event.type
        // Scroll events are not handled by this detector.
        if (eventType == PointerEventType.Scroll) return

        // Only pointers still down count as fingers; a release event therefore reaches the lift
        // branch with zero pressed pointers even though `changes` still lists the lifted ones.
        val pressed = changes.filter { it.pressed }
        val fingers = pressed.size

        // A two-finger tap candidate survives only while at most two pointers are
        // involved, it stays within 150 ms and neither finger leaves the tap slop.
        gesture.twoFingerTap?.let { candidate ->
            if (fingers > 2) {
                gesture.twoFingerTap = null
            } else {
                val tapDistancePx = gesture.twoFingerTapSlopPx
                val started = candidate.startedAtMillis
                // The newest timestamp among this event's changes measures elapsed time; with no
                // changes, the start time is used and the window counts as unexpired.
                val lastTime = changes.maxOfOrNull { it.uptimeMillis } ?: started
                // Example: a candidate started at 1000 ms and an event stamped 1160 ms gives 160 >
                // 150, so the tap chance is dropped.
                if (lastTime - started > 150L) {
                    gesture.twoFingerTap = null
                } else {
                    changes.forEach { change ->
                        when (change.id) {
                            candidate.firstId -> candidate.firstCurrent = change.position
                            candidate.secondId -> candidate.secondCurrent = change.position
                        }
                    }
                    val firstMovement = (candidate.firstCurrent - candidate.firstOrigin).getDistance()
                    val secondMovement = (candidate.secondCurrent - candidate.secondOrigin).getDistance()
                    // Negated `<=` comparisons also drop the candidate when a distance is NaN.
                    if (!(firstMovement <= tapDistancePx) || !(secondMovement <= tapDistancePx)) {
                        gesture.twoFingerTap = null
                    }
                }
            }
        }

        // Only the first two pressed pointers drive two-finger motion; a third pointer is
        // otherwise ignored, apart from cancelling the tap candidate above.
        if (pressed.size >= 2) {
            val first = pressed[0]
            val second = pressed[1]
            val twoFingerVelocity = gesture.twoFingerVelocity
            val sample = MapPointerGesture.TwoFingerSample(first, second)
            val mode = gesture.mode
            val firstTime = sample.uptimeMillis
            // True on the first event with two fingers down after any single-pointer or idle mode,
            // which is when the two-finger baseline must be set up.
            val stale =
                mode != MapPointerGesture.Mode.TWO_FINGER_UNDECIDED &&
                    mode != MapPointerGesture.Mode.TWO_FINGER_SCALE &&
                    mode != MapPointerGesture.Mode.TWO_FINGER_ROTATE &&
                    mode != MapPointerGesture.Mode.TWO_FINGER_TILT
            if (stale) {
                // Entering two-finger mode: drop all single-press state.
                gesture.cancelLongClick()
                gesture.discardTapWait(true)
                gesture.clickOrigin = null
                gesture.quickZoomCandidate = false
                gesture.pressRole = MapPointerGesture.PressRole.First
                gesture.lastSingle = null

                gesture.mode = MapPointerGesture.Mode.TWO_FINGER_UNDECIDED
                gesture.twoFingerStart = sample
                gesture.twoFingerPrevious = sample
                gesture.twoFingerPanning = false
                gesture.scaleAlongsideRotation = false
                twoFingerVelocity.resetTracking()
                twoFingerVelocity.addPointerInputChange(first)
                // Running momentum is stopped so the new two-finger gesture starts from a still
                // camera.
                continuation.interrupt()
                gesture.deferredTwoFingerVelocity = null
                // Mouse pointers never start a two-finger-tap candidate.
                if (first.type != PointerType.Mouse && second.type != PointerType.Mouse) {
                    // The earliest of either finger's down starts the tap window.
                    val startedAtMillis = minOf(gesture.pressStartedAtMillis, firstTime)
                    gesture.twoFingerTap =
                        MapPointerGesture.TwoFingerTapCandidate(
                            startedAtMillis,
                            first.id,
                            second.id,
                            first.position,
                            second.position,
                        )
                }
                target.onMap { target.ensureMapSession() }
                // The first two-finger event only records the baseline; motion is measured from
                // the next event.
                return
            }

            val start = gesture.twoFingerStart
            // A two-finger mode with no baseline only records one here, without moving the camera.
            if (start == null) {
                gesture.twoFingerStart = sample
                gesture.twoFingerPrevious = sample
                return
            }

            // With no previous sample the start sample stands in, so the first deltas are measured
            // from the start.
            val previous = gesture.twoFingerPrevious ?: start
            val previousDistance = previous.distance
            val movedTogether =
                sample.firstId == previous.firstId &&
                    sample.secondId == previous.secondId
            // Pointer ids are compared in their order within `pressed`, so a pair seen in a
            // different order also counts as a new pair.
            if (!movedTogether) {
                // A different finger pair: re-baseline the two-finger gesture.
                gesture.twoFingerStart = sample
                gesture.twoFingerPrevious = sample
                gesture.twoFingerPanning = false
                gesture.scaleAlongsideRotation = false
                gesture.twoFingerTap = null
                gesture.deferredTwoFingerVelocity = null
                twoFingerVelocity.resetTracking()
                twoFingerVelocity.addPointerInputChange(first)
                return
            }
            val previousPressure = previous.pressure
            // Skipped when the previous pressure is zero or less. Example: previous 0.9 and
            // current 0.5 give a ratio of about 0.56, which is not above 0.67, so this frame is
            // ignored apart from updating the previous sample.
            if (!(previousPressure <= 0f) && !(sample.pressure / previousPressure > 0.67f)) {
                // A sudden pressure drop: skip this frame's motion.
                gesture.twoFingerPrevious = sample
                return
            }
            val distance = sample.distance
            // A span below the minimum, or a zero previous span that would make `scaleDelta`
            // divide by zero, re-baselines instead of producing huge scale or angle jumps.
            if (distance < gesture.minimumTwoFingerSpanPx || previousDistance <= 0.0) {
                gesture.twoFingerStart = sample
                gesture.twoFingerPrevious = sample
                twoFingerVelocity.resetTracking()
                twoFingerVelocity.addPointerInputChange(first)
                return
            }

            val previousCentroid = previous.centroid
            val currentCentroid = sample.centroid
            val centroidDelta = currentCentroid - previousCentroid
            val centroidFromStart = currentCentroid - start.centroid
            // Ratio of this frame's span to the last one; 1.0 means no pinch.
            val scaleDelta = distance / previousDistance
            // Span change since the start and since the last frame, doubled and divided by density
            // so the commit thresholds below are in dp.
            val arrivalSpanDeltaDp = (distance - start.distance) * 2.0 / density.density
            val spanDelta = distance - previousDistance
            val spanDeltaDp = spanDelta * 2.0 / density.density
            // Angle deltas wrapped into (-180, 180] degrees.
            val rawRotationDelta = sample.angle - previous.angle
            // `atan2(sin, cos)` wraps the angle difference. Example: a raw difference of 350° in
            // radians comes out as -10°, so crossing the ±180° seam does not look like a near full
            // turn.
            val rotationDelta = atan2(sin(rawRotationDelta), cos(rawRotationDelta)) * 180.0 / PI
            val rawRotationFromStart = sample.angle - start.angle
            val rotationFromStart = atan2(sin(rawRotationFromStart), cos(rawRotationFromStart)) * 180.0 / PI
            // Negative time differences from out-of-order timestamps are clamped to zero, and
            // every rate check below then treats the frame as having no rate.
            val deltaTime = (sample.uptimeMillis - previous.uptimeMillis).coerceAtLeast(0L)
            // Classification runs only while undecided; once a mode is chosen it stays until
            // release or until a single pointer remains.
            if (gesture.mode == MapPointerGesture.Mode.TWO_FINGER_UNDECIDED) {
                // Rotation wins over scale, scale wins over tilt.
                val rotation = abs(rotationFromStart)
                // Rates are in degrees, or dp of span, per millisecond.
                val rotationRate = if (deltaTime > 0L) abs(rotationDelta) / deltaTime else 0.0
                // Faster turning needs a larger total angle before committing: at least 3° and
                // 0.04°/ms, above 0.07°/ms at least 5°, above 0.15°/ms at least 7°, above 0.5°/ms
                // at least 15°. Example: 6° at 0.1°/ms commits, 6° at 0.2°/ms does not.
                val rotateCommit =
                    isTwoFingerRotateEnabled &&
                        !(rotation < 3.0) &&
                        deltaTime > 0L &&
                        rotationRate >= 0.04 &&
                        (!(rotationRate > 0.07) || !(rotation < 5.0)) &&
                        (!(rotationRate > 0.15) || !(rotation < 7.0)) &&
                        (!(rotationRate > 0.5) || !(rotation < 15.0))
                val scaleRate = if (deltaTime > 0L) abs(spanDeltaDp) / deltaTime else 0.0
                // A pinch commits once the span moved past both the pixel scale slop and 7 dp
                // since the start, grows at least 0.6 dp/ms, and either this frame barely rotated
                // (≤ 0.4°) or the pinch is fast (≥ 0.9 dp/ms).
                val scaleCommit =
                    isPinchZoomEnabled &&
                        abs(distance - (gesture.twoFingerStart?.distance ?: distance)) * 2.0 >= scaleSlopPx &&
                        !(abs(arrivalSpanDeltaDp) < 7.0) &&
                        deltaTime > 0L &&
                        !(scaleRate < 0.6) &&
                        (abs(rotationDelta) <= 0.4 || scaleRate >= 0.9)
                val shoveFromStart = centroidFromStart.y
                // Tilt needs the centroid to move vertically past both the shove slop and 16 dp
                // since the start, with the finger pair within 20° of horizontal.
                val tiltCommit =
                    isTwoFingerTiltEnabled &&
                        abs(shoveFromStart) >= gesture.shoveSlopPx &&
                        abs((shoveFromStart / density.density).toDouble()) >= 16.0 &&
                        abs(sample.fingerAngleFromHorizontalDegrees) <= 20.0
                val nextMode =
                    when {
                        rotateCommit -> MapPointerGesture.Mode.TWO_FINGER_ROTATE
                        scaleCommit -> MapPointerGesture.Mode.TWO_FINGER_SCALE
                        tiltCommit -> MapPointerGesture.Mode.TWO_FINGER_TILT
                        else -> MapPointerGesture.Mode.TWO_FINGER_UNDECIDED
                    }

                gesture.mode = nextMode
                // On commit the momentum tracker is reset, so velocity after release reflects only
                // motion after classification.
                if (nextMode != MapPointerGesture.Mode.TWO_FINGER_UNDECIDED) {
                    gesture.twoFingerTap = null
                    gesture.beginGesture()
                    twoFingerVelocity.resetTracking()
                }
            }

            // While rotating, a clear pinch also enables scaling for the rest of the gesture.
            if (gesture.mode == MapPointerGesture.Mode.TWO_FINGER_ROTATE &&
                !gesture.scaleAlongsideRotation &&
                isPinchZoomEnabled &&
                abs(arrivalSpanDeltaDp) >= 75.0 &&
                !(abs(arrivalSpanDeltaDp) < 7.0) &&
                deltaTime > 0L
            ) {
                val rate = abs(spanDeltaDp) / deltaTime
                if (!(rate < 0.6) && (abs(rotationDelta) <= 0.4 || rate >= 0.9)) {
                    gesture.scaleAlongsideRotation = true
                }
            }

            // Two-finger pan starts once either finger moved past the pan slop since the start.
            val shouldPan =
                gesture.mode != MapPointerGesture.Mode.TWO_FINGER_TILT &&
                    isDragPanEnabled &&
                    !gesture.twoFingerPanning &&
                    (
                        abs(sample.first.x - start.first.x) >= panSlopPx ||
                            abs(sample.first.y - start.first.y) >= panSlopPx ||
                            abs(sample.second.x - start.second.x) >= panSlopPx ||
                            abs(sample.second.y - start.second.y) >= panSlopPx
                    )
            if (shouldPan) {
                gesture.twoFingerPanning = true
                gesture.twoFingerTap = null
                gesture.beginGesture()
            }

            // Pointer changes are consumed only when this frame actually changed the camera.
            var consume = false
            if (gesture.mode == MapPointerGesture.Mode.TWO_FINGER_TILT) {
                // Tilt follows the frame-to-frame vertical centroid movement in pixels, scaled by
                // the option's degrees per pixel.
                val shove = centroidDelta.y
                if (isTwoFingerTiltEnabled && shove != 0f) {
                    target.rotateAndPitchBy(
                        0.0,
                        shove * options.twoFingerTiltDegreesPerPixel.toDouble(),
                        null,
                        gesture.gestureToken,
                    )
                    consume = true
                }
            } else {
                // Zoom and rotation pivot on the finger centroid, converted to dp.
                val anchor = toLogicalDpOffset(currentCentroid, density)
                if (gesture.twoFingerPanning && centroidDelta != Offset.Zero) {
                    // Pan deltas are the centroid movement in dp.
                    target.moveBy(
                        centroidDelta.x.toDouble() / density.density,
                        centroidDelta.y.toDouble() / density.density,
                        gesture.gestureToken,
                    )
                    consume = true
                }
                // Frames whose span ratio is within 0.1% of 1.0 are ignored to filter jitter.
                if ((gesture.mode == MapPointerGesture.Mode.TWO_FINGER_SCALE || gesture.scaleAlongsideRotation) &&
                    isPinchZoomEnabled &&
                    scaleDelta.isFinite() &&
                    abs(scaleDelta - 1.0) >= 0.001
                ) {
                    // Damped zoom factor for the span ratio of this frame.
                    val change =
                        if (scaleDelta.isFinite() && !(scaleDelta <= 0.0)) {
                            // Example: a span ratio of 1.1 gives ln(1.1)/ln(π/2) ≈ 0.211, times
                            // 0.65 ≈ 0.137, and 2^0.137 ≈ 1.10; a ratio of 0.9 gives about 0.91.
                            2.0.pow(ln(scaleDelta) / ln(PI / 2) * 0.65)
                        } else {
                            1.0
                        }
                    val zoomAnchor = zoomAnchor(options, anchor)
                    target.scaleBy(change, zoomAnchor, gesture.gestureToken)
                    // The last pinch size, direction and anchor are kept for the momentum that may
                    // follow release.
                    gesture.lastSpanDeltaPixels = abs(spanDelta) * 2.0
                    gesture.lastScaleWasOut = scaleDelta < 1.0
                    gesture.lastTwoFingerAnchor = zoomAnchor
                    consume = true
                }
                // Frames turning less than 0.1° are ignored.
                if (gesture.mode == MapPointerGesture.Mode.TWO_FINGER_ROTATE &&
                    isTwoFingerRotateEnabled &&
                    abs(rotationDelta) >= 0.1
                ) {
                    val rotationAnchor = zoomAnchor(options, anchor)
                    // The sign is flipped before passing the angle to the camera.
                    val degrees = -rotationDelta
                    target.rotateAndPitchBy(degrees, 0.0, rotationAnchor, gesture.gestureToken)
                    gesture.lastTwoFingerAnchor = rotationAnchor
                    gesture.lastTwoFingerCentroidPixels = currentCentroid
                    gesture.lastClassicRotationDegrees = degrees
                    consume = true
                }
            }
            // The previous sample advances on every applied frame, so all deltas are frame to
            // frame while the start sample keeps the totals.
            gesture.twoFingerPrevious = sample
            twoFingerVelocity.addPointerInputChange(first)
            if (consume) {
                changes.forEach { it.consume() }
            }
            return
        }

        // Exactly one pointer down: press, drag or the tail of a two-finger gesture.
        if (fingers == 1) {
            processSingleOrNone(
                pressed = pressed,
                keyboardModifiers = keyboardModifiers,
                buttons = buttons,
                options = options,
                quickZoomEnabled = isQuickZoomEnabled,
                dragPanEnabled = isDragPanEnabled,
                density = density,
                scaleSlopPx = scaleSlopPx,
                panSlopPx = panSlopPx,
                clickSlopPx = clickSlopPx,
                target = target,
                continuation = continuation,
            )
            return
        }

        // Nothing was tracked, so there is nothing to end or dispatch.
        if (gesture.mode == MapPointerGesture.Mode.NONE &&
            !gesture.gestureInProgress &&
            gesture.lastSingle == null &&
            gesture.twoFingerStart == null &&
            gesture.twoFingerTap == null &&
            gesture.clickOrigin == null &&
            gesture.deferredTwoFingerVelocity == null
        ) {
            return
        }

        // All pointers lifted: end the gesture with momentum, or dispatch a tap.
        val ended = changes
        // From here on no pointer is pressed: release handling.
        val scope = gesture.scope
        val twoFingerTapEnabled = options.isTwoFingerTapZoomEnabled
        val clickOrigin = gesture.clickOrigin
        // Captured before the reset below, since the press role is cleared afterwards.
        val quickZoomed = gesture.pressRole == MapPointerGesture.PressRole.Paired
        val waitedPrimaryClick = gesture.pressRole == MapPointerGesture.PressRole.Bounce
        val holdHandled = gesture.longClickHandled
        // A two-finger tap completes only if no pointer is still pressed and the release lands
        // within 150 ms of the candidate start.
        val twoFingerCompleted =
            gesture.twoFingerTap?.let { candidate ->
                if (ended.any { it.pressed }) {
                    null
                } else {
                    val started = candidate.startedAtMillis
                    val lastTime = ended.maxOfOrNull { it.uptimeMillis } ?: started
                    if (lastTime - started > 150L) null else candidate
                }
            }
        gesture.cancelLongClick()
        // Momentum from single-pointer motion is computed only for a gesture that started; a
        // failed velocity calculation gives no momentum.
        val velocityFlingDuration: Duration? =
            if (gesture.gestureInProgress) {
                val velocity =
                    runCatching {
                        // `Float.MAX_VALUE` for both axes leaves the measured velocity uncapped.
                        gesture.singleVelocity.calculateVelocity(Velocity(Float.MAX_VALUE, Float.MAX_VALUE))
                    }.getOrNull()
                if (velocity == null) {
                    null
                } else {
                    when (gesture.singleMotion) {
                        MapPointerGesture.SingleMotion.PAN ->
                            if (options.isFlingEnabled) {
                                val horizontal = (velocity.x / density.density).toDouble()
                                val vertical = (velocity.y / density.density).toDouble()
                                val speed = hypot(horizontal, vertical)
                                val fling =
                                    if (speed < 1000.0) {
                                        null
                                    } else {
                                        // Example: 2000 dp/s straight right gives 2000 / 7 / 1.5 +
                                        // 150 ≈ 340 ms, and a travel of 2000 × 340 × 0.28 / 1000 ≈
                                        // 190 dp.
                                        val durationMs = (speed / 7.0 / 1.5 + 150.0).toLong()
                                        val ms = durationMs.toDouble()
                                        GestureMath.Fling(
                                            durationMs.toDuration(DurationUnit.MILLISECONDS),
                                            horizontal * ms * 0.28 / 1000.0,
                                            ms * vertical * 0.28 / 1000.0,
                                        )
                                    }
                                if (fling != null) {
                                    val token = gesture.gestureToken
                                    // Any fling still running is cancelled so only one fling job
                                    // is active.
                                    continuation.flingJob?.cancel()
                                    continuation.flingJob = scope.launch { gesture.animateFling(fling, token) }
                                    fling.duration
                                } else {
                                    null
                                }
                            } else {
                                null
                            }

                        MapPointerGesture.SingleMotion.QUICK_ZOOM ->
                            if (options.isPinchZoomVelocityEnabled) {
                                GestureMath.scaleVelocity(
                                    velocity.x,
                                    velocity.y,
                                    gesture.lastQuickZoomSpanDeltaPixels,
                                    density.density.toDouble(),
                                    velocity.y < 0f,
                                )?.let { scaleVelocity ->
                                    gesture.animateScaleVelocity(
                                        scaleVelocity,
                                        gesture.viewportCenter(gesture.viewportSize()),
                                    )
                                    scaleVelocity.duration
                                }
                            } else {
                                null
                            }

                        else -> null
                    }
                }
            } else {
                null
            }

        // Velocity saved when the two-finger gesture dropped to one pointer takes precedence;
        // otherwise two-finger velocity is prepared now.
        val twoFingerVelocity =
            gesture.deferredTwoFingerVelocity?.invoke() ?: gesture.prepareTwoFingerVelocity()?.invoke()
        // The gesture end waits for the longer of the single-pointer and two-finger momentum.
        val endDuration = listOfNotNull(velocityFlingDuration, twoFingerVelocity).maxOrNull()
        gesture.deferredTwoFingerVelocity = null

        // Per-press state is cleared before any tap is dispatched; `tapWait` is kept, since the
        // branches below decide it.
        gesture.lastSingle = null
        gesture.singleDragOrigin = null
        gesture.singleMotion = MapPointerGesture.SingleMotion.NONE
        gesture.twoFingerStart = null
        gesture.twoFingerPrevious = null
        gesture.twoFingerPanning = false
        gesture.scaleAlongsideRotation = false
        gesture.clickOrigin = null
        gesture.longClickHandled = false
        gesture.quickZoomCandidate = false
        gesture.pressRole = MapPointerGesture.PressRole.First
        gesture.twoFingerTap = null
        gesture.mode = MapPointerGesture.Mode.NONE

        // `&&` binds tighter than `||`: consume on a completed two-finger tap with no gesture
        // running, on any press that stayed within the click slop, or on a handled long press.
        if (!gesture.gestureInProgress && twoFingerCompleted != null && twoFingerTapEnabled ||
            clickOrigin != null ||
            holdHandled
        ) {
            ended.forEach(PointerInputChange::consume)
        }

        if (gesture.gestureInProgress) {
            val duration = endDuration ?: Duration.ZERO
            gesture.cancelLongClick()
            if (gesture.gestureInProgress) {
                gesture.gestureInProgress = false
                val token = gesture.gestureToken
                if (token != null) {
                    gesture.gestureToken = null
                    // While a momentum job is active the gesture is not ended now;
                    // `finishWhenIdle` ends it once motion settles, under the stored open token.
                    val motionRunning =
                        continuation.flingJob?.isActive == true ||
                            continuation.scaleVelocityJob?.isActive == true ||
                            continuation.rotationVelocityJob?.isActive == true
                    if (!motionRunning) {
                        // With no running job, a positive momentum duration delays the end by that
                        // long; otherwise the end is reported at once.
                        if (duration > Duration.ZERO) {
                            continuation.finishAfter(scope, duration, token, target::onGestureEnded)
                        } else {
                            target.onGestureEnded(token)
                        }
                    } else {
                        // Momentum is still animating: end the gesture once it settles.
                        val onEnded = target::onGestureEnded
                        continuation.finishJob?.cancel()
                        continuation.openToken = token
                        continuation.finishJob = scope.launch { continuation.finishWhenIdle(onEnded, token) }
                    }
                }
            }
            return
        }

        // No drag started, so this release can only be a tap or a long press.
        continuation.finish(target::onGestureEnded)
        if (twoFingerCompleted != null && twoFingerTapEnabled) {
            discreteGesture(target, continuation) {
                gesture.zoomForTwoFingerTap(twoFingerCompleted)
            }
        } else if (clickOrigin != null && !waitedPrimaryClick) {
            // If no change is listed, the tap time falls back to zero.
            val tapWhen = ended.firstOrNull()?.uptimeMillis ?: 0L
            val logical = toLogicalDpOffset(clickOrigin, density)
            if (gesture.pressedSecondary) {
                target.onSecondaryClick(logical)
                gesture.tapWait = MapPointerGesture.TapWait.None
            } else if (quickZoomed && options.isDoubleClickZoomEnabled) {
                discreteGesture(target, continuation) {
                    gesture.zoomForDoubleClick(logical)
                }
                gesture.tapWait = MapPointerGesture.TapWait.None
            } else {
                // A mouse click fires at once; a touch tap fires at once only when neither
                // double-click nor quick zoom could use it as the first of two taps.
                if (gesture.pressedType == PointerType.Mouse ||
                    !options.isDoubleClickZoomEnabled && !options.isQuickZoomEnabled
                ) {
                    target.onPrimaryClick(logical)
                }
                val type = gesture.pressedType
                if (!options.isDoubleClickZoomEnabled && !options.isQuickZoomEnabled) {
                    gesture.tapWait = MapPointerGesture.TapWait.None
                } else {
                    // Keep the tap open for a possible second tap; a touch tap clicks when it expires.
                    val isMouse = type == PointerType.Mouse
                    val finalizationJob: Job?
                    if (!isMouse) {
                        // Declared before launching so the coroutine gets a reference to its own
                        // job.
                        var expiryJob: Job? = null
                        expiryJob = scope.launch { gesture.awaitTapExpiry(expiryJob, logical) }
                        finalizationJob = expiryJob
                    } else {
                        finalizationJob = null
                    }
                    gesture.tapWait =
                        MapPointerGesture.TapWait.Open(
                            MapPointerGesture.OpenTap(
                                where = logical,
                                origin = clickOrigin,
                                type = type,
                                upAt = tapWhen,
                                clickOnExpiry = !isMouse,
                                job = finalizationJob,
                            ),
                        )
                }
            }
        } else if (holdHandled) {
            // A long press that already fired gets no click on release.
            gesture.discardTapWait(false)
        }
    }

    /**
     * Handles a frame with exactly one pointer down; `single()` throws if `pressed` holds any
     * other count.
     */
    private fun processSingleOrNone(
        pressed: List<PointerInputChange>,
        keyboardModifiers: PointerKeyboardModifiers,
        buttons: PointerButtons,
        options: GestureOptions,
        quickZoomEnabled: Boolean,
        dragPanEnabled: Boolean,
        density: Density,
        scaleSlopPx: Float,
        panSlopPx: Float,
        clickSlopPx: Float,
        target: MlnFfiMapSession,
        continuation: GestureContinuation,
    ) {
        val change = pressed.single()
        val singleVelocity = gesture.singleVelocity
        val mode = gesture.mode
        // Falling from two fingers to one sets no click origin, so lifting this pointer later
        // cannot fire a click, and the gesture already in progress keeps running.
        if (mode == MapPointerGesture.Mode.TWO_FINGER_UNDECIDED ||
            mode == MapPointerGesture.Mode.TWO_FINGER_SCALE ||
            mode == MapPointerGesture.Mode.TWO_FINGER_ROTATE ||
            mode == MapPointerGesture.Mode.TWO_FINGER_TILT
        ) {
            // One finger of a two-finger gesture lifted: continue as a single-finger pan.
            gesture.deferredTwoFingerVelocity = gesture.prepareTwoFingerVelocity()
            gesture.mode = MapPointerGesture.Mode.SINGLE
            gesture.twoFingerStart = null
            gesture.twoFingerPrevious = null
            gesture.twoFingerPanning = false
            gesture.scaleAlongsideRotation = false
            gesture.lastSingle = change
            gesture.singleDragOrigin = change.position
            gesture.singleMotion = MapPointerGesture.SingleMotion.NONE
            singleVelocity.resetTracking()
            singleVelocity.addPointerInputChange(change)
            return
        }

        val previous = gesture.lastSingle
        // No previous single sample means this frame is the down event of a new press.
        if (previous == null) {
            // A fresh single press.
            gesture.mode = MapPointerGesture.Mode.SINGLE
            gesture.lastSingle = change
            val position = change.position
            gesture.singleDragOrigin = position
            gesture.clickOrigin = position
            gesture.pressedSecondary = buttons.isSecondaryPressed
            gesture.pressedShifted = keyboardModifiers.isShiftPressed
            val type = change.type
            gesture.pressedType = type
            val downAt = change.uptimeMillis
            gesture.pressStartedAtMillis = downAt
            gesture.longClickHandled = false

            // Classify the press against an open tap: a second tap (Paired), a press that
            // came too soon after it (Bounce), or a new first press.
            var role = MapPointerGesture.PressRole.First
            val doubleClickMinimum = gesture.doubleClickMinTimeMillis
            val waitedTap = gesture.tapWait as? MapPointerGesture.TapWait.Open
            if (waitedTap != null && (options.isDoubleClickZoomEnabled || options.isQuickZoomEnabled)) {
                val tap = waitedTap.tap
                // Example with a 40 ms minimum and a 300 ms timeout: a same-type press within the
                // slop 20 ms after the last tap is a Bounce, 120 ms after is Paired, and 400 ms
                // after stays First.
                val gap = downAt - tap.upAt
                val sameType = type == tap.type
                val dist = (position - tap.origin).getDistance()
                // `pressedType` was set from this press above, so the slop follows the new press's
                // pointer type.
                val slop = if (gesture.pressedType == PointerType.Mouse) clickSlopPx else gesture.doubleTapSlopPx
                if (sameType && gap < doubleClickMinimum && dist <= slop) {
                    role = MapPointerGesture.PressRole.Bounce
                } else {
                    val doubleClickTimeoutMillis = gesture.doubleClickTimeoutMillis
                    val perTypeSlop =
                        if (gesture.pressedType == PointerType.Mouse) {
                            clickSlopPx
                        } else {
                            gesture.doubleTapSlopPx
                        }
                    if (sameType &&
                        gap >= doubleClickMinimum &&
                        gap <= doubleClickTimeoutMillis &&
                        dist <= perTypeSlop
                    ) {
                        role = MapPointerGesture.PressRole.Paired
                    }
                }
            }
            gesture.pressRole = role

            when (role) {
                MapPointerGesture.PressRole.First -> {
                    gesture.discardTapWait(true)
                }

                // A Bounce press leaves the open tap untouched, and its own release dispatches
                // nothing.
                MapPointerGesture.PressRole.Bounce -> {
                }

                MapPointerGesture.PressRole.Paired -> {
                    // The second tap claims the open tap and stops its expiry.
                    (gesture.tapWait as? MapPointerGesture.TapWait.Open)?.let { waited ->
                        val tap = waited.tap
                        tap.job?.cancel()
                        gesture.tapWait =
                            MapPointerGesture.TapWait.Claimed(
                                MapPointerGesture.OpenTap(
                                    where = tap.where,
                                    origin = tap.origin,
                                    type = tap.type,
                                    upAt = tap.upAt,
                                    clickOnExpiry = tap.clickOnExpiry,
                                    job = null,
                                ),
                            )
                    }
                }
            }

            // Only a touch second tap, with quick zoom enabled, can turn into a quick zoom drag.
            gesture.quickZoomCandidate =
                type != PointerType.Mouse &&
                quickZoomEnabled &&
                gesture.pressRole == MapPointerGesture.PressRole.Paired
            gesture.quickZoomOriginY = position.y
            gesture.quickZoomAppliedDelta = 0.0
            gesture.lastQuickZoomSpanDeltaPixels = 0.0
            gesture.singleMotion = MapPointerGesture.SingleMotion.NONE
            singleVelocity.resetTracking()
            singleVelocity.addPointerInputChange(change)
            gesture.deferredTwoFingerVelocity = null
            // A new press interrupts any running momentum.
            continuation.interrupt()

            // A focus request that throws is ignored so the press still proceeds.
            runCatching { gesture.focusRequester.requestFocus() }

            target.onMap { target.ensureMapSession() }
            // Touch presses that are not quick zoom candidates are consumed and start the
            // long-press timer; mouse presses start no timer here.
            if (type != PointerType.Mouse && !gesture.quickZoomCandidate) {
                change.consume()
                gesture.longClickJob =
                    gesture.scope.launch {
                        gesture.awaitLongClick(position)
                    }
            }
            return
        }

        val position = change.position
        val delta = position - previous.position
        // The last sample is updated before the zero-motion check so the next delta is measured
        // from here.
        gesture.lastSingle = change
        if (delta == Offset.Zero) return

        // Secondary button or ctrl drags rotate and tilt instead of panning.
        val rotateTilt = buttons.isSecondaryPressed || keyboardModifiers.isCtrlPressed
        // Checked only when the drag starts; a press whose drag is not permitted drops its click
        // and never moves the camera.
        val permitted =
            if (gesture.quickZoomCandidate) {
                quickZoomEnabled
            } else if (rotateTilt) {
                options.isDragRotateTiltEnabled
            } else {
                dragPanEnabled
            }

        if (!gesture.gestureInProgress) {
            val fromOrigin = gesture.singleDragOrigin?.let { position - it } ?: Offset.Zero
            if (gesture.quickZoomCandidate) {
                // Vertical travel is doubled against the scale slop. Example with a 20 px slop: 8
                // px down (16 < 20) with 25 px sideways cancels the quick zoom, while 12 px down
                // (24 ≥ 20) starts it.
                if (abs(fromOrigin.y) * 2f < scaleSlopPx) {
                    if (abs(fromOrigin.x) <= scaleSlopPx) return
                    // Sideways movement cancels the quick zoom.
                    gesture.clickOrigin = null
                    gesture.quickZoomCandidate = false
                    gesture.discardTapWait(true)
                    return
                }
            } else {
                val slop = if (gesture.pressedType == PointerType.Mouse) clickSlopPx else panSlopPx
                // The drag starts once either axis reaches the slop; mouse uses the click slop,
                // touch the pan slop.
                if (abs(fromOrigin.x) < slop && abs(fromOrigin.y) < slop) return
            }
            // Past the slop, the press can no longer produce a click.
            gesture.clickOrigin = null
            if (!permitted) {
                gesture.discardTapWait(true)
                return
            }
            gesture.twoFingerTap = null
            gesture.beginGesture()
            // Passes false while quick zooming, since the claimed tap belongs to this drag.
            gesture.discardTapWait(!gesture.quickZoomCandidate)
        }
        val dx = (delta.x / density.density).toDouble()
        val dy = (delta.y / density.density).toDouble()
        // Motion kinds are checked in order: quick zoom, then rotate-tilt, then pan.
        if (gesture.quickZoomCandidate && quickZoomEnabled) {
            gesture.deferredTwoFingerVelocity = null
            gesture.mode = MapPointerGesture.Mode.QUICK_ZOOM
            gesture.singleMotion = MapPointerGesture.SingleMotion.QUICK_ZOOM
            // The zoom change follows the vertical travel relative to the viewport height.
            val viewport = gesture.viewportSize()
            val roughYDelta = (position.y - gesture.quickZoomOriginY).toDouble()
            val height = viewport.height.toDouble()
            // The zoom target is cumulative and each frame applies only the difference. Example: a
            // target of 0.5 then 0.8 applies 2^0.5 and then 2^0.3, 2^0.8 in total. A zero-height
            // viewport gives no zoom.
            val targetDelta =
                if (height > 0.0) {
                    roughYDelta / height * options.quickZoomMaxZoomChange
                } else {
                    0.0
                }
            target.scaleBy(
                2.0.pow(targetDelta - gesture.quickZoomAppliedDelta),
                gesture.viewportCenter(viewport),
                gesture.gestureToken,
            )
            // The last vertical step, doubled, is kept for the zoom momentum at release.
            gesture.lastQuickZoomSpanDeltaPixels = abs(delta.y) * 2.0
            gesture.quickZoomAppliedDelta = targetDelta
            singleVelocity.addPointerInputChange(change)
            change.consume()
        } else if (rotateTilt && options.isDragRotateTiltEnabled) {
            gesture.deferredTwoFingerVelocity = null
            // Switching motion kind resets the velocity tracker so release momentum uses only the
            // current kind of motion.
            if (gesture.singleMotion != MapPointerGesture.SingleMotion.ROTATE_TILT) {
                singleVelocity.resetTracking()
            }
            gesture.singleMotion = MapPointerGesture.SingleMotion.ROTATE_TILT
            // Horizontal dp turn into rotation and vertical dp into pitch, each scaled by its
            // option.
            val degreesClockwise = dx * options.dragRotateDegreesPerDp
            val pitchDegrees = dy * options.dragPitchDegreesPerDp
            target.rotateAndPitchBy(degreesClockwise, pitchDegrees, null, gesture.gestureToken)
            singleVelocity.addPointerInputChange(change)
            change.consume()
        } else if (!rotateTilt && dragPanEnabled) {
            gesture.deferredTwoFingerVelocity = null
            if (gesture.singleMotion != MapPointerGesture.SingleMotion.PAN) {
                singleVelocity.resetTracking()
            }
            gesture.singleMotion = MapPointerGesture.SingleMotion.PAN
            target.moveBy(dx, dy, gesture.gestureToken)
            singleVelocity.addPointerInputChange(change)
            change.consume()
        }
    }
}
