package com.valdetor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Business tools (B1–B16): the dashboard, business pages, leads, responses, credits and cards. */
@RunWith(RobolectricTestRunner::class)
class BusinessToolsTest {

    @Test
    fun businessToolsDashboard() {
        val pro = Member("Bea").withBusiness()
        Member("Carl").hire(1, pro.town)
        val tools = openTools(pro)
        AppRun.waitFor("the counts") { "1 lead" in AppRun.texts(tools) }
        assertTrue(AppRun.texts(tools).toString(), AppRun.texts(tools).containsAll(listOf("Bea Plumbing", "Local Service", "0 view", "0 response")))
    }

    // The app's screens.

    /** Home → business tools: the dashboard of a published business. */
    private fun openTools(member: Member): Activity {
        val home = member.logIn()
        AppRun.waitFor("the business") { Pref.getValue(home, Constants.ISMYBUSINESSCOMPLEMETED, "", Constants.PREF_FILE) == "1" }
        AppRun.tap(home, R.id.clbusinesstools)
        return AppRun.next(home)
    }

    /** The view of the fragment shown last: screens here are stacked fragments that repeat view ids. */
    private fun top(activity: Activity): View =
        (activity as FragmentActivity).supportFragmentManager.fragments.last { it.view != null }.requireView()

    private fun tap(activity: Activity, id: Int) {
        top(activity).requireViewById<View>(id).performClick()
        AppRun.idle()
    }

    private fun shows(activity: Activity, vararg texts: String) =
        AppRun.waitFor(texts.joinToString()) { AppRun.texts(activity).containsAll(texts.toList()) }

    /** Taps the list row that shows this text. */
    private fun tapRow(within: View, text: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var row = find(within) ?: throw AssertionError("no \"$text\" shown")
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        AppRun.idle()
    }

    // The stand-in server's own calls: what members did earlier.

    /** Where the member's business serves, a town of its own so that other tests' requests are not its leads. */
    private val Member.town get() = "Town $id"

    /** A published local-service business in Plumbing, serving the member's town. */
    private fun Member.withBusiness() = apply {
        api(this, "add_my_address", "address" to "1 Main St", "city" to town, "state" to "Ontario", "country" to "Canada")
        api(this, "businessaddcategory", "category_id" to "1", "additional_categories" to "[]")
        api(this, "businessaddnameintruction", "business_name" to "$firstName Plumbing", "business_type" to Constants.COMPANY,
            "description" to "Pipes and drains.", "website" to "")
        api(this, "addbusinesslocation", "have_location" to "1", "location_type" to "office", "address" to "1 Main St, $town",
            "city" to town, "province" to "Ontario", "postal_code" to "M5H 2N2", "country" to "Canada",
            "latitude" to "43.65", "longitude" to "-79.38", "is_private" to "1")
        api(this, "add_service_area", "location" to """[{"city":"$town","locality":"","country":"Canada","state":"Ontario","location":"$town, ON, Canada"}]""")
        assertTrue(api(this, "publishbusinessdata")["status"].asBoolean)
    }

    /** A customer's request in the category and town; returns its id. */
    private fun Member.hire(categoryId: Int, town: String): Int {
        api(this, "addbusinessnetworkphone", "phone" to "4165550123", "dialing_code" to "+1")
        api(this, "hire_service_request", "category_id" to categoryId.toString(), "location" to "$town, Ontario", "city" to town,
            "state" to "Ontario", "country" to "Canada", "question_answer" to """[{"que":"What do you need?","ans":["Repair"]}]""",
            "time_zone" to "America/Toronto")
        return api(this, "get_my_request", "page" to "1")["data"].asJsonArray[0].asJsonObject["id"].asInt
    }

    private fun api(member: Member, name: String, vararg params: Pair<String, String>): JsonObject {
        val token = call("login", "", "email" to member.email, "password" to member.password)["token"].asString
        return call(name, token, *params)
    }

    private fun call(name: String, token: String, vararg params: Pair<String, String>): JsonObject {
        AppRun.server
        val http = URL("http://${System.getProperty("valdetor.server", "localhost:8080")}/api/v1/$name").openConnection() as HttpURLConnection
        http.doOutput = true
        http.setRequestProperty("Authorization", "Bearer $token")
        http.outputStream.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        return Gson().fromJson(http.inputStream.reader(), JsonObject::class.java)
    }
}
