/*
 * Collects a country dialing code and a ten-character phone number, then hands both to a
 * verification fragment. When the view is created, a raw JSON resource is parsed into a list of
 * country entries. Tapping the country field opens a dialog that lists those entries; tapping a
 * row stores its code in `code` and writes it into the country field. A text watcher copies the
 * trimmed number into `phone` and enables the next button only at exactly ten characters. The list
 * is parsed in onCreateView, so it is filled before any click can open the dialog.
 */
package com.valdetor.fragments.bizbundlenetwork

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.ValdetorNetworkActivity
import com.valdetor.R
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CountryCodeDBO
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.android.synthetic.main.fragment_phone_number_valdetor_network.*

import org.json.JSONArray
import org.json.JSONObject

class PhoneNumberValdetorNetworkFragment : Fragment() {
    lateinit var rootview: View
    /**
     * Used as sent if no country row is tapped; a row click replaces it with that row's code.
     */
    var code = "+1"
    /**
     * A text watcher overwrites this on every edit of the number field, so the next handler sends
     * the typed value, not this default.
     */
    var phone = "5550000000"

    /**
     * Assigned each time the country dialog opens; row clicks dismiss it, and rows exist only
     * inside that dialog.
     */
    lateinit var mAlertDialog: AlertDialog
    private val TAG = javaClass.simpleName
    /**
     * Stays empty if the resource cannot be parsed, in which case the dialog shows no rows.
     */
    var arrayList = ArrayList<CountryCodeDBO>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootview = inflater.inflate(R.layout.fragment_phone_number_valdetor_network, container, false)
        // Parsing runs here on the main thread, before the view is returned, so the list is ready
        // before any listener below can fire.
        showCountryCode()
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Synthetic view properties resolve only after onCreateView has returned the root, which
        // is why listeners are attached here.
        imgclose.setOnClickListener(View.OnClickListener {
            activity?.onBackPressed()
        })

        tvnext.setOnClickListener({
            // Accepts only a trimmed length of exactly ten; for example " 5551234567 " passes,
            // while "555123456" shows the snackbar.
            if (ednumber.text.toString().trim().length > 0 && ednumber.text.toString().trim().length == 10) {
                // Sends the stored `code` and `phone` fields, not the raw field text; the host
                // cast throws if the activity is not ValdetorNetworkActivity.
                var fragment = VerifyPhoneValdetorNetworkFragment.newInstance(code, phone)
                (activity as ValdetorNetworkActivity).addFragmentToActivity(fragment)

            } else {
                Constants.showSnackBarToast(view, getString(R.string.please_enter_10_digit_phonenumber))
            }

        })
        edcountry.setOnClickListener(View.OnClickListener {

            // code per event click visibile il dialog
            openDialogForCountryCode()

        })

        ednumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                phone = ednumber.text.toString().trim()
                // Keeps the button's color and enabled state in step: orange and enabled at ten
                // characters, dull and disabled otherwise.
                if (ednumber.text.toString().trim().length == 10) {
                    tvnext.setTextColor(ContextCompat.getColor(requireContext(), R.color.orange))
                    tvnext.setEnabled(true)
                } else {
                    tvnext.setTextColor(ContextCompat.getColor(requireContext(), R.color.orangedull))
                    tvnext.setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the form's layout space while the loading view is
        // shown.
        nestedscroll.setVisibility(View.INVISIBLE)
        avLoadingView.setVisibility(View.VISIBLE)
    }

    fun hideLoading() {
        nestedscroll.setVisibility(View.VISIBLE)
        avLoadingView.setVisibility(View.INVISIBLE)
    }

    private fun showCountryCode() {
        // The resource is copied byte by byte into memory before any JSON parsing starts.
        val raw: InputStream = resources.openRawResource(R.raw.country_code)
        val stream = ByteArrayOutputStream()

        var i: Int
        try {
            i = raw.read()
            while (i != -1) {
                stream.write(i)
                i = raw.read()
            }
            raw.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }


        MyLog.v("Text GetEstimationData", stream.toString())
        /*
         * Now we are going to convert the contents of the file into
         * JSON format, so we can extract the values we want from
         * the file.
         */
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        try {
            // ByteArrayOutputStream.toString() decodes with the platform default charset;
            // malformed JSON lands in the catch below and leaves arrayList as it was.
            jsonObject = JSONObject(stream.toString())
            // Expects a top-level object holding a "countryCodes" array.
            jsonArray = jsonObject.getJSONArray("countryCodes")




            // A fresh list is built, so an exception partway through the loop leaves only the
            // entries added before it.
            arrayList = ArrayList<CountryCodeDBO>()
            for (i in 0 until jsonArray!!.length()) {
                // getString throws if any of the three keys is missing, which ends the loop
                // through the catch.
                var dialingCode = jsonArray.getJSONObject(i).getString("dialling_code")
                var countryName = jsonArray.getJSONObject(i).getString("country_name")
                var countryCode = jsonArray.getJSONObject(i).getString("country_code")

                // Arguments go in the order dialing code, country name, country code.
                arrayList.add(CountryCodeDBO(dialingCode, countryName, countryCode))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // code per il dialog
    private fun openDialogForCountryCode() {
        try {
            val alert = AlertDialog.Builder(context)
            val inflater = layoutInflater
            // Inflated without a parent because the AlertDialog owns the view once setView is
            // called.
            val findCourse = inflater.inflate(R.layout.country_code_dialog_layout, null)
            alert.setView(findCourse)

            val mTitle = findCourse.findViewById<View>(R.id.tvTitle) as MediumTextView
            var mRecyclerView = findCourse.findViewById<View>(R.id.mRecyclerView) as RecyclerView
            mTitle.text = getString(R.string.select_country_code)
            // The adapter holds the same list reference as the fragment.
            val adapter = CustomCountryCodeDialogAdapter(
                context!!, arrayList
            )
            val mLayoutManager = LinearLayoutManager(context)
            mRecyclerView.setLayoutManager(mLayoutManager)
            mRecyclerView.setItemAnimator(DefaultItemAnimator())
            mRecyclerView.setAdapter(adapter)

            // Kept in the field so the adapter's row click can close this dialog.
            mAlertDialog = alert.create()
            mAlertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Declared inner so row clicks can reach the fragment's `mAlertDialog`, `code` and
     * `edcountry`.
     */
    inner class CustomCountryCodeDialogAdapter(
        private val mContext: Context,
        val mSubCategoryDataResponseArrayList: ArrayList<CountryCodeDBO>
    ) :
        RecyclerView.Adapter<CustomCountryCodeDialogAdapter.MyViewHolder>() {
        private val TAG = CustomCountryCodeDialogAdapter::class.java
            .simpleName

        inner class MyViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val llMainCustom: LinearLayout
            val tvName: TextView
            val tvCountryCode: TextView

            init {
                llMainCustom = itemView.findViewById<View>(R.id.llMainCustom) as LinearLayout
                tvName = itemView.findViewById(R.id.tvName)
                tvCountryCode = itemView.findViewById(R.id.tvCountryCode)
            }
        }


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.raw_custom_country_code, parent,
                    false
                )
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: MyViewHolder,
            position: Int
        ) {
            holder.tvName.setText(mSubCategoryDataResponseArrayList.get(position).getName())
            holder.tvCountryCode.setText(mSubCategoryDataResponseArrayList.get(position).getCode())

            // A tap closes the dialog, stores the code, and shows code plus short name; for
            // example, code "+44" with short name "GB" makes the field read "+44 GB".
            holder.llMainCustom.setOnClickListener {
                if (mAlertDialog != null)
                    mAlertDialog.dismiss()
                code = mSubCategoryDataResponseArrayList.get(position).getCode().toString()
                edcountry.setText(mSubCategoryDataResponseArrayList.get(position).getCode().toString() + " " + mSubCategoryDataResponseArrayList.get(position).getShortName().toString())

            }
        }

        override fun getItemCount(): Int {
            // An empty list gives an empty dialog, not an error.
            return mSubCategoryDataResponseArrayList.size
        }
    }

    companion object {
        /**
         * Takes no arguments; code and phone start from the field defaults.
         */
        fun newInstance(): PhoneNumberValdetorNetworkFragment {
            return PhoneNumberValdetorNetworkFragment()
        }
    }


}
