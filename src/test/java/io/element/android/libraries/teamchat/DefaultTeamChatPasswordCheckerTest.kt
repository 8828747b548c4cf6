/*
 * Checks the password checker's verdicts. Common passwords are found through leet spellings and
 * added digits or repeats, and passwords that are too short, contain the username or follow a
 * pattern are rejected. A long mixed password is strong and allowed.
 */
package io.element.android.libraries.teamchat

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.Level
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.Problem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatPasswordCheckerTest {
    private val checker = DefaultTeamChatPasswordChecker(ApplicationProvider.getApplicationContext())

    @Test
    fun `a common password is refused even dressed in leet and digits`() {
        // A null username means there is nothing to compare against.
        assertEquals(Problem.Common, checker.check("P@ssw0rd2024", null).problem)
        assertEquals(Problem.Common, checker.check("letmeinletmein", null).problem)
        assertEquals(Level.Weak, checker.check("P@ssw0rd2024", null).level)
    }

    @Test
    fun `short, username and pattern passwords are weak`() {
        // At four characters the password is too short, even though it mixes kinds of characters.
        assertEquals(Problem.TooShort, checker.check("Zq9!", null).problem)
        // The username's local part, morgana, appears inside the password.
        assertEquals(Problem.ContainsUsername, checker.check("Xk3-morgana-77q", "@morgana:chat.example").problem)
        // A run of consecutive letters, going backwards.
        assertEquals(Problem.Pattern, checker.check("zyxwvutsrqp", null).problem)
    }

    @Test
    fun `a long mixed password is strong and allowed`() {
        val result = checker.check("Tram-Velvet-81-Quasar!", "@morgana:chat.example")
        assertNull(result.problem)
        assertEquals(Level.Strong, result.level)
        assertTrue(result.isAllowed)
    }
}
