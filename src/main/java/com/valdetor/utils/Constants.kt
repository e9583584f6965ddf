/*
 * Builds every server address from one system property and holds the string keys that the app
 * shares with its preference store, its screens and the server. REST endpoints hang off BASE_URL
 * plus a version segment, the chat address takes the next port, and the place and web-page
 * addresses reuse the same host and port. Two of the static functions forward to extension
 * functions for Java callers, and checkWebsiteValidation tests text against one address pattern.
 */
package com.valdetor.utils

import android.content.Context
import android.view.View
import android.widget.Toast
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Server addresses, preference keys, screen keys and the status values the server sends.
 */
object Constants {

    /**
     * The one setting that says where the servers are: the system property "valdetor.server",
     * "host:port" of the REST server, this machine's port 8080 when it is not set. Chat answers on
     * the next port.
     */
    private val SERVER: String = System.getProperty("valdetor.server") ?: "localhost:8080"
    /**
     * substringBefore keeps everything up to the first colon, so HOST is the scheme, the host part
     * and a trailing colon, ready for a port.
     */
    private val HOST = "http://" + SERVER.substringBefore(':') + ":"
    /**
     * Everything after the first colon must be a whole number. A value with no colon leaves the
     * full text here, and that or a non-numeric port makes toInt throw NumberFormatException, so
     * Constants fails to load.
     */
    private val PORT = SERVER.substringAfter(':').toInt()
    /**
     * With the default value this is port 8080 followed by /api/, and every REST endpoint builds
     * on it through API.
     */
    val BASE_URL = "$HOST$PORT/api/"
    /**
     * PORT + 1 is computed as a number, so with the default the chat port is 8081.
     */
    val CHAT_URL = "$HOST${PORT + 1}/"
    /**
     * These vals depend on a runtime property, so they cannot be const. They are computed once
     * when Constants loads, so later changes to the property are not seen, and Java reads them
     * through Constants.INSTANCE getters.
     */
    private val API = BASE_URL + "v1/"

    // REST endpoints
    val ACCEPT_APPROVED_CHAT = API + "accept_approved_chat"
    val ACTIVE_USER = API + "active_user"
    val ADDADDITIONALINFO = API + "addadditionalinfo"
    val ADDBUSINESSHOURLYRATE = API + "addbusinesshourlyrate"
    val ADDBUSINESSHOURS = API + "addbusinesshours"
    val ADDBUSINESSLOCATION = API + "addbusinesslocation"
    val ADDBUSINESSNETWORK = API + "addbusinessnetwork"
    val ADDBUSINESSNETWORKADDRESSINFO = API + "addbusinessnetworkaddressinfo"
    val ADDBUSINESSNETWORKBASICINFO = API + "addbusinessnetworkbasicinfo"
    val ADDBUSINESSNETWORKINDUSTRY = API + "addbusinessnetworkindustry"
    val ADDBUSINESSNETWORKINSTAACCOUNT = API + "addbusinessnetworkinstaaccount"
    val ADDBUSINESSNETWORKPHONE = API + "addbusinessnetworkphone"
    val ADDBUSINESSNETWORKSKILLS = API + "addbusinessnetworkskills"
    val ADDBUSINESSPHONE = API + "addbusinessphone"
    val ADDBUSINESSSERVICE = API + "addbusinessservice"
    val ADDBUSINESSTYPE = API + "addbusinesstype"
    val ADDBUSINESSWEBSITEGAMEAPP = API + "addbusinesswebsitegameapp"
    val ADDBUSSINESSWEBSITE = API + "addbussinesswebsite"
    val ADD_BUSINESS_NETWORK_LINKEDIN_ACCOUNT = API + "add_business_network_linkedin_account"
    val ADD_CARD = API + "add_card"
    val ADD_LOCATION_API = API + "add_location_api"
    val ADD_MY_ADDRESS = API + "add_my_address"
    val ADD_SERVICE_AREA = API + "add_service_area"
    val BLOCK_REPORT_USER = API + "block_report_user"
    val BUSINESSADDCATEGORY = API + "businessaddcategory"
    val BUSINESSADDNAMEINTRUCTION = API + "businessaddnameintruction"
    val BUSINESSCHECK = API + "businesscheck"
    val BUY_CREDIT = API + "buy_credit"
    val CHANGEPASSWORD = API + "changepassword"
    val CHAT_USER_LIST = API + "chat_user_list"
    val CLOSE_REQUEST = API + "close_request"
    val DELETEACCOUNT = API + "deleteaccount"
    val DELETEBUSINESSPROFILE = API + "deletebusinessprofile"
    val DELETENETWORKPROFILE = API + "deletenetworkprofile"
    val DELETE_MESSAGE = API + "delete_message"
    val EDITUSERINFORMATION = API + "edituserinformation"
    val FORGOT_PASSWORD = API + "forgot_password"
    val GENERATEOTP = API + "generateotp"
    val GETADDITIONALINFO = API + "getadditionalinfo"
    val GETBUSINESSBASICINFO = API + "getbusinessbasicinfo"
    val GETBUSINESSCATEGORY = API + "getbusinesscategory"
    val GETBUSINESSDETAIL = API + "getbusinessdetail"
    val GETBUSINESSHOURLYRATE = API + "getbusinesshourlyrate"
    val GETBUSINESSHOURS = API + "getbusinesshours"
    val GETBUSINESSINFOSTATUS = API + "getbusinessinfostatus"
    val GETBUSINESSLISTBYSERVICE = API + "getbusinesslistbyservice"
    val GETBUSINESSLOCATION = API + "getbusinesslocation"
    val GETBUSINESSNETWORKINFO = API + "getbusinessnetworkinfo"
    val GETBUSINESSNETWORKSKILLS = API + "getbusinessnetworkskills"
    val GETBUSINESSPHONE = API + "getbusinessphone"
    val GETBUSINESSSERVICE = API + "getbusinessservice"
    val GETBUSINESSTYPES = API + "getbusinesstypes"
    val GETBUSINESSWEBSITE = API + "getbusinesswebsite"
    val GETBUSINESSWEBSITEGAMEAPP = API + "getbusinesswebsitegameapp"
    val GETEXPERTISE = API + "getexpertise"
    val GETGOALS = API + "getgoals"
    val GETINDUSTRY = API + "getindustry"
    val GETNEARESTBUSINESSNETWORK = API + "getnearestbusinessnetwork"
    val GETPRIMARYCATEGORY = API + "getprimarycategory"
    val GETREASONS = API + "getreasons"
    val GETROLES = API + "getroles"
    val GETSERVICESSUGGESTION = API + "getservicessuggestion"
    val GETUSERDETAIL = API + "getuserdetail"
    val GETYOURBUSINESSDETAIL = API + "getyourbusinessdetail"
    val GET_CATEGORY_QUESTION = API + "get_category_question"
    val GET_CREDIT_PLANS = API + "get_credit_plans"
    val GET_DETAIL_HIDE_SHOW = API + "get_detail_hide_show"
    val GET_HIRELOCAL_SERVICES = API + "get_hirelocal_services"
    val GET_LEADS_CATEGORY_SUGGESTION = API + "get_leads_category_suggestion"
    val GET_LEADS_HIRE_SERVICES = API + "get_leads_hire_services"
    val GET_LEAD_INBOX = API + "get_lead_inbox"
    val GET_MY_NETWORK = API + "get_my_network"
    val GET_MY_REQUEST = API + "get_my_request"
    val GET_MY_SERVICES_REQUEST = API + "get_my_services_request"
    val GET_NOTIFICATION = API + "get_notification"
    val GET_RESPONSES = API + "get_responses"
    val GET_RESPONSE_DETAIL = API + "get_response_detail"
    val GET_RESPONSE_SERVICES = API + "get_response_services"
    val GET_SERVICE_AREA = API + "get_service_area"
    val GET_SERVICE_REQUEST_INBOX = API + "get_service_request_inbox"
    val GET_SINGLE_LEAD_HIRE_SERVICE = API + "get_single_lead_hire_service"
    val GET_USER_INBOX = API + "get_user_inbox"
    val GOOGLE_LOGIN = API + "google_login"
    val HIRE_SERVICE_REQUEST = API + "hire_service_request"
    val ISEMAILEXISTS = API + "isemailexists"
    val LOGIN = API + "login"
    val LOGOUT = API + "logout"
    val MATCHOTP = API + "matchotp"
    val MATCH_OTP_FORGOT_PASSWORD = API + "match_otp_forgot_password"
    val NOT_INTERESTED_LEAD = API + "not_interested_lead"
    val PUBLISHBUSINESSDATA = API + "publishbusinessdata"
    val REGISTER = API + "register"
    val REMOVEBUSINESSNETWORKACCOUNT = API + "removebusinessnetworkaccount"
    val REMOVEBUSINESSSERVICE = API + "removebusinessservice"
    val REMOVE_BUSINESS_SERVICE_ATTACHMENT = API + "remove_business_service_attachment"
    val REMOVE_CARD = API + "remove_card"
    val REMOVE_NOTIFICATION = API + "remove_notification"
    val REPORT_PROFILE = API + "report_profile"
    val RESET_PASSWORD = API + "reset_password"
    val RETRIEVE_CARDS = API + "retrieve_cards"
    val SEND_RESPONSE_SERVICES = API + "send_response_services"
    val SET_DEFALT_CARD = API + "set_defalt_card"
    val SUBMIT_DETAIL_HIDE_SHOW = API + "submit_detail_hide_show"
    val TRANSACTION_HISTORY = API + "transaction_history"
    val UNBLOCK_LEAD = API + "unblock_lead"
    val UPDATEEXPERTISE = API + "updateexpertise"
    val UPDATEGOALS = API + "updategoals"
    val UPDATEROLE = API + "updaterole"
    val UPDATE_CARD = API + "update_card"

    // Google Places web service, answered by the same server
    val GETBUSINESSLOCATIONSEARCH = "$HOST$PORT/maps/api/place/autocomplete/json"
    /**
     * Points at the same address as GETBUSINESSLOCATIONSEARCH, so both kinds of search go to one
     * autocomplete path.
     */
    val GETBUSINESSLOCATIONSEARCH_BUSINESS = GETBUSINESSLOCATIONSEARCH
    /**
     * Place details come from the same host and port as the REST server, but outside /api/.
     */
    val GETBUSINESSLOCATIONLATLONGSEARCH = "$HOST$PORT/maps/api/place/details/json"
    val GOOGLE_PLACE_API = ""
    /** Sent as it stands in a GET query (VolleyRequest escapes only spaces, "&", "#" and "+"), so its "|" is written %7C. */
    val COUNTRY_LIST_SEARCH = "country:us%7Ccountry:ca"
    /** Countries, lower case, where local services can be hired. */
    val COUNTRY_LIST = listOf("united states", "canada")

    // Web pages, LinkedIn and Instagram
    val PRIVACY_POLICY = "$HOST$PORT/privacy-policy"
    /**
     * Both pages sit at the server root on PORT, outside /api/.
     */
    val TERMS_AND_CONDITIONS = "$HOST$PORT/terms-and-conditions"
    val AUTHORIZATION_URL_LINKEDIN = "https://www.linkedin.com/oauth/v2/authorization"
    val ACCESS_TOKEN_URL_LINKEDIN = "https://www.linkedin.com/oauth/v2/accessToken"
    val CLIENT_ID_LINKEDIN = ""
    val CLIENT_SECRET_KEY_LINKEDIN = ""
    val REDIRECT_URL = "https://oauth.example/api/public/instagram_connect/callback"
    /**
     * Of the three fields asked for, LinkedinProfile parses only firstName.
     */
    val LINKEDIN_REQUIRE_DATA = "(id,firstName,lastName)"
    val REQUEST_INSTAGRAM_API = "https://api.instagram.com/v1/users/self/"

    // Preference store and keys
    const val PREF_FILE = "pref_valdetor"
    /**
     * Each preference key names one stored value, so no two keys may share a string, and renaming
     * a key loses whatever was stored under the old name.
     */
    const val TOKEN = "token"
    const val ID = "id"
    const val FIRST_NAME = "firstname"
    const val ACCESS_TOKEN = "access_token"
    const val ACCOUNT_STATUS = "account_status"
    const val BIRTH_DATE = "birth_date"
    const val BIZBUNDLENETWORKNUMBER = "bizbundlenetworknumber"
    const val BUSINESSLOGO = "businesslogo"
    const val BUSINESSNAME = "businessname"
    const val BUSINESSNETWORKFNAME = "businessnetworkfname"
    const val BUSINESSNETWORKLNAME = "businessnetworklname"
    const val BUSINESSNETWORKLOGO = "businessnetworklogo"
    const val BUSINESSTOOLSID = "businesstoolsid"
    const val BUSINESSTOOLSNAME = "businesstoolsname"
    const val BUSINESSTYPE = "businesstype"
    const val BUSINESSVIEW = "businessview"
    const val EMAIL = "email"
    const val EXPIRE = "expire"
    const val FCM_TOKEN = "fcm_token"
    const val GENDER = "gender"
    const val GOOGLE_ID = "google_id"
    const val IMAGE = "image"
    const val ISBIZBUNDLENETWORKPHONEAVAILABLE = "isbizbundlenetworkphoneavailable"
    const val ISBUSINESSNETWORKCOMPLETED = "isbusinessnetworkcompleted"
    const val ISLOGIN = "islogin"
    const val ISMYBUSINESSCOMPLEMETED = "ismybusinesscomplemeted"
    const val ISREGISTERDATAFILLED = "isregisterdatafilled"
    const val ISSHOWBUSINESS = "isshowbusiness"
    const val IS_ADDRESS = "is_address"
    const val IS_CONNECTED = "is_connected"
    const val IS_GOOGLE_USER = "is_google_user"
    const val IS_LOCAL_SERVICE_FILLED = "is_local_service_filled"
    const val LAST_NAME = "last_name"
    const val LEADS_COUNT = "leads_count"
    const val NUMBER = "number"
    const val PASSWORD = "password"
    const val RESPONSE_COUNT = "response_count"
    const val UNREADMESSAGE_COUNT = "unreadmessage_count"
    const val UNREAD_NOTIFICATIONCOUNT = "unread_notificationcount"
    const val UPDATE_TEMP = "update_temp"

    // Which publish-business step PublishBusinessSubActivity opens
    const val PUBLISHBUSINESS = "publish_business"
    /**
     * These are const, so Java can use them as case labels; their values are inlined at compile
     * time, so every caller must be rebuilt after a change.
     */
    const val CATEGORYANDEXPERTISE = "category_and_expertise"
    const val NAMEANDINTRODUCTION = "name_and_introduction"
    const val CONTACTINFO = "contact_info"
    const val LOCATION = "location"
    const val HOURLYRATE = "hourly_rate"
    const val SERVICEANDPRICING = "service_and_pricing"
    const val SERVICEAREA = "service_area"
    const val WEBSITE = "website"
    const val BUSINESSHOURS = "business_hours"
    const val ADDITIONALINFO = "additional_info"

    // Values the server sends or takes
    const val DEVICE_TYPE = "android"
    /**
     * Compared as text, so TRUE is the four-letter string, not a Boolean. Case matters: ONLINE and
     * OFFLINE are capitalised, unlike the rest.
     */
    const val TRUE = "true"
    /**
     * A status from the server matches only if its case and spelling are the same as these
     * lower-case strings.
     */
    const val HOLD = "hold"
    const val SUSPEND = "suspend"
    const val ACTIVE = "active"
    const val PENDING = "pending"
    const val REJECTED = "rejected"
    const val CLOSED = "closed"
    const val EXPIRED = "expired"
    const val BLOCKED = "blocked"
    const val RADIO = "radio"
    const val COMPANY = "company"
    const val FREELANCER = "freelancer"
    const val ALWAYSOPEN = "always_open"
    const val CUSTOMIZE = "customize"
    /**
     * Default times are in 12-hour form, with a two-digit hour and AM or PM, so any parser for
     * them must expect that form.
     */
    const val DEFAULTFROMTIME = "09:00 AM"
    const val DEFAULTTOTIME = "05:00 PM"
    const val ONLINE = "Online"
    const val OFFLINE = "Offline"

    // Notification types
    const val IS_LOOKINGFOR = "is_looking_for"
    /**
     * Each notification type must stay distinct, since a type is told apart from the others only
     * by its string.
     */
    const val UNBLOCK_INFO = "unblock_info"
    const val SEND_RESPONSE = "send_response"
    const val APPROVE_MYREQUEST = "approve_my_request"
    const val CHAT_REQUEST = "chat_request"
    const val PROFILE_VIEW = "profile_view"
    const val ADMIN_NOTIFICATION = "admin_notification"

    @JvmStatic
    fun showSnackBarToast(view: View, message: String) {
        message.showSnackBarToast(view)
    }

    /**
     * Shows a short toast, passing the context to Toast.makeText as given, null included.
     */
    @JvmStatic
    fun showToast(context: Context?, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A static entry point for Java that forwards to the View extension startAnimation, which
     * receives the context.
     */
    @JvmStatic
    fun startAnimation(context: Context, view: View) {
        view.startAnimation(context)
    }

    /**
     * True when the text is a web address, with or without its scheme.
     */
    @JvmStatic
    fun checkWebsiteValidation(website: String): Boolean {
        return try {
            val pattern = Pattern.compile(
                "\\b(?:(https?|ftp|file)://|www\\.)?[-A-Z0-9+&#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]\\.[-A-Z0-9+&@#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]",
                Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
            )
            // matches, not find, so the whole text must fit the pattern, and an address followed
            // by extra text after a space fails.
            pattern.matcher(website).matches()
        } catch (e: PatternSyntaxException) {
            false
        }
    }
}
