// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package io.element.android.features.messages.impl.timeline

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.MutableState

import io.element.android.compound.theme.Theme
import io.element.android.features.space.impl.root.SpaceEvent

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

/**
 * Implements a suspend lambda whose body is chosen by id, with arity 2 to match the
 * (CoroutineScope, Continuation) function it implements. Every branch acts on the single captured
 * suppressJumpToUnread state. That state holds a different type per id: a boolean for ids 0 and 5,
 * a nullable value cleared by 3 and 4, a no-argument function for 1 and 2, a SpaceEvent handler
 * for 6, and a Theme for any other id.
 */
public class TimelinePresenterPresent11Lambda1(
    private val id: Int,
    private val suppressJumpToUnread: MutableState<Any?>,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), (CoroutineScope, Continuation<Unit>) -> Any? {

  /**
   * Copies the id and state into a new instance bound to completion, so each start runs on its own
   * object. Every id from 7 up becomes 7, which invokeSuspend handles in the same else branch as
   * before.
   */
  public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    when (id) {
      0 -> {
        return TimelinePresenterPresent11Lambda1(0, suppressJumpToUnread, completion)
      }

      1 -> {
        return TimelinePresenterPresent11Lambda1(1, suppressJumpToUnread, completion)
      }

      2 -> {
        return TimelinePresenterPresent11Lambda1(2, suppressJumpToUnread, completion)
      }

      3 -> {
        return TimelinePresenterPresent11Lambda1(3, suppressJumpToUnread, completion)
      }

      4 -> {
        return TimelinePresenterPresent11Lambda1(4, suppressJumpToUnread, completion)
      }

      5 -> {
        return TimelinePresenterPresent11Lambda1(5, suppressJumpToUnread, completion)
      }

      6 -> {
        return TimelinePresenterPresent11Lambda1(6, suppressJumpToUnread, completion)
      }

      else -> {
        return TimelinePresenterPresent11Lambda1(7, suppressJumpToUnread, completion)
      }
    }
  }

  /**
   * All branches do the same thing: they make a fresh copy through create and run its body at
   * once, with Unit as the resumed value.
   */
  public override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
    when (id) {
      0 -> {
        return (create(scope, completion) as TimelinePresenterPresent11Lambda1).invokeSuspend(Result.success(Unit))
      }

      1 -> {
        return (create(scope, completion) as TimelinePresenterPresent11Lambda1).invokeSuspend(Result.success(Unit))
      }

      2 -> {
        return (create(scope, completion) as TimelinePresenterPresent11Lambda1).invokeSuspend(Result.success(Unit))
      }

      3 -> {
        return (create(scope, completion) as TimelinePresenterPresent11Lambda1).invokeSuspend(Result.success(Unit))
      }

      4 -> {
        return (create(scope, completion) as TimelinePresenterPresent11Lambda1).invokeSuspend(Result.success(Unit))
      }

      5 -> {
        return (create(scope, completion) as TimelinePresenterPresent11Lambda1).invokeSuspend(Result.success(Unit))
      }

      6 -> {
        return (create(scope, completion) as TimelinePresenterPresent11Lambda1).invokeSuspend(Result.success(Unit))
      }

      else -> {
        return (create(scope, completion) as TimelinePresenterPresent11Lambda1).invokeSuspend(Result.success(Unit))
      }
    }
  }

  /**
   * No branch suspends, so each returns Unit on the first call and never hands back
   * COROUTINE_SUSPENDED.
   */
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    when (id) {
      0 -> {
        suppressJumpToUnread.value = false
        return Unit
      }

      1 -> {
        (suppressJumpToUnread.value as () -> Any?).invoke()
        return Unit
      }

      2 -> {
        (suppressJumpToUnread.value as () -> Any?).invoke()
        return Unit
      }

      3 -> {
        suppressJumpToUnread.value = null
        return Unit
      }

      4 -> {
        suppressJumpToUnread.value = null
        return Unit
      }

      5 -> {
        suppressJumpToUnread.value = true
        return Unit
      }

      6 -> {
        (suppressJumpToUnread.value as (SpaceEvent) -> Unit).invoke(SpaceEvent.LoadMore)
        return Unit
      }

      else -> {
        // Map the selected theme onto the AppCompat night mode
        var nightMode: Int
        // Ordinal 0 follows the system, 1 and 2 both give 2 (AppCompatDelegate.MODE_NIGHT_YES),
        // and 3 gives 1 (MODE_NIGHT_NO). For example, a Theme at ordinal 2 sets night mode 2. A
        // Theme with ordinal 4 or higher reaches the throw below.
        when ((suppressJumpToUnread.value as Theme).ordinal) {
          0 -> {
            nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
          }

          1 -> {
            nightMode = 2
          }

          2 -> {
            nightMode = 2
          }

          3 -> {
            nightMode = 1
          }

          else -> {
            throw NoWhenBranchMatchedException()
          }
        }
        // This sets the process-wide default, so it applies to every AppCompat activity, not only
        // the caller's.
        AppCompatDelegate.setDefaultNightMode(nightMode)
        return Unit
      }
    }
  }
}
