package com.valdetor

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.Constants
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private val peers = mutableListOf<Peer>()

    /** Each test is a fresh start of the app's process: no socket left from an earlier one. */
    @Before
    fun freshProcess() {
        RuntimeEnvironment.setQualifiers("w411dp-h891dp")
        val field = SingletonSoket::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as SingletonSoket?)?.let { if (it.isConected()) it.stopSocket() }
        field.set(null, null)
    }

    @After
    fun closePeers() = peers.forEach { it.socket.disconnect() }

    @Test
    fun c3ChatOneToOne() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob"))
        bob.say(ann, "Hello Ann")
        val chat = openChatFromInbox(ann.logIn())
        see(chat, "Hello Ann", "Online")
        AppRun.type(chat, R.id.msgEdt, "Hi Bob")
        assertEquals(1, bob.heard("typing").getInt("status"))
        AppRun.tap(chat, R.id.sendTxt)
        assertEquals("Hi Bob", bob.heard("getMessage").getJSONObject("data").getString("message"))
        bob.socket.emit("typing", JSONObject(mapOf("userId" to bob.member.id, "typingId" to ann.id, "typingFlag" to "1")))
        see(chat, "Bob Tester is typing...")
        bob.say(ann, "See you")
        see(chat, "See you", "Hi Bob")
        bob.socket.disconnect()
        see(chat, "last seen moments ago")
    }

    /** Waits as the user watches the screen, the app's clock running, until it shows all these texts. */
    private fun see(screen: Activity, vararg texts: String) = try {
        AppRun.waitFor("texts") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); texts.all { it in AppRun.texts(screen) } }
    } catch (e: AssertionError) {
        throw AssertionError("${texts.toList()} not among ${AppRun.texts(screen)}")
    }

    private fun peer(member: Member) = Peer(member).also { peers.add(it) }

    /** Home → Inbox → the first conversation. Returns the Inbox screen showing the chat. */
    private fun openChatFromInbox(home: HomeActivityNew): Activity {
        AppRun.tap(home, R.id.clinbox)
        val inbox = AppRun.next(home)
        val rows = inbox.findViewById<RecyclerView>(R.id.recyclerviewinbox)
        AppRun.waitFor("a conversation") { rows.childCount > 0 }
        rows.getChildAt(0).performClick()
        AppRun.idle()
        return inbox
    }
}

/** The other member's app: a plain socket.io client signed in as them, keeping what it hears. */
class Peer(val member: Member) {
    private val events = LinkedBlockingQueue<Pair<String, JSONObject>>()
    val socket: Socket = IO.socket(Constants.CHAT_URL, IO.Options().apply { forceNew = true; query = "user_id=${member.id}" })

    init {
        for (event in listOf("getMessage", "typing", "checkUserStatus", "ignoreChat")) {
            socket.on(event) { events.add(event to it[0] as JSONObject) }
        }
        socket.connect()
        AppRun.waitFor("${member.firstName}'s socket") { socket.connected() }
    }

    fun say(to: Member, text: String) {
        socket.emit("sendMessage", JSONObject(mapOf("to_user_id" to to.id.toString(), "from_user_id" to member.id.toString(),
            "name" to member.firstName, "message" to text, "message_type" to "text")))
    }

    /** The next event of this name that reached the member (others are passed over). */
    fun heard(event: String): JSONObject {
        while (true) {
            val (name, data) = events.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("${member.firstName} heard no $event")
            if (name == event) return data
        }
    }
}
