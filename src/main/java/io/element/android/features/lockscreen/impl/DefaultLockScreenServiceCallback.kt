/*
 * Runs one of many small actions, chosen by classId, when this no-argument function object is
 * invoked on its stored receiver. Most actions navigate: they push, pop or reset a flow node's
 * backstack, call a node's navigateUp, or finish a link-device flow through its callback. Other
 * branches post an auto-wipe warning notification, open the app from the disguise activity, read
 * the wall clock, or unlock the lock-screen service after a system screen lock. The receiver must
 * match the type its classId casts to. The object keeps no state of its own beyond classId.
 */
package io.element.android.features.lockscreen.impl

import android.app.PendingIntent

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.teamchat.android.R

import com.bumble.appyx.navmodel.backstack.operation.newRoot
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push

import io.element.android.features.knockrequests.impl.list.KnockRequestsListNode
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode
import io.element.android.features.linknewdevice.impl.LinkNewDeviceFlowNode
import io.element.android.features.linknewdevice.impl.screens.error.ErrorScreenType
import io.element.android.features.location.impl.share.ShareLocationNode
import io.element.android.features.location.impl.show.ShowLocationNode
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeNotifier
import io.element.android.features.lockscreen.impl.disguise.TeamChatDisguiseActivity
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsFlowNode
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsNode
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinNode
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.features.login.impl.screens.classic.ClassicFlowNode
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock

import kotlin.jvm.internal.FunctionReferenceImpl

import timber.log.Timber

/**
 * One function object whose action is chosen by classId. Each branch casts receiver to its own
 * type, so a receiver that does not match its classId throws ClassCastException. Where R8 named a
 * flow node's resolve callback (`LoginFlowNode`'s, `LinkNewDeviceFlowNode`'s, ...), the receiver
 * is that flow node itself.
 */
class DefaultLockScreenServiceCallback(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val classId: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {
    /**
     * Returns the current time in milliseconds for classId 13 and Unit for every other classId.
     */
    override fun invoke(): Any? {
        when (classId) {
            17 -> (this.receiver as TeamChatDisguiseActivity).openApp()
            // All of this branch runs inside the try below, so any failure here is only logged and
            // never reaches the caller.
            16 -> {
                val notifier = this.receiver as TeamChatAutoWipeNotifier
                val notificationManager = notifier.notificationManager
                val context = notifier.context
                try {
                    // When notifications are off, nothing is posted and no channel is created.
                    if (notificationManager.areNotificationsEnabled()) {
                        // The channel is registered before the builder below uses the same channel
                        // ID, so the notification has a channel to post to.
                        notificationManager.createNotificationChannel(
                            NotificationChannelCompat.Builder("teamchat_auto_wipe", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                                .setName(context.getString(R.string.teamchat_autowipe_channel_name))
                                .build()
                        )
                        // The disguise is read on each invocation, so the notification matches the
                        // disguise in effect when it is posted.
                        val kind = notifier.disguise.current.value
                        val title: String
                        val text: String?
                        if (kind.isDisguised()) {
                            // While disguised, only the disguise label is shown, without any warning text
                            val labelRes = when (kind.ordinal) {
                                // An ordinal of 4 or more reaches the else branch; its exception
                                // is caught below, so no notification is posted.
                                0 -> R.string.teamchat_disguise_label_app
                                1 -> R.string.teamchat_disguise_label_calculator
                                2 -> R.string.teamchat_disguise_label_notes
                                3 -> R.string.teamchat_disguise_label_weather
                                else -> throw NoWhenBranchMatchedException()
                            }
                            title = context.getString(labelRes)
                            text = null
                        } else {
                            title = context.getString(R.string.teamchat_autowipe_warning_title)
                            text = context.getString(R.string.teamchat_autowipe_warning_text)
                        }
                        // If the package has no launch intent, the notification is posted without
                        // a tap action.
                        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                        val pendingIntent = if (launchIntent != null) {
                            // FLAG_UPDATE_CURRENT lets a repeat call reuse the existing pending
                            // intent with this request code and refresh its intent.
                            PendingIntent.getActivity(
                                context,
                                2124726529,
                                launchIntent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                            )
                        } else {
                            null
                        }
                        val builder = NotificationCompat.Builder(context, "teamchat_auto_wipe")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(title)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                        // With text null, as when disguised, neither content text nor the expanded
                        // style is set, so only the title shows.
                        if (text != null) {
                            builder.setContentText(text)
                            builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
                        }
                        // The notification ID is fixed, so a repeat call replaces the shown
                        // warning instead of adding a second one.
                        notificationManager.notify(2124726529, builder.build())
                    }
                } catch (e: Exception) {
                    // This also catches the NoWhenBranchMatchedException raised for an unknown
                    // disguise ordinal.
                    Timber.w(e, "TeamChat: could not show the auto-erase warning")
                }
            }
            14 -> (this.receiver as ShareLocationNode).navigateUp()
            15 -> (this.receiver as ShowLocationNode).navigateUp()
            // Starts the desktop timer before popping, so the timer is already running when the
            // previous screen is shown again.
            12 -> {
                val node = (this.receiver as LinkNewDeviceFlowNode)
                node.linkNewDesktopHandler.startTimer()
                node.backstack.pop()
            }
            // This leaves through the flow's callback (its parent pops it), not this flow's own
            // backstack.
            11 -> (this.receiver as LinkNewDeviceFlowNode).callback.onDone()
            // Clears the mobile handler before popping, so that screen does not keep the old
            // mobile-link state.
            10 -> {
                val node = (this.receiver as LinkNewDeviceFlowNode)
                node.linkNewMobileHandler.reset()
                node.backstack.pop()
            }
            // Pops only; neither link handler is touched.
            9 -> (this.receiver as LinkNewDeviceFlowNode).backstack.pop()
            // Both handlers are reset before the parent is told the flow is done, so no link state
            // outlives the flow.
            8 -> {
                val node = (this.receiver as LinkNewDeviceFlowNode)
                node.linkNewMobileHandler.reset()
                node.linkNewDesktopHandler.reset()
                node.callback.onDone()
            }
            // newRoot replaces the whole backstack with Root, so Back from Root does not lead to
            // earlier screens, and both handlers start fresh.
            7 -> {
                val node = (this.receiver as LinkNewDeviceFlowNode)
                node.linkNewMobileHandler.reset()
                node.linkNewDesktopHandler.reset()
                node.backstack.newRoot(LinkNewDeviceFlowNode.NavTarget.Root)
            }
            // Starts the desktop timer before the scan screen is pushed.
            6 -> {
                val node = (this.receiver as LinkNewDeviceFlowNode)
                node.linkNewDesktopHandler.startTimer()
                node.backstack.push(LinkNewDeviceFlowNode.NavTarget.DesktopScanQrCode)
            }
            // Resets only the desktop handler; the mobile handler keeps its state.
            5 -> {
                val node = (this.receiver as LinkNewDeviceFlowNode)
                node.linkNewDesktopHandler.reset()
                node.backstack.pop()
            }
            // Pushes the Cancelled error screen on top, leaving the earlier screens on the stack
            // below it.
            4 -> (this.receiver as LinkNewDeviceFlowNode).backstack.push(
                LinkNewDeviceFlowNode.NavTarget.Error(ErrorScreenType.Cancelled)
            )
            3 -> (this.receiver as DependencyLicensesListNode).navigateUp()
            2 -> (this.receiver as DependenciesDetailsNode).navigateUp()
            1 -> (this.receiver as KnockRequestsListNode).navigateUp()
            // Pushes the panic PIN setup screen; classId 20 pushes the regular PIN setup.
            21 -> (this.receiver as LockScreenSettingsFlowNode).backstack.push(
                LockScreenSettingsFlowNode.NavTarget.SetupPanicPin
            )
            20 -> (this.receiver as LockScreenSettingsFlowNode).backstack.push(
                LockScreenSettingsFlowNode.NavTarget.SetupPin
            )
            19 -> (this.receiver as LockScreenSettingsNode).navigateUp()
            13 -> {
                // The cast only checks the receiver's type; the returned time comes from System,
                // not from the receiver.
                this.receiver as DefaultSystemClock
                // This is the only branch that returns something other than Unit.
                return System.currentTimeMillis()
            }
            18 -> (this.receiver as TeamChatDisguiseActivity).openApp()
            // Does nothing unless a system screen lock left a mark on the service.
            0 -> {
                val service = this.receiver as DefaultLockScreenService
                val mark = service.systemScreenLockMark
                if (mark != null) {
                    // The mark is cleared before the check, so it is used at most once. For
                    // example, with a 30 second grace period, coming back after 10 seconds
                    // unlocks; after 45 seconds the app stays locked, and the mark is still
                    // cleared.
                    service.systemScreenLockMark = null
                    // Coming back within the grace period after a system screen lock keeps the app unlocked
                    if (service._lockState.value == LockScreenLockState.Locked &&
                        mark.elapsedNow() <= service.lockScreenConfig.systemScreenGracePeriod
                    ) {
                        Timber.d("Back from a picker with its result: unlocked")
                        service.unlock()
                    }
                }
            }
            22 -> (this.receiver as SetupPinNode).navigateUp()
            // Only checks the receiver's type; no action follows, and the call returns Unit.
            23 -> this.receiver as LockScreenSettingsFlowNode
            24 -> (this.receiver as ChooseAccountProviderNode).navigateUp()
            25 -> (this.receiver as LoginFlowNode).backstack.push(
                LoginFlowNode.NavTarget.LoginPassword
            )
            26 -> (this.receiver as LoginFlowNode).backstack.push(
                LoginFlowNode.NavTarget.OnBoarding
            )
            // Pushes the same target as classId 25 and the else branch.
            27 -> (this.receiver as LoginFlowNode).backstack.push(
                LoginFlowNode.NavTarget.LoginPassword
            )
            // Any classId not listed above ends up here and requires a
            // LoginFlowNode receiver.
            28 -> (this.receiver as ClassicFlowNode).backstack.pop()
            else -> (this.receiver as LoginFlowNode).backstack.push(
                LoginFlowNode.NavTarget.LoginPassword
            )
        }
        // Every branch except classId 13 ends here, including those that only cast.
        return Unit
    }
}
