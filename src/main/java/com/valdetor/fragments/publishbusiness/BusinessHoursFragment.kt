/*
 * Lets a user load, edit and save weekly business hours: either always open, or a per-day open
 * flag with from and to times for each of seven days. onViewCreated wires the click and switch
 * listeners, then getBusinessHour fetches the stored hours and pushes them into the views, while
 * the switch listeners and the time picker copy what the views show into the per-day string
 * fields. Tapping a time runs setCalendar to load the shown text into the shared Calendar, then
 * setTime opens a picker seeded from it and writes the chosen time back to the text and the
 * matching field. Saving calls addbusinesshours, which turns those fields into a POST through
 * getbusinesshoursParam and closes the screen on success.
 */
package com.valdetor.fragments.publishbusiness

import android.app.Activity
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessHours.GetBusinessHours
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

/**
 * One screen that holds all of its state in plain mutable fields, kept in step with the views by
 * the listeners set up in onViewCreated; nothing is saved in the instance state Bundle.
 */
class BusinessHoursFragment : Fragment() {

    /**
     * Log tag taken from the runtime class's simple name, used by every MyLog call in this class.
     */
    val TAG = javaClass.simpleName
    /**
     * Set in onCreateView and used as the anchor view for snackbar messages in the request
     * callbacks; being lateinit, reading it before onCreateView has run throws.
     */
    lateinit var rootview: View
    /**
     * Hour and minute the time picker opens at; setTime copies them out of c just before showing
     * the dialog, so they are only current after setCalendar has filled c.
     */
    private var mHour: Int = 0
    private var mMinute: Int = 0
    /**
     * Parses the 12-hour text shown in the time views, such as "07:30 PM"; the English locale
     * makes the AM and PM markers match what setTime writes whatever the device language, so a
     * text produced by the picker can always be parsed again here.
     */
    val df = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
    /**
     * 24-hour pattern used only inside setCalendar to turn a parsed 12-hour time into a Date whose
     * hour of day is unambiguous.
     */
    val outputformat = SimpleDateFormat("HH:mm:ss");
    /**
     * Shared scratch Calendar: setCalendar writes the parsed time into it and setTime reads
     * HOUR_OF_DAY and MINUTE back, so the two must be called in that order for the picker to open
     * at the tapped time.
     */
    var c = Calendar.getInstance()
    /**
     * Sent as the business_hours_type parameter on save; starts as always open and changes when
     * the user taps a radio row or when the server returns a non-empty type.
     */
    var business_hours_type = Constants.ALWAYSOPEN
    /**
     * Overwritten by getbusinesshoursParam with the JSON built from the day fields right before it
     * is sent, so a value stored here while loading never reaches the request.
     */
    var business_hours = ""

    /**
     * Each day has three strings: open is the text "true" or "false", and from and to hold the
     * time texts shown on screen; closing a day through its switch resets from and to to the
     * default constants, and all three go into the save request as strings.
     */
    var monday_open = "true"
    var monday_from = Constants.DEFAULTFROMTIME
    var monday_to = Constants.DEFAULTTOTIME

    var tuesday_open = "true"
    var tuesday_from = Constants.DEFAULTFROMTIME
    var tuesday_to = Constants.DEFAULTTOTIME

    var wednesday_open = "true"
    var wednesday_from = Constants.DEFAULTFROMTIME
    var wednesday_to = Constants.DEFAULTTOTIME

    var thursday_open = "true"
    var thursday_from = Constants.DEFAULTFROMTIME
    var thursday_to = Constants.DEFAULTTOTIME

    var friday_open = "true"
    var friday_from = Constants.DEFAULTFROMTIME
    var friday_to = Constants.DEFAULTTOTIME

    var saturday_open = "true"
    var saturday_from = Constants.DEFAULTFROMTIME
    var saturday_to = Constants.DEFAULTTOTIME

    var sunday_open = "true"
    var sunday_from = Constants.DEFAULTFROMTIME
    var sunday_to = Constants.DEFAULTTOTIME

    /**
     * Only inflates the layout and keeps the root; all wiring waits for onViewCreated, where
     * requireView is guaranteed to return this view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_businesshours, container, false)
        return rootview
    }

    /**
     * Registers every listener first and starts the load last, so switch changes made by the
     * loaded data run through the same listeners the user triggers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Save posts the current state of the fields; it does not re-read the views, so the fields
        // must already be in step with them.
        requireView().findViewById<MediumTextView>(R.id.tvsave)!!.setOnClickListener {
            addbusinesshours()
        }
        // Closes without sending anything; any edits held in the fields are dropped with the
        // fragment.
        requireView().findViewById<ImageView>(R.id.imgclose)!!.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Choosing the custom row checks its radio button and unchecks the other by hand, reveals
        // the group holding the seven day rows, and switches the type that will be sent.
        requireView().findViewById<ConstraintLayout>(R.id.clcustomize)!!.setOnClickListener {
            // Constants.startAnimation is run on the radio button before its checked state
            // changes.
            Constants.startAnimation(requireContext(), requireView().findViewById<RadioButton>(R.id.rbcustomize)!!)
            requireView().findViewById<RadioButton>(R.id.rbcustomize)!!.isChecked = true
            requireView().findViewById<RadioButton>(R.id.rbalways)!!.isChecked = false
            requireView().findViewById<Group>(R.id.groupbusinesshour)!!.visibility = View.VISIBLE
            business_hours_type = Constants.CUSTOMIZE
        }
        // Mirror of the custom row: selects always open and hides the day rows, but leaves the day
        // fields as they are, so they are still sent on save.
        requireView().findViewById<ConstraintLayout>(R.id.clalways)!!.setOnClickListener {
            Constants.startAnimation(requireContext(), requireView().findViewById<RadioButton>(R.id.rbalways)!!)
            requireView().findViewById<RadioButton>(R.id.rbalways)!!.isChecked = true
            requireView().findViewById<RadioButton>(R.id.rbcustomize)!!.isChecked = false
            requireView().findViewById<Group>(R.id.groupbusinesshour)!!.visibility = View.GONE
            business_hours_type = Constants.ALWAYSOPEN

        }

        // Runs both when the user flips the switch and when getBusinessHour sets isChecked in
        // code, since a switch calls its listener whenever its checked state changes; either way
        // the day's views and fields are brought in line with the new state.
        requireView().findViewById<Switch>(R.id.switchmonday)!!.setOnCheckedChangeListener { _, isChecked ->
            val viewmonday = requireView().findViewById<View>(R.id.viewmonday)
            val clmondaytime = requireView().findViewById<ConstraintLayout>(R.id.clmondaytime)
            val tvmondaystatus = requireView().findViewById<MediumTextView>(R.id.tvmondaystatus)
            // Opening copies whatever times the two time views show into the fields, so reopening
            // a day restores the times it showed before being closed, because closing leaves the
            // texts alone.
            if (isChecked) {
                // The separator view becomes INVISIBLE rather than GONE when closed, so it keeps
                // its space in the layout, while the time row is removed with GONE.
                viewmonday.visibility = View.VISIBLE
                clmondaytime!!.visibility = View.VISIBLE
                tvmondaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                tvmondaystatus.text = getString(R.string.open)
                monday_open = "true"
                monday_from = requireView().findViewById<MediumTextView>(R.id.tvmondayfromtime)!!.text.toString().trim()
                monday_to = requireView().findViewById<MediumTextView>(R.id.tvmondaytotime)!!.text.toString().trim()
            } else {
                viewmonday.visibility = View.INVISIBLE
                clmondaytime!!.visibility = View.GONE
                tvmondaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tvmondaystatus.text = getString(R.string.closed)
                monday_open = "false"
                monday_from = Constants.DEFAULTFROMTIME
                monday_to = Constants.DEFAULTTOTIME
            }
        }
        // Seeds the shared Calendar from the text currently shown, then opens the picker on it;
        // the text must be in the hh:mm a form, otherwise the parse in setCalendar throws before
        // the dialog opens.
        requireView().findViewById<MediumTextView>(R.id.tvmondayfromtime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvmondayfromtime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvmondayfromtime))
        }
        requireView().findViewById<MediumTextView>(R.id.tvmondaytotime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvmondaytotime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvmondaytotime))
        }

        // Tuesday through Sunday repeat the Monday switch and time-tap wiring with their own view
        // ids and fields; a change to one day's handling has to be made in each of the seven
        // copies.
        requireView().findViewById<Switch>(R.id.switchtuesday)!!.setOnCheckedChangeListener { _, isChecked ->
            val view = requireView().findViewById<View>(R.id.viewtuesday)
            val cltuesdaytime = requireView().findViewById<ConstraintLayout>(R.id.cltuesdaytime)
            val tvtuesdaystatus = requireView().findViewById<MediumTextView>(R.id.tvtuesdaystatus)
            if (isChecked) {
                view.visibility = View.VISIBLE
                cltuesdaytime!!.visibility = View.VISIBLE
                tvtuesdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                tvtuesdaystatus.text = getString(R.string.open)
                tuesday_open = "true"
                tuesday_from = requireView().findViewById<MediumTextView>(R.id.tvtuesdayfromtime)!!.text.toString().trim()
                tuesday_to = requireView().findViewById<MediumTextView>(R.id.tvtuesdaytotime)!!.text.toString().trim()
            } else {
                view.visibility = View.INVISIBLE
                cltuesdaytime!!.visibility = View.GONE
                tvtuesdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tvtuesdaystatus.text = getString(R.string.closed)
                tuesday_open = "false"
                tuesday_from = Constants.DEFAULTFROMTIME
                tuesday_to = Constants.DEFAULTTOTIME
            }
        }
        requireView().findViewById<MediumTextView>(R.id.tvtuesdayfromtime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvtuesdayfromtime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvtuesdayfromtime))
        }
        requireView().findViewById<MediumTextView>(R.id.tvtuesdaytotime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvtuesdaytotime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvtuesdaytotime))
        }


        // Wednesday's switch and time taps, handled exactly as Monday's.
        requireView().findViewById<Switch>(R.id.switchwednesday)!!.setOnCheckedChangeListener { _, isChecked ->
            val view = requireView().findViewById<View>(R.id.viewwednesday)
            val clwednesdaytime = requireView().findViewById<ConstraintLayout>(R.id.clwednesdaytime)
            val tvwednesdaystatus = requireView().findViewById<MediumTextView>(R.id.tvwednesdaystatus)
            if (isChecked) {
                view.visibility = View.VISIBLE
                clwednesdaytime!!.visibility = View.VISIBLE
                tvwednesdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                tvwednesdaystatus.text = getString(R.string.open)
                wednesday_open = "true"
                wednesday_from = requireView().findViewById<MediumTextView>(R.id.tvwednesdayfromtime)!!.text.toString().trim()
                wednesday_to = requireView().findViewById<MediumTextView>(R.id.tvwednesdaytotime)!!.text.toString().trim()
            } else {
                view.visibility = View.INVISIBLE
                clwednesdaytime!!.visibility = View.GONE
                tvwednesdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tvwednesdaystatus.text = getString(R.string.closed)
                wednesday_open = "false"
                wednesday_from = Constants.DEFAULTFROMTIME
                wednesday_to = Constants.DEFAULTTOTIME
            }
        }
        requireView().findViewById<MediumTextView>(R.id.tvwednesdayfromtime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvwednesdayfromtime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvwednesdayfromtime))
        }
        requireView().findViewById<MediumTextView>(R.id.tvwednesdaytotime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvwednesdaytotime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvwednesdaytotime))
        }



        // Thursday's switch and time taps, handled exactly as Monday's.
        requireView().findViewById<Switch>(R.id.switchthursday)!!.setOnCheckedChangeListener { _, isChecked ->
            val view = requireView().findViewById<View>(R.id.viewthursday)
            val clthursdaytime = requireView().findViewById<ConstraintLayout>(R.id.clthursdaytime)
            val tvthursdaystatus = requireView().findViewById<MediumTextView>(R.id.tvthursdaystatus)
            if (isChecked) {
                view.visibility = View.VISIBLE
                clthursdaytime!!.visibility = View.VISIBLE
                tvthursdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                tvthursdaystatus.text = getString(R.string.open)
                thursday_open = "true"
                thursday_from = requireView().findViewById<MediumTextView>(R.id.tvthursdayfromtime)!!.text.toString().trim()
                thursday_to = requireView().findViewById<MediumTextView>(R.id.tvthursdaytotime)!!.text.toString().trim()
            } else {
                view.visibility = View.INVISIBLE
                clthursdaytime!!.visibility = View.GONE
                tvthursdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tvthursdaystatus.text = getString(R.string.closed)
                thursday_open = "false"
                thursday_from = Constants.DEFAULTFROMTIME
                thursday_to = Constants.DEFAULTTOTIME
            }
        }
        requireView().findViewById<MediumTextView>(R.id.tvthursdayfromtime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvthursdayfromtime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvthursdayfromtime))
        }
        requireView().findViewById<MediumTextView>(R.id.tvthursdaytotime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvthursdaytotime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvthursdaytotime))
        }


        // Friday's switch and time taps, handled exactly as Monday's.
        requireView().findViewById<Switch>(R.id.switchfriday)!!.setOnCheckedChangeListener { _, isChecked ->
            val view = requireView().findViewById<View>(R.id.viewfriday)
            val clfridaytime = requireView().findViewById<ConstraintLayout>(R.id.clfridaytime)
            val tvfridaystatus = requireView().findViewById<MediumTextView>(R.id.tvfridaystatus)
            if (isChecked) {
                view.visibility = View.VISIBLE
                clfridaytime!!.visibility = View.VISIBLE
                tvfridaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                tvfridaystatus.text = getString(R.string.open)
                friday_open = "true"
                friday_from = requireView().findViewById<MediumTextView>(R.id.tvfridayfromtime)!!.text.toString().trim()
                friday_to = requireView().findViewById<MediumTextView>(R.id.tvfridaytotime)!!.text.toString().trim()
            } else {
                view.visibility = View.INVISIBLE
                clfridaytime!!.visibility = View.GONE
                tvfridaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tvfridaystatus.text = getString(R.string.closed)
                friday_open = "false"
                friday_from = Constants.DEFAULTFROMTIME
                friday_to = Constants.DEFAULTTOTIME
            }
        }
        requireView().findViewById<MediumTextView>(R.id.tvfridayfromtime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvfridayfromtime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvfridayfromtime))
        }
        requireView().findViewById<MediumTextView>(R.id.tvfridaytotime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvfridaytotime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvfridaytotime))
        }

        // Saturday's switch and time taps, handled exactly as Monday's.
        requireView().findViewById<Switch>(R.id.switchsaturday)!!.setOnCheckedChangeListener { _, isChecked ->
            val view = requireView().findViewById<View>(R.id.viewsaturday)
            val clsaturdaytime = requireView().findViewById<ConstraintLayout>(R.id.clsaturdaytime)
            val tvsaturdaystatus = requireView().findViewById<MediumTextView>(R.id.tvsaturdaystatus)
            if (isChecked) {
                view.visibility = View.VISIBLE
                clsaturdaytime!!.visibility = View.VISIBLE
                tvsaturdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                tvsaturdaystatus.text = getString(R.string.open)
                saturday_open = "true"
                saturday_from = requireView().findViewById<MediumTextView>(R.id.tvsaturdayfromtime)!!.text.toString().trim()
                saturday_to = requireView().findViewById<MediumTextView>(R.id.tvsaturdaytotime)!!.text.toString().trim()
            } else {
                view.visibility = View.INVISIBLE
                clsaturdaytime!!.visibility = View.GONE
                tvsaturdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tvsaturdaystatus.text = getString(R.string.closed)
                saturday_open = "false"
                saturday_from = Constants.DEFAULTFROMTIME
                saturday_to = Constants.DEFAULTTOTIME
            }
        }
        requireView().findViewById<MediumTextView>(R.id.tvsaturdayfromtime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvsaturdayfromtime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvsaturdayfromtime))
        }
        requireView().findViewById<MediumTextView>(R.id.tvsaturdaytotime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvsaturdaytotime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvsaturdaytotime))
        }

        // Sunday's switch and time taps, handled exactly as Monday's.
        requireView().findViewById<Switch>(R.id.switchsunday)!!.setOnCheckedChangeListener { _, isChecked ->
            val view = requireView().findViewById<View>(R.id.viewsunday)
            val clsundaytime = requireView().findViewById<ConstraintLayout>(R.id.clsundaytime)
            val tvsundaystatus = requireView().findViewById<MediumTextView>(R.id.tvsundaystatus)
            if (isChecked) {
                view.visibility = View.VISIBLE
                clsundaytime!!.visibility = View.VISIBLE
                tvsundaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                tvsundaystatus.text = getString(R.string.open)
                sunday_open = "true"
                sunday_from = requireView().findViewById<MediumTextView>(R.id.tvsundayfromtime)!!.text.toString().trim()
                sunday_to = requireView().findViewById<MediumTextView>(R.id.tvsundaytotime)!!.text.toString().trim()
            } else {
                view.visibility = View.INVISIBLE
                clsundaytime!!.visibility = View.GONE
                tvsundaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tvsundaystatus.text = getString(R.string.closed)
                sunday_open = "false"
                sunday_from = Constants.DEFAULTFROMTIME
                sunday_to = Constants.DEFAULTTOTIME
            }
        }
        requireView().findViewById<MediumTextView>(R.id.tvsundayfromtime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvsundayfromtime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvsundayfromtime))
        }
        requireView().findViewById<MediumTextView>(R.id.tvsundaytotime)!!.setOnClickListener {
            val time = requireView().findViewById<MediumTextView>(R.id.tvsundaytotime)!!.text.toString().trim()
            setCalendar(time)
            setTime(requireView().findViewById(R.id.tvsundaytotime))
        }


        // Called after every listener is in place so that the switch changes made while applying
        // the response update the fields through those listeners.
        getBusinessHour()
    }


    /**
     * Loads a displayed 12-hour time into c by parsing it, reformatting it as 24-hour text and
     * parsing that again; for example "07:30 PM" becomes "19:30:00", and c ends up with
     * HOUR_OF_DAY 19 and MINUTE 30.
     */
    private fun setCalendar(time: String) {
        // Throws a ParseException for text that does not match hh:mm a, such as an empty string.
        val d = df.parse(time)
        val formattedDate = outputformat.format(d)
        // The resulting Date carries only a time of day, so the date part of c is not meaningful;
        // setTime reads only the hour and minute.
        val date = outputformat.parse(formattedDate);
        c.time = date
        MyLog.e(TAG, "setCalendar 12 hour format : $formattedDate")
        MyLog.e(TAG, "setCalendar date 24 hour: $date")
        MyLog.e(TAG, "calendar 24 format  : $mHour : $mMinute")
    }

    /**
     * Opens a 12-hour time picker at the time last put into c and, once the user confirms, writes
     * the choice back to the tapped view and to that day's field; the textview argument decides
     * which field is updated.
     */
    private fun setTime(textview: MediumTextView?) {
        // Must run after setCalendar, since it reads whatever time c currently holds.
        mHour = c.get(Calendar.HOUR_OF_DAY)
        mMinute = c.get(Calendar.MINUTE)
        // The last argument, false, shows the picker in 12-hour mode to match the AM and PM texts;
        // the lambda runs only when the user confirms, so cancelling changes nothing.
        TimePickerDialog(context, { _, hourOfDay, minute ->
            MyLog.e(TAG, "TimePickerDialog : $hourOfDay : $minute : ")

            // Converts the 24-hour pick to the hh:mm a form that df parses: hour 0 gives "12:MM
            // AM", hour 12 gives "12:MM PM", and 18:05 gives 18 % 12 = 6, so "06:05 PM"; %02d pads
            // single digits, so 9:00 becomes "09:00 AM".
            val time = String.format(Locale.ENGLISH, "%02d:%02d %s", if (hourOfDay == 12 || hourOfDay == 0) 12 else hourOfDay % 12, minute,
                if (hourOfDay >= 12) "PM" else "AM"
            )
            // The view is written before the field so the field can be copied straight from the
            // view's text just after.
            textview!!.text = time

            // Maps the tapped view's id to the matching field; a day is marked open here because
            // its time row can only be tapped while it is visible, and it is visible only while
            // the day's switch is on. An id outside the fourteen listed updates the view only.
            if (textview.id == R.id.tvmondayfromtime) {
                monday_open = "true"
                monday_from = textview.text.toString()
            } else if (textview.id == R.id.tvmondaytotime) {
                monday_open = "true"
                monday_to = textview.text.toString()
            } else if (textview.id == R.id.tvtuesdayfromtime) {
                tuesday_open = "true"
                tuesday_from = textview.text.toString()
            } else if (textview.id == R.id.tvtuesdaytotime) {
                tuesday_open = "true"
                tuesday_to = textview.text.toString()
            } else if (textview.id == R.id.tvwednesdayfromtime) {
                wednesday_open = "true"
                wednesday_from = textview.text.toString()
            } else if (textview.id == R.id.tvwednesdaytotime) {
                wednesday_open = "true"
                wednesday_to = textview.text.toString()
            } else if (textview.id == R.id.tvthursdayfromtime) {
                thursday_open = "true"
                thursday_from = textview.text.toString()
            } else if (textview.id == R.id.tvthursdaytotime) {
                thursday_open = "true"
                thursday_to = textview.text.toString()
            } else if (textview.id == R.id.tvfridayfromtime) {
                friday_open = "true"
                friday_from = textview.text.toString()
            } else if (textview.id == R.id.tvfridaytotime) {
                friday_open = "true"
                friday_to = textview.text.toString()
            } else if (textview.id == R.id.tvsaturdayfromtime) {
                saturday_open = "true"
                saturday_from = textview.text.toString()
            } else if (textview.id == R.id.tvsaturdaytotime) {
                saturday_open = "true"
                saturday_to = textview.text.toString()
            } else if (textview.id == R.id.tvsundayfromtime) {
                sunday_open = "true"
                sunday_from = textview.text.toString()
            } else if (textview.id == R.id.tvsundaytotime) {
                sunday_open = "true"
                sunday_to = textview.text.toString()
            }


        }, mHour, mMinute, false).show()

    }

    /**
     * Fetches the stored hours with an empty GET parameter map and, on success, drives the radio
     * rows, switches, status labels, time texts and fields from the response.
     */
    private fun getBusinessHour() {
        // Mode 0 hides the whole form behind the main loader until the response or an error
        // arrives.
        showLoading(0)
        VolleyRequest(
            context, VolleyRequest.Method.GET, Constants.GETBUSINESSHOURS, getBusinessHourParam(), 0, false, false,
            object : VolleyInterface {
                // Parses the body with Gson straight into the GetBusinessHours model before
                // anything else is done.
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val response = Gson().fromJson(volleyResponse.output, GetBusinessHours::class.java)
                    // Returns when the fragment no longer has a view, because every step below
                    // goes through requireView, which throws once the view is gone.
                    if (this@BusinessHoursFragment.view == null) return
                    // Brings back the form, the main loader's area and the save button whatever
                    // the status turns out to be.
                    hideLoading()
                    if (response.status) {
                        MyLog.e(TAG, "getBusinessHour : " + response.message)
                        MyLog.e(TAG, "getBusinessHour businessHoursType: " + response.data.businessHoursType)

                        // An empty type from the server leaves the current type, always open at
                        // first, in place.
                        if (response.data.businessHoursType.isNotEmpty()) {
                            business_hours_type = response.data.businessHoursType
                        }
                        // Only the custom type shows the day rows and applies per-day values; any
                        // other type, an empty one included, goes to the else branch that selects
                        // always open on screen.
                        if (response.data.businessHoursType == Constants.CUSTOMIZE) {
                            requireView().findViewById<RadioButton>(R.id.rbcustomize)!!.isChecked = true
                            requireView().findViewById<RadioButton>(R.id.rbalways)!!.isChecked = false
                            requireView().findViewById<Group>(R.id.groupbusinesshour)!!.visibility = View.VISIBLE
                            // Kept only as the model's string form; the save path replaces it
                            // before sending.
                            business_hours = response.data.businessHours.toString()

                            // Each day below follows the same pattern: an open day gets its switch
                            // on, its rows shown, green status text and the server's times, while
                            // a closed day gets its switch off and its rows hidden.
                            val monday = response.data.businessHours.monday
                            if (monday.open == Constants.TRUE) {
                                // If this turns the switch on, its listener first copies the old
                                // texts into monday_from and monday_to; the texts are replaced
                                // with the server times just after and the fields copied again, so
                                // the server values are what remain.
                                setSwitch(requireView().findViewById(R.id.switchmonday), monday.open)
                                val viewmonday = requireView().findViewById<View>(R.id.viewmonday)
                                viewmonday.visibility = View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clmondaytime)!!.visibility = View.VISIBLE


                                val tvmondaystatus = requireView().findViewById<MediumTextView>(R.id.tvmondaystatus)
                                if (monday.open == Constants.TRUE) {
                                    tvmondaystatus.text = getString(R.string.open)
                                    tvmondaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                                } else {
                                    tvmondaystatus.text = getString(R.string.closed)
                                    tvmondaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                }
                                // The server's from and to strings are shown as given, so a later
                                // tap on them parses them with hh:mm a and only works if they use
                                // that form.
                                requireView().findViewById<MediumTextView>(R.id.tvmondayfromtime)!!.text = monday.from
                                requireView().findViewById<MediumTextView>(R.id.tvmondaytotime)!!.text = monday.to
                                monday_open = "true"
                                // Copied back from the views rather than from the model so that
                                // the field holds exactly the text on screen.
                                monday_from = requireView().findViewById<MediumTextView>(R.id.tvmondayfromtime)!!.text.toString()
                                monday_to = requireView().findViewById<MediumTextView>(R.id.tvmondaytotime)!!.text.toString()
                            } else {
                                // Turning the switch off runs the listener only if it was on,
                                // which is then what resets the status label and the from and to
                                // fields; if it was already off, those keep their earlier values
                                // and only the open flag is set here.
                                setSwitch(requireView().findViewById(R.id.switchmonday), monday.open)
                                val viewmonday = requireView().findViewById<View>(R.id.viewmonday)
                                viewmonday.visibility = View.INVISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clmondaytime)!!.visibility = View.GONE
                                monday_open = "false"
                            }

                            val tuesday = response.data.businessHours.tuesday
                            if (tuesday.open == Constants.TRUE) {
                                // Same handling as Monday, but the switch is set directly instead
                                // of through setSwitch; the effect on the listener is the same.
                                requireView().findViewById<Switch>(R.id.switchtuesday)!!.isChecked = true

                                val viewtuesday = requireView().findViewById<View>(R.id.viewtuesday)
                                viewtuesday.visibility = View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.cltuesdaytime)!!.visibility = View.VISIBLE


                                val tvtuesdaystatus = requireView().findViewById<MediumTextView>(R.id.tvtuesdaystatus)
                                if (tuesday.open == Constants.TRUE) {
                                    tvtuesdaystatus.text = getString(R.string.open)
                                    tvtuesdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                                } else {
                                    tvtuesdaystatus.text = getString(R.string.closed)
                                    tvtuesdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                }
                                requireView().findViewById<MediumTextView>(R.id.tvtuesdayfromtime)!!.text = tuesday.from
                                requireView().findViewById<MediumTextView>(R.id.tvtuesdaytotime)!!.text = tuesday.to
                                tuesday_open = "true"
                                tuesday_from = requireView().findViewById<MediumTextView>(R.id.tvtuesdayfromtime)!!.text.toString()
                                tuesday_to = requireView().findViewById<MediumTextView>(R.id.tvtuesdaytotime)!!.text.toString()
                            } else {
                                requireView().findViewById<Switch>(R.id.switchtuesday)!!.isChecked = false
                                val viewtuesday = requireView().findViewById<View>(R.id.viewtuesday)
                                viewtuesday.visibility = View.INVISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.cltuesdaytime)!!.visibility = View.GONE
                                tuesday_open = "false"
                            }


                            // Wednesday, applied the same way as Monday.
                            val wednesday = response.data.businessHours.wednesday
                            if (wednesday.open == Constants.TRUE) {
                                requireView().findViewById<Switch>(R.id.switchwednesday)!!.isChecked = true

                                val viewwednesday = requireView().findViewById<View>(R.id.viewwednesday)
                                viewwednesday.visibility = View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clwednesdaytime)!!.visibility = View.VISIBLE

                                val tvwednesdaystatus = requireView().findViewById<MediumTextView>(R.id.tvwednesdaystatus)
                                if (wednesday.open == Constants.TRUE) {
                                    tvwednesdaystatus.text = getString(R.string.open)
                                    tvwednesdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                                } else {
                                    tvwednesdaystatus.text = getString(R.string.closed)
                                    tvwednesdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                }
                                requireView().findViewById<MediumTextView>(R.id.tvwednesdayfromtime)!!.text = wednesday.from
                                requireView().findViewById<MediumTextView>(R.id.tvwednesdaytotime)!!.text = wednesday.to
                                wednesday_open = "true"
                                wednesday_from = requireView().findViewById<MediumTextView>(R.id.tvwednesdayfromtime)!!.text.toString()
                                wednesday_to = requireView().findViewById<MediumTextView>(R.id.tvwednesdaytotime)!!.text.toString()
                            } else {
                                requireView().findViewById<Switch>(R.id.switchwednesday)!!.isChecked = false
                                val viewwednesday = requireView().findViewById<View>(R.id.viewwednesday)
                                viewwednesday.visibility = View.INVISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clwednesdaytime)!!.visibility = View.GONE
                                wednesday_open = "false"
                            }


                            // Thursday, applied the same way as Monday.
                            val thursday = response.data.businessHours.thursday
                            if (thursday.open == Constants.TRUE) {
                                requireView().findViewById<Switch>(R.id.switchthursday)!!.isChecked = true

                                val viewthursday = requireView().findViewById<View>(R.id.viewthursday)
                                viewthursday.visibility = View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clthursdaytime)!!.visibility = View.VISIBLE

                                val tvthursdaystatus = requireView().findViewById<MediumTextView>(R.id.tvthursdaystatus)
                                if (thursday.open == Constants.TRUE) {
                                    tvthursdaystatus.text = getString(R.string.open)
                                    tvthursdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                                } else {
                                    tvthursdaystatus.text = getString(R.string.closed)
                                    tvthursdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                }
                                requireView().findViewById<MediumTextView>(R.id.tvthursdayfromtime)!!.text = thursday.from
                                requireView().findViewById<MediumTextView>(R.id.tvthursdaytotime)!!.text = thursday.to
                                thursday_open = "true"
                                thursday_from = requireView().findViewById<MediumTextView>(R.id.tvthursdayfromtime)!!.text.toString()
                                thursday_to = requireView().findViewById<MediumTextView>(R.id.tvthursdaytotime)!!.text.toString()
                            } else {
                                requireView().findViewById<Switch>(R.id.switchthursday)!!.isChecked = false
                                val viewthursday = requireView().findViewById<View>(R.id.viewthursday)
                                viewthursday.visibility = View.INVISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clthursdaytime)!!.visibility = View.GONE
                                thursday_open = "false"
                            }


                            // Friday, applied the same way as Monday.
                            val friday = response.data.businessHours.friday
                            if (friday.open == Constants.TRUE) {
                                requireView().findViewById<Switch>(R.id.switchfriday)!!.isChecked = true

                                val viewfriday = requireView().findViewById<View>(R.id.viewfriday)
                                viewfriday.visibility = View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clfridaytime)!!.visibility = View.VISIBLE


                                val tvfridaystatus = requireView().findViewById<MediumTextView>(R.id.tvfridaystatus)
                                if (friday.open == Constants.TRUE) {
                                    tvfridaystatus.text = getString(R.string.open)
                                    tvfridaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                                } else {
                                    tvfridaystatus.text = getString(R.string.closed)
                                    tvfridaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                }
                                requireView().findViewById<MediumTextView>(R.id.tvfridayfromtime)!!.text = friday.from
                                requireView().findViewById<MediumTextView>(R.id.tvfridaytotime)!!.text = friday.to
                                friday_open = "true"
                                friday_from = requireView().findViewById<MediumTextView>(R.id.tvfridayfromtime)!!.text.toString()
                                friday_to = requireView().findViewById<MediumTextView>(R.id.tvfridaytotime)!!.text.toString()
                            } else {
                                requireView().findViewById<Switch>(R.id.switchfriday)!!.isChecked = false
                                val viewfriday = requireView().findViewById<View>(R.id.viewfriday)
                                viewfriday.visibility = View.INVISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clfridaytime)!!.visibility = View.GONE
                                friday_open = "false"
                            }


                            // Saturday, applied the same way as Monday.
                            val saturday = response.data.businessHours.saturday
                            if (saturday.open == Constants.TRUE) {
                                requireView().findViewById<Switch>(R.id.switchsaturday)!!.isChecked = true
                                val viewsaturday = requireView().findViewById<View>(R.id.viewsaturday)
                                viewsaturday.visibility = View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clsaturdaytime)!!.visibility = View.VISIBLE


                                val tvsaturdaystatus = requireView().findViewById<MediumTextView>(R.id.tvsaturdaystatus)
                                if (saturday.open == Constants.TRUE) {
                                    tvsaturdaystatus.text = getString(R.string.open)
                                    tvsaturdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                                } else {
                                    tvsaturdaystatus.text = getString(R.string.closed)
                                    tvsaturdaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                }
                                requireView().findViewById<MediumTextView>(R.id.tvsaturdayfromtime)!!.text = saturday.from
                                requireView().findViewById<MediumTextView>(R.id.tvsaturdaytotime)!!.text = saturday.to
                                saturday_open = "true"
                                saturday_from = requireView().findViewById<MediumTextView>(R.id.tvsaturdayfromtime)!!.text.toString()
                                saturday_to = requireView().findViewById<MediumTextView>(R.id.tvsaturdaytotime)!!.text.toString()
                            } else {
                                requireView().findViewById<Switch>(R.id.switchsaturday)!!.isChecked = false
                                val viewsaturday = requireView().findViewById<View>(R.id.viewsaturday)
                                viewsaturday.visibility = View.INVISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clsaturdaytime)!!.visibility = View.GONE
                                saturday_open = "false"
                            }

                            // Sunday, applied the same way as Monday.
                            val sunday = response.data.businessHours.sunday
                            if (sunday.open == Constants.TRUE) {
                                requireView().findViewById<Switch>(R.id.switchsunday)!!.isChecked = true
                                val viewsunday = requireView().findViewById<View>(R.id.viewsunday)
                                viewsunday.visibility = View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clsundaytime)!!.visibility = View.VISIBLE


                                val tvsundaystatus = requireView().findViewById<MediumTextView>(R.id.tvsundaystatus)
                                if (sunday.open == Constants.TRUE) {
                                    tvsundaystatus.text = getString(R.string.open)
                                    tvsundaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                                } else {
                                    tvsundaystatus.text = getString(R.string.closed)
                                    tvsundaystatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                                }
                                requireView().findViewById<MediumTextView>(R.id.tvsundayfromtime)!!.text = sunday.from
                                requireView().findViewById<MediumTextView>(R.id.tvsundaytotime)!!.text = sunday.to
                                sunday_open = "true"
                                sunday_from = requireView().findViewById<MediumTextView>(R.id.tvsundayfromtime)!!.text.toString()
                                sunday_to = requireView().findViewById<MediumTextView>(R.id.tvsundaytotime)!!.text.toString()
                            } else {
                                requireView().findViewById<Switch>(R.id.switchsunday)!!.isChecked = false
                                val viewsunday = requireView().findViewById<View>(R.id.viewsunday)
                                viewsunday.visibility = View.INVISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.clsundaytime)!!.visibility = View.GONE
                                sunday_open = "false"
                            }
                        } else {
                            // Always open on screen: the day rows are hidden but the day fields
                            // keep their defaults or earlier values, which are still sent if the
                            // user saves.
                            requireView().findViewById<RadioButton>(R.id.rbalways)!!.isChecked = true
                            requireView().findViewById<RadioButton>(R.id.rbcustomize)!!.isChecked = false
                            requireView().findViewById<Group>(R.id.groupbusinesshour)!!.visibility = View.GONE
                        }
                    } else {
                        // A false status is only logged; the form stays as it was with the loader
                        // already hidden.
                        MyLog.d(TAG, "status false : " + response.message)
                    }
                }

                // Handles transport failures: no connection gets its own message, while auth
                // failures and all other errors show the same generic one.
                override fun getVolleyRequestError(
                    error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String
                ) {
                    // hideLoading sits inside the try, so the IllegalStateException that
                    // requireView throws when the view is gone, or that resources throws when the
                    // fragment is detached, is caught and dropped here.
                    try {
                        hideLoading()
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            val m = resources.getString(R.string.please_check_internet)
                            Constants.showSnackBarToast(rootview, m)
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            val m = resources.getString(R.string.toast_something_wrong)
                            Constants.showSnackBarToast(rootview, m)
                        } else {
                            val m = resources.getString(R.string.toast_something_wrong)
                            Constants.showSnackBarToast(rootview, m)
                        }
                    } catch (e: Exception) {
                    }
                }

            }).call()
    }


    /**
     * The load request sends no parameters, so this always returns an empty mutable map.
     */
    private fun getBusinessHourParam(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        return params
    }

    /**
     * Posts the type and the JSON of all seven days; on success the hosting activity gets
     * RESULT_OK and the screen is closed.
     */
    private fun addbusinesshours() {
        // Mode 1 swaps only the save button for the small loader, so the form stays visible and
        // the button cannot be tapped again while the request is running.
        showLoading(1)
        VolleyRequest(
            context, VolleyRequest.Method.POST, Constants.ADDBUSINESSHOURS, getbusinesshoursParam(), 0, false, false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // Stops before parsing when the view is gone, since the toast, snackbar and
                    // hideLoading calls below need an attached fragment.
                    if (this@BusinessHoursFragment.view == null) return
                    val response = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)

                    // On success the server's message is shown as a toast, the activity's own
                    // intent is returned with RESULT_OK so the caller can tell the save went
                    // through, and then the back press closes the screen.
                    if (response.status) {
                        MyLog.e(TAG, response.message)
                        Constants.showToast(context, response.message)
                        requireActivity().setResult(Activity.RESULT_OK, requireActivity().intent)
                        requireActivity().onBackPressed()

                    } else {
                        // On failure the server's message appears in a snackbar and the screen
                        // stays open, so the user can correct the values and save again.
                        Constants.showSnackBarToast(rootview, response.message)
                    }
                    // Runs on both outcomes so the save button comes back after a failed save.
                    hideLoading()
                }

                // Same messages as the load error handler; here the missing-view check comes
                // before hideLoading, and the try only guards the string lookups and snackbars.
                override fun getVolleyRequestError(
                    error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String
                ) {
                    if (this@BusinessHoursFragment.view == null) return
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            val m = resources.getString(R.string.please_check_internet)
                            Constants.showSnackBarToast(rootview, m)
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            val m = resources.getString(R.string.toast_something_wrong)
                            Constants.showSnackBarToast(rootview, m)
                        } else {
                            val m = resources.getString(R.string.toast_something_wrong)
                            Constants.showSnackBarToast(rootview, m)
                        }
                    } catch (e: Exception) {
                    }
                }

            }).call()
    }


    /**
     * Builds the two POST parameters from the fields: the type as it stands, and business_hours as
     * a JSON object text with one entry per day, each holding open, from and to as strings.
     */
    private fun getbusinesshoursParam(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()

        // Every day is always included, even when the type is always open, so the server receives
        // a full week in every save.
        val businesshours = JSONObject()

        // A day object comes out as, for example, {"open":"true","from":"09:00 AM","to":"06:00
        // PM"} when those times were picked; open stays a JSON string, not a boolean, because the
        // fields are Strings.
        val monday = JSONObject()
        monday.put("open", monday_open)
        monday.put("from", monday_from)
        monday.put("to", monday_to)

        val tuesday = JSONObject()
        tuesday.put("open", tuesday_open)
        tuesday.put("from", tuesday_from)
        tuesday.put("to", tuesday_to)

        val wednesday = JSONObject()
        wednesday.put("open", wednesday_open)
        wednesday.put("from", wednesday_from)
        wednesday.put("to", wednesday_to)

        val thursday = JSONObject()
        thursday.put("open", thursday_open)
        thursday.put("from", thursday_from)
        thursday.put("to", thursday_to)

        val friday = JSONObject()
        friday.put("open", friday_open)
        friday.put("from", friday_from)
        friday.put("to", friday_to)

        val saturday = JSONObject()
        saturday.put("open", saturday_open)
        saturday.put("from", saturday_from)
        saturday.put("to", saturday_to)

        val sunday = JSONObject()
        sunday.put("open", sunday_open)
        sunday.put("from", sunday_from)
        sunday.put("to", sunday_to)


        // Keys are the lowercase English day names, matching the per-day fields read from the
        // response model.
        businesshours.put("monday", monday)
        businesshours.put("tuesday", tuesday)
        businesshours.put("wednesday", wednesday)
        businesshours.put("thursday", thursday)
        businesshours.put("friday", friday)
        businesshours.put("saturday", saturday)
        businesshours.put("sunday", sunday)
        // Replaces any value left from loading, so the request always carries the JSON built from
        // the current fields.
        business_hours = businesshours.toString()

        // The nested JSON travels as one string value inside a flat map of parameters.
        params["business_hours_type"] = business_hours_type
        params["business_hours"] = business_hours
        MyLog.d(TAG, "getbusinesshoursParam : $params")
        return params
    }

    /**
     * Checks the switch only when open equals Constants.TRUE exactly; any other value unchecks it.
     * Changing the state this way also runs the switch's listener.
     */
    private fun setSwitch(s: Switch, open: String) {
        s.isChecked = open == Constants.TRUE
    }


    /**
     * Mode 0, used by the initial load, hides the whole form behind the main loader; any other
     * value, 1 from the save path, hides only the save button and shows the small loader in its
     * place.
     */
    fun showLoading(mode: Int) {
        if (mode == 0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll)!!.visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<MediumTextView>(R.id.tvsave)!!.visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Restores both loader modes at once, so it can follow either showLoading call; like
     * showLoading it needs the view to exist, as requireView throws otherwise.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll)!!.visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView)!!.visibility = View.INVISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvsave)!!.visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2)!!.visibility = View.INVISIBLE
    }


    /**
     * Creates the fragment with no arguments, since all of its data comes from the load request
     * once its view exists.
     */
    companion object {
        fun newInstance() = BusinessHoursFragment()
    }


}
