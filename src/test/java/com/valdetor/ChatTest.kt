/*
 * Drives the chat screens end to end under Robolectric. Each test creates members on the server
 * and starts Peer clients that connect their own socket.io sockets as the other members. It then
 * logs one member into the app and walks the inbox and chat screens by tapping views. Peer queues
 * the socket events it receives, so tests can check what the app emitted, and Data writes and
 * reads server tables directly to set up rows and check what the app stored. noSocketLeft runs
 * both before and after every test, so no peer socket or SingletonSoket instance outlives a test.
 */
package com.valdetor

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valdetor.fcmservice.MyFirebaseMessagingService
import com.valdetor.fragments.bizbundlenetwork.bizbundlenetworkprofile.ProfileValdetorNetworkFragment
import com.valdetor.fragments.businesstools.ResponsesChatFragment
import com.valdetor.fragments.chatFragmennts.LeadsServiceRequestInboxChatFragment
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.Constants
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import server.StubServer
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * Every Peer made through peer() during one test, so noSocketLeft can disconnect them; JUnit
     * builds a new ChatTest for each test, so the list starts empty.
     */
    private val peers = mutableListOf<Peer>()

    /** Each test is a fresh start of the app's process on a phone that plays its sounds. */
    @Before
    fun freshProcess() {
        // Sets the resource qualifiers so layouts resolve for a screen of that width and height in
        // dp.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp")
        // Gives every media file a 300 ms duration and no preparation delay, so the app's sounds
        // can be prepared and played by the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        // Runs the teardown first, so a SingletonSoket left by an earlier test in the same JVM
        // cannot carry its connection into this one.
        noSocketLeft()
    }

    /** The process ends: its socket and the other members' apps close. */
    @After
    fun noSocketLeft() {
        // On the @Before call the list is still empty, so this does nothing there.
        peers.forEach { it.socket.disconnect() }
        // The app socket sits in the static field instance, which is read by reflection with a
        // null receiver; stopSocket is called only when it reports being connected.
        val field = SingletonSoket::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as SingletonSoket?)?.let { if (it.isConected()) it.stopSocket() }
        // Clearing the field leaves no instance behind for the next test.
        field.set(null, null)
    }

    @Test
    fun seeMyConversations() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob"))
        // Carl sends his message and then disconnects, so his conversation exists but he is
        // offline when Ann's inbox loads.
        val carl = peer(Member("Carl")).apply { say(ann, "Hi from Carl"); socket.disconnect() }
        // Waits until Bob's socket hears Carl's status reported as 0, so the disconnect is known
        // before Ann logs in; other events heard meanwhile are dropped from Bob's queue.
        bob.heard("checkUserStatus") { it.getInt("user_id") == carl.member.id && it.getInt("status") == 0 }
        // Bob speaks last, so his conversation is the newest; the row checks below expect Bob in
        // row 0 and Carl in row 1.
        bob.say(ann, "Hi from Bob")
        val inbox = openInbox(ann.logIn())
        see(inbox, "Bob Tester", "Hi from Bob", "Carl Tester", "Hi from Carl")
        val rows = inbox.findViewById<RecyclerView>(R.id.recyclerviewinbox)
        // Reads the online dot of the first two rows: Bob is still connected and Carl is not,
        // hence VISIBLE then GONE.
        val online = (0..1).map { rows.getChildAt(it).findViewById<View>(R.id.imgonline).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE), online)
        // Row 0 carries the new-message marker, since Ann has not opened Bob's conversation yet.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.newTxt).visibility)
        // Flag "1" makes the row show Typing...; flag "0" ends it before the next message arrives.
        bob.typing(ann, "1")
        see(inbox, "Typing...")
        bob.typing(ann, "0")
        bob.say(ann, "Are you there?")
        see(inbox, "Are you there?")
    }

    @Test
    fun openTheLeadsAndServiceRequestInboxes() {
        val ann = Member("Ann")
        val bob = Member("Bob")
        // Ann answered Bob's request in category 6, shown below as Moving, and Bob answered Ann's
        // request in category 1, shown as Plumbing; the inbox previews both answers.
        answer(Data.add("hire_requests", "user_id" to bob.id, "category_id" to 6, "status" to "active", "city" to "Calgary", "created_at" to "2026-05-01 10:00:00"), ann, bob, "I can mow the lawn")
        answer(Data.add("hire_requests", "user_id" to ann.id, "category_id" to 1, "status" to "active", "city" to "Calgary", "created_at" to "2026-05-01 10:00:00"), bob, ann, "I can fix the sink")
        val inbox = openInbox(ann.logIn())
        see(inbox, "Leads", "I can mow the lawn", "I can fix the sink")
        AppRun.tap(inbox, R.id.lnleads)
        see(inbox, "Bob Tester", "Moving")
        // Back returns from the leads list to the inbox, so the service-request entry can be
        // tapped.
        inbox.onBackPressed()
        AppRun.tap(inbox, R.id.lnservicerequest)
        see(inbox, "Bob Tester", "Plumbing")
        // After going back, the leads list must be gone: Moving is absent while Plumbing shows.
        assertTrue(AppRun.texts(inbox).toString(), "Moving" !in AppRun.texts(inbox))
    }

    @Test
    fun chatOneToOne() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob"))
        bob.say(ann, "Hello Ann")
        val chat = openFirstChat(openInbox(ann.logIn()))
        see(chat, "Hello Ann", "Online")
        // Typing into the box makes the app emit typing with status 1 to Bob.
        AppRun.type(chat, R.id.msgEdt, "Hi Bob")
        assertEquals(1, bob.heard("typing").getInt("status"))
        AppRun.tap(chat, R.id.sendTxt)
        // The sent text reaches Bob as a getMessage event whose data object holds the message.
        assertEquals("Hi Bob", bob.heard("getMessage").getJSONObject("data").getString("message"))
        bob.typing(ann, "1")
        see(chat, "Bob Tester is typing...")
        bob.say(ann, "See you")
        see(chat, "See you", "Hi Bob")
        // Bob's disconnect changes the header from Online to a last-seen text.
        bob.socket.disconnect()
        see(chat, "last seen moments ago")
    }

    @Test
    fun acceptAChatRequest() {
        val ann = Member("Ann")
        // A first message from Bob opens as a chat request carrying the Accept banner.
        peer(Member("Bob")).say(ann, "Can we talk?")
        val chat = openFirstChat(openInbox(ann.logIn()))
        see(chat, "Can we talk?", "Bob Tester wants to send you a message. If you want to reply back, please click on Accept.")
        AppRun.tap(chat, R.id.tvaccept)
        AppRun.waitFor("the request banner to go") { chat.findViewById<View>(R.id.lnchatrequest).visibility == View.GONE }
        chat.onBackPressed()
        // Opening the conversation again shows the request banner stays hidden on a fresh load,
        // not only on the screen where Accept was tapped.
        val again = openFirstChat(chat)
        see(again, "Can we talk?")
        assertEquals(View.GONE, again.findViewById<View>(R.id.lnchatrequest).visibility)
    }

    @Test
    fun anIgnoredRequestHoldsMessagesUntilAllowed() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob")).apply { say(ann, "Can we talk?") }
        val chat = openFirstChat(openInbox(ann.logIn()))
        see(chat, "Can we talk?")
        AppRun.tap(chat, R.id.tvignore)
        see(chat, "You can't send messages to this profile because you have chosen to ignore messages from Bob. To send messages you must allow messages from this profile.")
        // The ignore tap reaches Bob as an ignoreChat event.
        bob.heard("ignoreChat")
        // This message arrives while Bob is ignored; the last assertion expects it not to be
        // stored for Ann.
        bob.say(ann, "Please answer")
        AppRun.tap(chat, R.id.tvallow)
        AppRun.waitFor("the ignore banner to go") { chat.findViewById<View>(R.id.lnchatrequestigonor).visibility == View.GONE }
        bob.say(ann, "Thanks")
        see(chat, "Thanks")
        // Compares the texts of every stored row addressed to Ann, in the order the server table
        // returns them.
        assertEquals(listOf("Can we talk?", "Thanks"), Data.rows("messages").filter { it["receiver_id"].asInt == ann.id }.map { it["message"].asString })
    }

    @Test
    fun deleteAConversation() {
        val ann = Member("Ann")
        peer(Member("Bob")).say(ann, "Old news")
        val home = ann.logIn()
        val chat = openFirstChat(openInbox(home))
        see(chat, "Old news")
        AppRun.tap(chat, R.id.imgmenuoption)
        AppRun.tap(chat, R.id.lndeleteconversation)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The chat opened inside the inbox activity, so deleting finishes that activity.
        AppRun.waitFor("the inbox to close") { chat.isFinishing }
        assertTrue(Data.rows("messages").none { it["receiver_id"].asInt == ann.id })
        // A new inbox is opened from the same home. lnmain becoming visible marks the load as
        // done, so itemCount is not read before the data arrives.
        val inbox = openInbox(home)
        AppRun.waitFor("the conversations") { inbox.findViewById<View>(R.id.lnmain).visibility == View.VISIBLE }
        assertEquals(0, inbox.findViewById<RecyclerView>(R.id.recyclerviewinbox).adapter!!.itemCount)
    }

    @Test
    fun chatAboutAServiceRequest() {
        val ann = Member("Ann")
        val bob = Member("Bob")
        answer(Data.add("hire_requests", "user_id" to ann.id, "category_id" to 1, "status" to "active", "city" to "Calgary", "created_at" to "2026-05-01 10:00:00"), bob, ann, "I can fix the sink")
        val inbox = openInbox(ann.logIn())
        // The service-request entry becomes visible only once the inbox has loaded such requests,
        // so it is awaited before the tap.
        AppRun.waitFor("the service requests") { inbox.findViewById<View>(R.id.lnservicerequest).visibility == View.VISIBLE }
        AppRun.tap(inbox, R.id.lnservicerequest)
        // The request list is a fragment inside the inbox activity; its own view is used so the
        // row tap hits its RecyclerView and not the inbox's.
        val list = fragment(inbox, LeadsServiceRequestInboxChatFragment::class.java).requireView()
        AppRun.waitFor("the request row") { list.findViewById<RecyclerView>(R.id.recyclerviewinbox).childCount > 0 }
        list.findViewById<RecyclerView>(R.id.recyclerviewinbox).getChildAt(0).performClick()
        // Tapping the row brings in ResponsesChatFragment, and the text is typed and sent through
        // that fragment's own views.
        val chat = fragment(inbox, ResponsesChatFragment::class.java).requireView()
        see(inbox, "I can fix the sink", "Plumbing")
        chat.findViewById<android.widget.EditText>(R.id.msgEdt).setText("When can you come?")
        chat.findViewById<View>(R.id.sendTxt).performClick()
        see(inbox, "When can you come?")
        // The reply is stored as a responses row sent by Ann, not as a chat message.
        AppRun.waitFor("the answer stored") { Data.rows("responses").any { it["sender_id"].asInt == ann.id && it["message"].asString == "When can you come?" } }
    }

    @Test
    fun chatOptionsViewProfileReportAndBlock() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob")).apply { say(ann, "Buy my stuff") }
        val home = ann.logIn()
        val chat = openFirstChat(openInbox(home))
        see(chat, "Buy my stuff")
        AppRun.tap(chat, R.id.imgmenuoption)
        // The avatar in the options menu opens Bob's profile fragment, whose user_id argument is
        // Bob's id as a string.
        AppRun.tap(chat, R.id.circleimgavatar)
        assertEquals(bob.member.id.toString(), fragment(chat, ProfileValdetorNetworkFragment::class.java).arguments!!.getString("user_id"))
        chat.onBackPressed()
        AppRun.tap(chat, R.id.lnReportProfile)
        AppRun.tap(chat, R.id.cldontlike)
        AppRun.tap(chat, R.id.tvnext)
        AppRun.tap(chat, R.id.clblock)
        AppRun.tap(chat, R.id.tvdone)
        val homeAgain = AppRun.next(chat) as HomeActivityNew
        // Exactly one block row by Ann must exist; single fails on zero rows or several.
        val block = Data.rows("blocks").single { it["user_id"].asInt == ann.id }
        assertEquals(listOf(bob.member.id, "I don't like this profile"), listOf(block["block_user_id"].asInt, block["report"].asString))
        see(openFirstChat(openInbox(homeAgain)), "You blocked this user", "Unblock")
    }

    @Test
    fun unblockAMember() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob")).apply { say(ann, "Sorry") }
        // The block row is written straight into the table, so the chat opens already blocked, and
        // the options menu is hidden.
        Data.add("blocks", "user_id" to ann.id, "block_user_id" to bob.member.id)
        val chat = openFirstChat(openInbox(ann.logIn()))
        see(chat, "Sorry", "You blocked this user")
        assertEquals(View.GONE, chat.findViewById<View>(R.id.imgmenuoption).visibility)
        AppRun.tap(chat, R.id.btnunblock)
        // After unblocking, Bob's next message shows again.
        AppRun.waitFor("the unblock banner to go") { chat.findViewById<View>(R.id.lnchatunblock).visibility == View.GONE }
        bob.say(ann, "Friends again")
        see(chat, "Friends again")
    }

    @Test
    fun aMemberWhoBlockedMeGetsNoMessages() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob")).apply { say(ann, "Bye") }
        // Bob blocked Ann, the reverse of unblockAMember, so Ann's screen says she can no longer
        // reply.
        Data.add("blocks", "user_id" to bob.member.id, "block_user_id" to ann.id)
        val chat = openFirstChat(openInbox(ann.logIn()))
        see(chat, "Bye", "You can no longer reply to this conversation")
        AppRun.type(chat, R.id.msgEdt, "Why?")
        AppRun.tap(chat, R.id.sendTxt)
        // Waits for Bob to hear typing status 0 after the tap, which gives the app time to act on
        // the send before the table is checked for Why?.
        bob.heard("typing") { it.getInt("status") == 0 }
        assertTrue(Data.rows("messages").none { it["message"].asString == "Why?" })
    }

    @Test
    fun openAChatFromAPushAndFromLinks() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob")).apply { say(ann, "Ping") }
        ann.logIn()
        // The push carries the CHAT_REQUEST tag and Bob's id as user_id; RemoteMessage is built
        // from the bundle directly.
        val push = bundleOf("tag" to Constants.CHAT_REQUEST, "title" to "Bob Tester", "body" to "Ping", "user_id" to bob.member.id.toString())
        // The service is started under Robolectric and handed the message; the notification it
        // posts is read back below.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        val notification = shadowOf(notifications()).allNotifications.last()
        // savedIntent is the intent inside the notification's PendingIntent; launching
        // InboxActivity with it must show Bob's conversation.
        see(AppRun.launch(InboxActivity::class.java, shadowOf(notification.contentIntent).savedIntent), "Ping", "Bob Tester")
        // A link whose userId is the logged-in member and whose senderId is Bob opens their
        // conversation.
        val link = "https://valdetor.example/network_connection?userId=${ann.id}&userName=Bob&senderId=${bob.member.id}"
        see(AppRun.launch(InboxActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))), "Ping", "Bob Tester")
        val hire = Data.add("hire_requests", "user_id" to ann.id, "category_id" to 1, "status" to "active", "city" to "Calgary", "created_at" to "2026-05-01 10:00:00")
        answer(hire, bob.member, ann, "I can fix the sink")
        // A response link names the sender and the hire id, and opens that answer with its
        // category.
        val responseLink = "https://valdetor.example/response_services?sender_id=${bob.member.id}&full_name=Bob&hire_id=$hire"
        see(AppRun.launch(InboxActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(responseLink))), "I can fix the sink", "Plumbing")
    }

    @Test
    fun noPushWhileAChatIsOpenAndNoChatFromAnotherMembersLink() {
        val ann = Member("Ann")
        val bob = peer(Member("Bob")).apply { say(ann, "Ping") }
        val chat = openFirstChat(openInbox(ann.logIn()))
        see(chat, "Ping")
        val push = bundleOf("tag" to Constants.CHAT_REQUEST, "title" to "Bob Tester", "body" to "Ping", "user_id" to bob.member.id.toString())
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        // With Bob's chat open, the same push must post no notification.
        assertTrue(shadowOf(notifications()).allNotifications.isEmpty())
        // The link names Bob as userId instead of Ann, who is the one logged in.
        val link = "https://valdetor.example/network_connection?userId=${bob.member.id}&userName=Bob&senderId=${bob.member.id + 1000}"
        val stranger = AppRun.launch(InboxActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // Such a link sends the app to SplashScreenActivity and finishes the inbox instead of
        // opening a chat.
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(stranger).nextStartedActivity.component!!.className)
        assertTrue(stranger.isFinishing)
    }

    /** Waits as the user watches the screen, the app's clock running, until it shows all these texts. */
    private fun see(screen: Activity, vararg texts: String) = try {
        // Each check first runs the main looper's clock forward 50 ms, so delayed posts advance
        // while waiting; AppRun.waitFor decides how long to keep trying.
        AppRun.waitFor("texts") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); texts.all { it in AppRun.texts(screen) } }
    } catch (e: AssertionError) {
        // A timeout is rethrown listing the wanted texts and everything on screen.
        throw AssertionError("${texts.toList()} not among ${AppRun.texts(screen)}")
    }

    /**
     * Registers the peer so noSocketLeft disconnects it when the test ends.
     */
    private fun peer(member: Member) = Peer(member).also { peers.add(it) }

    /**
     * Taps the inbox entry on home and returns the activity it started.
     */
    private fun openInbox(home: Activity): Activity {
        AppRun.tap(home, R.id.clinbox)
        // The inbox is marked as not the task root, as an inbox opened over home would be.
        return AppRun.next(home).also { shadowOf(it).setIsTaskRoot(false) }
    }

    /** Taps the first conversation of the inbox; the chat opens in the same screen. */
    private fun openFirstChat(inbox: Activity): Activity {
        val rows = inbox.findViewById<RecyclerView>(R.id.recyclerviewinbox)
        AppRun.waitFor("a conversation") { rows.childCount > 0 }
        rows.getChildAt(0).performClick()
        // Idles the main looper so the chat opening posted by the click is done before the caller
        // reads the screen.
        AppRun.idle()
        return inbox
    }

    /**
     * Waits until the activity holds a fragment of this type with a created view, and returns the
     * last such one; fragments without a view are skipped, so requireView cannot fail on the
     * result.
     */
    private fun <T : Fragment> fragment(screen: Activity, type: Class<T>): T {
        var found: T? = null
        AppRun.waitFor(type.simpleName) {
            found = (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance(type).lastOrNull { it.view != null }
            found != null
        }
        // found is set inside the lambda and is non-null once waitFor returns.
        return found!!
    }

    private fun notifications() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** A member's answer to a hire request, as the server keeps it. */
    private fun answer(hire: Int, from: Member, to: Member, text: String) =
        Data.add("responses", "hire_id" to hire, "sender_id" to from.id, "receiver_id" to to.id, "message" to text, "created_at" to "2024-05-01 09:30:00")
}

/** The other member's app: a plain socket.io client signed in as them, keeping what it hears. */
class Peer(val member: Member) {
    /**
     * Every event of the four listened names, in arrival order, with its first argument; heard
     * takes events from here.
     */
    private val events = LinkedBlockingQueue<Pair<String, JSONObject>>()
    /**
     * forceNew gives each peer its own connection, websocket is the only transport, and the member
     * is named by the user_id query parameter.
     */
    val socket: Socket = IO.socket(Constants.CHAT_URL, IO.Options().apply { forceNew = true; transports = arrayOf("websocket"); query = "user_id=${member.id}" })

    init {
        for (event in listOf("getMessage", "typing", "checkUserStatus", "ignoreChat")) {
            // Listeners run on the socket's own thread; the blocking queue hands their events to
            // the test thread.
            socket.on(event) { events.add(event to it[0] as JSONObject) }
        }
        // Waits for the connection, so nothing sent right after construction is missed.
        socket.connect()
        AppRun.waitFor("${member.firstName}'s socket") { socket.connected() }
    }

    /** Sends a message and waits for the server's answer. */
    fun say(to: Member, text: String) {
        // The Ack runs on the socket thread and puts its arguments in this queue; poll waits up to
        // 10 seconds and fails the test if the server never acknowledges.
        val answer = LinkedBlockingQueue<Any>()
        socket.emit("sendMessage", arrayOf(JSONObject(mapOf("to_user_id" to to.id.toString(), "from_user_id" to member.id.toString(),
            "name" to member.firstName, "message" to text, "message_type" to "text"))), Ack { answer.add(it) })
        answer.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no answer to ${member.firstName}'s message")
    }

    fun typing(to: Member, flag: String) {
        // Sent without an ack: userId is the typist, typingId the member watching, and the flag is
        // "1" or "0" as the tests use it.
        socket.emit("typing", JSONObject(mapOf("userId" to member.id, "typingId" to to.id, "typingFlag" to flag)))
    }

    /** The next event of this name (and kind) that reached the member; others are passed over. */
    fun heard(event: String, kind: (JSONObject) -> Boolean = { true }): JSONObject {
        // Each poll waits up to 10 seconds for one more event. Events that don't match are
        // discarded for good, so a later heard cannot see them.
        while (true) {
            val (name, data) = events.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("${member.firstName} heard no $event")
            if (name == event && kind(data)) return data
        }
    }
}

/** The stand-in server's own tables, written and read as its other parts do. */
object Data {
    /**
     * Builds a JSON row from the pairs with Gson, inserts it and returns the id given to it.
     */
    fun add(table: String, vararg values: Pair<String, Any>): Int =
        AppRun.server.insert(table, Gson().toJsonTree(mapOf(*values)).asJsonObject)["id"].asInt

    /**
     * Reads the rows of that table from the running server.
     */
    fun rows(table: String): List<JsonObject> = AppRun.server.rows(table)
}
