/*
 * Drives SplashScreenActivity, Home, LocationSearch, the account warning screens, the push service
 * and the chat link through Robolectric, checking both the screens shown and what the server and
 * the Pref store hold afterwards. Helpers type, tap and wait on the visible fragment in the
 * container or lnmaincontent, so dialogs and fragments being removed are never matched. signUp,
 * signUpAndVerify and forgotPassword chain these helpers into the common paths and return once the
 * code screen is showing. Server state is steered through AppRun.server (expired tokens, account
 * status, mailed codes), and the device geocoder's answers through ShadowDeviceGeocoder.addresses.
 */
package com.valdetor

import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.messaging.RemoteMessage
import com.valdetor.fcmservice.MyFirebaseMessagingService
import com.valdetor.fragments.chatFragmennts.UserChatFragment
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Locale

/** Launch, session, sign-up, log-in and password jobs against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    /**
     * A getter, so every use reads the current application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = AppRun.server

    /**
     * Missing keys read as "", which is what the tests expect from a cleared session.
     */
    private fun pref(key: String) = Pref.getValue(app, key, "", Constants.PREF_FILE)

    /** The screen on top: Splash and Home stack each step's fragment over the earlier ones in their container. */
    private fun top(a: Activity): View = (a as AppCompatActivity).supportFragmentManager.fragments
        .last { it.isVisible && !it.isRemoving && (it.id == R.id.container || it.id == R.id.lnmaincontent) }.requireView()

    private fun type(a: Activity, id: Int, text: String) {
        top(a).findViewById<EditText>(id).setText(text)
        AppRun.idle()
    }

    private fun tap(a: Activity, id: Int) {
        top(a).findViewById<View>(id).performClick()
        AppRun.idle()
    }

    /**
     * Matches by substring, unlike an exact check, and names the activity in the wait's
     * description so a timeout shows where it waited.
     */
    private fun waitForText(a: Activity, text: String) =
        AppRun.waitFor("\"$text\" on ${a.javaClass.simpleName}") { AppRun.texts(a).any { it.contains(text) } }

    /** The day of the month of the birth date signing up picks: today's, which a picked date may share. */
    private val bornOnDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /** Splash → Start → names, gender and birth date → email, password and terms → Sign up; returns on the code screen. */
    private fun signUp(email: String): SplashScreenActivity {
        // The steps must run in this order because each tap replaces the top screen that the
        // following look-ups search.
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        tap(splash, R.id.startTxt)
        type(splash, R.id.edfname, "Bea")
        type(splash, R.id.edlname, "Stone")
        // The gender chosen here is checked on the server as "female".
        tap(splash, R.id.tvfemale)
        tap(splash, R.id.eddob)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // January has 31 days, so any day of the current month fits. On the 7th, for example,
            // the server must store "1990-01-07".
            updateDate(1990, 0, bornOnDay)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppRun.idle()
        tap(splash, R.id.tvnext)
        type(splash, R.id.edemail, email)
        type(splash, R.id.edpassword, "secret123")
        type(splash, R.id.edconfirmpassword, "secret123")
        // Without accepting the terms, Sign up stops with "Please accept terms and conditions".
        tap(splash, R.id.lnprivacy)
        tap(splash, R.id.tvsignup)
        waitForCodeScreen(splash, email)
        return splash
    }

    /** The email code screen once the server has answered its code request (the answer empties the pin field). */
    private fun waitForCodeScreen(a: Activity, email: String) {
        // The safe call keeps the wait going while the code screen's scroll view does not exist
        // yet.
        AppRun.waitFor("the code screen") { top(a).findViewById<View>(R.id.nestedscroll)?.visibility == View.VISIBLE }
        // The exact sentence proves the code request named this address.
        assertTrue(AppRun.texts(a).contains("We have sent a 6 digit PIN code to $email"))
    }

    /** After signing up: the mailed code, Verify, Home. */
    private fun signUpAndVerify(email: String): HomeActivityNew {
        val splash = signUp(email)
        type(splash, R.id.otpedt, server.mailTo(email))
        // Verify with the right code leaves Splash for Home, which AppRun.next returns.
        tap(splash, R.id.tvverify)
        return AppRun.next(splash) as HomeActivityNew
    }

    /** Splash → Log in → Forgot password → email → Send; returns on the code screen. */
    private fun forgotPassword(email: String): SplashScreenActivity {
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        tap(splash, R.id.tvlogin)
        tap(splash, R.id.tvforgotpassword)
        type(splash, R.id.edusername, email)
        tap(splash, R.id.tvsendotp)
        // The code screen counts as shown once its match button exists on the top fragment.
        AppRun.waitFor("the code screen") { top(splash).findViewById<View>(R.id.tvmatchotp) != null }
        return splash
    }

    @Test
    fun launchGoesToIntroOrHomeBySession() {
        val first = AppRun.launch(SplashScreenActivity::class.java)
        assertTrue(AppRun.texts(first).containsAll(listOf("Start", "Log in")))
        // With no stored session the intro stays up and nothing else is started.
        assertNull(shadowOf(first).nextStartedActivity)
        Member("Ann").logIn()
        val again = AppRun.launch(SplashScreenActivity::class.java)
        // With a session, Splash starts Home at once and finishes itself.
        assertEquals(HomeActivityNew::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun introSlidesThenStartOrLogIn() {
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        val pager = splash.findViewById<ViewPager2>(R.id.viewpager)
        val captions = listOf(R.string.business_tools_to_grow_your_business, R.string.connect_with_professionals_amp_entrepreneurs,
            R.string.hire_local_professionals_easily_when_you_need).map { splash.getString(it) }
        // Turns the pager to each page in order and waits for its caption, so all three slides
        // must render.
        captions.forEachIndexed { page, caption ->
            pager.currentItem = page
            waitForText(splash, caption)
        }
        tap(splash, R.id.startTxt)
        assertTrue(top(splash).findViewById<View>(R.id.edfname).isShown)
        // Back leaves the sign-up step for the intro, where Log in can be reached again.
        splash.onBackPressed()
        AppRun.idle()
        tap(splash, R.id.tvlogin)
        assertTrue(top(splash).findViewById<View>(R.id.edusername).isShown)
    }

    @Test
    fun homeStartLogsInAgainWithTheStoredSession() {
        Member("Cal").logIn()
        val oldToken = pref(Constants.TOKEN)
        // The stored token no longer works, so opening Home must log in again from the stored
        // credentials and save a different token.
        server.expireTokens()
        val home = AppRun.next(AppRun.launch(SplashScreenActivity::class.java)) as HomeActivityNew
        AppRun.waitFor("a new token") { pref(Constants.TOKEN) != oldToken }
        AppRun.waitFor("Home's greeting") { AppRun.texts(home).contains("Hello, Cal") }
        assertEquals("1", pref(Constants.ISLOGIN))
    }

    @Test
    fun aSessionTheServerRefusesIsClearedAndBackToSplash() {
        Member("Dee").logIn()
        // A stored password the server no longer accepts makes Home's re-login fail; the session
        // keys are then emptied and Splash opens again.
        Pref.setValue(app, Constants.PASSWORD, "changed-elsewhere", Constants.PREF_FILE)
        val home = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        assertTrue(AppRun.next(home) is SplashScreenActivity)
        assertEquals("", pref(Constants.ISLOGIN))
        assertEquals("", pref(Constants.TOKEN))
    }

    @Test
    fun firstLoginAsksWhereILiveAndSavesIt() {
        val email = "eve.${System.nanoTime()}@example.com"
        val home = signUpAndVerify(email)
        // A member who has just signed up is sent from Home to the location search first.
        val search = AppRun.next(home) as LocationSearchActivity
        assertTrue(AppRun.texts(search).contains("Where do you live"))
        search.findViewById<EditText>(R.id.edbuisnesslocationsearch).setText("Toro")
        val list = search.findViewById<RecyclerView>(R.id.rvsearchresult)
        AppRun.waitFor("the place list") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        // Choosing a place finishes the search screen; its result is then handed to Home by hand
        // below.
        AppRun.waitFor("the chosen place") { search.isFinishing }
        // A place the geocoder knows nothing about saves nothing.
        ShadowDeviceGeocoder.addresses = emptyList()
        // The same result is delivered twice: once with no address, once with Toronto.
        shadowOf(home).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        AppRun.idle()
        assertFalse(server.user(email)!!.get("is_location_added").asBoolean)
        // The city saved on the server comes from this address's locality.
        ShadowDeviceGeocoder.addresses = listOf(Address(Locale.CANADA).apply {
            setAddressLine(0, "Toronto, ON, Canada"); locality = "Toronto"; adminArea = "ON"; countryName = "Canada"
        })
        shadowOf(home).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        AppRun.waitFor("the saved location") { server.user(email)!!.get("is_location_added").asBoolean }
        assertEquals("Toronto", server.user(email)!!.get("city").asString)
        assertEquals("43.6532", server.user(email)!!.get("latitude").asString)
    }

    @Test
    fun accountOnHoldWarnsThenLetsMeIn() {
        val member = Member("Hal")
        // Reasons after the status are shown on the warning screen as lines starting with "- ",
        // each ending in a newline.
        server.setAccountStatus(member.email, "hold", "Spam reports", "Fake name")
        val warning = AppRun.next(member.logIn()) as WarringAccountActivity
        assertTrue(AppRun.texts(warning).contains("- Spam reports\n- Fake name\n"))
        val access = warning.findViewById<View>(R.id.tvLetMeAccessTheApp)
        // The access button stays off until the checkbox is ticked.
        assertFalse(access.isEnabled)
        warning.findViewById<CheckBox>(R.id.checkboxSelection).isChecked = true
        // the session ran out meanwhile: the app refreshes its token and sends the call again
        server.expireTokens()
        AppRun.tap(warning, R.id.tvLetMeAccessTheApp)
        // Read after the tap, so the later wait proves Home logged in again and saved another
        // token.
        val token = pref(Constants.TOKEN)
        val home = AppRun.next(warning) as HomeActivityNew
        assertEquals("active", server.user(member.email)!!.get("account_status").asString)
        AppRun.waitFor("Home's re-login") { pref(Constants.TOKEN) != token }
        // Home opens nothing further, such as the warning screen again.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun suspendedAccountShowsWhyAndOnlyLogsOut() {
        val member = Member("Ida")
        server.setAccountStatus(member.email, "suspend", "Payment fraud")
        val suspended = AppRun.next(member.logIn()) as SuspendAccountActivity
        assertTrue(AppRun.texts(suspended).contains("- Payment fraud\n"))
        suspended.onBackPressed()
        // Back does not close the suspension screen; only Log out leaves it.
        assertFalse(suspended.isFinishing)
        AppRun.tap(suspended, R.id.tvLogout)
        assertTrue(AppRun.next(suspended) is SplashScreenActivity)
        assertEquals("", pref(Constants.ISLOGIN))
    }

    @Test
    fun pushOpensTheRelatedScreenOnlyWhenLoggedInAndNotInAChat() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val other = Member("Jon")
        val push = RemoteMessage(Bundle().apply {
            putString("tag", Constants.PROFILE_VIEW)
            putString("title", "Profile view")
            putString("body", "Jon viewed your profile")
            // The related member's id travels as a JSON string under additional_data and ends up
            // as the user_id extra of the opened screen.
            putString("additional_data", "{\"user_id\":\"${other.id}\"}")
        })
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(push)
        // With no one logged in, the push shows no notification.
        assertEquals(0, notifications.allNotifications.size)
        Member("Ivy").logIn()
        // While UPDATE_TEMP is "1" the push is dropped too; only after it is set back to "0" does
        // a notification appear.
        Pref.setValue(app, Constants.UPDATE_TEMP, "1", Constants.PREF_FILE)
        service.onMessageReceived(push)
        assertEquals(0, notifications.allNotifications.size)
        Pref.setValue(app, Constants.UPDATE_TEMP, "0", Constants.PREF_FILE)
        service.onMessageReceived(push)
        // single fails unless exactly one notification was posted over all three deliveries.
        val opens = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(ValdetorNetworkProfileActivity::class.java.name, opens.component!!.className)
        assertEquals("${other.id}", opens.getStringExtra("user_id"))
    }

    @Test
    fun chatLinkOpensTheChatWithTheOtherMember() {
        val other = Member("Lee")
        val me = Member("Kim")
        me.logIn()
        // The link names the logged-in member as userId and the other member as senderId, so the
        // chat opens with the sender.
        val link = Uri.parse("${Constants.BASE_URL}network_connection?userId=${me.id}&userName=Lee&senderId=${other.id}")
        val inbox = AppRun.launch(InboxActivity::class.java, Intent(Intent.ACTION_VIEW, link))
        val chat = inbox.supportFragmentManager.findFragmentByTag("inbox") as UserChatFragment
        assertEquals("${other.id}", chat.receiverID)
        AppRun.waitFor("the chat with Lee") { AppRun.texts(inbox).any { it.startsWith("Lee") } }
        // a link between two other members leads back to the start
        val stranger = Uri.parse("${Constants.BASE_URL}network_connection?userId=${other.id}&userName=Lee&senderId=999999")
        val elsewhere = AppRun.launch(InboxActivity::class.java, Intent(Intent.ACTION_VIEW, stranger))
        assertTrue(AppRun.next(elsewhere) is SplashScreenActivity)
    }

    @Test
    fun signUpWithEmailMailsACode() {
        val email = "fay.${System.nanoTime()}@example.com"
        signUp(email)
        val user = server.user(email)!!
        assertEquals("Bea", user.get("first_name").asString)
        assertEquals("female", user.get("gender").asString)
        assertEquals("1990-01-%02d".format(bornOnDay), user.get("dob").asString)
        // Right after sign-up the email is still unverified on the server, yet the local session
        // is already marked logged in.
        assertTrue(user.get("email_verified_at").isJsonNull)
        assertEquals("1", pref(Constants.ISLOGIN))
    }

    @Test
    fun theMailedCodeVerifiesTheEmailAndOpensHome() {
        val email = "gus.${System.nanoTime()}@example.com"
        signUpAndVerify(email)
        assertFalse(server.user(email)!!.get("email_verified_at").isJsonNull)
    }

    @Test
    fun unverifiedEmailIsAskedOnHomeAndAWrongCodeRefused() {
        val email = "hana.${System.nanoTime()}@example.com"
        signUp(email)
        // Launching again with the unverified session opens Home, which shows the code screen in
        // lnmaincontent.
        val home = AppRun.next(AppRun.launch(SplashScreenActivity::class.java)) as HomeActivityNew
        AppRun.waitFor("the code screen on Home") { home.supportFragmentManager.findFragmentById(R.id.lnmaincontent) != null }
        waitForCodeScreen(home, email)
        val wrong = if (server.mailTo(email) == "000000") "111111" else "000000"
        type(home, R.id.otpedt, wrong)
        tap(home, R.id.tvverify)
        waitForText(home, "The code is not valid.")
        // Three digits hide the Verify button again.
        type(home, R.id.otpedt, "123")
        assertEquals(View.GONE, top(home).findViewById<View>(R.id.tvverify).visibility)
    }

    @Test
    fun signUpChecks() {
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        tap(splash, R.id.startTxt)
        // Two spaces between the names collapse to one as they are typed.
        type(splash, R.id.edfname, "Ola  Mae")
        assertEquals("Ola Mae", top(splash).findViewById<EditText>(R.id.edfname).text.toString())
        type(splash, R.id.edlname, "Ray")
        tap(splash, R.id.tvnext)
        val taken = Member("Max").email
        // Each row refills all three fields and is checked in turn. The last row is correct except
        // that the terms are still unaccepted.
        listOf(
            listOf("not-an-email", "secret123", "secret123") to "Enter valid email",
            listOf("ola@example.com", "12345", "12345") to "Add atleast 6 digit password",
            listOf("ola@example.com", "secret123", "secret124") to "Password and confirm password not match",
            listOf("ola@example.com", "secret123", "secret123") to "Please accept terms and conditions",
        ).forEach { (fields, message) ->
            type(splash, R.id.edemail, fields[0])
            type(splash, R.id.edpassword, fields[1])
            type(splash, R.id.edconfirmpassword, fields[2])
            tap(splash, R.id.tvsignup)
            waitForText(splash, message)
        }
        // With the terms accepted and the taken address, the remaining refusal has to come from
        // the server. The password fields still hold the last row's "secret123".
        tap(splash, R.id.lnprivacy)
        type(splash, R.id.edemail, taken)
        tap(splash, R.id.tvsignup)
        waitForText(splash, "The email has already been taken.")
    }

    @Test
    fun logInWithEmailAndPassword() {
        val home = Member("Nia").logIn()
        AppRun.waitFor("Home's greeting") { AppRun.texts(home).contains("Hello, Nia") }
        assertEquals("1", pref(Constants.ISLOGIN))
        // An email log-in stores "0" here, and the password is stored as typed.
        assertEquals("0", pref(Constants.IS_GOOGLE_USER))
        assertEquals("secret123", pref(Constants.PASSWORD))
    }

    @Test
    fun logInChecks() {
        val member = Member("Oli")
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        tap(splash, R.id.tvlogin)
        // Log in stays disabled until both fields hold text.
        assertFalse(top(splash).findViewById<View>(R.id.loginTxt).isEnabled)
        type(splash, R.id.edusername, "oli-at-example")
        type(splash, R.id.edpassword, "secret123")
        tap(splash, R.id.loginTxt)
        // Any non-empty text enables the button, so the malformed address is refused with the
        // server's message.
        waitForText(splash, "The email must be a valid email address.")
        type(splash, R.id.edusername, member.email)
        type(splash, R.id.edpassword, "wrong-password")
        tap(splash, R.id.loginTxt)
        // A wrong password brings up a sheet as a DialogFragment and stores no session.
        AppRun.waitFor("the invalid log-in sheet") { splash.supportFragmentManager.fragments.any { it is DialogFragment } }
        assertEquals("", pref(Constants.ISLOGIN))
    }

    @Test
    fun continueWithGoogle() {
        val email = "pia.${System.nanoTime()}@example.com"
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        tap(splash, R.id.tvlogin)
        tap(splash, R.id.googleSigninTxt)
        // The host's part: Google's sign-in screen answers the app's request with the chosen account.
        val request = shadowOf(splash).nextStartedActivity
        // Google sign-in is started as an activity with this action; the test answers it in place
        // of Google's screen.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.action)
        // The account carries the new email and the display name "Pia Lund", whose first word the
        // server must store as first_name.
        val account = GoogleSignInAccount.zaa("{\"id\":\"g-${System.nanoTime()}\",\"email\":\"$email\",\"displayName\":\"Pia Lund\"," +
            "\"expirationTime\":\"${Long.MAX_VALUE / 1000}\",\"obfuscatedIdentifier\":\"pia\",\"grantedScopes\":[\"email\"]}")
        // The account goes back under the googleSignInAccount extra with RESULT_OK, as the sign-in
        // screen would return it.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        val home = AppRun.next(splash) as HomeActivityNew
        assertEquals("1", pref(Constants.IS_GOOGLE_USER))
        assertEquals("Pia", server.user(email)!!.get("first_name").asString)
        // Home logs in again through Google and, for a new member, asks where they live
        assertTrue(AppRun.next(home) is LocationSearchActivity)
        AppRun.waitFor("Home's greeting") { AppRun.texts(home).contains("Hello, Pia") }
    }

    @Test
    fun forgotPasswordMailsACode() {
        val member = Member("Quin")
        val splash = forgotPassword(member.email)
        waitForText(splash, "We have sent a 6 digit PIN code to ${member.email}")
        // The mailed code must be exactly six digits.
        assertTrue(server.mailTo(member.email)!!.matches(Regex("\\d{6}")))
    }

    @Test
    fun forgotPasswordChecks() {
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        tap(splash, R.id.tvlogin)
        tap(splash, R.id.tvforgotpassword)
        type(splash, R.id.edusername, "nobody")
        // Send stays disabled while the text is not an email address.
        assertFalse(top(splash).findViewById<View>(R.id.tvsendotp).isEnabled)
        type(splash, R.id.edusername, "nobody.${System.nanoTime()}@example.com")
        tap(splash, R.id.tvsendotp)
        waitForText(splash, "We can't find a user with that email address.")
    }

    @Test
    fun theCodeOpensTheNewPasswordScreen() {
        val member = Member("Ron")
        val splash = forgotPassword(member.email)
        val code = server.mailTo(member.email)!!
        // The same choice as elsewhere gives a six-digit code that must differ from the mailed
        // one.
        type(splash, R.id.otpedt, if (code == "000000") "111111" else "000000")
        tap(splash, R.id.tvmatchotp)
        waitForText(splash, "The code is not valid.")
        tap(splash, R.id.tvresendotp)
        // Resend must mail a code different from the first before the new one is typed.
        AppRun.waitFor("a new code") { server.mailTo(member.email) != code }
        type(splash, R.id.otpedt, server.mailTo(member.email))
        tap(splash, R.id.tvmatchotp)
        AppRun.waitFor("the new password screen") { top(splash).findViewById<View>(R.id.resetPassword) != null }
    }

    @Test
    fun aNewPasswordLogsInToHome() {
        val member = Member("Sia")
        val splash = forgotPassword(member.email)
        type(splash, R.id.otpedt, server.mailTo(member.email))
        tap(splash, R.id.tvmatchotp)
        AppRun.waitFor("the new password screen") { top(splash).findViewById<View>(R.id.resetPassword) != null }
        type(splash, R.id.edpassword, "short")
        type(splash, R.id.edconfirmpassword, "short")
        // Five characters keep the reset button disabled even when both fields match.
        assertFalse(top(splash).findViewById<View>(R.id.resetPassword).isEnabled)
        type(splash, R.id.edpassword, "brand-new-1")
        type(splash, R.id.edconfirmpassword, "brand-new-1")
        tap(splash, R.id.resetPassword)
        val home = AppRun.next(splash) as HomeActivityNew
        // The new password replaces the stored one used for later re-logins.
        assertEquals("brand-new-1", pref(Constants.PASSWORD))
        AppRun.waitFor("Home's greeting") { AppRun.texts(home).contains("Hello, Sia") }
    }
}
