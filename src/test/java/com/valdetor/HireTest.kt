/*
 * Exercises the local-services flow from the home screen under Robolectric. It covers choosing a
 * category, checking the phone with an SMS code, sharing location, answering the question pages
 * and sending a hire request, then listing, opening, closing and chatting about the member's own
 * requests. Setup goes either through the app's screens or straight through server calls made with
 * call and a member's token, as hire, requests and withPhone do. hostLocation sets the
 * permissions, the last GPS fix and the answer of ShadowDeviceGeocoder, so each test picks the
 * city and country the app sees. Rows and pager pages are found by the text they show, not by
 * position.
 */
package com.valdetor

import android.Manifest
import android.content.pm.PackageManager
import android.app.Activity
import android.content.DialogInterface
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** Hiring a local professional and my requests. */
@RunWith(RobolectricTestRunner::class)
class HireTest {

    @Test
    fun browseServiceCategories() {
        val member = Member("Hana").withPhone()
        val services = openLocalService(member.logIn())
        val shown = AppRun.texts(services)
        // The category screen greets the member by first name and lists the categories checked
        // here.
        assertTrue(shown.toString(), shown.containsAll(listOf("Hello, Hana", "Plumbing", "House Cleaning", "Moving")))
    }

    @Test
    fun browseFullListOfServices() {
        val services = openLocalService(Member("Sami").withPhone().logIn())
        AppRun.tapText(services, "Browse services")
        val list = services.findViewById<View>(R.id.rvservice)
        // Browse services shows rvservice; six children are awaited so the row tapped next is
        // already laid out.
        AppRun.waitFor("the list of services") { list.isShown && (list as ViewGroup).childCount == 6 }
        // Location is granted before Next, which moves on only with a location in a served
        // country.
        hostLocation("Austin", "Texas", "United States", granted = true)
        tapRow(services, "Web Development", list)
        AppRun.tapText(services, "Next")
        // Next starts the questions activity, whose first question belongs to the chosen category.
        val questions = AppRun.next(services)
        AppRun.waitFor("Web Development's first question") { "What kind of site?" in AppRun.texts(questions) }
    }

    @Test
    fun verifyPhoneBeforeFirstRequest() {
        // No withPhone here, so the server holds no phone for Omar.
        val home = Member("Omar").logIn()
        // What Home's business check keeps for a member who has no phone yet.
        Pref.setValue(home, Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE, "0", Constants.PREF_FILE)
        hostLocation("Calgary", "Alberta", "Canada", granted = true)
        val services = openLocalService(home)
        tapRow(services, "Plumbing")
        // A ten-digit number enables Next; nine digits do not, as phoneNumberAndCodeChecks shows.
        AppRun.type(services, R.id.ednumber, "4035550123")
        AppRun.tap(services, R.id.tvnext)
        // The app fills the six-digit code itself, as read from the SMS, so no code is typed.
        AppRun.waitFor("the code read from the SMS") { services.findViewById<TextView>(R.id.otpedt).text.length == 6 }
        AppRun.tap(services, R.id.tvverify)
        AppRun.waitFor("your location") { "Calgary" in AppRun.texts(services) }
        // After a good code the flag is stored as "1" in the same preference file.
        assertEquals("1", Pref.getValue(services, Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE, "", Constants.PREF_FILE))
        AppRun.tapText(services, "Next")
        val questions = AppRun.next(services)
        AppRun.waitFor("Plumbing's first question") { "What do you need?" in AppRun.texts(questions) }
    }

    @Test
    fun shareLocationForRequest() {
        val services = openLocalService(Member("Lea").withPhone().logIn())
        // Permission is denied at first, so the app has to ask for it.
        hostLocation("Calgary", "Alberta", "Canada", granted = false)
        tapRow(services, "Moving")
        AppRun.tapText(services, "Allow")
        // The shadow records the last permission request; its code and permissions are fed back
        // below as the user's answer.
        val request = shadowOf(services).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0])
        // The user allows it: the host grants and answers the request.
        shadowOf(services.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Robolectric does not answer permission requests on its own, so the result callback is
        // called by hand with every permission granted.
        services.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        AppRun.waitFor("your location") { "Calgary" in AppRun.texts(services) }
        assertTrue(AppRun.texts(services).toString(), "Calgary" in AppRun.texts(services))
        // The location moves to Toronto; Update reads it again, and Next passes it on as the
        // location extra in city, state form.
        hostLocation("Toronto", "Ontario", "Canada", granted = true)
        AppRun.tapText(services, "Update")
        AppRun.tapText(services, "Next")
        val questions = AppRun.next(services)
        assertEquals("Toronto, Ontario", questions.intent.getStringExtra("location"))
        AppRun.waitFor("Moving's first question") { "How big is the move?" in AppRun.texts(questions) }
    }

    @Test
    fun localServicesOnlyInUnitedStatesAndCanada() {
        val services = openLocalService(Member("Ines").withPhone().logIn())
        hostLocation("Lyon", "Auvergne-Rhône-Alpes", "France", granted = true)
        tapRow(services, "Tutoring")
        AppRun.tapText(services, "Next")
        assertTrue(AppRun.texts(services).toString(), "Local services are not available in your country yet." in AppRun.texts(services))
        // Outside the United States and Canada, Next shows a message and starts no activity.
        assertEquals(null, shadowOf(services).nextStartedActivity)
    }

    @Test
    fun openRequestInCategory() {
        val member = Member("Yuki").withPhone()
        // An open request in category 6 already exists, so choosing Moving shows a notice instead
        // of the next step.
        member.hire(6)
        val services = openLocalService(member.logIn())
        tapRow(services, "Moving")
        val text = services.findViewById<TextView>(R.id.tvnoresponsedesc)
        assertTrue(text.text.toString(), text.text.startsWith("You already have an open request for Moving."))
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)[0].onClick(text)
        val myRequests = AppRun.next(services)
        AppRun.waitFor("my open request") { "Moving" in AppRun.texts(myRequests) }
        assertTrue(services.isFinishing)
    }

    @Test
    fun answerQuestionsAndSubmitHireRequest() = answerQuestionsAndSubmit { questions -> AppRun.tap(questions, R.id.btnsubmit) }

    @Test
    fun submitHireRequestWithTheScreensOwnButton() = answerQuestionsAndSubmit { questions ->
        val bar = questions.findViewById<View>(R.id.tvcancel).parent as ViewGroup
        (0 until bar.childCount).map(bar::getChildAt).first { it.id == R.id.tvnext }.performClick()
        // Idles so the click's work runs before the shared steps continue.
        AppRun.idle()
    }

    /**
     * Shared by both submit tests: it builds a Plumbing request over two question pages and lets
     * submit send it. It then checks the answers as the server stored them and opens My requests.
     */
    private fun answerQuestionsAndSubmit(submit: (Activity) -> Unit) {
        val member = Member("Rita").withPhone()
        val services = openLocalService(member.logIn())
        hostLocation("Austin", "Texas", "United States", granted = true)
        tapRow(services, "Plumbing")
        AppRun.tapText(services, "Next")
        val questions = AppRun.next(services)
        AppRun.waitFor("the first question") { "What do you need?" in AppRun.texts(questions) }
        tapRow(questions, "Repair")
        // Each pager page has its own tvnext; onPage takes the one on the page that shows this
        // question.
        onPage(questions, "What do you need?", R.id.tvnext).performClick()
        tapRow(questions, "Kitchen")
        // The second page allows several answers, so both stay chosen.
        tapRow(questions, "Outdoors")
        onPage(questions, "Where is the work?", R.id.tvnext).performClick()
        AppRun.type(questions, R.id.eddesc, "A leaking pipe")
        submit(questions)
        // The action bar hides once the request is sent.
        AppRun.waitFor("the sent page") { questions.findViewById<View>(R.id.groupactionbar).visibility == View.GONE }
        // Reads the stored request back by the id of the first request in the member's list.
        val stored = call("get_my_services_request", token(member), "hire_id" to member.requests()[0].asJsonObject["id"].asString)["data"].asJsonObject
        // Answers are kept as a JSON string in page order; the multi-choice page also keeps an
        // empty other, and the single-choice page has none.
        assertEquals("[{\"que\":\"What do you need?\",\"ans\":[\"Repair\"]},{\"que\":\"Where is the work?\",\"ans\":[\"Kitchen\",\"Outdoors\"],\"other\":\"\"}]",
            stored["question_answer"].toString())
        AppRun.tapText(questions, "View my request")
        val myRequests = AppRun.next(questions)
        AppRun.waitFor("my request") { AppRun.texts(myRequests).containsAll(listOf("Plumbing", "Status: Active")) }
    }

    @Test
    fun seeMyServiceRequests() {
        val member = Member("Noor").withPhone()
        member.hire(3)
        // The request in category 4 is closed through the server, so the list shows one closed
        // request and one active one.
        val closed = member.hire(4)
        call("close_request", token(member), "hire_id" to closed.toString())
        val myRequests = openMyRequests(member.logIn())
        AppRun.waitFor("my requests") {
            AppRun.texts(myRequests).containsAll(listOf("Tutoring", "Your request has been closed", "Photography", "Status: Active"))
        }
    }

    @Test
    fun requestDetailAndMyAnswers() {
        val member = Member("Ana").withPhone()
        // hire(1) stores the answers Installation and Bathroom, which the detail shows after
        // imgMore is tapped.
        member.hire(1)
        val myRequests = openMyRequests(member.logIn())
        AppRun.waitFor("my request") { "Plumbing" in AppRun.texts(myRequests) }
        tapRow(myRequests, "Plumbing")
        AppRun.waitFor("the request") { "Close request" in AppRun.texts(myRequests) }
        AppRun.tap(myRequests, R.id.imgMore)
        AppRun.waitFor("my answers") { AppRun.texts(myRequests).containsAll(listOf("What do you need?", "Installation", "Where is the work?", "Bathroom")) }
    }

    @Test
    fun closeRequest() {
        val member = Member("Eli").withPhone()
        member.hire(2)
        val myRequests = openMyRequests(member.logIn())
        AppRun.waitFor("my request") { "House Cleaning" in AppRun.texts(myRequests) }
        tapRow(myRequests, "House Cleaning")
        AppRun.waitFor("the request") { "Close request" in AppRun.texts(myRequests) }
        AppRun.tapText(myRequests, "Close request")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.waitFor("the closed request") { "Your request has been closed" in AppRun.texts(myRequests) }
        // The server now reports the request's status as closed.
        assertEquals("closed", member.requests()[0].asJsonObject["status"].asString)
    }

    @Test
    fun chatWithProfessionalWhoResponded() {
        val member = Member("Mia").withPhone()
        val hireId = member.hire(5)
        // A second member answers through the server call, so Mia's list counts one responder and
        // one unread message.
        val pro = Member("Paul", "Coder")
        call("send_response_services", token(pro), "hire_id" to hireId.toString(), "receiver_id" to member.id.toString(), "message" to "I can build it this week.")
        val myRequests = openMyRequests(member.logIn())
        AppRun.waitFor("the response") { AppRun.texts(myRequests).containsAll(listOf("1 professionals responded", "1 unread message")) }
        tapRow(myRequests, "Web Development")
        AppRun.waitFor("the professional") { "Send message" in AppRun.texts(myRequests) }
        AppRun.tapText(myRequests, "Send message")
        AppRun.waitFor("the professional's message") { "I can build it this week." in AppRun.texts(myRequests) }
        AppRun.type(myRequests, R.id.msgEdt, "Great, when can we talk?")
        AppRun.tap(myRequests, R.id.sendTxt)
        // The reply is checked from Paul's side by reading the response thread for this hire and
        // receiver.
        AppRun.waitFor("my reply on the server") {
            call("get_response_services", token(pro), "hire_id" to hireId.toString(), "receiver_id" to member.id.toString(), "page" to "1")["data"]
                .asJsonArray.any { it.asJsonObject["message"].asString == "Great, when can we talk?" }
        }
    }

    @Test
    fun reopenHireFlowFromMyRequests() {
        val myRequests = openMyRequests(Member("Zoe").withPhone().logIn())
        AppRun.waitFor("the empty list") { "Find local services" in AppRun.texts(myRequests) }
        AppRun.tapText(myRequests, "Find local services")
        val services = AppRun.next(myRequests)
        AppRun.waitFor("the service categories") { "Plumbing" in AppRun.texts(services) }
        // Find local services starts the category screen and finishes My requests.
        assertTrue(myRequests.isFinishing)
    }

    @Test
    fun phoneNumberAndCodeChecks() {
        val home = Member("Tom").logIn()
        Pref.setValue(home, Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE, "0", Constants.PREF_FILE)
        val services = openLocalService(home)
        tapRow(services, "Photography")
        // Nine digits keep Next disabled; the ten typed next enable it.
        AppRun.type(services, R.id.ednumber, "403555012")
        assertFalse(services.findViewById<View>(R.id.tvnext).isEnabled)
        AppRun.type(services, R.id.ednumber, "4035550123")
        AppRun.tap(services, R.id.tvnext)
        val code = services.findViewById<TextView>(R.id.otpedt)
        AppRun.waitFor("the code read from the SMS") { code.text.length == 6 }
        // A code one above the one received, kept to six digits by the modulo and the zero
        // padding: 123456 becomes 123457, and 999999 becomes 000000, so it is always wrong.
        val wrong = String.format("%06d", (code.text.toString().toInt() + 1) % 1000000)
        // Each case is typed over the previous input and must show its own message: empty, too
        // short, then wrong.
        for ((typed, message) in listOf("" to "Please enter OTP", "123" to "Please enter the 6 digit OTP", wrong to "Invalid OTP")) {
            AppRun.type(services, R.id.otpedt, typed)
            AppRun.tap(services, R.id.tvverify)
            AppRun.waitFor(message) { message in AppRun.texts(services) }
        }
        // None of the failed checks sets the phone flag.
        assertEquals("0", Pref.getValue(services, Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE, "", Constants.PREF_FILE))
    }

    @Test
    fun questionPagesNeedAnAnswer() {
        val services = openLocalService(Member("Ivy").withPhone().logIn())
        hostLocation("Austin", "Texas", "United States", granted = true)
        tapRow(services, "Plumbing")
        AppRun.tapText(services, "Next")
        val questions = AppRun.next(services)
        AppRun.waitFor("the first question") { "What do you need?" in AppRun.texts(questions) }
        // Next stays off until an answer is picked.
        assertFalse(onPage(questions, "What do you need?", R.id.tvnext).isEnabled)
        tapRow(questions, "Repair")
        onPage(questions, "What do you need?", R.id.tvnext).performClick()
        AppRun.idle()
        val next = onPage(questions, "Where is the work?", R.id.tvnext)
        assertFalse(next.isEnabled)
        // Choosing Other alone does not enable Next; blank text such as two spaces keeps it off,
        // and real text turns it on.
        onPage(questions, "Where is the work?", R.id.lnother).performClick()
        AppRun.type(questions, R.id.edother, "  ")
        assertFalse(next.isEnabled)
        AppRun.type(questions, R.id.edother, "Garage")
        assertTrue(next.isEnabled)
    }

    // The host and the stand-in server's own calls.

    /** The device's location and what the geocoder answers for it; whether location access is granted. */
    private fun hostLocation(city: String, state: String, country: String, granted: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Grants or denies both location permissions for the whole application.
        if (granted) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        // GPS is enabled with a fresh last-known fix at the same coordinates in every test; the
        // place shown comes from the geocoder's answer.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.0; longitude = -114.0; time = System.currentTimeMillis()
        })
        // Every geocoder lookup returns this one address, whose city, state and country the app
        // shows and checks.
        ShadowDeviceGeocoder.addresses = listOf(Address(Locale.US).apply { locality = city; adminArea = state; countryName = country; setAddressLine(0, "1 Main St, $city") })
    }

    /** A request made through the server's own call: the first answer of each question. */
    private fun Member.hire(categoryId: Int): Int {
        // Category 1 gets the two answered questions the detail test expects; other categories get
        // an empty answer list.
        val answers = when (categoryId) { 1 -> "[{\"que\":\"What do you need?\",\"ans\":[\"Installation\"]},{\"que\":\"Where is the work?\",\"ans\":[\"Bathroom\"],\"other\":\"\"}]" else -> "[]" }
        call("hire_service_request", token(this), "category_id" to categoryId.toString(), "location" to "Austin, Texas", "city" to "Austin",
            "state" to "Texas", "country" to "United States", "question_answer" to answers, "time_zone" to "America/Chicago")
        // Returns the id of the first request listed, which the tests treat as the one just made.
        return requests()[0].asJsonObject["id"].asInt
    }

    /**
     * First page of the member's requests as the server lists them.
     */
    private fun Member.requests() = call("get_my_request", token(this), "page" to "1")["data"].asJsonArray

    private fun openMyRequests(home: HomeActivityNew): Activity {
        // Taps My requests on home and returns the activity it started.
        AppRun.tap(home, R.id.lnmyrequest)
        return AppRun.next(home)
    }

    /** The view with this id on the pager page that shows the text. */
    private fun onPage(activity: Activity, text: String, id: Int): View {
        // Starts at the TextView showing the text and climbs until its parent is the ViewPager, so
        // page ends as that page's root view.
        var page: View = activity.window.decorView.findViewWithText(text)
        while ((page.parent as View).id != R.id.vplocalservicequestion) page = page.parent as View
        // Searches only that page, so the same id on other pages is not picked.
        return page.findViewById(id)
    }

    private fun View.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        // findViewsWithText matches case-insensitive substrings, so the result is narrowed to a
        // TextView with exactly this text; first throws if there is none.
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first { it is TextView && it.text.toString() == text }
    }

    private fun Member.withPhone(): Member {
        // Registers a phone for the member through the server, so the phone check before the first
        // request is not shown.
        call("addbusinessnetworkphone", token(this), "phone" to "4035550101", "dialing_code" to "+1")
        return this
    }



    private fun openLocalService(home: HomeActivityNew): Activity {
        AppRun.tap(home, R.id.lnlocalservice)
        val services = AppRun.next(home)
        // Plumbing showing marks the category list as loaded.
        AppRun.waitFor("the service categories") { "Plumbing" in AppRun.texts(services) }
        return services
    }

    /** Taps the list row that shows this text. */
    private fun tapRow(activity: Activity, text: String, within: View = activity.window.decorView) {
        // Depth-first search over visible views only, so hidden views with the same text are
        // skipped; the first match in child order wins.
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var row = find(within) ?: throw AssertionError("no \"$text\" in ${AppRun.texts(activity)}")
        // Climbs from the text to the nearest ancestor with a click listener, which is taken as
        // the row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // Idles the main looper so the tap's effects are on screen before the next step.
        AppRun.idle()
    }
}
