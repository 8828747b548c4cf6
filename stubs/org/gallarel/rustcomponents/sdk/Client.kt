// Stand-in: the client half of the Rust SDK (its native library can't be had here). A Client is one
// signed-in device of the in-process Homeserver; ClientBuilder registers, signs in or restores a
// session against it. Only the members the app's Matrix layer calls; not the maker's code.
package org.gallarel.rustcomponents.sdk

import java.io.File
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The build the SDK tells: here the stand-in's own, as it is built from no SDK commit. */
fun sdkGitSha(): String = "stand-in"

sealed class ClientException(message: String) : Exception(message) {
    class Generic(val msg: String, val details: String?) : ClientException(msg)
}

/** What a signed-in device keeps to come back later without its password. */
data class Session(
    val accessToken: String,
    val userId: String,
    val deviceId: String,
    val homeserverUrl: String,
)

class SendToDeviceResult(
    /** Per user, the devices that the message could not reach. */
    val failures: Map<String, List<String>>,
)

class Client internal constructor(
    private val server: Homeserver,
    private val accessToken: String,
    private val homeserverUrl: String,
) {
    private val who: Pair<String, String>
        get() = server.whoAmI(accessToken) ?: throw ClientException.Generic("M_UNKNOWN_TOKEN: signed out", null)

    /** Grows by one on every change on the server (what a sync waits on); it carries no data, so no token is asked. */
    val changes: StateFlow<Long> get() = server.changes

    /** The server, reached with this device's token: refused once the token was revoked. */
    val homeserver: Homeserver
        get() = server.also { who }

    fun userId(): String = who.first

    fun deviceId(): String = who.second

    fun session(): Session = Session(accessToken, userId(), deviceId(), homeserverUrl)

    fun sendEncryptedToDeviceMessage(eventType: String, recipients: Map<String, List<String>>, content: String): SendToDeviceResult =
        SendToDeviceResult(server.sendToDevice(userId(), deviceId(), eventType, recipients, content, encrypted = true))

    /** The preview of a room as the server shows it to this device's account before it joins; refused when it shows none. */
    fun getRoomPreviewFromRoomId(roomId: String, viaServers: List<String>): RoomPreview =
        RoomPreview(homeserver.roomPreview(roomId, userId()) ?: throw ClientException.Generic("M_FORBIDDEN: $roomId can't be previewed", null))

    fun logout() = server.logout(accessToken)

    /** Deactivates this device's account, confirmed with its [password]. */
    fun deactivateAccount(password: String, eraseData: Boolean) = server.deactivate(userId(), password, eraseData)

    /** This device offers a new device its sign-in: the QR code's bytes that device scans. */
    fun newLoginQrCode(): ByteArray = QrCodeData(homeserverUrl, server.offerQrLogin(accessToken)).toBytes()

    /** Confirms the check code the scanning device shows; a wrong one declines its sign-in. */
    fun confirmLoginQrCode(checkCode: String): Boolean = server.confirmQrLogin(accessToken, checkCode)

    /** Whether a new device scanned this device's sign-in QR code and waits for its check code to be confirmed. */
    fun isLoginQrCodeScanned(): Boolean = server.isQrLoginJoined(accessToken)

    /** Grants the sign-in a new device asks for with the QR code it shows ([qrCodeData]); returns the check code to tell it. */
    fun grantLoginQrCode(qrCodeData: QrCodeData): String = server.grantQrLogin(accessToken, qrCodeData.rendezvousId)

    /** Whether the new device of [qrCodeData] confirmed the check code (false: a wrong one); null while it has not. */
    fun isLoginQrCodeGranted(qrCodeData: QrCodeData): Boolean? = server.qrLoginRequestConfirmed(qrCodeData.rendezvousId)
}

/** A room as the server previews it; [info] reads its summary from the state the server showed. */
class RoomPreview internal constructor(private val room: Homeserver.Room) {
    fun info(): RoomPreviewInfo {
        fun state(type: String, key: String) = room.state["$type|"]?.let { id -> room.events.firstOrNull { it.eventId == id } }
            ?.let { Json.parseToJsonElement(it.content).jsonObject[key] }
        return RoomPreviewInfo(
            roomId = room.roomId,
            canonicalAlias = state("m.room.canonical_alias", "alias")?.jsonPrimitive?.content,
            name = state("m.room.name", "name")?.jsonPrimitive?.content,
            topic = state("m.room.topic", "topic")?.jsonPrimitive?.content,
            numJoinedMembers = room.members.values.count { it == "join" }.toULong(),
            roomType = state("m.room.create", "type")?.jsonPrimitive?.content,
            isHistoryWorldReadable = state("m.room.history_visibility", "history_visibility")?.jsonPrimitive?.content == "world_readable",
            joinRule = state("m.room.join_rules", "join_rule")?.jsonPrimitive?.content,
            allowedRoomIds = (state("m.room.join_rules", "allow") as? JsonArray).orEmpty()
                .mapNotNull { (it as? JsonObject)?.get("room_id")?.jsonPrimitive?.content },
            isDirect = room.isDirect,
        )
    }
}

/** A room's summary as the server gives it before one joins (its join rule and the rooms it lets members of in among it). */
data class RoomPreviewInfo(
    val roomId: String,
    val canonicalAlias: String?,
    val name: String?,
    val topic: String?,
    val numJoinedMembers: ULong,
    val roomType: String?,
    val isHistoryWorldReadable: Boolean,
    val joinRule: String?,
    val allowedRoomIds: List<String>,
    val isDirect: Boolean,
)

class QrCodeDecodeException(message: String) : Exception(message)

/** A scanned sign-in QR code: where the offering device's server is and the offer it names. */
class QrCodeData internal constructor(val homeserverUrl: String, val rendezvousId: String) {
    fun serverName(): String = homeserverUrl.substringAfter("://").substringBefore("/").substringBefore(":")

    internal fun toBytes(): ByteArray = "$MAGIC\n$homeserverUrl\n$rendezvousId".toByteArray(Charsets.ISO_8859_1)

    companion object {
        private const val MAGIC = "MATRIX-QR-LOGIN"

        fun fromBytes(bytes: ByteArray): QrCodeData {
            val lines = bytes.toString(Charsets.ISO_8859_1).split("\n")
            if (lines.size != 3 || lines[0] != MAGIC) throw QrCodeDecodeException("not a sign-in QR code")
            return QrCodeData(lines[1], lines[2])
        }
    }
}

sealed class QrLoginProgress {
    data object Starting : QrLoginProgress()
    data class EstablishingSecureChannel(val checkCode: UByte, val checkCodeString: String) : QrLoginProgress()
    data class WaitingForToken(val userCode: String) : QrLoginProgress()
    data object Done : QrLoginProgress()
}

interface QrLoginProgressListener {
    fun onUpdate(state: QrLoginProgress)
}

sealed class HumanQrLoginException(message: String) : Exception(message) {
    class Declined : HumanQrLoginException("the other device declined the sign-in")
    class Expired : HumanQrLoginException("the QR code expired")
    class Unknown(message: String) : HumanQrLoginException(message)
}

class ClientBuilder {
    private var homeserverUrl: String = "localhost"
    private var serverName: String = "localhost"
    private var directory: File? = null

    /** A server name or a URL; only its host names the server. */
    fun serverNameOrHomeserverUrl(serverNameOrUrl: String): ClientBuilder = apply {
        homeserverUrl = serverNameOrUrl
        serverName = serverNameOrUrl.substringAfter("://").substringBefore("/").substringBefore(":")
    }

    /** Where the server keeps what it stores. */
    fun sessionPath(path: String): ClientBuilder = apply { directory = File(path) }

    /** The server a local back end serves at the URL, else the one of the URL's host name. */
    private fun server() = Homeserver.servedAt(homeserverUrl) ?: Homeserver.open(serverName, directory)

    fun login(username: String, password: String, deviceName: String?): Client =
        Client(server(), server().login(username, password, deviceName).accessToken, homeserverUrl)

    /**
     * Signs in a new device through the offer a signed-in device showed as [qrCodeData]: the two devices share a
     * check code, the offering one confirms it, and the server then signs this device in to that account.
     */
    fun buildWithQrCode(qrCodeData: QrCodeData, progressListener: QrLoginProgressListener): Client {
        serverNameOrHomeserverUrl(qrCodeData.homeserverUrl)
        val server = server()
        progressListener.onUpdate(QrLoginProgress.Starting)
        val checkCode = server.joinQrLogin(qrCodeData.rendezvousId)
        progressListener.onUpdate(QrLoginProgress.EstablishingSecureChannel(checkCode.toUByte(), checkCode))
        val device = server.awaitQrLogin(qrCodeData.rendezvousId, "TeamChat Android")
        progressListener.onUpdate(QrLoginProgress.Done)
        return Client(server, device.accessToken, homeserverUrl)
    }

    /** A new device that shows the QR code itself asks to be signed in: the QR code's bytes, to show. */
    fun requestLoginQrCode(): ByteArray = QrCodeData(homeserverUrl, server().requestQrLogin()).toBytes()

    /** The new device that showed [qrCode] confirms the check code the granting device showed, and is signed in. */
    fun buildWithGrantedQrCode(qrCode: ByteArray, checkCode: String): Client =
        Client(server(), server().confirmQrLoginRequest(QrCodeData.fromBytes(qrCode).rendezvousId, checkCode, "TeamChat Desktop").accessToken, homeserverUrl)

    fun restoreSession(session: Session): Client {
        serverNameOrHomeserverUrl(session.homeserverUrl)
        return Client(server(), session.accessToken, homeserverUrl).also { it.userId() }
    }
}
