package io.element.android.libraries.matrix.impl.verification

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.verification.SessionVerificationData
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Security
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import javax.crypto.KeyAgreement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Whether this device is verified: it is once the account's identity signed it (it made the identity, set up
 * or unlocked recovery, or a verified device of the account verified it).
 *
 * Verifying against another device runs over to-device messages of the `m.key.verification.` types, which
 * this service takes from the server itself, as the SDK does: a request, the other device's ready, the
 * start, both devices' X25519 keys, from whose shared secret each shows the same three numbers, then each
 * side's mac once its user approved; a cancel ends it on both devices. A finished verification is recorded on
 * the server (RustEncryptionService.onVerified).
 */
class RustSessionVerificationService(
    private val client: RustMatrixClient,
) {
    val sessionVerifiedStatus: StateFlow<SessionVerifiedStatus> = client.encryptionService.deviceVerifiedFlow
        .map { verified -> if (verified) SessionVerifiedStatus.Verified else SessionVerifiedStatus.NotVerified }
        .stateIn(client.sessionCoroutineScope, SharingStarted.Eagerly, SessionVerifiedStatus.Unknown)

    private val mutableFlowState = MutableStateFlow<VerificationFlowState>(VerificationFlowState.Initial)
    val verificationFlowState: StateFlow<VerificationFlowState> = mutableFlowState

    /** The verification running here: with whom, this side's key pair, and what the other side sent so far. */
    private class Flow(val id: String, val otherUser: String, var otherDevice: String?) {
        val keys: KeyPair = KeyPairGenerator.getInstance("X25519", PROVIDER).generateKeyPair()
        var secret: ByteArray? = null
        var approved = false
        var theirMac: String? = null
    }

    private var flow: Flow? = null
    private val server get() = client.innerClient.homeserver

    init {
        client.sessionCoroutineScope.launch {
            client.innerClient.changes.collect {
                // Nothing is taken once the device's token was revoked.
                runCatching { server.takeToDevice(client.sessionId.value, client.deviceId.value) { it.startsWith(EVENT_PREFIX) } }.getOrDefault(emptyList()).forEach {
                    // A message that can't be read or answered ends the verification running here.
                    runCatching { onMessage(it.sender, it.senderDevice, it.type.removePrefix(EVENT_PREFIX), Json.parseToJsonElement(it.content).jsonObject) }
                        .onFailure { synchronized(this@RustSessionVerificationService) { flow = null; mutableFlowState.value = VerificationFlowState.DidFail } }
                }
            }
        }
    }

    /** Asks the account's other devices to verify this one; fails when it has no other device. */
    suspend fun requestCurrentSessionVerification(): Result<Unit> = request(client.sessionId.value)

    /** Asks [userId]'s devices to verify; fails when the user has none. */
    suspend fun requestUserVerification(userId: UserId): Result<Unit> = request(userId.value)

    private fun request(userId: String): Result<Unit> = runCatching {
        val devices = server.devices(userId).map { it.deviceId } - client.deviceId.value
        require(devices.isNotEmpty()) { "$userId has no other device to verify with" }
        synchronized(this) {
            val flow = Flow(UUID.randomUUID().toString(), userId, null).also { flow = it }
            mutableFlowState.value = VerificationFlowState.Initial
            client.innerClient.sendEncryptedToDeviceMessage(EVENT_PREFIX + "request", mapOf(userId to devices), message(flow.id))
        }
    }

    /** The name and the last time seen (milliseconds) that the server keeps of [userId]'s device [deviceId]. */
    fun deviceDetails(userId: UserId, deviceId: String): Pair<String?, Long>? =
        server.devices(userId.value).firstOrNull { it.deviceId == deviceId }?.let { it.displayName to it.lastSeenTs }

    /** Accepts the request another device made of this one. */
    suspend fun acceptVerificationRequest(): Result<Unit> = runCatching { send("ready", checkNotNull(flow) { "No verification request" }) }

    /** Starts the short-code comparison on a request the other device accepted. */
    suspend fun startVerification(): Result<Unit> = runCatching {
        synchronized(this) {
            val flow = checkNotNull(flow?.takeIf { it.otherDevice != null }) { "The request was not accepted" }
            send("start", flow, "key" to encode(flow.keys))
            mutableFlowState.value = VerificationFlowState.DidStartSasVerification
        }
    }

    /** The user saw the same numbers on both devices. */
    suspend fun approveVerification(): Result<Unit> = runCatching {
        synchronized(this) {
            val flow = checkNotNull(flow?.takeIf { it.secret != null }) { "No short code to approve" }
            flow.approved = true
            send("mac", flow, "mac" to mac(flow, client.deviceId.value))
            finishIfBothApproved(flow)
        }
    }

    /** The numbers differ: the verification ends on both devices. */
    suspend fun declineVerification(): Result<Unit> = cancelVerification()

    suspend fun cancelVerification(): Result<Unit> = runCatching {
        synchronized(this) {
            flow?.let { send("cancel", it) }
            flow = null
            mutableFlowState.value = VerificationFlowState.DidCancel
        }
    }

    /** Forgets the verification here without telling the other device. */
    suspend fun reset(shouldEndHttpCall: Boolean) = synchronized(this) {
        flow = null
        mutableFlowState.value = VerificationFlowState.Initial
    }

    private fun onMessage(sender: String, senderDevice: String, type: String, content: JsonObject) = synchronized(this) {
        val id = content["transaction_id"]?.jsonPrimitive?.content
        if (type == "request") {
            flow = Flow(id ?: return@synchronized, sender, senderDevice)
            mutableFlowState.value = VerificationFlowState.DidReceiveVerificationRequest(VerificationRequest.Incoming(UserId(sender), senderDevice, deviceDetails(UserId(sender), senderDevice)?.first))
            return@synchronized
        }
        val flow = flow?.takeIf { it.id == id && it.otherUser == sender && (it.otherDevice ?: senderDevice) == senderDevice } ?: return@synchronized
        val key = content["key"]?.jsonPrimitive?.content
        when (type) {
            "ready" -> if (flow.otherDevice == null) {
                flow.otherDevice = senderDevice
                mutableFlowState.value = VerificationFlowState.DidAcceptVerificationRequest
            }
            "start" -> {
                send("key", flow, "key" to encode(flow.keys))
                mutableFlowState.value = VerificationFlowState.DidStartSasVerification
                agree(flow, key ?: return@synchronized)
            }
            "key" -> agree(flow, key ?: return@synchronized)
            "mac" -> {
                flow.theirMac = content["mac"]?.jsonPrimitive?.content
                finishIfBothApproved(flow)
            }
            "cancel" -> {
                this.flow = null
                mutableFlowState.value = VerificationFlowState.DidCancel
            }
        }
    }

    /** Both sides now hold the shared secret; the short code is made from it. */
    private fun agree(flow: Flow, theirKey: String) {
        val agreement = KeyAgreement.getInstance("X25519", PROVIDER)
        agreement.init(flow.keys.private)
        agreement.doPhase(KeyFactory.getInstance("X25519", PROVIDER).generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(theirKey))), true)
        val secret = agreement.generateSecret().also { flow.secret = it }
        val digest = MessageDigest.getInstance("SHA-256").digest(secret + flow.id.toByteArray())
        val bits = digest.take(5).fold(0L) { acc, byte -> (acc shl 8) or (byte.toLong() and 0xff) }
        // Three 13-bit numbers, each shown plus 1000.
        val decimals = listOf(27, 14, 1).map { shift -> ((bits shr shift) and 0x1fff).toInt() + 1000 }
        mutableFlowState.value = VerificationFlowState.DidReceiveVerificationData(SessionVerificationData(decimals))
    }

    private fun finishIfBothApproved(flow: Flow) {
        val theirMac = flow.theirMac ?: return
        if (!flow.approved) return
        this.flow = null
        val matches = theirMac == mac(flow, flow.otherDevice.orEmpty())
        if (matches) client.encryptionService.onVerified(flow.otherUser, flow.otherDevice.orEmpty())
        mutableFlowState.value = if (matches) VerificationFlowState.DidFinish else VerificationFlowState.DidFail
    }

    private fun mac(flow: Flow, deviceId: String): String =
        MessageDigest.getInstance("SHA-256").digest(flow.secret!! + deviceId.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun encode(keys: KeyPair): String = Base64.getEncoder().encodeToString(keys.public.encoded)

    private fun message(id: String, vararg fields: Pair<String, String>): String = buildJsonObject {
        put("transaction_id", id)
        put("from_device", client.deviceId.value)
        fields.forEach { (name, value) -> put(name, value) }
    }.toString()

    private fun send(type: String, flow: Flow, vararg fields: Pair<String, String>) {
        val result = client.innerClient.sendEncryptedToDeviceMessage(
            EVENT_PREFIX + type,
            mapOf(flow.otherUser to listOfNotNull(flow.otherDevice)),
            message(flow.id, *fields),
        )
        check(result.failures.isEmpty()) { "The other device is gone" }
    }

    companion object {
        const val EVENT_PREFIX = "m.key.verification."

        /** The key pairs, their agreement and their decoding must come from one provider. */
        private val PROVIDER = Security.getProviders().first { provider ->
            listOf("KeyPairGenerator", "KeyAgreement", "KeyFactory").all { provider.getService(it, "X25519") != null }
        }
    }
}
