/*
 * Drives the app's business-publishing flow under Robolectric and then reads back what the server
 * saved. The flow runs from Home's business tools through the address and phone steps and the
 * kinds of business, then through each checklist section. Each test seeds a Member with extension
 * helpers that call api directly. Screens are opened by chaining openBusinessTools, openPublish
 * and openSection. They are filled with tap and type, and every saved section ends in
 * closeSection, which hands the section's result back to the checklist. The place search and photo
 * picker are answered by pickPlace and returnPhoto. Assertions check both visible texts and the
 * JSON that each api read returns.
 */
package com.valdetor

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.net.Uri
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valdetor.model.getYourBusinessDetail.GetYourBusinessDetail
import com.valdetor.utils.Constants
import com.valdetor.utils.Pref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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

/** Publishing a business: from Home's business tools through the checklist and its sections. */
@RunWith(RobolectricTestRunner::class)
class BusinessTest {

    @Test
    fun giveBusinessAddress() {
        val member = Member("Pia")
        val tools = giveAddress(member)
        // After the city is picked and Next is tapped, the server's check reports is_address true
        // and the phone field of the next step is on screen.
        assertTrue(check(member)["is_address"].asBoolean)
        assertTrue(top(tools).requireViewById<View>(R.id.ednumber).isShown)
    }

    @Test
    fun verifyPhoneBeforePublishing() {
        val member = Member("Raj")
        val tools = giveAddress(member)
        type(tools, R.id.ednumber, "4165550101")
        tap(tools, R.id.tvnext)
        // Six characters in the code field is taken as the code having been filled in from the
        // SMS; only then is Verify tapped.
        AppRun.waitFor("the code read from the SMS") { top(tools).findViewById<EditText>(R.id.otpedt)?.text?.length == 6 }
        tap(tools, R.id.tvverify)
        assertTrue(AppRun.next(tools) is PublishBusinessActivity)
        assertTrue(check(member)["phone"].asBoolean)
    }

    @Test
    fun chooseKindOfBusiness() {
        // With only an address saved, business tools still takes the get-started path, so the
        // kinds of business are listed.
        val tools = openBusinessTools(Member("Ian").withAddress())
        AppRun.tap(tools, R.id.tvgetstarted)
        AppRun.waitFor("the kinds of business") { "Local Service" in AppRun.texts(tools) }
        assertTrue(AppRun.texts(tools).containsAll(listOf("Mobile App", "Game", "Website")))
        tapRow(tools.window.decorView, "Local Service")
        assertTrue(AppRun.next(tools) is PublishBusinessActivity)
        // Picking Local Service stores its id under BUSINESSTOOLSID in the app's preferences file,
        // expected here as the string "1".
        assertEquals("1", Pref.getValue(tools, Constants.BUSINESSTOOLSID, "", Constants.PREF_FILE))
    }

    @Test
    fun publishingChecklist() {
        // Only the category was seeded, so just that row is expected to read as done, with
        // location not clickable and Publish disabled.
        val publish = openPublish(Member("Eve").withAddress().withCategory())
        assertEquals(publish.getString(R.string.done), text(publish, R.id.tvtvcategoryandexpertisedesc))
        assertNotEquals(publish.getString(R.string.done), text(publish, R.id.tvnameandintroductiondesc))
        assertFalse(publish.requireViewById<View>(R.id.cllocation).isClickable)
        assertFalse(publish.requireViewById<View>(R.id.tvpublish).isEnabled)
    }

    @Test
    fun setCategories() {
        val member = Member("Cal").withAddress()
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.clcategoryandexpertise)
        // The primary pick shows at once in tvcategory; the additional pick is checked later as
        // the first entry of additional_categories on the server.
        pickCategory(sub, R.id.edcategory, "Plumbing")
        assertEquals("Plumbing", text(top(sub), R.id.tvcategory))
        pickCategory(sub, R.id.edadditionalcategory, "Moving")
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        assertEquals(publish.getString(R.string.done), text(publish, R.id.tvtvcategoryandexpertisedesc))
        val data = api(member, "getbusinesscategory")["data"].asJsonObject
        assertEquals("Plumbing", data["category"].asJsonObject["name"].asString)
        assertEquals("Moving", data["additional_categories"].asJsonArray[0].asJsonObject["category"].asJsonObject["name"].asString)
    }

    @Test
    fun setNameTypeDescriptionWebsiteAndLogo() {
        val member = Member("Nia").withAddress().withCategory()
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.clnameandintroduction)
        // Storage is granted before the logo is tapped, ahead of the picker request that
        // returnPhoto answers.
        grantStorage()
        tap(sub, R.id.circleimgnameandintroduction)
        returnPhoto(sub)
        // Choosing the company row is what makes the saved type equal Constants.COMPANY below.
        tap(sub, R.id.clcompany)
        type(sub, R.id.edbuisnessname, "Nia Studio")
        type(sub, R.id.edbusinessdescription, "Portraits and events.")
        type(sub, R.id.edwebsiteurl, "www.niastudio.com")
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        assertEquals(publish.getString(R.string.done), text(publish, R.id.tvnameandintroductiondesc))
        val data = api(member, "getbusinessbasicinfo")["data"].asJsonObject
        assertEquals("Nia Studio", data["business_name"].asString)
        assertEquals(Constants.COMPANY, data["type"].asString)
        // A logo path containing /uploads/ shows the returned photo was sent and stored.
        assertTrue(data["logo"].asString.contains("/uploads/"))
    }

    @Test
    fun setBusinessPhone() {
        val member = Member("Ted").withAddress().withCategory()
        // phoneInCanada leaves "has a phone" chosen and Canada picked, so only the number remains
        // to type.
        val (publish, sub) = phoneInCanada(member)
        type(sub, R.id.ednumber, "4165550199")
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        val data = api(member, "getbusinessphone")["data"].asJsonObject
        // Canada's dialing code joined to the typed number is expected to read "+1 4165550199".
        assertEquals("+1 4165550199", data["dialing_code"].asString + " " + data["business_phone"].asString)
    }

    @Test
    fun noBusinessPhoneAfterPickingACountryKeepsItsCode() {
        val member = Member("Tia").withAddress().withCategory()
        val (publish, sub) = phoneInCanada(member)
        // Answering No after Canada was picked must still leave "+1" as the saved dialing code.
        tap(sub, R.id.clno)
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        assertEquals("+1", api(member, "getbusinessphone")["data"].asJsonObject["dialing_code"].asString)
    }

    @Test
    fun setBusinessLocation() {
        val member = Member("Lou").withAddress().withCategory().withBasicInfo()
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.cllocation)
        tap(sub, R.id.edbuisnesslocation)
        // Typing "Calg" lists Calgary, and the geocoder answers with a Calgary, Alberta address.
        pickPlace(sub, "Calg", "Calgary", "Alberta")
        tap(sub, R.id.clprivate)
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        assertEquals(publish.getString(R.string.done), text(publish, R.id.tvlocationdesc))
        val location = api(member, "getbusinesslocation")["data"].asJsonObject
        // City and is_private are joined so one assert checks both: the private row is expected to
        // save is_private as "0".
        assertEquals("Calgary 0", location["city"].asString + " " + location["is_private"].asString)
    }

    @Test
    fun noBusinessLocationReopensOnNoAndSavesNoCityForARuralPoint() {
        // have_location "0" seeds a saved location that says the business has none, still carrying
        // Toronto as its city.
        val member = Member("Ned").withAddress().withCategory().withBasicInfo().withLocation(have = "0")
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.cllocation)
        AppRun.waitFor("the saved city") { "City: Toronto" in AppRun.texts(sub) }
        // Reopened with have_location "0", the No group must be visible and the Yes group gone.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.groupno, R.id.groupyes).map { top(sub).requireViewById<View>(it).visibility })
        tap(sub, R.id.edcitybuisnesslocation)
        // The geocoder's address has its locality cleared, a point outside any city, so the saved
        // city is expected to be empty.
        pickPlace(sub, "Calg", "Calgary", "Alberta", address("Calgary", "Alberta").apply { locality = null })
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        assertEquals("", api(member, "getbusinesslocation")["data"].asJsonObject["city"].asString)
    }

    @Test
    fun myBusinessDetailsSurviveBeingParcelled() {
        val member = Member("Pia").withAddress().withCategory().withBasicInfo()
        // Gson parses the raw api JSON straight into GetYourBusinessDetail, the object that is
        // then parcelled.
        val detail = Gson().fromJson(api(member, "getyourbusinessdetail", "user_id" to "${member.id}"), GetYourBusinessDetail::class.java)
        val parcel = Parcel.obtain()
        parcel.writeParcelable(detail, 0)
        // The read position is rewound to 0 after writing, or the read would start past the
        // written data.
        parcel.setDataPosition(0)
        // The class loader is needed to unmarshal the Parcelable; the business name seeded by
        // withBasicInfo must come back intact.
        assertEquals("Pia Plumbing", parcel.readParcelable<GetYourBusinessDetail>(javaClass.classLoader)!!.data.businessName)
    }

    @Test
    fun setWebsite() {
        val member = Member("Wes").withAddress().withCategory()
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.clwebsite)
        tap(sub, R.id.clyes)
        type(sub, R.id.edwebsiteurl, "www.wes-builds.com")
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        // The website is read back from getbusinesswebsite after Yes was chosen and the URL saved.
        assertEquals("www.wes-builds.com", api(member, "getbusinesswebsite")["data"].asJsonObject["website"].asString)
    }

    @Test
    fun manageServicesAndPrices() {
        val member = Member("Sam").withAddress().withCategory()
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.clserviceandprice)
        tap(sub, R.id.tvaddservice)
        type(sub, R.id.edservicename, "Pipe repair")
        type(sub, R.id.edservicedescription, "Leaks and bursts.")
        type(sub, R.id.edprice, "80")
        grantStorage()
        // findViewById returns null until the attachment tile is in the hierarchy, so the wait
        // comes before the click.
        AppRun.waitFor("the pick tile") { top(sub).findViewById<View>(R.id.lnpickattachment) != null }
        top(sub).requireViewById<View>(R.id.lnpickattachment).performClick()
        returnPhoto(sub)
        tap(sub, R.id.tvsave)
        // One item in the service list shows the save came back before imgclose closes the screen.
        AppRun.waitFor("the service listed") { top(sub).findViewById<RecyclerView>(R.id.recyclerviewservice)?.adapter?.itemCount == 1 }
        tap(sub, R.id.imgclose)
        closeSection(publish, sub)
        val service = api(member, "getbusinessservice")["data"].asJsonArray[0].asJsonObject
        // Name and price are joined so one assert checks both; the service must carry exactly one
        // media entry, the returned photo.
        assertEquals("Pipe repair 80", service["service_name"].asString + " " + service["price"].asString)
        assertEquals(1, service["media"].asJsonArray.size())
    }

    @Test
    fun setHourlyRateAndFreeConsultation() {
        val member = Member("Hal").withAddress().withCategory()
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.clhourlyrate)
        // A minimum of 40.5 and a maximum of 90 keep the range in order, unlike the reversed pair
        // refused in sectionsRefuseIncompleteInput.
        type(sub, R.id.tvminimum, "40.5")
        type(sub, R.id.tvmaximum, "90")
        tap(sub, R.id.edselectcurrency)
        // The currency list opens in a dialog, so the row is looked up in the latest dialog's
        // window.
        tapRow(ShadowDialog.getLatestDialog().window!!.decorView, "Canadian Dollar")
        tap(sub, R.id.clyes)
        tap(sub, R.id.cl30minutes)
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        val data = api(member, "getbusinesshourlyrate")["data"].asJsonObject
        assertEquals("Canadian Dollar (CAD) 40.5", data["hourly_rate_currency"].asString + " " + data["min_hourly_rate"].asString)
        // Yes and 30 minutes are expected to save as is_consultation_free "1" and duration "30
        // Minutes".
        assertEquals("1 30 Minutes", data["is_consultation_free"].asString + " " + data["duration"].asString)
    }

    @Test
    fun setBusinessHours() {
        val member = Member("Olga").withAddress().withCategory()
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.clbusinesshours)
        tap(sub, R.id.clcustomize)
        // Sunday's switch is toggled once under Customize; untouched Monday is expected open
        // "true" and Sunday "false".
        tap(sub, R.id.switchsunday)
        tap(sub, R.id.tvsave)
        closeSection(publish, sub)
        val data = api(member, "getbusinesshours")["data"].asJsonObject
        assertEquals(Constants.CUSTOMIZE, data["business_hours_type"].asString)
        val hours = data["business_hours"].asJsonObject
        assertEquals("true false", hours["monday"].asJsonObject["open"].asString + " " + hours["sunday"].asJsonObject["open"].asString)
    }

    @Test
    fun businessHoursTimesOpenOnASpanishDevice() {
        val member = Member("Ines").withAddress().withCategory()
        val publish = openPublish(member)
        // The default locale is saved and restored in finally, so the Spanish locale cannot leak
        // into later tests in the same JVM even when an assert fails.
        val before = Locale.getDefault()
        Locale.setDefault(Locale("es", "ES"))
        try {
            val sub = openSection(publish, R.id.clbusinesshours)
            tap(sub, R.id.clcustomize)
            tap(sub, R.id.tvmondayfromtime)
            // Tapping Monday's from-time under a Spanish locale must still open a
            // TimePickerDialog.
            assertTrue(ShadowDialog.getLatestDialog() is TimePickerDialog)
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun setAdditionalInfoAndServiceAreas() {
        val member = Member("Ava").withAddress().withCategory().withBasicInfo().withLocation()
        val publish = openPublish(member)
        val info = openSection(publish, R.id.cladditionalinfo)
        type(info, R.id.edemployee, "4")
        type(info, R.id.edyears, "9")
        tap(info, R.id.tvsave)
        closeSection(publish, info)
        // Only the years field is read back; employees and years together satisfy the section's
        // need for at least one field.
        assertEquals("9", api(member, "getadditionalinfo")["data"].asJsonObject["year_of_experience"].asString)

        val areas = openSection(publish, R.id.clservicearea)
        // The geocoder is loaded before typing, so the search for "Vanc" can resolve the Vancouver
        // suggestion.
        ShadowDeviceGeocoder.addresses = listOf(address("Vancouver", "British Columbia"))
        // The search field is made the activity's current focus before text is typed into it.
        shadowOf(areas).setCurrentFocus(top(areas).findViewById(R.id.edcategory))
        type(areas, R.id.edcategory, "Vanc")
        AppRun.waitFor("places") { "Vancouver, BC, Canada" in AppRun.texts(areas) }
        tapRow(top(areas), "Vancouver, BC, Canada")
        // The area counts as added once rvcity holds one item; saving before that would send no
        // location.
        AppRun.waitFor("the area added") { top(areas).requireViewById<RecyclerView>(R.id.rvcity).adapter?.itemCount == 1 }
        tap(areas, R.id.tvsave)
        closeSection(publish, areas)
        assertEquals(publish.getString(R.string.done), text(publish, R.id.tvserviceareadesc))
        assertEquals("Vancouver", api(member, "get_service_area", "page" to "1")["data"].asJsonArray[0].asJsonObject["city"].asString)
    }

    @Test
    fun publishBusiness() {
        val member = Member("Max").withAddress().withCategory().withBasicInfo().withLocation()
        // The service area is the one publishing step the seeded member still lacks; it is added
        // directly as a JSON array of one Toronto entry.
        api(member, "add_service_area", "location" to """[{"city":"Toronto","locality":"","country":"Canada","state":"Ontario","location":"Toronto, ON, Canada"}]""")
        val publish = openPublish(member)
        AppRun.tap(publish, R.id.tvpublish)
        val home = AppRun.next(publish)
        // Publishing returns to Home, which is expected to list the business under the name
        // withBasicInfo gave it.
        assertTrue(home is HomeActivityNew)
        AppRun.waitFor("the business on Home") { "Max Plumbing" in AppRun.texts(home) }
    }

    @Test
    fun listAppBusiness() {
        val member = Member("Ada").withAddress()
        val tools = openBusinessTools(member)
        AppRun.tap(tools, R.id.tvgetstarted)
        AppRun.waitFor("the kinds of business") { "Mobile App" in AppRun.texts(tools) }
        tapRow(tools.window.decorView, "Mobile App")
        AppRun.tap(tools, R.id.tvdone)
        // Done on an empty form must first show the name message; the fields are filled only after
        // that refusal.
        shows(tools, "Please fill business name")
        AppRun.type(tools, R.id.edbusinessname, "Ada Maps")
        AppRun.type(tools, R.id.edabout, "Maps for hikers.")
        AppRun.type(tools, R.id.edlaunchedwhen, "2023")
        AppRun.type(tools, R.id.edheadquarters, "Toronto")
        AppRun.type(tools, R.id.edplaystoreurl, "https://play.example/ada")
        AppRun.type(tools, R.id.edwebsite, "www.adamaps.com")
        AppRun.tap(tools, R.id.tvdone)
        // The listing counts as saved once the latest toast carries the confirmation text.
        AppRun.waitFor("the listing saved") { ShadowToast.getTextOfLatestToast() == "Your business has been listed." }
        val data = check(member)
        // business_type and business_name are joined so one assert checks both, e.g. "Mobile App
        // Ada Maps".
        assertEquals("Mobile App Ada Maps", data["business_type"].asString + " " + data["business_name"].asString)
    }

    @Test
    fun sectionsRefuseIncompleteInput() {
        val publish = openPublish(Member("Kim").withAddress())
        // An empty fill lambda saves the section untouched, so the category message is expected.
        refuses(publish, R.id.clcategoryandexpertise, "Please Add Business Category") {}
        refuses(publish, R.id.clnameandintroduction, "Please Select Business Image") {}
        // "41655501" has eight digits, which the phone section must refuse.
        refuses(publish, R.id.clcontactinfo, "Not a valid number") { tap(it, R.id.clyes); type(it, R.id.ednumber, "41655501") }
        refuses(publish, R.id.clwebsite, "Please Enter Valid Website URL") { tap(it, R.id.clyes); type(it, R.id.edwebsiteurl, "not a site") }
        // A minimum of 90 with a maximum of 40 reverses the range.
        refuses(publish, R.id.clhourlyrate, "Maximum rate should be greater then minimum rate") {
            type(it, R.id.tvminimum, "90"); type(it, R.id.tvmaximum, "40")
        }
        refuses(publish, R.id.cladditionalinfo, "Please add any one field") {}
        refuses(publish, R.id.clservicearea, "Please Add atleast one location") {}
    }

    /** Opens the section, fills it as given, saves, and expects the message; then closes it. */
    private fun refuses(publish: Activity, row: Int, message: String, fill: (Activity) -> Unit) {
        // Every call reopens the section from the same checklist, so the checks above run in
        // sequence on one screen.
        val sub = openSection(publish, row)
        fill(sub)
        tap(sub, R.id.tvsave)
        shows(sub, message)
        // Closing with imgclose after the refusal must finish the section, leaving the checklist
        // on top for the next call.
        tap(sub, R.id.imgclose)
        assertTrue(sub.isFinishing)
    }

    // The app's screens.

    private fun openBusinessTools(member: Member): Activity {
        val home = member.logIn()
        // The wait ends once IS_LOCAL_SERVICE_FILLED holds any non-empty value, so the tap comes
        // after Home has written the business status.
        AppRun.waitFor("the business status") { Pref.getValue(home, Constants.IS_LOCAL_SERVICE_FILLED, "", Constants.PREF_FILE) != "" }
        AppRun.tap(home, R.id.lnmybusiness)
        return AppRun.next(home)
    }

    /** Business tools → the checklist: at once once a section is saved, else through the kinds of business. */
    private fun openPublish(member: Member): Activity {
        val tools = openBusinessTools(member)
        // A tools screen already finishing has moved straight on to the checklist; otherwise Local
        // Service is picked here, as for a member with only an address.
        if (!tools.isFinishing) {
            AppRun.tap(tools, R.id.tvgetstarted)
            AppRun.waitFor("the kinds of business") { "Local Service" in AppRun.texts(tools) }
            tapRow(tools.window.decorView, "Local Service")
        }
        val publish = AppRun.next(tools)
        // The checklist counts as loaded once its nestedscroll becomes visible.
        AppRun.waitFor("the checklist") { publish.requireViewById<View>(R.id.nestedscroll).visibility == View.VISIBLE }
        return publish
    }

    /** Giving the business address: get started, the city picked from the place search, Next. Returns business tools on the phone screen. */
    private fun giveAddress(member: Member): Activity {
        val tools = openBusinessTools(member)
        AppRun.tap(tools, R.id.tvgetstarted)
        tap(tools, R.id.edcity)
        pickPlace(tools, "Toron", "Toronto", "Ontario")
        // The picked place is shown as "Toronto, Ontario", city and state taken from the
        // geocoder's address.
        assertEquals("Toronto, Ontario", text(top(tools), R.id.edcity))
        tap(tools, R.id.tvnext)
        // The phone step counts as shown once ednumber exists in the top view.
        AppRun.waitFor("the phone screen") { top(tools).findViewById<View>(R.id.ednumber) != null }
        return tools
    }

    private fun openSection(publish: Activity, row: Int): Activity {
        AppRun.tap(publish, row)
        val sub = AppRun.next(publish)
        // A missing loading view passes the wait as well as a hidden one.
        AppRun.waitFor("the section loaded") { top(sub).findViewById<View>(R.id.avLoadingView)?.visibility != View.VISIBLE }
        return sub
    }

    /** The checklist and its phone section, with "has a phone" chosen and Canada picked as the country. */
    private fun phoneInCanada(member: Member): Pair<Activity, Activity> {
        val publish = openPublish(member)
        val sub = openSection(publish, R.id.clcontactinfo)
        tap(sub, R.id.clyes)
        tap(sub, R.id.edcountry)
        // Country rows are in a dialog, so Canada is tapped in the latest dialog's window.
        tapRow(ShadowDialog.getLatestDialog().window!!.decorView, "Canada")
        return publish to sub
    }

    /** The saved section has finished; its result goes back to the checklist, as the host does. */
    private fun closeSection(publish: Activity, sub: Activity) {
        // The section must finish with RESULT_OK; any other code fails here.
        AppRun.waitFor("the section saved") { sub.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sub).resultCode)
        // Robolectric does not pass results between activities by itself, so the section's intent,
        // code and data are handed to the checklist and idle lets its result handler update the
        // row.
        shadowOf(publish).receiveResult(sub.intent, shadowOf(sub).resultCode, shadowOf(sub).resultIntent)
        AppRun.idle()
    }

    private fun pickCategory(sub: Activity, field: Int, name: String) {
        tap(sub, field)
        // The suggestions are loaded before the row is tapped, so tapRow finds the name.
        AppRun.waitFor("the suggested categories") { name in AppRun.texts(sub) }
        tapRow(top(sub), name)
        // btndone closes the category picker after the row is tapped.
        tap(sub, R.id.btndone)
    }

    /** The place search screen the app opened: types, taps the place; the geocoder answers for its position. */
    private fun pickPlace(from: Activity, text: String, city: String, state: String, place: Address = address(city, state)) {
        // The geocoder answer is set before the search screen is taken, so it is in place whenever
        // the tapped place is resolved.
        ShadowDeviceGeocoder.addresses = listOf(place)
        val search = AppRun.next(from)
        AppRun.type(search, R.id.edbuisnesslocationsearch, text)
        AppRun.waitFor("places") { city in AppRun.texts(search) }
        tapRow(search.window.decorView, city)
        // The search finishes only after the place's position is resolved; its result is forwarded
        // after that.
        AppRun.waitFor("the place's position") { search.isFinishing }
        shadowOf(from).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        AppRun.idle()
    }

    /**
     * Builds a Canadian address with both locality and subAdminArea set to the city; a caller may
     * clear locality afterwards, as the rural test does.
     */
    private fun address(city: String, state: String) = Address(Locale.CANADA).apply {
        setAddressLine(0, "1 Main St, $city"); locality = city; adminArea = state; countryName = "Canada"
        countryCode = "CA"; postalCode = "A1A 1A1"; subAdminArea = city; subThoroughfare = "1"
    }

    private fun grantStorage() {
        // Both storage permissions are granted on the application shadow, which every activity's
        // permission checks consult.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** The picker the app opened returns a small JPEG, as the system picker would. */
    private fun returnPhoto(from: Activity) {
        // idle first lets the app start the picker, so a request has been recorded before it is
        // read.
        AppRun.idle()
        val request = shadowOf(from).nextStartedActivityForResult
        // The app must have asked with ACTION_GET_CONTENT; its own intent is reused so the result
        // matches the request.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        // A 16 by 16 bitmap compressed at quality 90 gives a small real JPEG in the cache
        // directory.
        photo.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The file Uri comes back as data with RESULT_OK, as a picker returns a chosen item.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppRun.idle()
    }

    /**
     * Reads a TextView's text from an activity; the overload below reads it from a view root.
     */
    private fun text(within: Activity, id: Int) = within.requireViewById<TextView>(id).text.toString()

    private fun text(within: View, id: Int) = within.requireViewById<TextView>(id).text.toString()

    /**
     * Waits instead of asserting at once, so a message shown after a server reply still counts.
     */
    private fun shows(activity: Activity, message: String) = AppRun.waitFor(message) { message in AppRun.texts(activity) }

    // The stand-in server's own calls: what the member saved earlier, and what the server keeps.

    private fun Member.withAddress() = apply {
        // Seeds the member's own address in Toronto, the step the server's check reports as
        // is_address.
        api(this, "add_my_address", "address" to "1 Main St, Toronto", "city" to "Toronto", "state" to "Ontario", "country" to "Canada")
    }

    /**
     * category_id "1" with an empty JSON array of additional categories.
     */
    private fun Member.withCategory() = apply { api(this, "businessaddcategory", "category_id" to "1", "additional_categories" to "[]") }

    private fun Member.withBasicInfo() = apply {
        // The business name is the member's first name plus " Plumbing", e.g. "Pia Plumbing" for
        // Pia, as the parcel test expects.
        api(this, "businessaddnameintruction", "business_name" to "$firstName Plumbing", "business_type" to Constants.COMPANY,
            "description" to "Pipes and drains.", "website" to "")
    }

    private fun Member.withLocation(have: String = "1") = apply {
        // have defaults to "1"; passing "0" seeds a location that says the business has none,
        // still with the Toronto fields.
        api(this, "addbusinesslocation", "have_location" to have, "location_type" to "office", "address" to "1 Main St, Toronto",
            "city" to "Toronto", "province" to "Ontario", "postal_code" to "M5H 2N2", "country" to "Canada",
            "latitude" to "43.65", "longitude" to "-79.38", "is_private" to "1")
    }

    /**
     * The first object of businesscheck's data array holds flags such as is_address, phone and
     * business_type.
     */
    private fun check(member: Member) = api(member, "businesscheck")["data"].asJsonArray[0].asJsonObject

}
