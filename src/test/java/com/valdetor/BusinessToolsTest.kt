/*
 * Exercises the business tools screens under Robolectric, covering the dashboard counts, business
 * pages, game and app listings, the business card, leads and credits, responses and messages, and
 * saved payment cards. Members are seeded through api calls. withBusiness runs every publishing
 * step in the member's own town, hire files a customer request there, and recordPayment puts
 * credits on a pro's account. openTools, openLeads and openBuyCredits chain into one another, each
 * starting from a fresh log-in. Tests then tap, type and wait for visible texts, and finally check
 * what the server holds.
 */
package com.valdetor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowToast

/** Business tools: the dashboard, business pages, leads, responses, credits and cards. */
@RunWith(RobolectricTestRunner::class)
class BusinessToolsTest {

    @Test
    fun businessToolsDashboard() {
        val pro = Member("Bea").withBusiness()
        // Carl's request in Bea's town is her one lead; the dashboard counts are then expected as
        // shown text.
        Member("Carl").hire(1, pro.town)
        val tools = openTools(pro)
        AppRun.waitFor("the counts") { "1 lead" in AppRun.texts(tools) }
        // The on-screen texts are the failure message, so a mismatch shows what was displayed.
        assertTrue(AppRun.texts(tools).toString(), AppRun.texts(tools).containsAll(listOf("Bea Plumbing", "Local Service", "0 view", "0 response")))
    }

    @Test
    fun viewAnotherMembersBusinessPage() {
        val pro = Member("Dan").withBusiness()
        val customer = Member("Eva")
        val hireId = customer.hire(1, pro.town)
        // The pro answers the request, so the customer's requests list shows the responding
        // business.
        api(pro, "send_response_services", "hire_id" to "$hireId", "receiver_id" to "${customer.id}", "message" to "I can help.")
        val home = customer.logIn()
        AppRun.tap(home, R.id.lnmyrequest)
        val requests = AppRun.next(home)
        AppRun.waitFor("the professional who responded") { requests.findViewById<View>(R.id.imgbusiness) != null }
        (requests.findViewById<View>(R.id.imgbusiness).parent as View).performClick()
        shows(requests, "Dan Plumbing", "Plumbing", "Pipes and drains.", "1 Main St, ${pro.town}")
        // On another member's page the edit control is gone.
        assertEquals(View.GONE, top(requests).requireViewById<View>(R.id.tvedit).visibility)
        // Opening the page counts one view on the pro's business.
        assertEquals(1, check(pro)["business_view"].asInt)
    }

    @Test
    fun viewAppBusinessPage() {
        val pro = Member("Flo")
        // Type id "2" with only a Play Store URL; the page is expected to show the date
        // "2023-05-01" as 01-May-2023.
        api(pro, "addbusinesswebsitegameapp", "business_type_id" to "2", "business_name" to "Flo Maps", "description" to "Maps for hikers.",
            "website" to "www.flomaps.com", "address" to "Toronto", "app_store_url" to "", "play_store_url" to "https://play.example/flo",
            "published_on" to "2023-05-01")
        val tools = openTools(pro)
        tap(tools, R.id.tvviewprofile)
        shows(tools, "Flo Maps", "Mobile App", "Maps for hikers.", "Toronto", "www.flomaps.com", "01-May-2023")
        tap(tools, R.id.imgandroid)
        // The Android icon starts an intent whose data is the Play Store URL.
        assertEquals("https://play.example/flo", shadowOf(tools).nextStartedActivity.dataString)
    }

    @Test
    fun editMyBusiness() {
        val pro = Member("Gus").withBusiness()
        val tools = openTools(pro)
        tap(tools, R.id.tveditprofile)
        shows(tools, "Gus Plumbing", "Pipes and drains.", "1 Main St, ${pro.town}", "${pro.town}, ON, Canada")
        tap(tools, R.id.tvaddwebsite)
        // The website section counts as loaded once its loading view is hidden.
        AppRun.waitFor("the website section") { top(tools).requireViewById<View>(R.id.avLoadingView).visibility != View.VISIBLE }
        tap(tools, R.id.clyes)
        type(tools, R.id.edwebsiteurl, "www.gus-pipes.com")
        tap(tools, R.id.tvsave)
        // The wait ends when the page shows the new website again after saving.
        AppRun.waitFor("the page again") { top(tools).findViewById<TextView>(R.id.edwebsite)?.text.toString() == "www.gus-pipes.com" }
        assertEquals("www.gus-pipes.com", api(pro, "getbusinesswebsite")["data"].asJsonObject["website"].asString)
    }

    /**
     * Reaches the shared game-listing edit through business tools' edit profile.
     */
    @Test
    fun editMyGameListing() = editMyGameListing { pro -> openTools(pro).also { tap(it, R.id.tveditprofile) } }

    /** Settings → My business → the listing page's Edit opens the same form in business tools. */
    @Test
    fun editMyGameListingFromSettings() = editMyGameListing { pro ->
        val home = pro.logIn()
        // The Home dashboard is waited for before its menu is tapped.
        AppRun.waitFor("the dashboard") { home.findViewById<View>(R.id.nestedscroll).visibility == View.VISIBLE }
        AppRun.tap(home, R.id.imgmenuoption)
        val settings = AppRun.next(home)
        AppRun.tap(settings, R.id.lnmybusiness)
        tap(settings, R.id.tvedit)
        AppRun.next(settings)
    }

    private fun editMyGameListing(openForm: (Member) -> Activity) {
        // A game listing is seeded with type id "3", only an App Store URL and published_on
        // "2022"; openForm supplies the route to the form.
        val pro = Member("Ida")
        api(pro, "addbusinesswebsitegameapp", "business_type_id" to "3", "business_name" to "Ida Quest", "description" to "A puzzle game.",
            "website" to "www.idaquest.com", "address" to "Ottawa", "app_store_url" to "https://apps.example/ida", "play_store_url" to "",
            "published_on" to "2022")
        val tools = openForm(pro)
        // Editing starts only once the website field shows the stored URL.
        AppRun.waitFor("the stored listing") { top(tools).findViewById<EditText>(R.id.edwebsite)?.text.toString() == "www.idaquest.com" }
        type(tools, R.id.edabout, "A harder puzzle game.")
        AppRun.tap(tools, R.id.tvdone)
        AppRun.waitFor("the listing saved") { ShadowToast.getTextOfLatestToast() == "Your business has been listed." }
        val data = api(pro, "getbusinesswebsitegameapp")["data"].asJsonObject
        // Only the description changed; every other stored field must keep its seeded value, the
        // bare year "2022" included.
        assertEquals(listOf("3", "Ida Quest", "A harder puzzle game.", "https://apps.example/ida", "2022", "Ottawa"),
            listOf("business_type_id", "business_name", "description", "app_store_url", "published_on", "address").map { data[it].asString })
    }

    @Test
    fun deleteMyBusinessProfile() {
        val pro = Member("Hip").withBusiness()
        val tools = openTools(pro)
        tap(tools, R.id.tveditprofile)
        shows(tools, "Hip Plumbing")
        tap(tools, R.id.tvdeletebusinessprofile)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog's positive button is expected to return to Home with the business
        // gone from the server's check.
        assertTrue(AppRun.next(tools) is HomeActivityNew)
        assertFalse(check(pro)["business"].asBoolean)
        // ISMYBUSINESSCOMPLEMETED is expected to be "0" in the app's preferences after deletion.
        assertEquals("0", Pref.getValue(tools, Constants.ISMYBUSINESSCOMPLEMETED, "", Constants.PREF_FILE))
    }

    @Test
    fun chooseWhatMyBusinessCardShows() {
        val pro = Member("Ida").withBusiness()
        val tools = openTools(pro)
        tap(tools, R.id.myBusinCardRl)
        val card = AppRun.next(tools)
        AppRun.tap(card, R.id.tveditcard)
        val edit = AppRun.next(card)
        // The phone switch starts checked once the card settings load; one tap turns it off.
        AppRun.waitFor("what the card shows") { edit.findViewById<Switch>(R.id.phoneSwitch).isChecked }
        AppRun.tap(edit, R.id.phoneSwitch)
        AppRun.tap(edit, R.id.tvdone)
        AppRun.waitFor("the card saved") { edit.isFinishing }
        val data = api(pro, "get_detail_hide_show")["data"].asJsonObject
        // is_show_phone becomes "0" while is_show_email stays "1".
        assertEquals("0 1", data["is_show_phone"].asString + " " + data["is_show_email"].asString)
    }

    @Test
    fun browseMyLeads() {
        val pro = Member("Jon").withBusiness()
        // Of three requests only Kay's matches: Lia's is category 6 in the town and Mo's is
        // category 1 elsewhere, so the list says "1 lead matching".
        Member("Kay").hire(1, pro.town)
        Member("Lia").hire(6, pro.town)
        Member("Mo").hire(1, "Elsewhere")
        val leads = openLeads(pro)
        shows(leads, "Current balance: 0 credit", "1 lead matching", "Kay", "Plumbing", "5 credits")
        // Neither non-matching customer may appear anywhere on the leads screen.
        assertFalse("Lia" in AppRun.texts(leads) || "Mo" in AppRun.texts(leads))
    }

    @Test
    fun editLeadPreferences() {
        val pro = Member("Ned").withBusiness()
        val leads = openLeads(pro)
        tap(leads, R.id.tvedit)
        val preferences = AppRun.next(leads)
        AppRun.waitFor("my categories") { "Plumbing" in AppRun.texts(preferences) }
        // The primary picker closed without a pick keeps the primary category.
        preferences.findViewById<View>(R.id.edcategory).performClick()
        // idle runs the picker's open and close before Done is tapped.
        AppRun.idle()
        tap(preferences, R.id.btndone)
        // Each additional category goes through its own picker: open, wait, tap the row, Done.
        for (name in listOf("Moving", "House Cleaning")) {
            preferences.findViewById<View>(R.id.edadditionalcategory).performClick()
            AppRun.idle()
            AppRun.waitFor("the categories") { name in AppRun.texts(preferences) }
            tapRow(top(preferences), name)
            tap(preferences, R.id.btndone)
        }
        // Removing a row removes that very category.
        val rows = top(preferences).findViewById<RecyclerView>(R.id.rvadditionalcategories)
        // The row is found by its text rather than by position.
        val cleaning = (0 until rows.childCount).map { rows.getChildAt(it) }.first { "House Cleaning" in texts(it) }
        cleaning.findViewById<View>(R.id.imgadditionalcategoryremove).performClick()
        AppRun.idle()
        AppRun.tap(preferences, R.id.tvdone)
        AppRun.waitFor("the preferences saved") { preferences.isFinishing }
        val data = api(pro, "getbusinesscategory")["data"].asJsonObject
        assertEquals("Plumbing", data["category"].asJsonObject["name"].asString)
        // After the removal only Moving remains as an additional category.
        assertEquals(listOf("Moving"), data["additional_categories"].asJsonArray.map { it.asJsonObject["category"].asJsonObject["name"].asString })
    }

    @Test
    fun openLeadDetails() {
        val pro = Member("Oli").withBusiness()
        Member("Pam").hire(1, pro.town)
        val leads = openLeads(pro)
        tapRow(top(leads), "Pam")
        // The detail shows the request's answers and price, while the customer's phone stays
        // hidden until the lead is unlocked.
        shows(leads, "${pro.town}, Ontario", "What do you need?", "Repair", "5 credits", "Unlock lead", "Not interested")
        assertFalse("+1-4165550123" in AppRun.texts(leads))
    }

    @Test
    fun unlockLeadWithCredits() {
        val pro = Member("Quin").withBusiness()
        val customer = Member("Rae")
        customer.hire(1, pro.town)
        // One payment is recorded for the pro, which the sheet below shows as a balance of 10
        // credits.
        AppRun.server.recordPayment(pro.id, 1)
        val leads = openLeads(pro)
        tapRow(top(leads), "Rae")
        shows(leads, "Unlock lead")
        tap(leads, R.id.tvunlocklead)
        val sheet = ShadowDialog.getLatestDialog()
        // The confirmation sheet is a dialog, so its texts are collected from its window.
        assertTrue(texts(sheet.window!!.decorView).containsAll(listOf("Are you sure?", "Unlock this lead for 5 credits", "Current balance: 10 credits")))
        sheet.findViewById<View>(R.id.tvyes).performClick()
        shows(leads, "+1-4165550123", customer.email, "Send message")
        // Unlocking at 5 credits leaves 10 − 5 = 5.
        assertEquals(5, api(pro, "get_credit_plans")["user_credit"].asInt)
        // The customer's first notification must be of type UNBLOCK_INFO.
        assertEquals(Constants.UNBLOCK_INFO, api(customer, "get_notification", "page" to "1")["data"].asJsonArray[0].asJsonObject["type"].asString)
    }

    @Test
    fun declineLead() {
        val pro = Member("Sid").withBusiness()
        Member("Tia").hire(1, pro.town)
        val leads = openLeads(pro)
        tapRow(top(leads), "Tia")
        shows(leads, "Not interested")
        tap(leads, R.id.tvnotinterest)
        assertTrue(AppRun.next(leads) is HomeActivityNew)
        // A declined lead drops out of the pro's leads, so total is 0.
        assertEquals(0, api(pro, "get_leads_hire_services", "page" to "1")["total"].asInt)
    }

    @Test
    fun messageCustomerOfLead() {
        val pro = Member("Uma").withBusiness()
        val customer = Member("Vic")
        val hireId = customer.hire(1, pro.town)
        AppRun.server.recordPayment(pro.id, 1)
        // The lead is unlocked directly, so the responses list includes this customer.
        api(pro, "unblock_lead", "hire_id" to "$hireId")
        val tools = openTools(pro)
        tap(tools, R.id.lnresponse)
        shows(tools, "Vic")
        tapRow(top(tools), "Vic")
        shows(tools, "Send message")
        tap(tools, R.id.tvsendmessage)
        type(tools, R.id.msgEdt, "I can come on Monday.")
        tap(tools, R.id.sendTxt)
        // The server is polled until the customer's side of the conversation holds the sent text.
        AppRun.waitFor("the message on the server") {
            api(customer, "get_response_services", "hire_id" to "$hireId", "receiver_id" to "${pro.id}", "page" to "1")["data"]
                .asJsonArray.any { it.asJsonObject["message"].asString == "I can come on Monday." }
        }
        val home = customer.logIn()
        AppRun.waitFor("the dashboard") { home.findViewById<View>(R.id.nestedscroll).visibility == View.VISIBLE }
        AppRun.tap(home, R.id.clnotification)
        // The customer's notifications are expected to report the pro's message by the pro's name.
        shows(AppRun.next(home), "Uma sent you a message.")
    }

    @Test
    fun seeMyResponses() {
        val pro = Member("Wyn").withBusiness()
        val customer = Member("Xia")
        val hireId = customer.hire(1, pro.town)
        AppRun.server.recordPayment(pro.id, 1)
        api(pro, "unblock_lead", "hire_id" to "$hireId")
        // The customer writes after the unlock, which gives one response with one unread message.
        api(customer, "send_response_services", "hire_id" to "$hireId", "receiver_id" to "${pro.id}", "message" to "When can you come?")
        val tools = openTools(pro)
        shows(tools, "1 response")
        tap(tools, R.id.lnresponse)
        shows(tools, "Xia", "Plumbing", "1 unread message")
    }

    @Test
    fun buyCreditsEndsUnpaid() {
        val pro = Member("Yan").withBusiness().withCard("4242424242424242")
        val credits = openBuyCredits(pro)
        // The plans show the saved card's last four digits, the price and the discount.
        shows(credits, "Credit card ending in 4242", "C$15", "10 credits", "20 % Off")
        tapRow(top(credits), "10 credits")
        tapRow(top(credits), "Buy credits")
        // The purchase ends without a completed payment, and the balance stays 0.
        shows(credits, "Your payment was not completed, so no credits were added.")
        assertEquals(0, api(pro, "get_credit_plans")["user_credit"].asInt)
    }

    @Test
    fun addAndManagePaymentCards() {
        val pro = Member("Zed").withBusiness().withCard("4242424242424242")
        val credits = openBuyCredits(pro)
        shows(credits, "Credit card ending in 4242")
        tapRow(top(credits), "Credit card ending in 4242")
        shows(credits, "Visa", "**** **** **** 4242")
        tap(credits, R.id.imgadd)
        enterCard(credits, "5555555555554444", "12", "2031", "321")
        tap(credits, R.id.btnaddcard)
        // The add-card form counts as closed once btnaddcard is gone from the top view.
        AppRun.waitFor("the card added") { top(credits).findViewById<View>(R.id.btnaddcard) == null }
        tap(credits, R.id.imgclose)
        tapRow(top(credits), "Credit card ending in 4242")
        shows(credits, "MasterCard", "**** **** **** 4444")
        val cards = top(credits).requireViewById<RecyclerView>(R.id.othercardRecycler)
        // The first of the other cards is the new MasterCard here; marking it default is expected
        // to swap it with the Visa.
        cards.getChildAt(0).requireViewById<View>(R.id.moreImg).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.markDefaultBtn).performClick()
        // Index 1 of retrieve_cards is the card just added, whose id the default must become.
        val mastercard = api(pro, "retrieve_cards")["data"].asJsonArray[1].asJsonObject["id"].asString
        AppRun.waitFor("the new default") { api(pro, "retrieve_cards")["default_card"].asString == mastercard }
        AppRun.idle()
        // After the swap the first other row is the Visa, which is then deleted.
        cards.getChildAt(0).requireViewById<View>(R.id.moreImg).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteBtn).performClick()
        AppRun.waitFor("the Visa card removed") { api(pro, "retrieve_cards")["data"].asJsonArray.size() == 1 }
        assertEquals("MasterCard", api(pro, "retrieve_cards")["data"].asJsonArray[0].asJsonObject["brand"].asString)
        shows(credits, "MasterCard", "**** **** **** 4444")
        // The on-screen texts are the failure message if the Visa's masked number is still listed.
        assertFalse(AppRun.texts(credits).toString(), "**** **** **** 4242" in AppRun.texts(credits))
    }

    @Test
    fun deleteCardsThenMarkANewDefault() {
        val pro = Member("Ola").withBusiness().withCard("4242424242424242").withCard("5555555555554444")
            .withCard("4000056655665556").withCard("5105105105105100")
        val credits = openBuyCredits(pro)
        tapRow(top(credits), "Credit card ending in 4242")
        // The wait ends once the last card's masked number is listed.
        shows(credits, "**** **** **** 5100")
        val cards = top(credits).requireViewById<RecyclerView>(R.id.othercardRecycler)
        // choose opens a card's menu, taps one option in the dialog and idles so the change lands
        // before the next step.
        fun choose(more: View, option: Int) {
            more.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
            AppRun.idle()
        }
        // row finds a card's menu button by its masked number, whatever its position.
        fun row(last4: String) = (0 until cards.childCount).map { cards.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.cardNoTxt).text.toString() == "**** **** **** $last4" }.requireViewById<View>(R.id.moreImg)
        choose(row("4444"), R.id.deleteBtn)
        choose(row("5556"), R.id.deleteBtn)
        // Two of the three other cards are deleted, leaving two on the server.
        AppRun.waitFor("two cards removed") { api(pro, "retrieve_cards")["data"].asJsonArray.size() == 2 }
        // The default card itself is deleted through its own menu.
        choose(top(credits).requireViewById<View>(R.id.defaultLl).requireViewById(R.id.moreImg), R.id.deleteBtn)
        // The one card left, 5100, is then marked default.
        choose(row("5100"), R.id.markDefaultBtn)
        AppRun.waitFor("the new default shown") { top(credits).requireViewById<View>(R.id.defaultLl).visibility == View.VISIBLE }
        AppRun.waitFor("no other card listed") { cards.adapter!!.itemCount == 0 }
        assertEquals("**** **** **** 5100", top(credits).requireViewById<View>(R.id.defaultLl).requireViewById<TextView>(R.id.cardNoTxt).text.toString())
        // The screen is recreated and idled in this end state; the test passes only if that raises
        // nothing.
        credits.recreate()
        AppRun.idle()
    }

    @Test
    fun creditTransactionHistory() {
        val pro = Member("Abe").withBusiness().withCard("4242424242424242")
        val hireId = Member("Bo").hire(1, pro.town)
        AppRun.server.recordPayment(pro.id, 1)
        api(pro, "unblock_lead", "hire_id" to "$hireId")
        val credits = openBuyCredits(pro)
        shows(credits, "Credit card ending in 4242")
        tap(credits, R.id.lntransectionhistory)
        // 10 credits bought and 5 spent give the balance of 5, with the rows signed 10 and -5.
        shows(credits, "Current balance: 5 credits", "Bought 10 credits", "10", "Unlocked a Plumbing lead", "-5")
    }

    @Test
    fun addingACardChecksItsDetails() {
        val pro = Member("Cy").withBusiness()
        val credits = openBuyCredits(pro)
        tap(credits, R.id.btnpaymentmethod)
        // Each pair is a card entry and its expected message: 12 digits, a one-digit month with no
        // year, a two-digit CVV, then two full-length entries, one with a changed last digit and
        // one with year 2001.
        for ((card, message) in listOf(
            listOf("424242424242", "12", "2031", "123") to "Please Add Valid Card Number",
            listOf("4242424242424242", "1", "", "123") to "Please add expiry date in proper format",
            listOf("4242424242424242", "12", "2031", "12") to "Please add 3 digit valid CVV",
            listOf("4242424242424241", "12", "2031", "123") to "Your card number is incorrect.",
            listOf("4242424242424242", "12", "2001", "123") to "Your card's expiration date is incorrect.")) {
            enterCard(credits, card[0], card[1], card[2], card[3])
            tap(credits, R.id.btnaddcard)
            shows(credits, message)
        }
        // None of the attempts may have stored a card.
        assertEquals(0, api(pro, "retrieve_cards")["data"].asJsonArray.size())
    }

    @Test
    fun unlockingNeedsEnoughCredits() {
        val pro = Member("Dee").withBusiness()
        val hireId = Member("Eli").hire(1, pro.town)
        val leads = openLeads(pro)
        tapRow(top(leads), "Eli")
        shows(leads, "Unlock lead")
        tap(leads, R.id.tvunlocklead)
        val sheet = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(sheet.toString(), sheet.containsAll(listOf("Not enough credit", "You need 5 credits to unlock this lead.", "Buy credits")))
        // The server's own unlock call answers with the same message the sheet shows.
        assertEquals("You need 5 credits to unlock this lead.", api(pro, "unblock_lead", "hire_id" to "$hireId")["message"].asString)
    }

    // The app's screens.

    /** Home → business tools: the dashboard of a published business. */
    private fun openTools(member: Member): Activity {
        val home = member.logIn()
        // Waits until Home has recorded ISMYBUSINESSCOMPLEMETED as "1" before tapping business
        // tools.
        AppRun.waitFor("the business") { Pref.getValue(home, Constants.ISMYBUSINESSCOMPLEMETED, "", Constants.PREF_FILE) == "1" }
        AppRun.tap(home, R.id.clbusinesstools)
        // Opened from Home, it is not the root of its task (the host's answer to isTaskRoot).
        return AppRun.next(home).also { shadowOf(it).setIsTaskRoot(false) }
    }

    /** The dashboard → Leads. */
    private fun openLeads(member: Member): Activity {
        val tools = openTools(member)
        tap(tools, R.id.lnleads)
        // Leads have loaded once any text ends with "matching", as in "1 lead matching".
        AppRun.waitFor("my leads") { AppRun.texts(tools).any { it.endsWith("matching") } }
        return tools
    }

    /** Leads → the menu → "Buy credits": the plans. */
    private fun openBuyCredits(member: Member): Activity {
        val leads = openLeads(member)
        tap(leads, R.id.imgmenuoption)
        // The menu is a popup window; its ListView is found by walking the content view, and its
        // first item must be Buy credits.
        val menu = list(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        assertEquals("Buy credits", menu.adapter.getItem(0).toString())
        // performItemClick at position 0 picks Buy credits without needing a row view.
        menu.performItemClick(null, 0, 0)
        // The plans have loaded when the list holds three.
        AppRun.waitFor("the credit plans") { top(leads).findViewById<RecyclerView>(R.id.rvbuycredit)?.adapter?.itemCount == 3 }
        return leads
    }

    /** Types the card on the add-card form key by key, as its formatting expects. */
    private fun enterCard(activity: Activity, number: String, month: String, year: String, cvc: String) {
        // Month and year are typed as one string, e.g. "12" + "2031" gives "122031".
        for ((id, keys) in listOf(R.id.edcardnumber to number, R.id.edcreditexpdate to month + year, R.id.edcreditcvv to cvc)) {
            val field = top(activity).requireViewById<EditText>(id)
            // Each field is cleared and then appended one character at a time, so its text
            // watchers see every key.
            field.setText("")
            keys.forEach { field.text.append(it) }
        }
        AppRun.idle()
    }

    /** The list in a popup window, such as a menu's. */
    private fun list(view: View): ListView? =
        view as? ListView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }

    /** The texts shown in a window such as a bottom sheet. */
    private fun texts(view: View): List<String> = if (view.visibility != View.VISIBLE) emptyList() else
        listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Waits until all the given texts are visible at once; the joined texts name the wait.
     */
    private fun shows(activity: Activity, vararg texts: String) =
        AppRun.waitFor(texts.joinToString()) { AppRun.texts(activity).containsAll(texts.toList()) }

    // The stand-in server's own calls: what members did earlier.

    /** Where the member's business serves, a town of its own so that other tests' requests are not its leads. */
    private val Member.town get() = "Town $id"

    /** A published local-service business in Plumbing, serving the member's town. */
    private fun Member.withBusiness() = apply {
        // Each publishing step is done directly, with the member's own town as the city, e.g.
        // "Town 7" when the id is 7.
        api(this, "add_my_address", "address" to "1 Main St", "city" to town, "state" to "Ontario", "country" to "Canada")
        api(this, "businessaddcategory", "category_id" to "1", "additional_categories" to "[]")
        api(this, "businessaddnameintruction", "business_name" to "$firstName Plumbing", "business_type" to Constants.COMPANY,
            "description" to "Pipes and drains.", "website" to "")
        api(this, "addbusinesslocation", "have_location" to "1", "location_type" to "office", "address" to "1 Main St, $town",
            "city" to town, "province" to "Ontario", "postal_code" to "M5H 2N2", "country" to "Canada",
            "latitude" to "43.65", "longitude" to "-79.38", "is_private" to "1")
        api(this, "add_service_area", "location" to """[{"city":"$town","locality":"","country":"Canada","state":"Ontario","location":"$town, ON, Canada"}]""")
        // Publishing must report status true, or every test built on withBusiness fails here.
        assertTrue(api(this, "publishbusinessdata")["status"].asBoolean)
    }

    private fun Member.withCard(number: String) = apply {
        // Every card gets the same expiry of 12/2030 and CVC 123; only the number varies.
        api(this, "add_card", "card_number" to number, "exp_month" to "12", "exp_year" to "2030", "cvc" to "123")
    }

    /**
     * The first object of businesscheck's data holds flags such as business and business_view.
     */
    private fun check(member: Member) = api(member, "businesscheck")["data"].asJsonArray[0].asJsonObject

    /** A customer's request in the category and town; returns its id. */
    private fun Member.hire(categoryId: Int, town: String): Int {
        // The customer's phone, +1 with 4165550123, is what an unlocked lead later shows as
        // +1-4165550123.
        api(this, "addbusinessnetworkphone", "phone" to "4165550123", "dialing_code" to "+1")
        // Location, city and state place the request in the given town, where browseMyLeads
        // expects leads to be matched.
        api(this, "hire_service_request", "category_id" to categoryId.toString(), "location" to "$town, Ontario", "city" to town,
            "state" to "Ontario", "country" to "Canada", "question_answer" to """[{"que":"What do you need?","ans":["Repair"]}]""",
            "time_zone" to "America/Toronto")
        // The id is read from the first entry on page 1 of the member's requests.
        return api(this, "get_my_request", "page" to "1")["data"].asJsonArray[0].asJsonObject["id"].asInt
    }

}
