/*
 * Collects a phone number and a country code, then opens the phone verification screen with both
 * values. onCreateView inflates the layout and loads the country list from a raw JSON resource
 * into arrayList, and onViewCreated then fills the fields from the fragment arguments and attaches
 * the listeners. A text watcher copies each edit into SettingActivity.phone and turns the next
 * button on or off. Tapping the country field opens a dialog whose list adapter dismisses it and
 * writes the chosen code back into that field.
 */
package com.valdetor.fragments.setting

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
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.customViews.MediumTextView
import com.valdetor.customViews.RegularTextView
import com.valdetor.model.CountryCodeDBO
import com.valdetor.utils.MyLog

import java.io.ByteArrayOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_phone_number_setting.view.*

import org.json.JSONObject

class PhoneNumberSettingFragment : Fragment() {
    private val TAG: String = PhoneNumberSettingFragment::class.java.simpleName
    /**
     * Assigned only in openDialogForCountryCode, so it holds the most recently shown dialog; the
     * adapter's row click dismisses it.
     */
    lateinit var mAlertDialog: AlertDialog
    lateinit var rootview: View
    /**
     * Replaced by showCountryCode and then shared by reference with each dialog adapter; it stays
     * empty if the resource cannot be parsed.
     */
    var arrayList: ArrayList<CountryCodeDBO> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview= inflater.inflate(R.layout.fragment_phone_number_setting, container, false)
        // Runs before the view is returned, so the list is filled before the user can tap the
        // country field and open the dialog.
        showCountryCode()
        return rootview
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().ednumber?.setText(arguments?.getString("phone").toString())
        // The country field is only overwritten when a non-empty code was passed; otherwise the
        // layout's own text stays.
        if(!arguments?.getString("countrycode").isNullOrEmpty()) {
            requireView().edcountry?.setText(arguments?.getString("countrycode").toString())
        }

        // The next button is only enabled for a 10-digit number
        if(requireView().ednumber.text.toString().trim().length==10){
            requireView().tvnext?.setTextColor(ContextCompat.getColor(requireContext(),R.color.orange))
            requireView().tvnext?.isEnabled=true
        }
        requireView().imgclose?.setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().tvnext?.setOnClickListener{
            // This requires the host to be SettingActivity; any other host makes the cast throw.
            val act = activity as SettingActivity

            // act.phone is written by the text watcher below on every edit.
            if (act.phone.length > 0) {
                val countrycode: String =
                    requireView().edcountry?.text.toString().trim()
                val phoneno: String =
                    requireView().ednumber?.getText().toString().trim()
                val fragment: Fragment = VerifyPhoneSettingFragment.newInstance(countrycode, phoneno)
                var fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // This replaces whatever sits in main_container; no back stack entry is added
                // here.
                fragmentTransaction.replace(R.id.main_container, fragment)
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                fragmentTransaction.commit()
            }
        }

        requireView().edcountry?.setOnClickListener{
            openDialogForCountryCode()
        }

        requireView().ednumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // It mirrors the trimmed text into the activity and then restyles the button. For
            // example, "9876543210" is 10 characters, so the button turns orange and is enabled.
            // "987654321" is 9 characters and gets orangedull and is disabled. trim only strips
            // the ends, so "98765 43210" counts as 11.
            override fun afterTextChanged(editable: Editable) {
                val act = activity as SettingActivity
                    act.phone = requireView().ednumber.getText().toString().trim()

                if(requireView().ednumber.text.toString().trim().length==10){
                    requireView().tvnext?.setTextColor(ContextCompat.getColor(requireContext(),R.color.orange))
                    requireView().tvnext?.isEnabled=true
                }else{
                    requireView().tvnext?.setTextColor(ContextCompat.getColor(requireContext(),R.color.orangedull))
                    requireView().tvnext?.isEnabled=false
                }
            }
        })
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the scroll area's space in the layout while the loading
        // view shows.
        requireView().nestedscroll.setVisibility(View.INVISIBLE)
        requireView().avLoadingView.setVisibility(View.VISIBLE)
    }

    fun hideLoading() {
        requireView().nestedscroll.setVisibility(View.VISIBLE)
        requireView().avLoadingView.setVisibility(View.INVISIBLE)
    }

    companion object {
        /**
         * It stores the values under "phone" and "countrycode", the same keys onViewCreated reads
         * back.
         */
        fun newInstance(countrycode: String, phone: String):
                PhoneNumberSettingFragment {
                val fragment = PhoneNumberSettingFragment()
                val bundle = Bundle()

                bundle.putString("phone", phone)
                bundle.putString("countrycode", countrycode)

                fragment.arguments = bundle
                return fragment
            }
    }

    //countrycode
    private fun showCountryCode() {
        val rawResource = resources.openRawResource(R.raw.country_code)
        val writer = ByteArrayOutputStream()

        try {
            // The resource is copied one byte at a time until read returns -1. On IOException the
            // trace is printed and parsing continues with whatever bytes were copied.
            var i = rawResource.read()
            while (i != -1) {
                writer.write(i)
                i = rawResource.read()
            }
            rawResource.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        val entityee: String = writer.toString()
        MyLog.v("Text GetEstimationData", entityee)



        try {
            // The resource must be a JSON object whose "countryCodes" array holds objects with
            // dialling_code, country_name and country_code strings.
            val rootArray = JSONObject(writer.toString()).getJSONArray("countryCodes")

            // The list is reset before the loop. A malformed entry halfway through throws into the
            // catch, leaving only the entries before it.
            arrayList = ArrayList()
            val count = rootArray.length()
            for (j in 0 until count) {
                val country_name = rootArray.getJSONObject(j).getString("dialling_code")
                val name = rootArray.getJSONObject(j).getString("country_name")
                val code = rootArray.getJSONObject(j).getString("country_code")
                // The constructor takes the dialling code, the country name and the country code
                // in that order.
                arrayList.add(
                    CountryCodeDBO(country_name, name, code)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * A new dialog and adapter are built on every tap of the country field; any failure is only
     * printed.
     */
    private fun openDialogForCountryCode() {
        try {
            val mBuilder = AlertDialog.Builder(context)
            val mView =
                layoutInflater.inflate(R.layout.country_code_dialog_layout, null)
            mBuilder.setView(mView)
            val tvTitle = mView.findViewById<MediumTextView>(R.id.tvTitle)
            tvTitle.text = getString(R.string.select_country_code)
            //adapter
            val adapter = CustomCountryCodeDialogAdapter(requireContext(), arrayList)
            val layoutManager = LinearLayoutManager(context)
            val mRecyclerView: RecyclerView = mView.findViewById(R.id.mRecyclerView)
            mRecyclerView.setLayoutManager(layoutManager)
            mRecyclerView.setItemAnimator(DefaultItemAnimator())
            mRecyclerView.adapter = adapter

            mAlertDialog = mBuilder.create()
            mAlertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * It is an inner class so that row clicks can reach the fragment's mAlertDialog and view.
     */
    inner class CustomCountryCodeDialogAdapter(
        private val mContext: Context, private val mSubCategoryDataResponseArrayList: ArrayList<CountryCodeDBO>
    ) : RecyclerView.Adapter<CustomCountryCodeDialogAdapter.MyViewHolder>() {
        private val TAG = CustomCountryCodeDialogAdapter::class.java.simpleName

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(
                LayoutInflater.from(
                    parent.getContext()
                ).inflate(R.layout.raw_custom_country_code, parent, false)
            )
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.tvName.text =  mSubCategoryDataResponseArrayList[position].name
            holder.tvCountryCode.text =  mSubCategoryDataResponseArrayList[position].code

            // Dismissal comes first, then the selected entry's code fills edcountry. This does not
            // change act.phone or the next button's state.
            holder.llMainCustom.setOnClickListener {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss()
                }

                requireView().edcountry?.setText(mSubCategoryDataResponseArrayList[position].code.toString())
            }
        }

        override fun getItemCount(): Int {
            // An empty arrayList yields an empty dialog list.
            return mSubCategoryDataResponseArrayList.size
        }

        inner class MyViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * The views are found as RegularTextView but stored as TextView, which is all the
             * binding needs.
             */
            val tvName: TextView = itemView.findViewById<RegularTextView>(R.id.tvName)
            val tvCountryCode: TextView = itemView.findViewById<RegularTextView>(R.id.tvCountryCode)
            val llMainCustom: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llMainCustom)
        }
    }
}
