package com.valdetor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.poovam.pinedittextfield.SquarePinField
import com.valdetor.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Home's network tile, "Get started", a phone number and the code the SMS brought: the wizard opens. */
    private fun verifyPhone(home: HomeActivityNew): Activity {
        AppRun.waitFor("home's status") { AppRun.texts(home).isNotEmpty() }
        AppRun.tap(home, R.id.lnbizbundlenetwork)
        val network = AppRun.next(home)
        AppRun.tap(network, R.id.tvgetstarted)
        AppRun.type(network, R.id.ednumber, "4165550123")
        AppRun.tap(network, R.id.tvnext)
        val pin = network.findViewById<SquarePinField>(R.id.otpedt)
        AppRun.waitFor("the code") { pin.text.length == 6 }
        AppRun.tap(network, R.id.tvverify)
        return AppRun.next(network)
    }

    /** The six steps: photo, headline, bio and where I live, industry, a role, an expertise, a goal; Done. */
    private fun createProfile(wizard: Activity, city: String, headline: String): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppRun.tap(wizard, R.id.circleimgavatar)
        pickPhoto(wizard)
        AppRun.tap(wizard, R.id.tvverify)
        typeIn(wizard, R.id.edheadline, headline)
        typeIn(wizard, R.id.edbio, "I make things for people in $city.")
        AppRun.tap(wizard, R.id.tvlivingin)
        pickPlace(wizard, city)
        AppRun.tap(wizard, R.id.tvverify)
        for (choice in listOf("Technology", "Founder", "Marketing", "Find partners")) {
            tapRow(wizard, choice)
            AppRun.tap(wizard, R.id.tvverify)
        }
        return AppRun.next(wizard)
    }

    /** Another member who made a profile in their own app: the calls it sends, straight to the server. */
    private fun otherMember(name: String, city: String, lat: Double, lng: Double, headline: String): Member {
        val member = Member(name)
        val token = call("login", "", "email" to member.email, "password" to member.password)["token"].asString
        call("addbusinessnetworkphone", token, "phone" to "6045550199", "dialing_code" to "+1")
        val sent = call("addbusinessnetwork", token, "first_name" to name, "last_name" to "Tester", "headline" to headline,
            "bio" to "Works in $city.", "is_show_business" to "0", "address" to city, "city" to city, "state" to "",
            "country" to "", "latitude" to "$lat", "longitude" to "$lng", "industry_id" to "2", "roles" to "[3]",
            "goals" to "[1]", "expertises" to "[\"Sales\"]")
        assertTrue(sent.toString(), sent["status"].asBoolean)
        return member
    }

    private fun call(name: String, token: String, vararg params: Pair<String, String>): JsonObject {
        val connection = URL(Constants.BASE_URL + "v1/" + name).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.outputStream.use { out ->
            out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        }
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
    }

    /** Types as the user does: into the field that has the focus. */
    private fun typeIn(activity: Activity, id: Int, text: String) {
        shadowOf(activity).setCurrentFocus(activity.findViewById(id))
        AppRun.type(activity, id, text)
    }

    /** The activity the screen started for a result (taken off the list of started ones too). */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivityForResult.also { shadowOf(from).nextStartedActivity }

    /** The system picker's part: the user picks a small photo. */
    private fun pickPhoto(from: Activity) {
        val photo = File(app.cacheDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val request = started(from)
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppRun.idle()
    }

    /** The place search the screen opened: type the city, tap it, hand its answer back. */
    private fun pickPlace(from: Activity, city: String) {
        val request = started(from)
        val search = AppRun.launch(LocationSearchActivity::class.java, request.intent)
        AppRun.type(search, R.id.edbuisnesslocationsearch, city)
        tapRow(search, city)
        AppRun.waitFor("the place") { search.isFinishing }
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        AppRun.idle()
    }

    /** Waits for a row (the nearest clickable view) that shows this text, and taps it. */
    private fun tapRow(activity: Activity, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v !is android.widget.EditText && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        AppRun.waitFor("\"$text\" in ${AppRun.texts(activity)}") { find(activity.window.decorView) != null }
        var view = find(activity.window.decorView)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        AppRun.idle()
    }

    /** The host's part: the device is in this place, and the user allows the app to know it. */
    private fun allowLocation(profile: Activity, lat: Double, lng: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = lat; it.longitude = lng; it.time = System.currentTimeMillis()
        })
        AppRun.tap(profile, R.id.tvallow)
        val asked = shadowOf(profile).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        AppRun.idle()
        AppRun.tap(profile, R.id.tvallow)
    }

    @Test
    fun addAndVerifyPhone() {
        val wizard = verifyPhone(Member("Nora").logIn())
        assertTrue(wizard is ValdetorNetworkDetailActivity)
        assertEquals("1 of 6", wizard.findViewById<TextView>(R.id.tvtitle).text.toString())
    }

    @Test
    fun createNetworkProfile() {
        val profile = createProfile(verifyPhone(Member("Omar").logIn()), "Toronto", "Builds apps")
        assertEquals("Your network profile has been created.", ShadowToast.getTextOfLatestToast())
        assertTrue(profile is ValdetorNetworkProfileActivity)
    }

    @Test
    fun allowLocationAndDiscover() {
        otherMember("Pia", "Toronto", 43.66, -79.39, "Bakes bread")
        otherMember("Rex", "Vancouver", 49.28, -123.12, "Sells boats")
        val profile = createProfile(verifyPhone(Member("Quinn").logIn()), "Toronto", "Fixes bikes")
        assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).contains("Allow"))
        allowLocation(profile, 43.65, -79.38)
        AppRun.waitFor("entrepreneurs near me") { AppRun.texts(profile).contains("Bakes bread") }
        println("DISCOVER " + AppRun.texts(profile))
        assertFalse(AppRun.texts(profile).contains("Fixes bikes"))
        assertFalse(AppRun.texts(profile).contains("Sells boats"))
    }
}
