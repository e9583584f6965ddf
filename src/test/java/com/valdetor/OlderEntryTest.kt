/*
 * Drives MainActivity and SignupActivity through Robolectric as a user would: it types into
 * fields, taps views and waits on the shared AppRun helpers until the expected screen or text
 * appears. Every helper looks up views on the fragment added last, so each step must have appeared
 * before the next one types into it. Sign-up codes are read from the server's outbox with
 * AppRun.server.mailTo, and a fresh email per run keeps the server from refusing an address it
 * already holds. The tests cover the intro, stored-session launch, log-in, forgotten password, the
 * chained sign-up questions and the error messages each step shows.
 */
package com.valdetor

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** MainActivity, the older entry: its intro, its login screen and the older sign-up chain (SignupActivity). */
@RunWith(RobolectricTestRunner::class)
class OlderEntryTest {

    /** The screen on top: the last fragment the activity added. */
    private fun top(a: AppCompatActivity): View = a.supportFragmentManager.fragments.last().requireView()

    /**
     * Sets the text on the top screen's field. Like tap, it ends with AppRun.idle, so every step
     * of a test goes through idle before the next one.
     */
    private fun type(a: AppCompatActivity, id: Int, text: String) {
        top(a).findViewById<EditText>(id).setText(text)
        AppRun.idle()
    }

    /**
     * Clicks the view with this id on the top screen. It fails with a null pointer if the step
     * showing that id has not been added yet, which is why callers use step first where a server
     * answer comes in between.
     */
    private fun tap(a: AppCompatActivity, id: Int) {
        top(a).findViewById<View>(id).performClick()
        AppRun.idle()
    }

    /**
     * Needs an exact match among AppRun.texts, so a longer text that contains this one does not
     * count.
     */
    private fun seen(a: AppCompatActivity, text: String) =
        AppRun.waitFor("\"$text\"") { AppRun.texts(a).contains(text) }

    /** Waits for the step that shows this view. */
    private fun step(a: AppCompatActivity, id: Int) =
        AppRun.waitFor("the step with ${a.resources.getResourceEntryName(id)}") { top(a).findViewById<View>(id) != null }

    /** MainActivity's intro → "Sign up" → names, then the email sent on. */
    private fun signUp(email: String): SignupActivity {
        // The intro's "Sign up" hands over to SignupActivity, which AppRun.next returns as the
        // newly started activity.
        val main = AppRun.launch(MainActivity::class.java)
        AppRun.tapText(main, "Sign up")
        val signup = AppRun.next(main) as SignupActivity
        type(signup, R.id.edtFirstname, "Zoe")
        type(signup, R.id.edtLastname, "Older")
        tap(signup, R.id.fabname)
        type(signup, R.id.edtEmail, email)
        tap(signup, R.id.fabemail)
        return signup
    }

    /** From the code step: the code read from the server's outbox, a password, a birth date; returns at "Do you own a business?". */
    private fun toOwnBusiness(signup: SignupActivity, email: String) {
        // The code typed is whatever the server last mailed to this address, so a test never needs
        // to know its value.
        type(signup, R.id.otpedt, AppRun.server.mailTo(email))
        tap(signup, R.id.fabotp)
        // The password step only appears once the server has accepted the code, so its field is
        // waited for before typing.
        step(signup, R.id.edtPassword)
        type(signup, R.id.edtPassword, "secret123")
        type(signup, R.id.edtConfirmPassword, "secret123")
        tap(signup, R.id.fabpassword)
        // Tapping the date opens a DatePickerDialog. The latest one shown is taken and given a
        // date, and its OK button is clicked as a user would.
        tap(signup, R.id.tvDate)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month argument is zero-based in DatePickerDialog, so this picks 7 March 1990.
        dialog.updateDate(1990, 2, 7)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.idle()
        tap(signup, R.id.tvSignUp)
        seen(signup, "Do you own a business?")
    }

    /**
     * System.nanoTime makes each address unique across tests and runs, so sign-up never meets
     * "already taken".
     */
    private fun newEmail() = "zoe.${System.nanoTime()}@example.com"

    @Test
    fun e1IntroThenStoredSessionGoesHome() {
        val intro = AppRun.launch(MainActivity::class.java)
        // The texts list is the failure message, so a failing run shows what the intro actually
        // displayed.
        assertTrue(AppRun.texts(intro).toString(), AppRun.texts(intro).containsAll(listOf("FOR CLIENTS", "Sign up", "Log in")))
        // Stores a session; a second launch of MainActivity then skips the intro and finishes
        // itself after starting Home.
        Member("Mia").logIn()
        val main = AppRun.launch(MainActivity::class.java)
        assertTrue(AppRun.next(main) is HomeActivityNew)
        assertTrue(main.isFinishing)
    }

    @Test
    fun e2LogInFromItsLoginScreen() {
        val member = Member("Lea")
        val main = AppRun.launch(MainActivity::class.java)
        AppRun.tapText(main, "Log in")
        type(main, R.id.edusername, member.email)
        type(main, R.id.edpassword, member.password)
        tap(main, R.id.loginTxt)
        val home = AppRun.next(main)
        // Success is judged by the member's first name showing anywhere on Home, not by an exact
        // greeting.
        AppRun.waitFor("Lea at home") { AppRun.texts(home).any { it.contains("Lea") } }
    }

    @Test
    fun e2ForgottenPasswordFromItsLoginScreen() {
        val member = Member("Lia")
        val main = AppRun.launch(MainActivity::class.java)
        AppRun.tapText(main, "Log in")
        tap(main, R.id.tvforgotpassword)
        type(main, R.id.edusername, member.email)
        tap(main, R.id.tvsendotp)
        // The code field appears only after the server has answered the send request, and the
        // reset button only after the code matches.
        step(main, R.id.otpedt)
        type(main, R.id.otpedt, AppRun.server.mailTo(member.email))
        tap(main, R.id.tvmatchotp)
        step(main, R.id.resetPassword)
        type(main, R.id.edpassword, "brand-new-1")
        type(main, R.id.edconfirmpassword, "brand-new-1")
        tap(main, R.id.resetPassword)
        assertTrue(AppRun.next(main) is HomeActivityNew)
    }

    @Test
    fun e3SignUpThroughTheOlderChain() {
        val email = newEmail()
        val signup = signUp(email)
        step(signup, R.id.otpedt)
        toOwnBusiness(signup, email)
        // Each choice in the chain is a tap on an option followed by tvnext. Yes, local service
        // and B2B lead to the reasons screen.
        tap(signup, R.id.clyes)
        tap(signup, R.id.tvnext)
        tap(signup, R.id.cllocalservice)
        tap(signup, R.id.tvnext)
        tap(signup, R.id.clb2b)
        tap(signup, R.id.tvnext)
        seen(signup, "Find customers")
        val reasons = top(signup).findViewById<RecyclerView>(R.id.rvreason)
        // Picks the first reason by clicking its row's inner lnindustry view rather than the row
        // itself.
        reasons.getChildAt(0).findViewById<View>(R.id.lnindustry).performClick()
        tap(signup, R.id.tvsubmit)
        val home = AppRun.next(signup)
        assertTrue(home is HomeActivityNew)
        AppRun.waitFor("Zoe at home") { AppRun.texts(home).any { it.contains("Zoe") } }
    }

    @Test
    fun signUpChecksTheEmailCodeAndPasswords() {
        // The address of an existing member must be refused at the email step, before any code is
        // mailed.
        seen(signUp(Member("Ivy").email), "The email has already been taken.")
        val email = newEmail()
        val signup = signUp(email)
        step(signup, R.id.otpedt)
        // Five digits fail the local length check before anything reaches the server.
        type(signup, R.id.otpedt, "12345")
        tap(signup, R.id.fabotp)
        seen(signup, "Please enter 6 digit code")
        // Picks a six-digit code that surely differs from the mailed one. If the mail held
        // "000000", "111111" is typed, otherwise "000000", so the server must reject it.
        type(signup, R.id.otpedt, if (AppRun.server.mailTo(email) == "000000") "111111" else "000000")
        tap(signup, R.id.fabotp)
        seen(signup, "The code is not valid.")
        type(signup, R.id.otpedt, AppRun.server.mailTo(email))
        tap(signup, R.id.fabotp)
        step(signup, R.id.edtPassword)
        type(signup, R.id.edtPassword, "secret123")
        // The confirmation differs by its last character, which must stop the step with "Password
        // must be same.".
        type(signup, R.id.edtConfirmPassword, "secret124")
        tap(signup, R.id.fabpassword)
        seen(signup, "Password must be same.")
    }

    @Test
    fun noBusinessRegistersAtOnce() {
        val email = newEmail()
        val signup = signUp(email)
        step(signup, R.id.otpedt)
        toOwnBusiness(signup, email)
        // Answering No skips the business questions entirely and registers straight away.
        tap(signup, R.id.clno)
        tap(signup, R.id.tvnext)
        assertTrue(AppRun.next(signup) is HomeActivityNew)
        // The default "0" means the assertion also fails when the key was never written.
        assertEquals("1", Pref.getValue(signup, Constants.ISLOGIN, "0", Constants.PREF_FILE))
    }

    @Test
    fun logInRefusesAWrongPassword() {
        val member = Member("Kim")
        val main = AppRun.launch(MainActivity::class.java)
        AppRun.tapText(main, "Log in")
        type(main, R.id.edusername, member.email)
        type(main, R.id.edpassword, "wrong-password")
        tap(main, R.id.loginTxt)
        // A wrong password keeps the user on the login screen with the server's message shown.
        seen(main, "These credentials do not match our records.")
    }
}
