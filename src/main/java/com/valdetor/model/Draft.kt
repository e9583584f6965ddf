/*
 * Holds, as one mutable object, every value a multi-step profile and business form collects, with
 * no methods of its own, so callers read and write the fields directly and the class does no
 * checking or conversion. Similar data appears in several groups (unprefixed, bn, m and b names),
 * so a caller must read from the same group it wrote to. A new Draft already carries defaults from
 * literals and Constants, and each instance starts with its own empty lists.
 */
package com.valdetor.model

import com.valdetor.utils.Constants

import java.io.File
import java.util.ArrayList

import org.json.JSONObject

class Draft {

     var category_id : Int =0
     var business_for: String = ""
     var business_type_id: String = ""
     /**
      * Starts at -1, so it differs from both 0 and 1 until a caller sets it.
      */
     var is_own_business : Int =-1
    var dob: String=""
     var gender: String="male"
     var image : String=""
     var fname : String=""
     var lname : String=""
     var email : String=""
     var password : String=""
     var phone : String=""
    var businessType : String=""
    var businessDescription : String=""
    var businessName: String=""
    var destination : String=""
    var phoneNumber : String=""
    /**
     * Inferred as Int and starts at 1, as websiteStatus does below.
     */
    var phonestatus=1
    var countryCode : String="+1"
    var locationStatus : String=""
    /**
     * Yes/no values such as this and is_consultation_free are kept as the strings "0" or "1", not
     * as Boolean.
     */
    var isPrivate : String="0"
    var locationType : String="home"
    var selectedAdditionalCategory =ArrayList<String>()
    var address: String=""
    var city : String=""
    var province : String=""
    var postalCode : String=""
    var country : String=""
    var website : String=""
    var websiteStatus=1
    var min_hourly_rate : String=""
    var max_hourly_rate : String = ""

    var hourly_rate_currency : String =""
    var is_consultation_free : String="1"

    /**
     * Each day has an open flag that starts empty and from/to times taken from Constants, so a day
     * has times even before it is marked open.
     */
    var monday_open: String=""
    var monday_from : String=Constants.DEFAULTFROMTIME
    var monday_to : String=Constants.DEFAULTTOTIME
    var tuesday_open: String=""
    var tuesday_from : String=Constants.DEFAULTFROMTIME
    var tuesday_to : String=Constants.DEFAULTTOTIME
    var wednesday_open: String=""
    var wednesday_from : String=Constants.DEFAULTFROMTIME
    var wednesday_to : String=Constants.DEFAULTTOTIME
    var thursday_open: String=""
    var thursday_from : String=Constants.DEFAULTFROMTIME
    var thursday_to : String=Constants.DEFAULTTOTIME
    var friday_open: String=""
    var friday_from : String=Constants.DEFAULTFROMTIME
    var friday_to : String=Constants.DEFAULTTOTIME
    var saturday_open: String=""
    var saturday_from : String=Constants.DEFAULTFROMTIME
    var saturday_to : String=Constants.DEFAULTTOTIME
    var sunday_open: String=""
    var sunday_from : String=Constants.DEFAULTFROMTIME
    var sunday_to : String=Constants.DEFAULTTOTIME
    var service_name : String=""
    var description : String=""
    var price : String=""

    /**
     * Holds File objects, not path strings.
     */
    var media =ArrayList<File>()
    var businrsstStartDate:String=""
    var employees_count:String=""
    var year_of_experience: String=""



    var bnfirst_name : String=""
    var bnlast_name : String=""
    var bnlogo : String = ""
    var bnheadline : String =""
    var bnaddress : String=""
    var bncity : String=""
    var bnstate : String=""
    var bncountry : String=""
    var bnbio : String=""
    var bndescription : String=""
    var bnroles = ArrayList<Int>()
    var bnexpertises = ArrayList<String>()
    var bngoals = ArrayList<Int>()
    /**
     * These start at 0.0, and no separate flag records whether they were ever set.
     */
    var latitude = 0.0
    var longitude = 0.0
    var verifystatus = false

    var bnindustry_id=0
    var bnis_show_business=false
    var bnlatitude: Double= 0.0
    var bnlongitude: Double = 0.0

    var catID : String=""


    var mLocation : String = ""
    var mCity : String = ""
    var mState : String = ""
    var mCountry : String = ""
    var mDesc : String = ""
    /**
     * Each entry is an org.json JSONObject.
     */
    var mAnswer = ArrayList<JSONObject>()

    var bTypeid : String = ""
    var business_type : String =""

    var bbusiness_name  : String = ""

    var bdescription : String=""
    var blogo : String=""

    var bwebsite : String=""

    var baddress : String=""

    var bapp_store_url : String=""

    var bplay_store_url  : String=""

    var bpublished_on : String=""

    var reasons =ArrayList<String>()

    /**
     * 0.toString() makes this the string "0".
     */
    var variable_price : String=0.toString()


    /**
     * Kept as free text, including the unit.
     */
    var duration : String="15 Minutes"


    /**
     * Starts as Constants.ALWAYSOPEN, while business_hours below is an inferred String that starts
     * empty.
     */
    var business_hours_type : String=Constants.ALWAYSOPEN

    var business_hours=""

}
