/*
 * Keeps one push WebSocket open per registered account topic while running as a foreground
 * service, and passes each received message frame to the push handler together with that account's
 * client secret. Each start command compares the stored topics against the live connections,
 * closing those no longer registered and opening the missing ones. Each Connection reconnects
 * itself after failures or closes with a growing delay, and the default-network callback restarts
 * every connection at the shortest delay. The last frame id seen per topic is saved, so a
 * reconnect asks the gateway only for later frames. Destroying the service closes every socket and
 * cancels the shared coroutine scope.
 */
package io.element.android.libraries.pushproviders.teamchat

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import app.teamchat.android.R
import dev.zacsweers.metro.Inject
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Foreground service that keeps a WebSocket to the push gateway (`/<topic>/ws`) for each
 * registered account and hands the received messages to the push handler.
 */
class TeamChatPushConnectionService : Service() {
    @Inject
    lateinit var pushHandler: DefaultPushHandler

    @Inject
    lateinit var pushStore: TeamChatPushStore

    // Lives as long as the service; runs the delayed reconnects.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Keyed by gateway topic.
    private val connections = ConcurrentHashMap<String, Connection>()

    /**
     * The read timeout is zero, which OkHttp treats as no timeout, so an idle socket waiting for
     * pushes is not closed by the client.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .protocols(listOf(Protocol.HTTP_1_1))
            .build()
    }

    /**
     * Not reference counted, so a single release undoes any number of acquires.
     */
    val wakeLock: PowerManager.WakeLock by lazy {
        getSystemService(PowerManager::class.java)!!.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "TeamChat:Push",
        ).apply {
            setReferenceCounted(false)
        }
    }

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate() {
        super.onCreate()
        // Injection must happen before anything reads pushHandler or pushStore; onStartCommand
        // always runs after onCreate, so the fields are set by then.
        bindings<TeamChatPushConnectionBindings>().inject(this)

        createPushNotificationChannel()
        val notification = buildForegroundNotification()
        runCatching {
            // Failures from startForeground are logged instead of crashing the service, and the
            // connections are still set up.
            ServiceCompat.startForeground(
                this,
                FOREGROUND_NOTIFICATION_ID,
                notification,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING
                } else {
                    // The foreground service type argument only applies from API 34, so older
                    // versions pass no type.
                    0
                },
            )
        }.onFailure { Timber.e(it, "TeamChat push: could not start in foreground") }

        // Reconnect every connection as soon as a default network becomes available.
        runCatching {
            val cm = getSystemService(ConnectivityManager::class.java)!!
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    Timber.i("TeamChat push: default network available, reconnecting")
                    // Start over with the shortest backoff.
                    connections.values.forEach {
                        it.attempt = 0
                        it.scheduleReconnect()
                    }
                }
            }
            // Registration failures are swallowed by the runCatching, leaving networkCallback null
            // so onDestroy has nothing to unregister.
            cm.registerDefaultNetworkCallback(callback)
            networkCallback = callback
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Reconcile websocket connections against the set of currently-registered accounts.
        val topics = pushStore.getAllRegisteredTopics()

        // The stored topics form a map from topic to client secret; only topics that are no longer
        // registered are removed here.
        val toRemove = connections.keys.filterNot(topics::containsKey)
        toRemove.forEach { topic ->
            val conn = connections.remove(topic) ?: return@forEach
            // Marking the connection closed before closing its socket stops its listener callbacks
            // and any pending retry from reconnecting.
            conn.closed = true
            conn.retryJob?.cancel()
            // Code 1000 is the WebSocket normal-closure code.
            conn.webSocket?.close(1000, null)
        }

        // Without a gateway address (no server set) no socket can open.
        if (TeamChatPushConfig.gatewayUrl.isBlank()) Timber.w("TeamChat push: no gateway address set")
        topics.takeIf { TeamChatPushConfig.gatewayUrl.isNotBlank() }.orEmpty().forEach { (topic, clientSecret) ->
            if (connections[topic] != null) return@forEach
            val conn = Connection(topic = topic, clientSecret = clientSecret)
            conn.connect()
            connections.putIfAbsent(topic, conn)
        }

        // With no registered topics the service stops itself, and onDestroy then closes any
        // remaining sockets.
        if (topics.isEmpty()) {
            Timber.i("TeamChat push: no account registered, stopping")
            stopSelf()
        }
        // START_STICKY lets the system restart the service after it is killed; the topics are
        // reread from the store, so the restart intent carries no data that is needed.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        networkCallback?.let {
            runCatching {
                getSystemService(ConnectivityManager::class.java)!!.unregisterNetworkCallback(it)
            }
        }
        connections.values.forEach {
            it.closed = true
            it.retryJob?.cancel()
            it.webSocket?.close(1000, null)
        }
        connections.clear()
        scope.cancel()
        super.onDestroy()
    }

    // One long-lived gateway connection per instance.
    private inner class Connection(
        val topic: String,
        val clientSecret: String,
    ) {
        /**
         * Once set, this flag stays set: connect and scheduleReconnect return early and the
         * listener no longer schedules reconnects.
         */
        @Volatile var closed = false
        var webSocket: WebSocket? = null
        var retryJob: Job? = null
        @Volatile var attempt = 0
        // Time of the most recent successful `onOpen`. A connection that stayed up for 30s or more
        // resets the backoff when it drops.
        @Volatile var openedAt = 0L

        fun connect() {
            // Opening the new socket before cancelling the old one means the webSocket field never
            // points at a cancelled socket.
            if (closed) return
            // Any previous socket is dropped once the new one is in place, so only one stays open.
            val previous = webSocket
            openWebSocket()
            previous?.cancel()
        }

        private fun openWebSocket() {
            // Example: gateway "G/", topic "abc" and stored id "42" give "G/abc/ws?since=42";
            // without a stored id the query is left out.
            val lastMessageId = pushStore.getLastMessageId(topic)
            val sinceParam = if (lastMessageId != null) "?since=$lastMessageId" else ""
            val wsUrl = "${TeamChatPushConfig.gatewayUrl.trimEnd('/')}/$topic/ws$sinceParam"
            val listener =
                object : WebSocketListener() {
                    override fun onMessage(webSocket: WebSocket, text: String) {
                        val frame = TeamChatPushMessageParser.parseJson(text) ?: return
                        if (frame.id != null) {
                            // The id is stored before the message is dispatched, so a later
                            // reconnect resumes after this frame.
                            pushStore.setLastMessageId(topic, frame.id)
                        }
                        if (frame.event == "message" && frame.message != null) {
                            // The handler runs on the IO scope, not on OkHttp's reader thread, so
                            // a slow handler does not hold up the next frames.
                            scope.launch {
                                pushHandler.handle(
                                    data = mapOf("message" to frame.message, "clientSecret" to clientSecret),
                                    pushGateway = "",
                                )
                            }
                        }
                    }

                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        openedAt = SystemClock.elapsedRealtime()
                        Timber.i("TeamChat push: ws connected")
                    }

                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        Timber.w(t, "TeamChat push: ws failure")
                        // Failures from a socket that has already been replaced are ignored, so
                        // only the current socket schedules a reconnect.
                        if (!closed && this@Connection.webSocket === webSocket) {
                            if (t is IOException) {
                                // Tear down whatever wasn't torn down cleanly by the failure callback.
                                this@Connection.webSocket?.cancel()
                                this@Connection.webSocket = null
                            }
                            scheduleReconnect()
                        }
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        Timber.i("TeamChat push: ws closing")
                        // Sending a close back completes the closing handshake, after which
                        // onClosed runs and schedules the reconnect.
                        webSocket.close(1000, null)
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        Timber.i("TeamChat push: ws closed code=$code")
                        if (!closed) scheduleReconnect()
                    }
                }
            webSocket = httpClient.newWebSocket(Request.Builder().url(wsUrl).build(), listener)
        }

        fun scheduleReconnect() {
            if (closed) return
            // Cancelling the pending retry keeps at most one delayed reconnect per connection.
            retryJob?.cancel()
            // If the previous connection was healthy for a while, start fresh on backoff.
            if (openedAt != 0L && SystemClock.elapsedRealtime() - openedAt >= 30_000L) attempt = 0
            // Clearing openedAt means a later failure with no new onOpen cannot reset the backoff
            // again.
            openedAt = 0L
            // The wait doubles from 2,000 ms for attempt 0 to 4,000 ms for attempt 1; the shift is
            // capped at 6, so attempt 6 and later wait 128,000 ms.
            val backoff = min(300_000L, 2_000L shl min(attempt, 6))
            attempt++
            retryJob = scope.launch {
                delay(backoff)
                connect()
            }
        }
    }

    private fun buildForegroundNotification(): Notification {
        val builder = NotificationCompat.Builder(
            this,
            NOTIFICATION_CHANNEL_ID,
        )
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.teamchat_push_notification_title))
            .setContentText(getString(R.string.teamchat_push_notification_text))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .setShowWhen(false)

        // A content intent is set only when the package has a launcher activity; without one the
        // notification has no tap action.
        packageManager.getLaunchIntentForPackage(packageName)?.let { launchIntent ->
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                launchIntent,
                PendingIntent.FLAG_IMMUTABLE,
            )
            builder.setContentIntent(pendingIntent)
        }

        return builder.build()
    }

    /**
     * The channel is created in onCreate before startForeground, because from API 26 a
     * notification needs an existing channel.
     */
    private fun createPushNotificationChannel() {
        val notificationManager = NotificationManagerCompat.from(this)
        // Silent channel for the ongoing connection notification.
        val channel = NotificationChannelCompat.Builder(
            NOTIFICATION_CHANNEL_ID,
            NotificationManager.IMPORTANCE_MIN,
        )
            .setName(getString(R.string.teamchat_push_channel_name))
            .setDescription(getString(R.string.teamchat_push_channel_description))
            .setGroup(null)
            .setShowBadge(false)
            .setSound(null, null)
            .setLightsEnabled(false)
            .setLightColor(android.graphics.Color.TRANSPARENT)
            .setVibrationEnabled(false)
            .build()
        notificationManager.createNotificationChannel(channel)
    }

    private companion object {
        const val NOTIFICATION_CHANNEL_ID = "teamchat_push_connection"
        const val FOREGROUND_NOTIFICATION_ID = 2124726288
    }
}
