/*
 * One suspend-lambda class carries three unrelated bodies, chosen by classId. Body 0 registers an
 * account through the server's /v3/register endpoint using interactive auth. Bodies 1 and 2 clear
 * an ActionListState and then call a stored two-argument function with a timeline event. The four
 * generic fields hold different things for each classId, so create and invokeSuspend must cast
 * them by the same mapping. invoke builds a fresh copy through create, runs it and returns Unit,
 * not the body's result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.login.impl.screens.teamchatsignup

import io.element.android.features.messages.impl.actionlist.ActionListEvent
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class `TeamChatSignUpApi$register$2` : SuspendLambda, Function1<Continuation<Any?>, Any?> {
    /**
     * 0 selects registration, 1 the call with the text and event, and any other value the call
     * with the action and event.
     */
    @JvmField val classId: Int

    @JvmField val owner: Any?
    @JvmField val password: Any?
    @JvmField val username: Any?
    @JvmField val code: Any?

    constructor(
        state: ActionListState,
        function: Function2<*, *, *>,
        text: String,
        event: TimelineItem.Event,
        completion: Continuation<Any?>?,
    ) : super(1, completion) {
        // This constructor always yields classId 1, with the function stored in password and the
        // text in username, so those field names do not match their contents.
        this.classId = 1
        this.owner = state
        this.password = function
        this.username = text
        this.code = event
    }

    constructor(
        owner: Any?,
        username: Any?,
        password: Any?,
        code: Any?,
        completion: Continuation<Any?>?,
        classId: Int,
    ) : super(1, completion) {
        // For classId 2, username holds the function and password holds the TimelineItemAction,
        // swapped relative to classId 1.
        this.classId = classId
        this.owner = owner
        this.username = username
        this.password = password
        this.code = code
    }

    /**
     * Each branch must cast the fields back in the order its matching constructor stored them; a
     * mismatch fails with ClassCastException.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (classId) {
            0 -> `TeamChatSignUpApi$register$2`(
                owner as TeamChatSignUpApi,
                username as String,
                password as String,
                code as String,
                continuation,
                0
            ) as Continuation<Unit>

            1 -> `TeamChatSignUpApi$register$2`(
                owner as ActionListState,
                password as Function2<*, *, *>,
                username as String,
                code as TimelineItem.Event,
                continuation
            ) as Continuation<Unit>

            else -> `TeamChatSignUpApi$register$2`(
                owner as ActionListState,
                username as Function2<*, *, *>,
                password as TimelineItemAction,
                code as TimelineItem.Event,
                continuation,
                2
            ) as Continuation<Unit>
        }
    }

    /**
     * All three branches are the same: no body of invokeSuspend suspends, so each run completes
     * synchronously before Unit is returned.
     */
    override fun invoke(completion: Continuation<Any?>): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                (create(completion) as `TeamChatSignUpApi$register$2`).invokeSuspend(Result.success(unit))
                return unit
            }

            1 -> {
                (create(completion) as `TeamChatSignUpApi$register$2`).invokeSuspend(Result.success(unit))
                return unit
            }

            else -> {
                (create(completion) as `TeamChatSignUpApi$register$2`).invokeSuspend(Result.success(unit))
                return unit
            }
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val clear = ActionListEvent.Clear
        val unit = Unit
        when (classId) {
            0 -> {
                result.throwOnFailure()
                val observer = owner as TeamChatSignUpApi
                // Stages the server reports as done build up here across rounds; the set keeps
                // insertion order and ignores duplicates.
                val completedStages: MutableSet<String> = LinkedHashSet()
                val username = this.username as String
                val password = this.password as String
                val code = this.code as String
                // At most four POSTs are sent; if none returns 200, the loop ends with an Other
                // error.
                var attempt = 0
                var session: String? = null
                // Interactive auth: first request opens a session, then the token stage, then the dummy stage
                while (attempt < 4) {
                    // The stage depends only on session and completedStages, so the token is
                    // resent until the server lists it as done, and a rejection is caught below as
                    // InvalidCode.
                    val authType: String? = if (session == null) {
                        null
                    } else if (!completedStages.contains("m.login.registration_token")) {
                        "m.login.registration_token"
                    } else {
                        "m.login.dummy"
                    }
                    val builder = JsonObjectBuilder()
                    builder.put("username", username)
                    builder.put("password", password)
                    builder.put("initial_device_display_name", "Example Messenger Android")
                    // inhibit_login asks the server to register without logging in; only the 200
                    // status of the success reply is checked, and its body is not read.
                    builder.put("inhibit_login", JsonPrimitive(true))
                    if (authType != null) {
                        val authBuilder = JsonObjectBuilder()
                        authBuilder.put("type", authType)
                        if (session != null) {
                            authBuilder.put("session", session)
                        }
                        if (authType == "m.login.registration_token") {
                            authBuilder.put("token", code)
                        }
                        builder.put("auth", authBuilder.build())
                    }
                    val json = builder.build()
                    val requestBuilder = Request.Builder()
                    requestBuilder.url(observer.clientUrl("/v3/register"))
                    val content = json.toString()
                    // The body is the JSON object's string form, sent as application/json.
                    requestBuilder.method("POST", content.toRequestBody("application/json".toMediaType()))
                    val pair = observer.execute(requestBuilder.build())
                    val status = (pair.first as Number).toInt()
                    val body = pair.second as JsonObject?
                    if (status == 200) {
                        return unit
                    }
                    // A 401 with a session is an auth challenge: its session replaces the stored
                    // one and its completed list is merged in before the next round.
                    if (status == 401 && body?.get("session") != null) {
                        val sessionElement = body["session"]
                        session = sessionElement?.jsonPrimitive?.content
                        val completed = body["completed"] as? JsonArray
                        var stages: Iterable<String>?
                        if (completed != null) {
                            val list = ArrayList<String>()
                            stages = list
                            for (element in completed.jsonArray) {
                                // Entries that are not JSON primitives are skipped instead of
                                // failing the whole list.
                                val stage = runCatching { element.jsonPrimitive.content }.getOrNull()
                                if (stage != null) {
                                    list.add(stage)
                                }
                            }
                        } else {
                            stages = null
                        }
                        // A missing or non-array completed field counts as no completed stages.
                        if (stages == null) {
                            stages = emptyList()
                        }
                        completedStages.addAll(stages)
                        // If the token was just sent but the server still does not list its stage
                        // as done, the token was rejected.
                        if (authType == "m.login.registration_token"
                            && !completedStages.contains("m.login.registration_token")
                        ) {
                            throw `TeamChatSignUpException$InvalidCode`()
                        }
                        attempt++
                        continue
                    }
                    // Other failures are mapped by Matrix errcode to specific exceptions; for
                    // example, M_WEAK_PASSWORD becomes PasswordTooShort.
                    when (TeamChatSignUpApi.errcode(body)) {
                        "M_USER_IN_USE", "M_EXCLUSIVE" -> throw `TeamChatSignUpException$UsernameTaken`("Username taken")
                        "M_WEAK_PASSWORD", "M_PASSWORD_TOO_SHORT" -> throw `TeamChatSignUpException$PasswordTooShort`("Password too short")
                        "M_INVALID_USERNAME" -> throw `TeamChatSignUpException$InvalidUsername`("Invalid username")
                        "M_UNAUTHORIZED", "M_FORBIDDEN" -> throw `TeamChatSignUpException$InvalidCode`()
                    }
                    // Unmapped errors use the server's error text, or "HTTP 500", for example,
                    // when there is none.
                    val message = body?.get("error")?.jsonPrimitive?.content ?: "HTTP $status"
                    throw `TeamChatSignUpException$Other`(message)
                }
                throw `TeamChatSignUpException$Other`("Registration did not complete")
            }

            // Clear is sent to the action list before the stored function receives the text and
            // the event.
            1 -> {
                result.throwOnFailure()
                (owner as ActionListState).eventSink.invoke(clear)
                (password as Function2<Any?, Any?, Any?>).invoke(username as String, code as TimelineItem.Event)
                return unit
            }

            else -> {
                // Same as classId 1, except that the TimelineItemAction is passed as the first
                // argument.
                result.throwOnFailure()
                (owner as ActionListState).eventSink.invoke(clear)
                (username as Function2<Any?, Any?, Any?>).invoke(password as TimelineItemAction, code as TimelineItem.Event)
                return unit
            }
        }
    }
}
