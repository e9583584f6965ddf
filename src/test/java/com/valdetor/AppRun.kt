/*
 * Test helpers that run the app's screens under Robolectric against a StubServer. launch and next
 * build activities and drain the main looper. waitFor polls by idling that looper repeatedly,
 * since server replies are posted there. texts, tap, type and tapText act on the view tree. Member
 * creates a user on the server, and call, token and api make direct HTTP calls the way another
 * device would. The top-level tap and type work only inside the last fragment's view, because
 * stacked fragments reuse view ids.
 */
package com.valdetor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valdetor.utils.Constants
import server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Drives the app as its user and its host would: starts the stand-in server, launches screens,
 * follows the activities they start, types and taps, and waits for the server's answers.
 */
object AppRun {

    /**
     * Lazy, so the server starts on first use and only once for every test that shares this
     * object.
     */
    val server: StubServer by lazy { StubServer.start() }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        // Reading the property forces the lazy start before any screen can send a request.
        server
        // A device has an ANDROID_ID; Robolectric's doesn't until the host sets one.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Written only when absent, so a value already stored is kept across launches.
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        }
        // With an intent, the new activity sees the extras its starter put there, which next
        // relies on.
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        // setup() takes the activity through create, start, resume and visible. idle then runs
        // whatever those steps posted.
        val activity = controller.setup().get()
        idle()
        return activity
    }

    /** Runs what is due on the main thread. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the main thread run until the condition holds (server answers arrive on it). */
    fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // A wall-clock deadline. With the default 10000 ms and 20 ms sleeps, that is roughly 500
        // polls before the AssertionError.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The pause lets work on other threads, such as the server answering, move on before
            // the next idle.
            Thread.sleep(20)
        }
    }

    /** Waits for the given activity to start another one, then launches that one as the host would. */
    fun next(from: Activity, timeoutMs: Long = 10_000): Activity {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity is seen only once.
        waitFor("an activity started from ${from.javaClass.simpleName}", timeoutMs) {
            intent = shadowOf(from).nextStartedActivity; intent != null
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        return launch(type, intent)
    }

    /** The texts the user can see on the screen, top to bottom. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Hidden subtrees are skipped whole, so an INVISIBLE or GONE parent hides children
            // that are themselves VISIBLE.
            if (v.visibility != View.VISIBLE) return
            // Depth-first pre-order, so a parent's text comes before its children's. Blank texts
            // are dropped.
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun type(activity: Activity, id: Int, text: String) {
        // findViewById searches the whole window, so with repeated ids this hits the first match.
        // The top-level type limits the search to the top fragment.
        activity.findViewById<EditText>(id).setText(text)
        idle()
    }

    fun tap(activity: Activity, id: Int) {
        // performClick runs the listener synchronously, and idle then runs anything the listener
        // posted.
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Taps the first visible view that shows exactly this text. */
    fun tapText(activity: Activity, text: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            // The match is exact and case-sensitive, and the first match in tree order wins.
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        (find(activity.window.decorView) ?: throw AssertionError("no \"$text\" in ${texts(activity)}")).performClick()
        idle()
    }
}

/** A member of the stand-in server who signed up earlier; [logIn] signs them in through the app's own screens. */
class Member(val firstName: String, val lastName: String = "Tester") {
    /**
     * nanoTime makes the email differ for each Member, so reusing a first name does not clash on
     * the server.
     */
    val email = "${firstName.lowercase()}.${System.nanoTime()}@example.com"
    val password = "secret123"
    /**
     * Created on the server as soon as the Member is constructed, so the account exists before
     * logIn or any api call.
     */
    val id = AppRun.server.addUser(firstName, lastName, email, password)

    /** From the launcher: "Log in", email and password, then Home. Returns the Home screen. */
    fun logIn(): HomeActivityNew {
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        AppRun.tap(splash, R.id.tvlogin)
        AppRun.type(splash, R.id.edusername, email)
        AppRun.type(splash, R.id.edpassword, password)
        // The login form sits on the splash activity itself. Success starts Home, which next then
        // launches.
        AppRun.tap(splash, R.id.loginTxt)
        return AppRun.next(splash) as HomeActivityNew
    }
}

/** A call another device makes to the stand-in server: a form POST with a bearer token. */
fun call(name: String, token: String, vararg params: Pair<String, String>): JsonObject {
    AppRun.server
    // The path is BASE_URL, then v1/, then the call name, joined with no separator added, for
    // example BASE_URL + "v1/login".
    val http = URL(Constants.BASE_URL + "v1/" + name).openConnection() as HttpURLConnection
    // Setting doOutput makes HttpURLConnection send the request as a POST.
    http.doOutput = true
    http.setRequestProperty("Authorization", "Bearer $token")
    // Pairs are joined with &, and only the values are URL-encoded. For example, email to "a b@x"
    // becomes email=a+b%40x.
    http.outputStream.use { out -> out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
    // getInputStream throws on an HTTP error status, so a failed call fails the test here rather
    // than returning JSON.
    return Gson().fromJson(http.inputStream.reader(), JsonObject::class.java)
}

/** A fresh token for the member, as logging in on another device gives. */
fun token(member: Member): String = call("login", "", "email" to member.email, "password" to member.password)["token"].asString

/** The member's own call to the stand-in server, as made from another device. */
fun api(member: Member, name: String, vararg params: Pair<String, String>) = call(name, token(member), *params)

/** The view of the fragment shown last: screens here are stacked fragments that repeat view ids. */
fun top(activity: Activity): View =
    (activity as FragmentActivity).supportFragmentManager.fragments.last { it.view != null }.requireView()

/**
 * Unlike AppRun.tap, this looks only inside the top fragment's view, and requireViewById throws if
 * the id is not there.
 */
fun tap(activity: Activity, id: Int) {
    top(activity).requireViewById<View>(id).performClick()
    AppRun.idle()
}

/**
 * The fragment-scoped counterpart of AppRun.type, with the same top-fragment lookup.
 */
fun type(activity: Activity, id: Int, text: String) {
    top(activity).requireViewById<EditText>(id).setText(text)
    AppRun.idle()
}

/** Taps the list row that shows this text. */
fun tapRow(within: View, text: String) {
    fun find(v: View): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    // The first visible view whose text matches exactly.
    var row = find(within) ?: throw AssertionError("no \"$text\" shown")
    // Climbs to the nearest ancestor with a click listener, since the text view itself often has
    // none. If no ancestor has one, the climb reaches the root, whose parent is not a View, and
    // the cast throws.
    while (!row.hasOnClickListeners()) row = row.parent as View
    row.performClick()
    AppRun.idle()
}
