/*
 * Checks whether a username can be registered by sending GET /v3/register/available, retrying
 * while the server reports rate limiting, and maps the final reply to UsernameAvailability. The
 * single-argument suspend lambda uses label to choose its path: 0 sends the first request and 1
 * resumes after a retry pause. Locals that must survive the pause are copied into fields before
 * suspending and read back on resumption. Status and body sit in Ref holders so both paths update
 * the same values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.login.impl.screens.teamchatsignup


import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlin.throwOnFailure
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

internal class `TeamChatSignUpApi$checkUsername$2`(
    @JvmField val observer: TeamChatSignUpApi,
    @JvmField val username: String,
    completion: Continuation<Any?>?,
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {

    /**
     * 0 means not started and 1 means resumed after the retry delay; any other value makes
     * invokeSuspend throw.
     */
    @JvmField var label: Int = 0
    @JvmField var maxAttempts: Int = 0
    @JvmField var attempt: Int = 0
    lateinit var url: HttpUrl
    lateinit var statusRef: Ref.IntRef
    lateinit var bodyRef: Ref.ObjectRef<Any?>
    lateinit var retryObserver: TeamChatSignUpApi

    /**
     * create builds a fresh instance, so each invocation starts from label 0 with its own state.
     */
    override fun invoke(completion: Continuation<Any?>): Any? {
        return (create(completion) as `TeamChatSignUpApi$checkUsername$2`).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val observer = this.observer
        val maxAttempts: Int
        val retryObserver: TeamChatSignUpApi
        val bodyRef: Ref.ObjectRef<Any?>
        val statusRef: Ref.IntRef
        val url: HttpUrl
        var attempt: Int
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // On resumption the saved loop state is restored, and the request that the suspended
            // pass skipped is sent here and counted as one attempt.
            val savedAttempt = this.attempt
            maxAttempts = this.maxAttempts
            retryObserver = this.retryObserver
            bodyRef = this.bodyRef
            statusRef = this.statusRef
            url = this.url
            result.throwOnFailure()
            val builder = Request.Builder()
            builder.url(url)
            builder.get()
            val pair = retryObserver.execute(builder.build())
            val status = (pair.first as Number).toInt()
            val body = pair.second as JsonObject?
            statusRef.element = status
            bodyRef.element = body
            attempt = savedAttempt + 1
        } else {
            result.throwOnFailure()
            // The URL builder encodes the query, so username alice yields
            // .../v3/register/available?username=alice.
            val baseUrl = observer.clientUrl("/v3/register/available").toHttpUrl()
            val urlBuilder = baseUrl.newBuilder()
            urlBuilder.addQueryParameter("username", username)
            url = urlBuilder.build()
            val builder = Request.Builder()
            builder.url(url)
            builder.get()
            val pair = observer.execute(builder.build())
            statusRef = Ref.IntRef()
            statusRef.element = (pair.first as Number).toInt()
            bodyRef = Ref.ObjectRef<Any?>()
            bodyRef.element = pair.second
            // With attempts 0, 1 and 2 allowed, at most three retries follow the first request,
            // for four requests in all.
            maxAttempts = 3
            attempt = 0
            retryObserver = observer
        }
        var status: Int
        // Retries while the server reports rate limiting
        while (true) {
            status = statusRef.element
            // Once the limit is reached, the last status is used even if it is still 429.
            if (attempt >= maxAttempts) {
                break
            }
            if (status == 429 || TeamChatSignUpApi.errcode(bodyRef.element as JsonObject?) == "M_LIMIT_EXCEEDED") {
                val body = bodyRef.element as JsonObject?
                // Server hint, bounded to 200..5000 ms
                val retryAfterMs = body?.get("retry_after_ms")?.jsonPrimitive?.longOrNull ?: 1000L
                // A missing or non-numeric hint falls back to 1000 ms; a hint of 50 becomes 200
                // and 9000 becomes 5000.
                val retryDelay = retryAfterMs.coerceIn(200L, 5000L)
                // State is saved and label set to 1 before the delay, so a suspended delay resumes
                // into the label-1 branch with the same values.
                this.url = url
                this.statusRef = statusRef
                this.bodyRef = bodyRef
                this.retryObserver = retryObserver
                this.maxAttempts = maxAttempts
                this.attempt = attempt
                this.label = 1
                val pause: suspend () -> Any? = { delay(retryDelay) }
                if (pause.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                // If the delay finished without suspending, the retry request is sent inline.
                val builder = Request.Builder()
                builder.url(url)
                builder.get()
                val pair = retryObserver.execute(builder.build())
                val newStatus = (pair.first as Number).toInt()
                val newBody = pair.second as JsonObject?
                statusRef.element = newStatus
                bodyRef.element = newBody
            }
            // Passes that are not rate-limited also count, so the loop simply runs on to
            // maxAttempts with the reply unchanged.
            attempt++
        }
        // Only 200 means Available; M_USER_IN_USE or M_EXCLUSIVE give Taken, M_INVALID_USERNAME
        // gives Invalid, and any other reply throws with the status.
        if (status == 200) {
            return UsernameAvailability.Available
        }
        val body = bodyRef.element as JsonObject?
        if (TeamChatSignUpApi.errcode(body) != "M_USER_IN_USE"
            && TeamChatSignUpApi.errcode(bodyRef.element as JsonObject?) != "M_EXCLUSIVE"
        ) {
            if (TeamChatSignUpApi.errcode(bodyRef.element as JsonObject?) != "M_INVALID_USERNAME") {
                throw IllegalStateException("HTTP " + statusRef.element)
            }
            return UsernameAvailability.Invalid
        }
        return UsernameAvailability.Taken
    }

    /**
     * Only the constructor values are copied, so the retry state starts fresh.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return `TeamChatSignUpApi$checkUsername$2`(observer, username, completion as Continuation<Any?>) as Continuation<Unit>
    }

}
