/*
 * Shows a business profile: on first view creation it loads the business for a user ID with a GET
 * request, then fills in the name, industry, service chips, price, consultation, address,
 * description, website and phone, hiding rows whose data is absent. The inflated view is kept in
 * rootview and handed back on every onCreateView, so after returning from the back stack the
 * filled fields survive and the empty-name check in onViewCreated skips a second request.
 * onDestroyView detaches that view from its parent so it can be attached again. showLoading hides
 * the scroll content behind a spinner until a response or error arrives, and hideLoading reverses
 * it. The parsed response is kept in modelData for the more-info screen, and the edit link appears
 * only when the business belongs to the signed-in user.
 */
package com.valdetor.fragments.servicefragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.customViews.FontCache
import com.valdetor.fragments.setting.MyBusinessSettingFragment
import com.valdetor.model.getBusinessDetail.GetBusinessDetail
import com.valdetor.model.getYourBusinessDetail.AdditionalCategory
import com.valdetor.model.getYourBusinessDetail.GetYourBusinessDetail
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.utils.openWebsite
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_service_user_software_company.view.*

@Suppress("DEPRECATION")
class ServiceUserFragmentSoftwareCompany : Fragment() {
    // Inflated once and reused across view re-creations; it is never cleared, so it outlives each
    // onDestroyView and is what hideLoading and the snackbars rely on.
    var rootview: View? = null
    val TAG: String = this::class.java.simpleName
    // User whose business is requested; set in onViewCreated before getYourBusinessDetail runs,
    // since getYourBusinessDetailParam reads it.
    private var userID: String = ""
    // Replaced by the additional categories of each successful detail response, then turned into
    // chips by getService.
    var serviceList: ArrayList<AdditionalCategory> = ArrayList()
    // Whole parsed detail response, passed as-is to ServiceUserFragmentMoreInfo.
    var modelData: GetYourBusinessDetail? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (rootview == null) {
            // Only the first call inflates; later calls return the same view, which onDestroyView
            // has already detached from its old container.
            rootview =
                inflater.inflate(R.layout.fragment_service_user_software_company, container, false)
        }
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-empty user_id argument from the one-string newInstance wins; with no arguments, or
        // from the id/name overload, the signed-in user's stored ID is used instead.
        userID = if (!arguments?.getString("user_id").isNullOrEmpty()) {
            arguments?.getString("user_id").toString()
        } else {
            Pref.getValue(requireContext(), Constants.ID, "", Constants.PREF_FILE).toString()
        }

        requireView().imgclose.setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().imgmenuoption.setOnClickListener {
        }

        // Uses replace without addToBackStack, so pressing back from the settings screen does not
        // return here.
        requireView().tvedit.setOnClickListener {
            val fragment: Fragment = MyBusinessSettingFragment.newInstance()
            requireActivity().supportFragmentManager.beginTransaction()
                .apply {
                    replace(R.id.container, fragment)
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    commit()
                }
        }

        requireView().lnmoreinfo.setOnClickListener {
            // modelData is set only after a successful detail response; until then this tap
            // does nothing.
            val model = modelData ?: return@setOnClickListener
            val fragment: Fragment = ServiceUserFragmentMoreInfo.newInstance(model)
            requireActivity().supportFragmentManager.beginTransaction()
                .apply {
                    // Uses add rather than replace, so this fragment and its view stay underneath,
                    // and addToBackStack lets back pop straight to it with its fields intact.
                    add(R.id.container, fragment)
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    addToBackStack(null)
                    commit()
                }
        }

        // Opens whatever text the label currently shows, which is the website once a response with
        // a non-empty website has set it.
        requireView().tvwebsiteurl.setOnClickListener {
            requireView().tvwebsiteurl.text.toString().trim().openWebsite(requireContext())
        }

        // Because rootview is reused, a non-empty name means an earlier load already filled the
        // view, so returning from the back stack neither refetches nor adds the service chips a
        // second time.
        val name: String = requireView().tvname.text.toString().trim()
        if (name.isEmpty()) {
            getYourBusinessDetail()
        }
    }

    private fun getService() {
        // Appends one chip per additional category, labelled with its category's name; chips
        // already in the group are left in place.
        for (serviceName: com.valdetor.model.getYourBusinessDetail.AdditionalCategory in serviceList) {
            addChipTag(serviceName.category.name, requireView().chipgroupsetvice)
        }
    }

    @SuppressLint("InflateParams")
    private fun addChipTag(name: String, chipGroup: ChipGroup) {
        val inflater = LayoutInflater.from(requireContext())
        // Inflated with no parent, so the chip gets its layout params from the ChipGroup when
        // added rather than from the XML root; hence the InflateParams suppression.
        val chipView = inflater.inflate(R.layout.raw_chip, null)
        // The medium font is looked up by asset file name through FontCache, and the result is
        // nullable.
        val typefaceMedium: Typeface? = FontCache.getTypeface("roboto_medium.ttf", requireContext())
        val tvChip: Chip = chipView.findViewById(R.id.tvchip)
        tvChip.setTypeface(typefaceMedium)
        tvChip.text = name
        tvChip.textSize = 13f
        // Chips are clickable but not checkable and have no close icon, and their click listener
        // is empty, so a tap does nothing.
        tvChip.isClickable = true
        tvChip.isCheckable = false
        tvChip.isCloseIconVisible = false
        tvChip.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        tvChip.setOnClickListener {
        }
        chipGroup.addView(chipView)
    }

    /////////////////////////Get Business By List/////////////////////////
    private fun getBusinessListByService() {
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSDETAIL,
            getBusinessListByServiceParam(),
            0, false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val data: GetBusinessDetail = Gson().fromJson(
                        volleyResponse.output,
                        GetBusinessDetail::class.java
                    )
                    if (data.status) {
                        MyLog.e(TAG, "getBusinessListByService : " + data.message)
                        Glide.with(requireContext())
                            .load(data.data.logo)
                            .error(R.drawable.ic_user)
                            .placeholder(R.drawable.ic_user)
                            .into(requireView().circleimgavatar)

                        requireView().tvname.text = data.data.businessName
                        requireView().tvservice.text = arguments!!.getString("name")
                        requireView().tvlocation.text = data.data.city
                        requireView().tvpriceperhr.text = getString(
                            R.string.per_hr, data.data.minHourlyRate
                                .toInt().toString(), data.data.maxHourlyRate.toInt().toString()
                        )
                        requireView().tvconsultation.text = getString(
                            R.string.offers_free_min_consultation,
                            data.data.duration
                        )
                        requireView().tvaboutdesc.text = data.data.description

                        if (data.data.website.isNotEmpty()) {
                            requireView().tvwebsiteurl.text = data.data.website
                        }

                        requireView().tvphonenumber.text =
                            data.data.dialingCode + "-" + data.data.businessPhone
                    } else {
                        Constants.showSnackBarToast(rootview!!, data.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

            }).call()
    }

    private fun getBusinessListByServiceParam(): Map<String?, String?>? {
        MyLog.d(TAG, "id : " + arguments?.getString("id"))
        val params: MutableMap<String?, String?> = HashMap()
        params["id"] = arguments!!.getInt("id").toString()
        return params
    }

    /////////////////////////Get Business Detail/////////////////////////
    private fun getYourBusinessDetail() {
        // Hides the content behind the spinner. Every later path (success, status false or error)
        // calls hideLoading, except the early return when the fragment is no longer attached.
        showLoading()
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETYOURBUSINESSDETAIL,
            getYourBusinessDetailParam(),
            0, false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response can arrive after the user has left; without this check,
                    // requireContext and requireView below would throw on a detached fragment.
                    if (!this@ServiceUserFragmentSoftwareCompany.isAdded || this@ServiceUserFragmentSoftwareCompany.view == null) return
                    val data: GetYourBusinessDetail = Gson().fromJson(
                        volleyResponse.output,
                        GetYourBusinessDetail::class.java
                    )
                    if (data.status) {
                        // Stored before the views are filled, so the more-info tap works as soon
                        // as a successful response has arrived.
                        modelData = data
                        Glide.with(requireContext())
                            .load(data.data.logo)
                            .error(R.drawable.ic_user)
                            .placeholder(R.drawable.ic_user)
                            .into(requireView().circleimgavatar)

                        // The owner's id is normalised through toInt() to a plain integer string
                        // before it is compared with the stored ID, so the edit link shows only on
                        // the signed-in user's own business.
                        if (data.data.user.id.toInt().toString() == Pref.getValue(requireContext(), Constants.ID, "", Constants.PREF_FILE)) {
                            requireView().tvedit.visibility = View.VISIBLE
                        } else {
                            requireView().tvedit.visibility = View.GONE
                        }

                        requireView().tvname.text = data.data.businessName
                        // Category may be null in the response; tvindustry then keeps its layout
                        // text.
                        if (data.data.category != null) {
                            requireView().tvindustry.text = data.data.category.name
                        }
                        serviceList = data.data.additionalCategories as ArrayList<AdditionalCategory>
                        getService()

                        // A missing rate counts as set; only an explicit 0 hides the price
                        if (data.data.minHourlyRate != 0 && data.data.maxHourlyRate != 0) {
                            // Example: currency "USD", min 20 and max 50 give "USD $20 - $50".
                            requireView().tvpriceperhr.text =
                                data.data.hourlyRateCurrency + " $" + data.data.minHourlyRate.toString() + " - $" + data.data.maxHourlyRate
                        } else {
                            requireView().tvpriceperhr.visibility = View.GONE
                        }

                        // Shown only when the free-consultation flag is exactly 1 and a duration
                        // is present; for example, flag 1 with duration "30" fills the string
                        // resource with "30". A null or 0 flag, or an empty duration, hides the
                        // line.
                        if (data.data.isConsultationFree != null && data.data.isConsultationFree == 1) {
                            if (data.data.duration.isNotEmpty()) {
                                requireView().tvconsultation.text = getString(
                                    R.string.offers_free_min_consultation, data.data.duration
                                )
                            } else {
                                requireView().tvconsultation.visibility = View.GONE
                            }
                        } else {
                            requireView().tvconsultation.visibility = View.GONE
                        }

                        // An empty address leaves tvlocation with its layout text rather than
                        // blanking it.
                        if (data.data.address.isNotEmpty()) {
                            requireView().tvlocation.text = data.data.address
                        }

                        requireView().tvaboutdesc.text = data.data.description

                        // The website and phone rows are hidden as whole groups, so their labels
                        // go too; the text set on tvwebsiteurl is what its click handler opens.
                        if (data.data.website.isNotEmpty()) {
                            requireView().tvwebsiteurl.text = data.data.website
                            requireView().groupwebsite.visibility = View.VISIBLE
                        } else {
                            requireView().groupwebsite.visibility = View.GONE
                        }

                        // Shown as dialing code, a dash, then the number; for example, "44" and
                        // "123456" give "44-123456".
                        if (data.data.businessPhone.isNotEmpty()) {
                            requireView().tvphonenumber.text =
                                data.data.dialingCode + "-" + data.data.businessPhone
                        } else {
                            requireView().groupphone.visibility = View.GONE
                        }

                    } else {
                        // A false status is only logged; the spinner is still removed, but the
                        // user sees no message.
                        MyLog.d(TAG, "status false : " + data.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // The spinner is removed first, so it goes even if showing the message throws.
                    hideLoading()
                    // Only a lost connection gets its own message; auth failures and every other
                    // error type share the generic one. Any exception raised while showing it,
                    // such as from resources or rootview!! once the fragment is detached, is
                    // caught and dropped.
                    try {
                        if (type == VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type == VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview!!,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

            }).call()
    }

    private fun getYourBusinessDetailParam(): Map<String?, String?>? {
        val params: MutableMap<String?, String?> = HashMap()
        // userID must already have been set by onViewCreated; the request carries only this
        // user_id entry.
        params["user_id"] = userID
        MyLog.e(TAG, "getYourBusinessDetailParam : $params")
        return params
    }

    // Uses requireView, so it must run while the fragment has a view, as it does when called from
    // onViewCreated.
    fun showLoading() {
        requireView().nestedscroll.visibility = View.GONE
        requireView().avLoadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        // Goes through the cached rootview instead of requireView, so a late callback after the
        // view is destroyed does not throw; it returns early only when nothing was ever inflated.
        val v = rootview ?: return
        v.nestedscroll.visibility = View.VISIBLE
        v.avLoadingView.visibility = View.GONE
    }

    override fun onDestroyView() {
        // The next onCreateView returns this same rootview, and a view that still has a parent
        // cannot be added to a new container, so it is removed from its parent here.
        if (rootview!!.parent != null) {
            (rootview!!.parent as ViewGroup).removeView(rootview)
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * Sets id and category name but no user_id, so onViewCreated falls back to the signed-in
         * user's stored ID.
         */
        fun newInstance(id: Int, categoryName: String): ServiceUserFragmentSoftwareCompany {
            val fragment = ServiceUserFragmentSoftwareCompany()
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putString("name", categoryName)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Shows the given user's business; an empty string also falls back to the stored ID.
         */
        fun newInstance(userid: String): ServiceUserFragmentSoftwareCompany {
            val fragment = ServiceUserFragmentSoftwareCompany()
            val bundle = Bundle()
            bundle.putString("user_id", userid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
