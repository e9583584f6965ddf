/*
 * Robolectric tests for the business network: phone verification by SMS code, the six-step profile
 * wizard, discovering nearby members, and viewing, messaging, reporting and blocking them. They
 * also cover editing one's own profile. Other members are built by calling the server directly
 * with their token, while "Me" goes through the app. The helpers fake the host's parts: the photo
 * picker, the place search, the geocoder and the device location. The order is fixed: verifyPhone
 * opens the wizard, createProfile finishes it, allowLocation lets discovery run, and myProfile
 * reads back what the server stored.
 */
package com.valdetor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.poovam.pinedittextfield.SquarePinField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Home's network tile, "Get started", a phone number and the code the SMS brought: the wizard opens. */
    private fun verifyPhone(home: HomeActivityNew): Activity {
        // The network tile is tapped only once home shows some text.
        AppRun.waitFor("home's status") { AppRun.texts(home).isNotEmpty() }
        AppRun.tap(home, R.id.lnbizbundlenetwork)
        val network = AppRun.next(home)
        AppRun.tap(network, R.id.tvgetstarted)
        // Ten digits; phoneNumberAndCodeChecks shows that nine are refused.
        AppRun.type(network, R.id.ednumber, "4165550123")
        AppRun.tap(network, R.id.tvnext)
        val pin = network.findViewById<SquarePinField>(R.id.otpedt)
        // The six-digit code arrives in the pin field without typing. Verify is tapped only once
        // the code is complete.
        AppRun.waitFor("the code") { pin.text.length == 6 }
        AppRun.tap(network, R.id.tvverify)
        return AppRun.next(network)
    }

    /** The six steps: photo, headline, bio and where I live, industry, a role, an expertise, a goal; Done. */
    private fun createProfile(wizard: Activity, city: String, headline: String): Activity {
        // Set before the place step so that the place search names this city, with area "ON".
        geocoderSays(city, "ON")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppRun.tap(wizard, R.id.circleimgavatar)
        pickPhoto(wizard)
        AppRun.tap(wizard, R.id.tvverify)
        typeIn(wizard, R.id.edheadline, headline)
        typeIn(wizard, R.id.edbio, "I make things for people in $city.")
        AppRun.tap(wizard, R.id.tvlivingin)
        pickPlace(wizard, city)
        AppRun.tap(wizard, R.id.tvverify)
        // Each remaining step is one row tapped by its label, followed by the next button, in
        // order: industry, role, expertise, goal.
        for (choice in listOf("Technology", "Founder", "Marketing", "Find partners")) {
            tapRow(wizard, choice)
            AppRun.tap(wizard, R.id.tvverify)
        }
        return AppRun.next(wizard)
    }

    /** Another member who made a profile in their own app: the calls it sends, straight to the server. */
    private fun otherMember(name: String, lat: Double, lng: Double, headline: String, city: String = "Toronto"): Member {
        val member = Member(name)
        val token = token(member)
        // The same calls the app sends. Roles and goals are JSON arrays of ids in string form, and
        // expertises is a JSON array of names.
        call("addbusinessnetworkphone", token, "phone" to "6045550199", "dialing_code" to "+1")
        val sent = call("addbusinessnetwork", token, "first_name" to name, "last_name" to "Tester", "headline" to headline,
            "bio" to "Works in $city.", "is_show_business" to "1", "address" to city, "city" to city, "state" to "",
            "country" to "", "latitude" to "$lat", "longitude" to "$lng", "industry_id" to "2", "roles" to "[3]",
            "goals" to "[1]", "expertises" to "[\"Sales\"]")
        // A false "status" fails the test with the whole answer in the message.
        assertTrue(sent.toString(), sent["status"].asBoolean)
        return member
    }



    /** Types as the user does: into the field that has the focus. */
    private fun typeIn(activity: Activity, id: Int, text: String) {
        shadowOf(activity).setCurrentFocus(activity.findViewById(id))
        AppRun.type(activity, id, text)
    }

    /** What the screen started (for a result). */
    private fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity

    /** The system picker's part: the user picks a small photo. */
    private fun pickPhoto(from: Activity) {
        val photo = File(app.cacheDir, "photo.jpg")
        // A 16 by 16 JPEG at quality 90 in the cache directory; any small valid image will do.
        photo.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The last started intent is the picker request. Consuming it matches the result to that
        // exact intent.
        val request = started(from)
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppRun.idle()
    }

    /** The place search the screen opened: type the city, tap it, hand its answer back. */
    private fun pickPlace(from: Activity, city: String) {
        val request = started(from)
        // The search screen is launched with the caller's own request intent, extras included.
        val search = AppRun.launch(LocationSearchActivity::class.java, request)
        AppRun.type(search, R.id.edbuisnesslocationsearch, city)
        tapRow(search, city)
        // Finishing is the sign that the search has set its result, which is handed back to the
        // caller as an OK result.
        AppRun.waitFor("the place") { search.isFinishing }
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(search).resultIntent)
        AppRun.idle()
    }

    /** Waits for a row (the nearest clickable view) that shows this text, and taps it. */
    private fun tapRow(activity: Activity, text: String, root: View = activity.window.decorView) {
        fun find(v: View): View? {
            // Editable fields are skipped, so typed text, such as the city in the search box, is
            // never taken for the row.
            if (v is TextView && v !is android.widget.EditText && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        // On timeout, the label lists every text on screen at that moment.
        AppRun.waitFor("\"$text\" in ${AppRun.texts(activity)}") { find(root) != null }
        var view = find(root)!!
        // Climbs from the matched text to the nearest ancestor with a click listener, since a row
        // may handle clicks on its container rather than on the label.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        AppRun.idle()
    }

    /** The host's part: the device is in this place, and the user allows the app to know it. */
    private fun allowLocation(profile: Activity, lat: Double, lng: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        // GPS is enabled, with a last-known fix at the given point stamped with the current time.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = lat; it.longitude = lng; it.time = System.currentTimeMillis()
        })
        AppRun.tap(profile, R.id.tvallow)
        val asked = shadowOf(profile).lastRequestedPermission
        // Consumes whatever the allow tap started, so that later nextStartedActivity reads see
        // only newer intents.
        shadowOf(profile).nextStartedActivity
        // Plays the system dialog: every requested permission is granted and the result is
        // delivered with the same request code.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        AppRun.idle()
    }

    /** A member near [lat], [lng] with a profile, and me, with mine made in the app, discovering from there: their profile. */
    private fun viewProfileOf(name: String, lat: Double, headline: String, setUp: (token: String) -> Unit = {}): Activity {
        // The other member is created first, and setUp gets their token for extra server calls
        // such as LinkedIn or a business. My fix is then placed at the same point, so they are at
        // zero distance.
        setUp(token(otherMember(name, lat, -79.38, headline)))
        val profile = createProfile(verifyPhone(Member("Me").logIn()), "Toronto", "Fixes bikes")
        allowLocation(profile, lat, -79.38)
        // The profile counts as open once "<name> Tester" shows, the last name that otherMember
        // always gives.
        tapRow(profile, headline)
        AppRun.waitFor("$name's profile") { AppRun.texts(profile).contains("$name Tester") }
        return profile
    }

    private fun rows(table: String) = AppRun.server.rows(table)

    /** The device's geocoder names this place for any position. */
    private fun geocoderSays(city: String, area: String) {
        // Replaces the shadow geocoder's answer with one Canadian address that carries no
        // coordinates.
        ShadowDeviceGeocoder.addresses = listOf(Address(Locale.CANADA).apply {
            locality = city; adminArea = area; countryName = "Canada"; setAddressLine(0, "$city, $area")
        })
    }

    /** My profile made in the app, then Settings, my network profile, Edit: the edit screen with it loaded. */
    private fun editMyProfile(): Activity {
        val home = Member("Me").logIn()
        createProfile(verifyPhone(home), "Toronto", "Fixes bikes")
        AppRun.tap(home, R.id.imgmenuoption)
        val settings = AppRun.next(home)
        AppRun.tap(settings, R.id.lnbizbundlenetwork)
        // The edit link shows only once my network profile has loaded in settings.
        AppRun.waitFor("my profile") { settings.findViewById<View>(R.id.tvedit).isShown }
        AppRun.tap(settings, R.id.tvedit)
        // The fields count as loaded when the headline matches the wizard's "Fixes bikes".
        AppRun.waitFor("my profile to edit") { settings.findViewById<TextView>(R.id.edheadline).text.toString() == "Fixes bikes" }
        return settings
    }

    /** The edit screen's sub-screen (the screens under it have views of the same names). */
    private fun onTop(edit: Activity): View =
        (edit as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.details_fragment_container)!!.requireView()

    /**
     * Clicks within the top sub-screen, the done button by default, so the same id on a screen
     * underneath is never hit.
     */
    private fun tapOnTop(edit: Activity, id: Int = R.id.tvdone) {
        onTop(edit).findViewById<View>(id).performClick()
        AppRun.idle()
    }

    /** What the server keeps of my profile (I signed up last), once [saved] holds for it. */
    private fun myProfile(saved: (JsonObject) -> Boolean = { true }): JsonObject {
        // Treats the last user row as me, which holds only while nobody else signs up after me in
        // the test.
        val me = rows("users").last()["id"].asInt
        AppRun.waitFor("my profile saved: ${rows("networks").filter { it["user_id"].asInt == me }}") { rows("networks").any { it["user_id"].asInt == me && saved(it) } }
        return rows("networks").first { it["user_id"].asInt == me }
    }

    /**
     * The number is stored on Nora's user row as typed, without a dialing code, and the wizard
     * opens at "1 of 6".
     */
    @Test
    fun addAndVerifyPhone() {
        val nora = Member("Nora")
        val wizard = verifyPhone(nora.logIn())
        assertTrue(wizard is ValdetorNetworkDetailActivity)
        assertEquals("4165550123", rows("users").first { it["id"].asInt == nora.id }["phone"].asString)
        assertEquals("1 of 6", wizard.findViewById<TextView>(R.id.tvtitle).text.toString())
    }

    @Test
    fun createNetworkProfile() {
        val profile = createProfile(verifyPhone(Member("Omar").logIn()), "Toronto", "Builds apps")
        assertEquals("Your network profile has been created.", ShadowToast.getTextOfLatestToast())
        assertTrue(profile is ValdetorNetworkProfileActivity)
    }

    /**
     * Pia is placed at my own fix and Rex in Vancouver, far beyond 100 km. Only Pia's headline is
     * listed: not Rex's, and not my own "Mends clocks".
     */
    @Test
    fun allowLocationAndDiscover() {
        otherMember("Pia", 43.61, -79.38, "Bakes bread")
        otherMember("Rex", 49.28, -123.12, "Sells boats", "Vancouver")
        val profile = createProfile(verifyPhone(Member("Quinn").logIn()), "Toronto", "Mends clocks")
        assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).contains("Allow"))
        allowLocation(profile, 43.61, -79.38)
        AppRun.waitFor("entrepreneurs near me") { AppRun.texts(profile).contains("Bakes bread") }
        assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).contains("Entrepreneurs within 100 km of Toronto"))
        assertFalse(AppRun.texts(profile).contains("Mends clocks"))
        assertFalse(AppRun.texts(profile).contains("Sells boats"))
    }

    /**
     * otherMember saved industry 2, role 3, expertise "Sales" and goal 1. These must show as
     * "Construction", "Freelancer", "Sales" and "Find customers".
     */
    @Test
    fun viewMembersProfile() {
        val profile = viewProfileOf("Sam", 43.62, "Paints houses")
        val shown = AppRun.texts(profile)
        assertTrue(shown.toString(), shown.containsAll(listOf("Paints houses", "Construction", "Freelancer", "Sales", "Find customers")))
    }

    /**
     * Only LinkedIn is set for Tia, so its icon opens her URL and the Instagram icon is hidden.
     */
    @Test
    fun openMembersSocialLinks() {
        val profile = viewProfileOf("Tia", 43.63, "Sings songs") {
            call("add_business_network_linkedin_account", it, "linkedin_id" to "https://www.linkedin.com/in/tia")
        }
        AppRun.tap(profile, R.id.imglinkdin)
        val opened = shadowOf(profile).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.linkedin.com/in/tia", opened.dataString)
        assertEquals(View.GONE, profile.findViewById<View>(R.id.imginstagram).visibility)
    }

    @Test
    fun viewMembersBusiness() {
        val profile = viewProfileOf("Uma", 43.64, "Runs a cafe") {
            call("addbusinesswebsitegameapp", it, "business_type_id" to "4", "business_name" to "Cafe Online", "website" to "https://cafe.example")
        }
        tapRow(profile, "Cafe Online")
        val shown = (profile as ValdetorNetworkProfileActivity).supportFragmentManager.findFragmentById(R.id.container)!!
        assertTrue(shown.toString(), shown is com.valdetor.fragments.servicefragment.ServiceUserFragmentMobileandWebsite)
        assertEquals(rows("users").last { it["first_name"].asString == "Uma" }["id"].asString, shown.requireArguments().getString("user_id"))
    }

    /**
     * The chat fragment in frameLayout is addressed to Val through its "receiverID" argument.
     */
    @Test
    fun messageMember() {
        val profile = viewProfileOf("Val", 43.66, "Teaches yoga")
        AppRun.tap(profile, R.id.tvsendmessage)
        val chat = (profile as ValdetorNetworkProfileActivity).supportFragmentManager.findFragmentById(R.id.frameLayout)!!
        assertTrue(chat.toString(), chat is com.valdetor.fragments.chatFragmennts.UserChatFragment)
        assertEquals(rows("users").last { it["first_name"].asString == "Val" }["id"].asString, chat.requireArguments().getString("receiverID"))
    }

    /**
     * The report path is menu dialog, "Fake profile", next, then "Block" and done. It ends at home
     * with a block row for Wes that keeps the reason as its report.
     */
    @Test
    fun reportMember() {
        val profile = viewProfileOf("Wes", 43.67, "Sells cars")
        AppRun.tap(profile, R.id.imgmenuoption)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lnreportprofile).performClick()
        AppRun.idle()
        tapRow(profile, "Fake profile")
        AppRun.tap(profile, R.id.tvnext)
        tapRow(profile, "Block")
        AppRun.tap(profile, R.id.tvdone)
        assertTrue(AppRun.next(profile) is HomeActivityNew)
        val wes = rows("users").last { it["first_name"].asString == "Wes" }["id"].asInt
        assertTrue(rows("blocks").any { it["block_user_id"].asInt == wes && it["report"].asString == "Fake profile" })
    }

    /**
     * "Other" without a description keeps the report on the reason step and shows
     * please_describe_your_reason.
     */
    @Test
    fun reportNeedsReasonForOther() {
        val profile = viewProfileOf("Yan", 43.69, "Grows roses")
        AppRun.tap(profile, R.id.imgmenuoption)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lnreportprofile).performClick()
        AppRun.idle()
        tapRow(profile, "Other")
        AppRun.tap(profile, R.id.tvnext)
        assertTrue(AppRun.texts(profile).contains(profile.getString(R.string.please_describe_your_reason)))
    }

    /**
     * Xia is within range, but after the block, discovery lists the Toronto heading without her
     * headline.
     */
    @Test
    fun blockMember() {
        val profile = viewProfileOf("Xia", 43.68, "Walks dogs")
        AppRun.tap(profile, R.id.imgmenuoption)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lnreportblock).performClick()
        AppRun.idle()
        tapRow(profile, "Block")
        AppRun.tap(profile, R.id.tvdone)
        val home = AppRun.next(profile)
        AppRun.waitFor("my network tile") { home.findViewById<View>(R.id.clbizbundlenetwork).isShown }
        AppRun.tap(home, R.id.clbizbundlenetwork)
        val discover = AppRun.next(home)
        AppRun.waitFor("entrepreneurs near me") { AppRun.texts(discover).contains("Entrepreneurs within 100 km of Toronto") }
        assertFalse(AppRun.texts(discover).contains("Walks dogs"))
    }

    /**
     * The connections list starts empty. An accepted chat request from Zed is then written
     * straight into chat_requests, and the reopened list shows his row, which leads to his
     * profile.
     */
    @Test
    fun seeMyConnections() {
        val zed = otherMember("Zed", 43.70, -79.38, "Plays drums")
        val profile = createProfile(verifyPhone(Member("Me").logIn()), "Toronto", "Fixes bikes")
        allowLocation(profile, 43.70, -79.38)
        AppRun.tap(profile, R.id.imgmybusiness)
        AppRun.waitFor("no connections yet") { profile.findViewById<View>(R.id.groupnoconnections).isShown }
        // Back to the profile, so the connections list is opened again after the request exists.
        profile.onBackPressed()
        // Zed wrote to me and I accepted: the chat keeps that request (its part, done here as it does).
        Data.add("chat_requests", "sender_id" to zed.id, "receiver_id" to rows("users").last()["id"].asInt, "chat_request" to "accept")
        AppRun.tap(profile, R.id.imgmybusiness)
        tapRow(profile, "Zed Tester")
        AppRun.waitFor("Zed's profile") { AppRun.texts(profile).contains("Plays drums") }
    }

    /**
     * Headline, bio and place are saved with one done. The wait ends only when the server row
     * holds all four checked values.
     */
    @Test
    fun editBasics() {
        val edit = editMyProfile()
        typeIn(edit, R.id.edheadline, "Repairs bikes")
        typeIn(edit, R.id.edbiotdesc, "Thirty years of bikes.")
        AppRun.tap(edit, R.id.tveditlivingin)
        geocoderSays("Vancouver", "BC")
        pickPlace(edit, "Vancouver")
        assertTrue(AppRun.texts(edit).contains("Vancouver, BC"))
        AppRun.tap(edit, R.id.tvdone)
        myProfile {
            it["headline"].asString == "Repairs bikes" && it["bio"].asString == "Thirty years of bikes." &&
                it["city"].asString == "Vancouver" && it["longitude"].asDouble == -123.1207
        }
    }

    /**
     * Name and photo are edited on a sub-screen whose first-name field starts as "Me". The saved
     * logo must differ from the one saved before the edit.
     */
    @Test
    fun editNameAndPhoto() {
        val edit = editMyProfile()
        val before = myProfile()["logo"].asString
        AppRun.tap(edit, R.id.tvnameedit)
        assertEquals("Me", edit.findViewById<TextView>(R.id.edfirstname).text.toString())
        typeIn(edit, R.id.edfirstname, "Nina")
        tapOnTop(edit, R.id.circleimgavatar)
        pickPhoto(edit)
        tapOnTop(edit)
        val logo = myProfile { it["first_name"].asString == "Nina" && it["logo"].asString != before }["logo"].asString
        AppRun.waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "Your network profile has been updated." }
        // Fetches the logo over its URL and compares its first two bytes with fixed values, so the
        // upload has to be served back, not just named.
        val served = URL(logo).openStream().use { it.readBytes() }
        assertEquals(0xFF.toByte(), served[0])
        assertEquals(0xD8.toByte(), served[1])
    }

    /**
     * "Finance" must be stored as industry id 6, replacing the wizard's choice.
     */
    @Test
    fun editIndustry() {
        val edit = editMyProfile()
        AppRun.tap(edit, R.id.tveditindustry)
        tapRow(edit, "Finance")
        tapOnTop(edit)
        myProfile { it["industry_id"].asInt == 6 }
    }

    /**
     * Two ids are saved, so "Investor" is added to the wizard's "Founder" rather than replacing
     * it.
     */
    @Test
    fun editRoles() {
        val edit = editMyProfile()
        AppRun.tap(edit, R.id.tveditroles)
        tapRow(edit, "Investor")
        tapOnTop(edit)
        myProfile { it["roles"].toString() == "[1,7]" }
    }

    /**
     * "Legal" follows the wizard's "Marketing" in the saved list, in that order.
     */
    @Test
    fun editExpertise() {
        val edit = editMyProfile()
        AppRun.tap(edit, R.id.tveditreachout)
        tapRow(edit, "Legal")
        tapOnTop(edit)
        myProfile { it["expertises"].toString() == "[\"Marketing\",\"Legal\"]" }
    }

    /**
     * "Raise money" joins the wizard's "Find partners", so two goal ids are saved.
     */
    @Test
    fun editGoals() {
        val edit = editMyProfile()
        AppRun.tap(edit, R.id.tveditcurrentgoal)
        tapRow(edit, "Raise money")
        tapOnTop(edit)
        myProfile { it["goals"].toString() == "[2,5]" }
    }

    /**
     * A listed skill and a typed one added by tvadd are saved together, in the order they were
     * added.
     */
    @Test
    fun addSkills() {
        val edit = editMyProfile()
        AppRun.tap(edit, R.id.tvaddskill)
        tapRow(edit, "Accounting")
        typeIn(edit, R.id.edmyskill, "Welding")
        AppRun.tap(edit, R.id.tvadd)
        tapOnTop(edit)
        myProfile { it["skills"].toString() == "[\"Accounting\",\"Welding\"]" }
    }

    /**
     * LinkedIn is connected on a sub-screen, then disconnected from the edit screen, and the
     * server is checked after each. Deleting the profile, once confirmed, returns home and removes
     * my network row.
     */
    @Test
    fun connectDisconnectAndDelete() {
        val edit = editMyProfile()
        AppRun.tap(edit, R.id.rllinkedin)
        typeIn(edit, R.id.edsocial, "https://www.linkedin.com/in/me")
        tapOnTop(edit)
        myProfile { it["linkedin_id"].asString == "https://www.linkedin.com/in/me" }
        AppRun.tap(edit, R.id.tvlinkdindisconnect)
        myProfile { it["linkedin_id"].asString == "" }
        AppRun.waitFor("LinkedIn disconnected") { AppRun.texts(edit).contains("Connect Linkedin") }
        AppRun.tap(edit, R.id.tvdeletenetworkprofile)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val home = AppRun.next(edit)
        assertTrue(home is HomeActivityNew)
        assertFalse(rows("networks").any { it["user_id"].asInt == rows("users").last()["id"].asInt })
        // My phone stays on file, so the network tile leads straight to the wizard again.
        AppRun.waitFor("home's status") { home.findViewById<View>(R.id.lnbizbundlenetwork).isShown }
        AppRun.tap(home, R.id.lnbizbundlenetwork)
        val network = AppRun.next(home)
        assertTrue(AppRun.next(network) is ValdetorNetworkDetailActivity)
    }

    /**
     * Nine digits are refused on the screen. Clearing the auto-filled code gives "Please enter
     * OTP", and the server refuses a wrong code, leaving verify up and Ola's phone null.
     */
    @Test
    fun phoneNumberAndCodeChecks() {
        val home = Member("Ola").logIn()
        AppRun.waitFor("home's status") { AppRun.texts(home).isNotEmpty() }
        AppRun.tap(home, R.id.lnbizbundlenetwork)
        val network = AppRun.next(home)
        AppRun.tap(network, R.id.tvgetstarted)
        AppRun.type(network, R.id.ednumber, "416555012")
        AppRun.tap(network, R.id.tvnext)
        assertTrue(AppRun.texts(network).contains("Please enter a 10 digit phone number"))
        AppRun.type(network, R.id.ednumber, "4165550123")
        AppRun.tap(network, R.id.tvnext)
        val pin = network.findViewById<SquarePinField>(R.id.otpedt)
        AppRun.waitFor("the code") { pin.text.length == 6 }
        // The real code plus one, wrapped to six digits: "123456" becomes "123457", and "999999"
        // becomes "000000".
        val wrong = ((pin.text.toString().toInt() + 1) % 1000000).toString().padStart(6, '0')
        pin.setText("")
        AppRun.tap(network, R.id.tvverify)
        assertTrue(AppRun.texts(network).contains("Please enter OTP"))
        pin.setText(wrong)
        AppRun.tap(network, R.id.tvverify)
        AppRun.waitFor("the code refused") { AppRun.texts(network).contains("Invalid OTP") }
        assertEquals(View.VISIBLE, network.findViewById<View>(R.id.tvverify).visibility)
        assertTrue(rows("users").last { it["first_name"].asString == "Ola" }["phone"].isJsonNull)
    }

    /**
     * Pressing next on a step before filling it names what is missing. Photo, headline with bio,
     * and place each pass before the industry step, which is titled "3 of 6".
     */
    @Test
    fun wizardAsksForEachStep() {
        val wizard = verifyPhone(Member("Pat").logIn())
        fun next(expected: String) {
            AppRun.tap(wizard, R.id.tvverify)
            assertTrue(AppRun.texts(wizard).toString(), AppRun.texts(wizard).contains(expected))
        }
        next("Please Add Image")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppRun.tap(wizard, R.id.circleimgavatar)
        pickPhoto(wizard)
        AppRun.tap(wizard, R.id.tvverify)
        next("Please Add Headline")
        typeIn(wizard, R.id.edheadline, "Sews coats")
        typeIn(wizard, R.id.edbio, "Coats for winter.")
        next("Please Add Living In")
        AppRun.tap(wizard, R.id.tvlivingin)
        pickPlace(wizard, "Toronto")
        AppRun.tap(wizard, R.id.tvverify)
        next("Please Select Industry")
        assertEquals("3 of 6", wizard.findViewById<TextView>(R.id.tvtitle).text.toString())
    }

    /**
     * A headline of a single space is refused. On the roles sub-screen, tapping "Founder", the
     * wizard's only role, unselects it, and saving the empty list is refused. The server keeps the
     * old headline.
     */
    @Test
    fun editRefusesEmptyFields() {
        val edit = editMyProfile()
        typeIn(edit, R.id.edheadline, " ")
        AppRun.tap(edit, R.id.tvdone)
        assertTrue(AppRun.texts(edit).contains("Please add Headline"))
        AppRun.tap(edit, R.id.tveditroles)
        // The row is searched only inside the top sub-screen, because the screens under it hold
        // views with the same names.
        tapRow(edit, "Founder", onTop(edit))
        tapOnTop(edit)
        assertTrue(AppRun.texts(edit).contains("Please Add Roles"))
        assertEquals("Fixes bikes", myProfile()["headline"].asString)
    }
}
