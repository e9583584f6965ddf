/*
 * Lets the user pick a dialling code and enter a phone number, then opens
 * VerifyPhoneBusinessToolsFragment with both values. onCreateView loads the country list from a
 * raw JSON resource into arrayList, and onViewCreated then wires the close, next, country and
 * number controls. Tapping the country field opens a dialog whose adapter rows write the chosen
 * code into `code` and back into the field. The number watcher keeps `phone` current and enables
 * the next button only for a trimmed length of exactly ten. The fields code, phone, arrayList and
 * mAlertDialog are shared between the fragment and its inner adapter.
 */
package com.valdetor.fragments.businesstools

import android.annotation.SuppressLint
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
import com.valdetor.model.CountryCodeDBO
import com.valdetor.utils.MyLog
import com.wang.avi.AVLoadingIndicatorView
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject

class PhoneNumberBusinessToolsFragment : Fragment() {

    lateinit var rootview: View
    private val TAG = this.javaClass.simpleName
    /**
     * Replaced by showCountryCode; the dialog adapter receives whatever list this holds at the
     * moment the dialog opens.
     */
    var arrayList = ArrayList<CountryCodeDBO>()
    /**
     * Reassigned on every dialog open, so a row click dismisses the most recently created dialog.
     */
    lateinit var mAlertDialog: AlertDialog
    /**
     * Sent to the verify screen as-is if the user never picks a country; a row click overwrites
     * it.
     */
    var code = "+1"
    /**
     * Holds the trimmed number text, refreshed on every edit by the watcher in onViewCreated.
     */
    var phone = ""


    companion object {

        /**
         * Argument key under which newInstance stores the position passed to it.
         */
        private val POS = "pos"

        fun newInstance(pos: Int): PhoneNumberBusinessToolsFragment {
            val fragment = PhoneNumberBusinessToolsFragment()
            val args = bundleOf(POS to pos)
            fragment.arguments = args
            return fragment
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The country list is parsed here, before the view is returned, so it is filled before any
        // country-field click can open the dialog.
        rootview = inflater.inflate(R.layout.fragment_phone_number_setting, container, false)
        showCountryCode()
        return rootview
    }

    @SuppressLint("ClickableViewAccessibility") override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            activity?.onBackPressed()
        }

        // Hides the keyboard, then adds the verify fragment over R.id.container with a back-stack
        // entry, so Back returns to this screen with its input still in place.
        requireView().findViewById<MediumTextView>(R.id.tvnext).setOnClickListener {

            hideKeyboard(
                context!!,
                requireView().findViewById<MediumTextView>(R.id.tvnext)
            )

            val baseActivity1 = activity!!
            val fragment: Fragment =
                VerifyPhoneBusinessToolsFragment.newInstance(
                    code,
                    phone
                )
            val transaction = baseActivity1.supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, fragment)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        }


        // A click on the country field opens the picker dialog instead of editing text directly.
        requireView().findViewById<MediumEditText>(R.id.edcountry).setOnClickListener {

            openDialogForCountryCode()
        }
        requireView().findViewById<MediumEditText>(R.id.ednumber).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // trim only strips the ends, so inner spaces count. For example, "5551234567" has
            // length 10 and enables next, while "555 123 4567" has length 12 and disables it.
            override fun afterTextChanged(s: Editable) {
                phone = requireView().findViewById<MediumEditText>(R.id.ednumber).text.toString().trim()

                if(requireView().findViewById<MediumEditText>(R.id.ednumber).text.toString().trim().length == 10){
                    requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!,R.color.orange))
                    requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = true
                }else{
                    requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!,R.color.orangedull))
                    requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = false
                }
            }
            })

                // Starts the next button disabled, because the watcher only runs once the text
                // changes.
                requireView().findViewById<MediumTextView>(R.id.tvnext).setTextColor(ContextCompat.getColor(context!!,R.color.orangedull))
                requireView().findViewById<MediumTextView>(R.id.tvnext).isEnabled = false

    }

    /**
     * INVISIBLE rather than GONE keeps the scroll content's space in the layout while the spinner
     * shows.
     */
    fun showLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility =  View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =  View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility =  View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility =  View.INVISIBLE
    }

    /**
     * Uses the root view's window token, so the soft input closes whichever view in that window
     * holds focus.
     */
    @SuppressLint("WrongConstant") private fun hideKeyboard(context: Context, editText: View) {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    /**
     * Copies the raw resource into a byte buffer, then parses an object whose "countryCodes" array
     * holds dialling_code, country_name and country_code per entry. Errors are only printed.
     */
    private fun showCountryCode() {
        val rawResource: InputStream =
            resources.openRawResource(R.raw.country_code)
        val writer = ByteArrayOutputStream()
        try {
            // read returns one byte at a time and -1 at end of stream, which ends the loop.
            var i = rawResource.read()
            while (i != -1) {
                writer.write(i)
                i = rawResource.read()
            }
            rawResource.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // writer.toString() decodes the bytes with the platform default charset.
        MyLog.v("Text GetEstimationData", writer.toString())
        try {
            val jObject = JSONObject(writer.toString())
            val jObjectData = jObject.getJSONArray("countryCodes")
            // A fresh list means a second call does not duplicate entries. If parsing fails
            // partway, the list keeps the entries added before the failure.
            arrayList = ArrayList()
            for (i in 0 until jObjectData.length()) {
                val code = jObjectData.getJSONObject(i).getString("dialling_code")
                val name = jObjectData.getJSONObject(i).getString("country_name")
                val ccode = jObjectData.getJSONObject(i).getString("country_code")

                arrayList.add(
                    CountryCodeDBO(
                        code,
                        name,
                        ccode
                    )
                )

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // opens a dialog for the user to change their Dialing code
    private fun openDialogForCountryCode() {
        // Any exception here is only printed, so a failure just means no dialog appears.
        try {
            val alertDialog = AlertDialog.Builder(
                context
            )
            val li = layoutInflater
            val promptsView = li.inflate(R.layout.country_code_dialog_layout, null)
            alertDialog.setView(promptsView)
            val title = promptsView.findViewById<View>(R.id.tvTitle) as MediumTextView
            title.text = getString(R.string.select_country_code)

            val adapter =
                CustomCountryCodeDialogAdapter(
                    context!!,
                    arrayList
                )

            val mLayoutManager: RecyclerView.LayoutManager =
                LinearLayoutManager(context)
            promptsView.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
                mLayoutManager
            promptsView.findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator =
                DefaultItemAnimator()
            promptsView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

            // Kept in the field so an adapter row can dismiss this exact dialog after a selection.
            mAlertDialog = alertDialog.create()
            mAlertDialog.show()


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Declared inner so row clicks can write the enclosing fragment's code, dismiss mAlertDialog
     * and reach its view.
     */
    inner class CustomCountryCodeDialogAdapter(
        private val mContext: Context,
        val mSubCategoryDataResponseArrayList: java.util.ArrayList<CountryCodeDBO>
    ) : RecyclerView.Adapter<CustomCountryCodeDialogAdapter.MyViewHolder>() {
        private val TAG = CustomCountryCodeDialogAdapter::class.java.simpleName

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val llMainCustom: LinearLayout = view.findViewById(R.id.llMainCustom)
            val tvName: TextView = view.findViewById(R.id.tvName)
            val tvCountryCode: TextView = view.findViewById(R.id.tvCountryCode)
        }


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.raw_custom_country_code, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Each row shows the country name beside its dialling code.
            holder.tvName.text = mSubCategoryDataResponseArrayList[position].name
            holder.tvCountryCode.text = mSubCategoryDataResponseArrayList[position].code

            // Picking a row whose code is "+44" closes the dialog, sets code to "+44" and shows
            // "+44" in the country field.
            holder.llMainCustom.setOnClickListener {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss()
                }
                code = mSubCategoryDataResponseArrayList[position].code.toString()
                requireView().findViewById<MediumEditText>(R.id.edcountry).setText(mSubCategoryDataResponseArrayList[position].code.toString())
            }
        }

        /**
         * An empty list, for example after a failed parse, yields a dialog with no rows.
         */
        override fun getItemCount(): Int {
            return mSubCategoryDataResponseArrayList.size
        }
    }
}
