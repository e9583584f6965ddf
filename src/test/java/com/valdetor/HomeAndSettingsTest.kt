/*
 * Robolectric tests that drive the home dashboard, the settings and account screens, and the
 * notification list through their real views. Each test creates members and notifications on the
 * test server through Member and Notifications, logs in, and asserts on shown text, started
 * intents and stored preferences. The private helpers chain in a fixed order: dashboard waits for
 * the home content, settings opens from it, account opens from settings, and notifications opens
 * from the dashboard. Started screens are checked by popping Robolectric's recorded intents, so
 * each tap is followed by exactly one pop to keep the queue in step.
 */
package com.valdetor

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.valdetor.fragments.loginFragments.LoginInvalidValidationBottomSheetDialogFragment
import com.valdetor.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Notifications
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HomeAndSettingsTest {

    /**
     * Read through a getter on each access, so every assertion sees the values the app has written
     * by then rather than a copy taken when the test started.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE)

    /** Home once the dashboard (BUSINESSCHECK) has answered. */
    private fun dashboard(home: Activity): Activity {
        // The scroll container becoming visible is the sign that the dashboard has loaded, so
        // later taps and text reads do not run against an empty screen.
        AppRun.waitFor("the dashboard") { home.findViewById<View>(R.id.nestedscroll).visibility == View.VISIBLE }
        return home
    }

    /** Home's menu → settings. */
    private fun settings(home: Activity): SettingActivity {
        AppRun.tap(dashboard(home), R.id.imgmenuoption)
        // The cast fails with ClassCastException if the menu starts any screen other than
        // settings, which makes a wrong destination fail right here.
        return AppRun.next(home) as SettingActivity
    }

    /** Settings → "Edit photo" → my account details, loaded from the server. */
    private fun account(home: Activity): SettingActivity {
        val settings = settings(home)
        AppRun.tap(settings, R.id.tvavataredit)
        // The first-name field is filled only once the details arrive. The safe calls turn "field
        // not inflated yet" into null, which is not true, so the wait keeps going instead of
        // throwing.
        AppRun.waitFor("my details") { settings.findViewById<EditText>(R.id.edfname)?.text?.isNotEmpty() == true }
        return settings
    }

    /**
     * Also works for EditText fields, because EditText extends TextView.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Returns the splash activity, not the screen that login leads to. Callers reach that screen
     * with AppRun.next(splash) or inspect the splash itself for a refusal.
     */
    private fun logIn(email: String, password: String): Activity {
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        AppRun.tap(splash, R.id.tvlogin)
        AppRun.type(splash, R.id.edusername, email)
        AppRun.type(splash, R.id.edpassword, password)
        AppRun.tap(splash, R.id.loginTxt)
        return splash
    }

    /**
     * Assumes the newest dialog is the androidx AlertDialog that the tap just opened. The idle
     * step lets the work started by the button run before the test checks results.
     */
    private fun confirm(button: Int = AlertDialog.BUTTON_POSITIVE) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        AppRun.idle()
    }

    /**
     * Builds the sender object attached to a notification. A member with first name "Bob" and last
     * name "Lee" gives full_name "Bob Lee", joined with one space.
     */
    private fun member(user: Member) = JsonObject().apply {
        addProperty("id", user.id); addProperty("first_name", user.firstName); addProperty("full_name", user.firstName + " " + user.lastName)
    }

    /** The row of the notification list that shows this text. */
    private fun row(list: RecyclerView, text: String): View {
        // RecyclerView only creates rows for the area it is laid out in, so it is measured and
        // laid out at a fixed 1080 by 4000 pixels. Rows that would fall below 4000 pixels are
        // never bound and cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val texts = mutableListOf<String>()
            // Collects the text of every visible TextView at any depth of the row. Text in
            // INVISIBLE or GONE views is skipped, so hidden labels never match.
            fun walk(v: View) {
                if (v is TextView && v.visibility == View.VISIBLE) texts.add(v.text.toString())
                if (v is android.view.ViewGroup) for (j in 0 until v.childCount) walk(v.getChildAt(j))
            }
            walk(row)
            // Uses a case-sensitive substring test and returns the first matching row. For
            // example, "viewed your profile" matches a row showing "Bob viewed your profile".
            if (texts.any { it.contains(text) }) return row
        }
        // Thrown as an AssertionError so that a missing row fails the test with the text that was
        // searched for.
        throw AssertionError("no row with \"$text\"")
    }

    private fun notifications(home: Activity): NotificationActivity {
        AppRun.tap(dashboard(home), R.id.clnotification)
        val list = AppRun.next(home) as NotificationActivity
        // The list counts as loaded once the loading view is GONE. Checking for INVISIBLE would
        // not end the wait.
        AppRun.waitFor("the notifications") { list.findViewById<View>(R.id.avLoadingView).visibility == View.GONE }
        return list
    }

    @Test
    fun dashboardGreetsMeAndCountsUnreadNotifications() {
        val ann = Member("Ann")
        // A single unread notification is seeded so the badge is expected to show exactly "1".
        Notifications.add(AppRun.server, ann.id, Constants.ADMIN_NOTIFICATION, "Welcome aboard", null, null)
        val home = dashboard(ann.logIn())
        val texts = AppRun.texts(home)
        assertTrue(texts.toString(), texts.containsAll(listOf("Hello, Ann", "List your business", "Join the business network")))
        assertEquals("1", text(home, R.id.tvnotificationcount))
        assertEquals(View.GONE, home.findViewById<View>(R.id.tvinboxcount).visibility)
        // The empty default lets the test tell a stored "0" apart from a key that was never
        // written.
        assertEquals("0", prefs.getString(Constants.ISMYBUSINESSCOMPLEMETED, ""))
    }

    @Test
    fun inviteOpensTheShareSheetWithTheStoreLink() {
        val home = dashboard(Member("Ivy").logIn())
        AppRun.tap(home, R.id.lninvite)
        // The share goes through a chooser, and the actual ACTION_SEND intent is nested inside it
        // as EXTRA_INTENT.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val message = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(message, message.startsWith("Ivy has invited you to join"))
        assertTrue(message, message.contains("https://play.google.com/store/apps/details?id=" + home.packageName))
    }

    @Test
    fun everyHomeTileOpensItsScreen() {
        val home = dashboard(Member("Tom").logIn())
        // mapOf keeps insertion order, so the tiles are tapped in the order they are listed.
        val tiles = mapOf(
            R.id.imgmenuoption to SettingActivity::class.java, R.id.clinbox to InboxActivity::class.java,
            R.id.clnotification to NotificationActivity::class.java, R.id.lnmyrequest to MyRequestActivity::class.java,
            R.id.lnmybusiness to BusinessToolsActivity::class.java, R.id.lnbizbundlenetwork to ValdetorNetworkActivity::class.java,
            R.id.lnlocalservice to LocalServiceActivity::class.java
        )
        for ((tile, screen) in tiles) {
            AppRun.tap(home, tile)
            // Each tap's intent is popped right away. A tile that starts nothing leaves the queue
            // empty, and the test then fails when it reads the component.
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun settingsShowMeAndTheProfilesToAdd() {
        val settings = settings(Member("Sue", "Smith").logIn())
        val texts = AppRun.texts(settings)
        assertTrue(texts.toString(), texts.containsAll(listOf("Sue Smith", "Add profile", "Add my business", "Add network profile", "Delete profile", "Log out")))
        assertFalse(texts.toString(), texts.contains("My profile"))
        // Both "not filled" rows are tapped on the same settings screen, and each expected screen
        // is checked with its own pop.
        AppRun.tap(settings, R.id.lnmybusinessnotfill)
        assertEquals(BusinessToolsActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        AppRun.tap(settings, R.id.lnbizbundlenetworknotfill)
        assertEquals(ValdetorNetworkActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun editMyNameAndPhoto() {
        val ed = Member("Ed")
        val settings = account(ed.logIn())
        assertEquals(ed.email, text(settings, R.id.edemail))
        AppRun.type(settings, R.id.edfname, "Edward")
        // The permissions are granted before the avatar tap, so the tap goes straight to the
        // content picker, which the next lines expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppRun.tap(settings, R.id.circleimgavatar)
        val pick = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Copies a PNG from the app's own resources into a temp file, so the picked image holds
        // real image bytes. The path is relative to the test's working directory.
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(File("src/main/res/drawable/ic_user.png").readBytes()) }
        // Hands the picked file back to the settings screen as if the picker had returned it. The
        // idle step that follows lets the screen process it before Done is tapped.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppRun.idle()
        AppRun.tap(settings, R.id.tvdone)
        val home = dashboard(AppRun.next(settings))
        assertTrue(AppRun.texts(home).contains("Hello, Edward"))
        assertEquals("Edward", prefs.getString(Constants.BUSINESSNETWORKFNAME, ""))
        // The stored image path is expected to point at a server upload location rather than the
        // local temp file.
        assertTrue(prefs.getString(Constants.IMAGE, ""), prefs.getString(Constants.IMAGE, "")!!.contains("/uploads/"))
    }

    @Test
    fun accountDetailsChecks() {
        val settings = account(Member("Al").logIn())
        AppRun.type(settings, R.id.edfname, "")
        AppRun.tap(settings, R.id.tvdone)
        assertTrue(AppRun.texts(settings).contains("Please enter first name"))
        AppRun.type(settings, R.id.edfname, "Al")
        // A single space counts as an empty last name, so the last-name check applies to text that
        // is blank as well as text that is empty.
        AppRun.type(settings, R.id.edlname, " ")
        AppRun.tap(settings, R.id.tvdone)
        assertTrue(AppRun.texts(settings).contains("Please enter last name"))
        // Neither failed check may leave the screen.
        assertNull(shadowOf(settings).nextStartedActivity)
    }

    @Test
    fun changeMyEmailWithTheMailedCode() {
        val eve = Member("Eve")
        val settings = account(eve.logIn())
        // The nano-time suffix gives each run a new address, so it never clashes with an account
        // that already exists.
        val newEmail = "eve.new.${System.nanoTime()}@example.com"
        AppRun.tap(settings, R.id.edemail)
        AppRun.type(settings, R.id.edemail, newEmail)
        AppRun.tap(settings, R.id.tvnext)
        // The code field appears inside the same settings activity, so the wait checks for the
        // view rather than for a new screen.
        AppRun.waitFor("the code screen") { settings.findViewById<View>(R.id.otpedt) != null }
        // The code typed here is whatever AppRun.server.mailTo returns for the new address.
        AppRun.type(settings, R.id.otpedt, AppRun.server.mailTo(newEmail))
        AppRun.tap(settings, R.id.tvverify)
        // Both conditions are needed: the Done button shows that the details form is back, and the
        // email field shows that it holds the new address.
        AppRun.waitFor("my details again") { settings.findViewById<View>(R.id.tvdone) != null && text(settings, R.id.edemail) == newEmail }
        AppRun.tap(settings, R.id.tvdone)
        val home = AppRun.next(settings)
        // The address is read again from a fresh account screen opened from the new home, which
        // confirms that it was saved and not just shown.
        assertEquals(newEmail, text(account(home), R.id.edemail))
    }

    @Test
    fun changeMyPhoneNumberWithTheTextedCode() {
        val settings = account(Member("Pat").logIn())
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.tvaddphone).visibility)
        AppRun.tap(settings, R.id.tvaddphone)
        AppRun.tap(settings, R.id.edcountry)
        // The country list opens in a dialog, so its RecyclerView is looked up in the latest
        // dialog and not in the activity.
        val countries = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.mRecyclerView)
        row(countries, "United States").performClick()
        AppRun.type(settings, R.id.ednumber, "5551234567")
        AppRun.tap(settings, R.id.tvnext)
        // The test never types the code. The wait ends only when the app has filled the field with
        // six characters.
        AppRun.waitFor("the texted code") { settings.findViewById<EditText>(R.id.otpedt)?.text?.length == 6 }
        AppRun.tap(settings, R.id.tvverify)
        AppRun.waitFor("my details again") { settings.findViewById<View>(R.id.tvdone) != null }
        // Expected format is the dialling code, a hyphen, then the digits as typed:
        // "+1-5551234567".
        assertEquals("+1-5551234567", text(settings, R.id.edphone))
        AppRun.tap(settings, R.id.tvdone)
        val home = AppRun.next(settings)
        assertEquals("+1-5551234567", text(account(home), R.id.edphone))
    }

    @Test
    fun changeMyPasswordThenLogInWithIt() {
        val kim = Member("Kim")
        val settings = account(kim.logIn())
        AppRun.tap(settings, R.id.tvpassword)
        AppRun.type(settings, R.id.edcurrentpassword, kim.password)
        AppRun.type(settings, R.id.ednewpassword, "newsecret")
        AppRun.type(settings, R.id.edconfirmpassword, "newsecret")
        AppRun.tap(settings, R.id.tvdone)
        AppRun.waitFor("the new start") { shadowOf(settings).peekNextStartedActivity() != null }
        assertEquals(HomeActivityNew::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // The token is expected to be cleared after the password change, so the next step has to
        // log in again.
        assertEquals("", prefs.getString(Constants.TOKEN, ""))
        val splash = logIn(kim.email, "newsecret")
        assertTrue(AppRun.next(splash) is HomeActivityNew)
    }

    @Test
    fun passwordChecks() {
        val settings = account(Member("Lou").logIn())
        AppRun.tap(settings, R.id.tvpassword)
        AppRun.tap(settings, R.id.tvdone)
        assertTrue(AppRun.texts(settings).contains("Please fill all field"))
        // A wrong current password is entered here, yet the length message is expected first. This
        // shows that the local checks run before the server is asked.
        AppRun.type(settings, R.id.edcurrentpassword, "wrongpass")
        AppRun.type(settings, R.id.ednewpassword, "abc")
        AppRun.type(settings, R.id.edconfirmpassword, "abc")
        AppRun.tap(settings, R.id.tvdone)
        // "abc" has 3 characters, below the minimum of 6. At this point the two password fields
        // still match.
        assertTrue(AppRun.texts(settings).contains("Please add atleast 6 character"))
        AppRun.type(settings, R.id.ednewpassword, "abcdef")
        AppRun.tap(settings, R.id.tvdone)
        // "abcdef" passes the length check, but the confirm field still holds "abc", so the match
        // check is reached next.
        assertTrue(AppRun.texts(settings).contains("Password and confirm password not match"))
        AppRun.type(settings, R.id.edconfirmpassword, "abcdef")
        AppRun.tap(settings, R.id.tvdone)
        // With every local check passed, only the server's refusal of the current password is left
        // to appear.
        AppRun.waitFor("the refusal") { AppRun.texts(settings).contains("The current password is not correct.") }
    }

    @Test
    fun logOut() {
        val settings = settings(Member("Lee").logIn())
        AppRun.tap(settings, R.id.tvlogout)
        confirm()
        AppRun.waitFor("the start screen") { shadowOf(settings).peekNextStartedActivity() != null }
        val start = shadowOf(settings).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, start.component!!.className)
        // The whole flag set is compared, so any extra flag on the intent also fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, start.flags)
        assertEquals("", prefs.getString(Constants.ISLOGIN, ""))
    }

    @Test
    fun deleteMyAccount() {
        val dan = Member("Dan")
        val settings = settings(dan.logIn())
        AppRun.tap(settings, R.id.tvdeleteprofile)
        // Choosing the negative button must not start any screen; a second tap is needed to
        // confirm.
        confirm(AlertDialog.BUTTON_NEGATIVE)
        assertNull(shadowOf(settings).nextStartedActivity)
        AppRun.tap(settings, R.id.tvdeleteprofile)
        confirm()
        AppRun.waitFor("the start screen") { shadowOf(settings).peekNextStartedActivity() != null }
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        val splash = logIn(dan.email, dan.password)
        // Logging in again with the deleted account's details is expected to bring up the
        // invalid-login bottom sheet rather than a new screen.
        AppRun.waitFor("the refusal") {
            (splash as SplashScreenActivity).supportFragmentManager.fragments.any { it is LoginInvalidValidationBottomSheetDialogFragment }
        }
    }

    @Test
    fun privacyPolicyAndTermsOpenInTheBrowser() {
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        AppRun.tap(splash, R.id.startTxt)
        AppRun.type(splash, R.id.edfname, "Nia")
        AppRun.type(splash, R.id.edlname, "Tester")
        // The terms text is on the step after the name step of sign-up, so both names are filled
        // in before Next is tapped.
        AppRun.tap(splash, R.id.tvnext)
        val terms = splash.findViewById<TextView>(R.id.tvPrivacy)
        val links = (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, links.size)
        for (link in links) link.onClick(terms)
        // Exactly two intents are popped, one for each span clicked above.
        val opened = listOf(shadowOf(splash).nextStartedActivity, shadowOf(splash).nextStartedActivity)
        assertTrue(opened.all { it.action == Intent.ACTION_VIEW })
        // The data strings are compared as a set, so the order of the spans in the text does not
        // matter.
        assertEquals(setOf(Constants.PRIVACY_POLICY, Constants.TERMS_AND_CONDITIONS), opened.map { it.dataString }.toSet())
    }

    @Test
    fun readMyNotificationsAndOpenTheRelatedProfile() {
        val ann = Member("Ann")
        val bob = Member("Bob")
        Notifications.add(AppRun.server, ann.id, Constants.PROFILE_VIEW, "Viewed your profile", null, member(bob))
        // Half past midnight today in Tokyo is still yesterday in the server's UTC.
        val tokyo = ZoneId.of("Asia/Tokyo")
        // Tokyo is at +09:00 all year, so 00:30 there is 15:30 on the previous day in UTC.
        val early = LocalDate.now(tokyo).atTime(0, 30).atZone(tokyo).withZoneSameInstant(ZoneOffset.UTC)
        Notifications.add(AppRun.server, ann.id, Constants.ADMIN_NOTIFICATION, "Early notice", null, null)
            .addProperty("created_at", early.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone(tokyo))
        // The default zone is switched to Tokyo only while the list loads and its texts are read.
        // The finally block puts the old zone back even if loading fails, so other tests keep
        // their zone.
        val (list, texts) = try { notifications(ann.logIn()).let { it to AppRun.texts(it) } } finally { TimeZone.setDefault(zone) }
        // The profile-view row is expected to start with the sender's first name and continue with
        // the message starting in lower case, as the assertion spells out.
        assertTrue(texts.toString(), texts.containsAll(listOf("TODAY", "Bob viewed your profile", "Early notice")))
        // The early notice must be grouped under TODAY, so the server's UTC time has to be shown
        // in the device zone.
        assertFalse(texts.toString(), "YESTERDAY" in texts)
        row(list.findViewById(R.id.recyclerviewnotification), "viewed your profile").performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals(ValdetorNetworkProfileActivity::class.java.name, open.component!!.className)
        // The member id reaches the profile screen as a string extra, not as an int.
        assertEquals(bob.id.toString(), open.getStringExtra("user_id"))
    }

    @Test
    fun eachNotificationTypeOpensItsScreen() {
        val pro = Member("Pro")
        val bob = Member("Bob")
        // The numeric argument is expected to come back as the "hire_id" extra of the screen that
        // the row opens.
        Notifications.add(AppRun.server, pro.id, Constants.IS_LOOKINGFOR, "Is looking for a plumber", 7, member(bob))
        Notifications.add(AppRun.server, pro.id, Constants.APPROVE_MYREQUEST, "Approved your request", 8, member(bob))
        Notifications.add(AppRun.server, pro.id, Constants.CHAT_REQUEST, "Wants to chat", null, member(bob))
        Notifications.add(AppRun.server, pro.id, Constants.ADMIN_NOTIFICATION, "Scheduled maintenance tonight", null, null)
        val list = notifications(pro.logIn())
        val rows = list.findViewById<RecyclerView>(R.id.recyclerviewnotification)
        // The search text is lower case because rows show the message after the sender's name with
        // a lower-case first letter.
        row(rows, "looking for a plumber").performClick()
        shadowOf(list).nextStartedActivity.let {
            assertEquals(BusinessToolsActivity::class.java.name, it.component!!.className); assertEquals(7, it.getIntExtra("hire_id", 0))
        }
        row(rows, "approved your request").performClick()
        shadowOf(list).nextStartedActivity.let {
            assertEquals(MyRequestActivity::class.java.name, it.component!!.className); assertEquals(8, it.getIntExtra("hire_id", 0))
        }
        row(rows, "wants to chat").performClick()
        shadowOf(list).nextStartedActivity.let {
            assertEquals(InboxActivity::class.java.name, it.component!!.className); assertEquals(bob.id.toString(), it.getStringExtra("user_id"))
        }
        row(rows, "Scheduled maintenance tonight").performClick()
        // An admin notification opens nothing, so the intent queue stays empty.
        assertNull(shadowOf(list).nextStartedActivity)
    }

    @Test
    fun removeANotification() {
        val rae = Member("Rae")
        Notifications.add(AppRun.server, rae.id, Constants.CHAT_REQUEST, "Wants to chat", null, member(Member("Bob")))
        val list = notifications(rae.logIn())
        // The row's own menu icon has the same id as the home menu button, so it is looked up
        // inside the row and not in the activity.
        row(list.findViewById(R.id.recyclerviewnotification), "wants to chat").findViewById<View>(R.id.imgmenuoption).performClick()
        AppRun.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lnRemoveNotification).performClick()
        AppRun.idle()
        // The list must show the empty state at once, without waiting for the server.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.groupnonotification).visibility)
        // Opens a new notification screen on each try, waiting for it to load every time, until
        // one shows the empty state. This confirms that the server no longer returns the removed
        // notification.
        AppRun.waitFor("the server to drop it") {
            val again = AppRun.launch(NotificationActivity::class.java)
            AppRun.waitFor("the notifications") { again.findViewById<View>(R.id.avLoadingView).visibility == View.GONE }
            again.findViewById<View>(R.id.groupnonotification).visibility == View.VISIBLE
        }
    }
}
