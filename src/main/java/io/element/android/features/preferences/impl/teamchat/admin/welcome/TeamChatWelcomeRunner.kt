package io.element.android.features.preferences.impl.teamchat.admin.welcome

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatDirectMessenger
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatAdmin
import io.element.android.libraries.teamchat.TeamChatPendingWelcome
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class TeamChatWelcomeRunner(
  private val orgApi: DefaultTeamChatOrgApi,
  private val messenger: DefaultTeamChatDirectMessenger,
  private val marks: DefaultTeamChatWelcomeMarks,
) {
  private val clock = System::currentTimeMillis
  private val mutex = Mutex()
  /**
   * Read in runIfDue outside the mutex, hence a concurrent map.
   */
  private val lastStart = ConcurrentHashMap<UserId, Long>()

  /** Progress of the latest welcome run for one admin account. */
  data class Report @JvmOverloads constructor(
    val running: Boolean = false,
    val lastRun: Long? = null,
    val players: List<PersonResult> = emptyList(),
    val error: String? = null,
    val textOn: Boolean = false,
    /** Whether the report is kept from before a failed load (true for any failure but the admin module missing). */
    val stale: Boolean = false,
  )

  /** A welcome the org recorded as sent today: to whom (with the name, when known) and when. */
  data class SentToday(
    val userId: String,
    val displayName: String?,
    val ts: Long?,
  )

  /** One person on the waiting list and how sending to them went. */
  data class PersonResult(
    val userId: String,
    val displayName: String?,
    val status: PersonStatus,
  )

  sealed interface PersonStatus {
    data object Sent : PersonStatus

    data class NotSent(val problem: Problem) : PersonStatus
  }

  enum class Problem {
    AccountNotOpen,
    ChatNotCreated,
    ChatNotReady,
    NotJoinedYet,
    NotEncrypted,
    SendRefused,
    Other,
  }

  /** What started a run. */
  enum class Trigger {
    Start,
    Loop,
    Foreground,
    Screen,
    Worker,
    SendNow,
    Saved,
  }

  /** The latest report per admin account. */
  private val reportsFlow = MutableStateFlow<Map<UserId, Report>>(emptyMap())
  val reports: StateFlow<Map<UserId, Report>> = reportsFlow.asStateFlow()

  /** Changes the account's report (a fresh one when it has none yet). */
  private fun setReport(accountId: UserId, change: (Report) -> Report) {
    reportsFlow.update { it + (accountId to change(it[accountId] ?: Report())) }
  }

  /**
   * Tells the server that the welcome message to [userId] went out and, once the server took it,
   * forgets the local mark. A failure is only logged; the next run tries again.
   */
  suspend fun markOnServer(accountId: UserId, userId: String) {
    orgApi.markWelcomed(accountId, userId)
      .onSuccess { marks.forget(accountId, RoomId(userId)) }
      .onFailure { Timber.w("TeamChat: could not mark the welcome message to $userId as sent: tried again next run") }
  }

  /**
   * Runs the welcome step for the admin account, unless it started less than [DEBOUNCE] ago or is
   * already running. [Trigger.SendNow] and [Trigger.Saved] always run.
   *
   * @param accountId The admin account whose list is read.
   * @return How the run went, or null when it was skipped or the account is not an admin account.
   */
  suspend fun runIfDue(accountId: UserId, trigger: Trigger): Outcome? {
    if (!TeamChatConfig.isAdminAccount(accountId.value)) {
      return null
    }
    if (trigger != Trigger.SendNow && trigger != Trigger.Saved) {
      val started = lastStart[accountId]
      // The range starts at 0, so a start time later than now does not block. Example with
      // DEBOUNCE of 60_000 ms: started at 10_000, now 40_000 gives 30_000, which is skipped; now
      // 70_000 gives 60_000, which runs.
      if (started != null && clock() - started in 0L until DEBOUNCE.inWholeMilliseconds) {
        Timber.d("TeamChat: welcome step skipped ($trigger): ran less than a minute ago")
        return null
      }
      // Two callers can both pass this check; run() still waits on the mutex, so they run one
      // after the other. SendNow and Saved never skip here and wait for the lock.
      if (mutex.isLocked) {
        Timber.d("TeamChat: welcome step skipped ($trigger): already running")
        return null
      }
    }
    return run(accountId, trigger)
  }

  /**
   * Sends the welcome message to everyone waiting on the list for the account, one run at a time.
   */
  private suspend fun run(accountId: UserId, trigger: Trigger): Outcome = mutex.withLock {
    if (!TeamChatConfig.isAdminAccount(accountId.value)) {
      return Outcome.Done
    }
    // Set under the lock at the start, so the debounce counts from when a run began, and SendNow
    // or Saved runs also hold off automatic ones.
    lastStart[accountId] = clock()
    Timber.i("TeamChat: welcome step starts ($trigger) for $accountId")
    setReport(accountId) { it.copy(running = true, error = null) }
    // If sendAll throws, the exception still propagates, and the finally block logs this Retry.
    var outcome = Outcome.Retry
    try {
      outcome = sendAll(accountId)
    } finally {
      // The report is closed whether the step finished or failed.
      setReport(accountId) { it.copy(running = false, lastRun = clock()) }
      Timber.i("TeamChat: welcome step finished ($trigger): $outcome")
    }
    outcome
  }

  /** Reads the waiting list and sends the welcome message to each person on it. */
  private suspend fun sendAll(accountId: UserId): Outcome {
    val (waiting, body) = orgApi.pendingWelcomes(accountId).getOrElse { error ->
      Timber.w("TeamChat: welcome step: the server's list could not be read: ${error.javaClass.simpleName}")
      setReport(accountId) { it.copy(players = emptyList(), error = error.javaClass.simpleName) }
      // A server without the list ends the run as done; any other failure asks for another run.
      if (error is TeamChatAdmin.NotAvailableException) return Outcome.Done
      return Outcome.Retry
    }
    Timber.i("TeamChat: welcome step: ${waiting.size} waiting, text ${if (body == null) "off" else "on"}")
    // The whole list goes into the report before the first send; each result then replaces one entry.
    setReport(accountId) { report ->
      report.copy(
        players = waiting.map { PersonResult(it.userId, it.displayName, PersonStatus.NotSent(Problem.Other)) },
        textOn = body != null,
      )
    }
    // Without a text nobody is sent anything, yet the run counts as done.
    if (body == null || waiting.isEmpty()) {
      return Outcome.Done
    }
    var done = true
    waiting.forEachIndexed { i, player ->
      if (i > 0) delay(PACE)
      val status = sendTo(accountId, player, body)
      if (status != PersonStatus.Sent) {
        done = false
      }
      // Matches by userId, so every entry with that id gets this status.
      setReport(accountId) { it.with(player, status) }
    }
    // Done only when every person got the message.
    return if (done) Outcome.Done else Outcome.Retry
  }

  /** Replaces one person's status in the report. */
  private fun Report.with(player: TeamChatPendingWelcome, status: PersonStatus) = copy(
    players = players.map { if (it.userId == player.userId) it.copy(status = status) else it },
  )

  /**
   * Sends the welcome message to one person, for the account.
   */
  private suspend fun sendTo(accountId: UserId, player: TeamChatPendingWelcome, template: String): PersonStatus {
    val userId = player.userId
    // The local mark keeps two senders of the same account from sending the same welcome twice.
    // The marks are kept under the newcomer's id, the one direct chat the welcome goes to.
    val mark = RoomId(userId)
    when (marks.state(accountId, mark)) {
      `TeamChatWelcomeMarks$State`.Sent -> {
        Timber.i("TeamChat: the welcome message to $userId was already sent: only the server's mark is tried again")
        markOnServer(accountId, userId)
        // Counted as sent even when the server mark fails again.
        return PersonStatus.Sent
      }
      `TeamChatWelcomeMarks$State`.BusyElsewhere -> {
        Timber.i("TeamChat: another phone of the admin account is sending the welcome message to $userId")
        // Counts as not sent, so the run ends with Retry.
        return PersonStatus.NotSent(Problem.Other)
      }
      `TeamChatWelcomeMarks$State`.Free -> marks.claim(accountId, mark)
    }
    // A missing or blank display name falls back to the local part: "@alice:example.org" becomes
    // "alice".
    val name = player.displayName?.takeIf { it.isNotBlank() } ?: player.userId.substringBefore(':').removePrefix("@")
    // Every "{name}" in the template is replaced.
    val text = template.replace("{name}", name)
    return when (val outcome = messenger.send(accountId, UserId(userId), text, null, null, true)) {
      TeamChatDirectMessenger.Outcome.Sent -> {
        // Recorded locally before the server is told.
        marks.markSent(accountId, mark)
        markOnServer(accountId, userId)
        PersonStatus.Sent
      }

      is TeamChatDirectMessenger.Outcome.Failed -> {
        Timber.w("TeamChat: the welcome message to $userId failed: ${outcome.reason}")
        PersonStatus.NotSent(
          when (outcome.reason) {
            TeamChatDirectMessenger.Reason.NoDirectChat -> Problem.ChatNotCreated
            TeamChatDirectMessenger.Reason.NotEncrypted -> Problem.NotEncrypted
            TeamChatDirectMessenger.Reason.SendRefused -> Problem.SendRefused
            TeamChatDirectMessenger.Reason.NoPhotoSender -> Problem.Other
          },
        )
      }

      TeamChatDirectMessenger.Outcome.Retry -> {
        // A missing entry maps to Problem.Other.
        val why = messenger.retryReasons[accountId to UserId(userId)]
        Timber.w("TeamChat: the welcome message to ${player.userId} will be tried again: $why")
        PersonStatus.NotSent(
          when (why) {
            null -> Problem.Other
            TeamChatDirectMessenger.RetryReason.AccountNotOpen -> Problem.AccountNotOpen
            TeamChatDirectMessenger.RetryReason.ChatNotCreated -> Problem.ChatNotCreated
            TeamChatDirectMessenger.RetryReason.ChatNotReady,
            TeamChatDirectMessenger.RetryReason.EncryptionNotReady -> Problem.ChatNotReady
            TeamChatDirectMessenger.RetryReason.NotJoinedYet -> Problem.NotJoinedYet
          },
        )
      }
    }
  }

  enum class Outcome {
    /** Nothing is left for another run to do. */
    Done,

    /** Something was not sent; the step should run again. */
    Retry,
  }

  companion object {
    /** Pause between two sends. */
    private val PACE = 1.seconds

    /** How long after a run started an automatic run is skipped. */
    private val DEBOUNCE = 1.minutes
  }

  class MetroFactory(
    private val orgApi: Provider<out DefaultTeamChatOrgApi>,
    private val messenger: Provider<out DefaultTeamChatDirectMessenger>,
    private val marks: Provider<out DefaultTeamChatWelcomeMarks>,
  ) : Factory<TeamChatWelcomeRunner> {
    override fun invoke(): TeamChatWelcomeRunner = TeamChatWelcomeRunner(orgApi.invoke(), messenger.invoke(), marks.invoke())
  }
}
