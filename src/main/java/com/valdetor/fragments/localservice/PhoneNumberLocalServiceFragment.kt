/*
 * Collects a country dialling code and a phone number, then opens VerifyPhoneLocalServiceFragment
 * with both values and the position given to newInstance. onCreateView inflates the layout and
 * loads the country list from a raw JSON resource into arrayList. onViewCreated then wires the
 * close button, the next button, the country field and the number watcher. Tapping the country
 * field opens a dialog whose adapter writes the chosen code back into code and into the country
 * field. The next button stays disabled until the trimmed number is exactly ten characters, and
 * code starts as "+1" when no country is picked.
 */
package com.valdetor.fragments.localservice

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.customViews.RegularTextView
import com.valdetor.model.CountryCodeDBO
import com.valdetor.utils.MyLog
import com.wang.avi.AVLoadingIndicatorView

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

import org.json.JSONArray
import org.json.JSONObject

class PhoneNumberLocalServiceFragment : Fragment() {
    private val TAG = this::class.java.simpleName

    companion object {
        private const val POS = "pos"
        /**
         * The position is stored in the arguments under POS; the next handler reads it back with
         * getInt and forwards it to the verify screen.
         */
        fun newInstance(pos: Int): PhoneNumberLocalServiceFragment =
            PhoneNumberLocalServiceFragment().apply {
                arguments = bundleOf(
                    POS to pos,
                )
            }
    }

    lateinit var rootview : View

    /**
     * Assigned each time the country dialog opens; a row click dismisses whichever dialog was
     * created last.
     */
    lateinit var mAlertDialog: AlertDialog
    /**
     * Filled by showCountryCode and passed to each dialog adapter; it stays empty if the JSON
     * cannot be read or parsed, so the dialog then shows no rows.
     */
    var arrayList: ArrayList<CountryCodeDBO> = ArrayList()

    /**
     * Dialling code sent to the verify screen; it is replaced by the code of the row tapped in the
     * dialog.
     */
    var code: String = "+1";
    /**
     * Trimmed number text, rewritten by the watcher on every edit, whatever its length.
     */
    var phone: String = "";

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_phone_number_setting, container, false)

        // Loading here, before any click handler exists, means arrayList is filled before the
        // country dialog can be opened.
        showCountryCode();

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener() {
            activity?.onBackPressed()
        }

        requireView().findViewById<MediumTextView>(R.id.tvnext).setOnClickListener() {
            hideKeyboard(context!!,requireView().findViewById<MediumTextView>(R.id.tvnext))
            val authOtpSettingFragment: Fragment =  VerifyPhoneLocalServiceFragment.newInstance(code, phone, arguments!!.getInt(POS))
            activity!!.supportFragmentManager.beginTransaction().apply {
                // add, rather than replace, keeps this fragment in the container beneath the
                // verify screen, so popping the back-stack entry returns to it.
                add(R.id.home_host_fragment,authOtpSettingFragment)
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                addToBackStack(null) // if written, this transaction will be added to backstack
                commit()
            }
        }

        requireView().findViewById<MediumEditText>(R.id.edcountry).setOnClickListener() {
            openDialogForCountryCode()
        }

        requireView().findViewById<MediumEditText>(R.id.ednumber).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // phone is updated even when the length is wrong; only the enabled state of the
                // next button stops a bad value from being sent.
                phone = requireView().findViewById<MediumEditText>(R.id.ednumber).text.toString().trim()
                // The rule counts characters, not digits: "5551234567" enables next, while 9 or 11
                // characters disable it again.
                if(requireView().findViewById<MediumEditText>(R.id.ednumber).text.toString().trim().length == 10){
                    requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!, R.color.orange))
                    requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = true
                }else{
                    requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!, R.color.orangedull))
                    requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = false
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        // Starts in the same dull, disabled state that the watcher sets for an empty field, so
        // next cannot be tapped before any typing.
        requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!, R.color.orangedull))
        requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = false

    }

    // Hide the content and show the loading indicator
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE

    }

    // Show the content and hide the loading indicator
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }

    private fun hideKeyboard(context: Context, view: View) {
        // The keyboard is hidden using the window token of the fragment's root view, with no extra
        // flags.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    // Load the country dialling codes from the bundled raw JSON resource
    private fun showCountryCode(){
        // Reads the raw resource one byte at a time into the buffer until read returns -1, which
        // marks the end of the stream.
        val `is` : InputStream = resources.openRawResource(R.raw.country_code)
        val buffer : ByteArrayOutputStream = ByteArrayOutputStream()
        var n : Int ;
        try {
            n = `is`.read()
            while (n != -1) {
                buffer.write(n)
                n = `is`.read()
            }
            `is`.close()
        } catch (e : IOException) {
            // On a read error the trace is printed and parsing still runs on whatever bytes were
            // buffered.
            e.printStackTrace()
        }

        MyLog.v("Text GetEstimationData", buffer.toString())
        try {
            // Parse the JSON object
            val jsonobject : JSONObject =  JSONObject(buffer.toString())
            val countryCodesArray : JSONArray = jsonobject.getJSONArray("countryCodes")
            // A fresh list replaces the old one, so calling this again does not duplicate entries.
            arrayList = ArrayList()
            for (i in 0 until countryCodesArray.length()) {
                // Each element needs dialling_code, country_name and country_code; a missing key
                // throws, the catch ends the loop, and entries added so far are kept.
                val code: String = countryCodesArray.getJSONObject(i).getString("dialling_code")
                val name: String = countryCodesArray.getJSONObject(i).getString("country_name")
                val countrycode: String = countryCodesArray.getJSONObject(i).getString("country_code")
                arrayList.add(CountryCodeDBO(code,name,countrycode))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inner class, so its row clicks can reach the fragment's code, mAlertDialog and view
     * directly.
     */
    inner class CustomCountryCodeDialogAdapter(
        private val mContext: Context,
        val mSubCategoryDataResponseArrayList: ArrayList<CountryCodeDBO>
    ) :
        RecyclerView.Adapter<CustomCountryCodeDialogAdapter.MyViewHolder>() {
        private val TAG = this::class.java.simpleName

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val llMainCustom: LinearLayout = itemView.findViewById(R.id.llMainCustom)
            val tvName: TextView = itemView.findViewById<RegularTextView>(R.id.tvName)
            val tvCountryCode: TextView = itemView.findViewById<RegularTextView>(R.id.tvCountryCode)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.raw_custom_country_code, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            // Each row shows the entry's name and its code field, which is the same value stored
            // when the row is tapped.
            holder.tvName.text = mSubCategoryDataResponseArrayList[position].name
            holder.tvCountryCode.text = mSubCategoryDataResponseArrayList[position].code

            holder.llMainCustom.setOnClickListener {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss()
                }
                // The code is stored for the next screen and also shown in the country field;
                // position is the one captured when the row was bound.
                code = mSubCategoryDataResponseArrayList[position].code.toString()
                requireView().findViewById<MediumEditText>(R.id.edcountry).setText(mSubCategoryDataResponseArrayList[position].code.toString())
            }
        }

        override fun getItemCount(): Int {
            return mSubCategoryDataResponseArrayList.size
        }

    }

    /**
     * Builds a new dialog and adapter over arrayList on every call; any exception is printed and
     * no dialog is shown.
     */
    private fun openDialogForCountryCode() {
        try {
            val builder = AlertDialog.Builder(context)
            val inflater = layoutInflater
            // Inflated with a null parent because the dialog supplies the container when setView
            // attaches it.
            val dialogView: View = inflater.inflate(R.layout.country_code_dialog_layout, null)
            builder.setView(dialogView)

            val tvTitle: MediumTextView = dialogView.findViewById(R.id.tvTitle)
            tvTitle.text = getString(R.string.select_country_code)

            val mAdapter = CustomCountryCodeDialogAdapter(context!!, arrayList)
            val mLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
            val recyclerView: RecyclerView = dialogView.findViewById(R.id.mRecyclerView)
            recyclerView.layoutManager = mLayoutManager
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.adapter = mAdapter

            // mAlertDialog is set before show so that row clicks in this dialog can dismiss it.
            mAlertDialog = builder.create()
            mAlertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
