/*
 * Shows and refreshes a business profile screen. onViewCreated gives each section an edit link and
 * an add link that open sub-screens, sets up three lists, and then fetches the profile from the
 * server. The reply fills the texts and switches each section between its filled state and its add
 * prompt. The three lists share the fragment's ArrayLists with their adapters, so the reply
 * handler clears and refills a list in place and then calls notifyDataSetChanged to keep both
 * sides in step. Every fetch or delete starts with showLoading(0), which hides the content behind
 * a spinner, and ends with hideLoading, which brings it back; a confirmed delete also resets a
 * stored flag and restarts at the home screen in a fresh task.
 */
package com.valdetor.fragments.setting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.valdetor.BusinessToolsActivity
import com.valdetor.HomeActivityNew
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.adapter.BusinessCategoryAdapter
import com.valdetor.adapter.BusinessServiceProfileAdapter
import com.valdetor.customViews.BoldTextView
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.fragments.businesstools.LeadPreferenceFragment
import com.valdetor.fragments.lanucherFragments.NameandIntroductionFragment
import com.valdetor.fragments.lanucherFragments.WebsiteFragment
import com.valdetor.fragments.publishbusiness.AdditionalInfoFragment
import com.valdetor.fragments.publishbusiness.BusinessHoursFragment
import com.valdetor.fragments.publishbusiness.ContactInfoFragment
import com.valdetor.fragments.publishbusiness.HourlyRateFragment
import com.valdetor.fragments.publishbusiness.LocationFragment
import com.valdetor.fragments.publishbusiness.ServiceAreaFragment
import com.valdetor.fragments.publishbusiness.ServiceandPricingFragment
import com.valdetor.model.CommonResponce
import com.valdetor.model.getYourBusinessDetail.AdditionalCategory
import com.valdetor.model.getYourBusinessDetail.BusinessHours
import com.valdetor.model.getYourBusinessDetail.GetYourBusinessDetail
import com.valdetor.model.getYourBusinessDetail.Service
import com.valdetor.utils.Constants
import com.valdetor.utils.MyLog
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException
import java.util.HashMap
import java.util.Locale

/**
 * Fragment with no arguments whose host must be SettingActivity, BusinessToolsActivity or
 * MyBusinessCardActivity, because openFragemnt casts to one of these three. The three lists below
 * are owned here and handed by reference to the adapters built in onViewCreated.
 */
class MyBusinessSettingFragment : Fragment() {
    /**
     * Log tag for every MyLog call in this fragment, taken from the runtime class name.
     */
    private val TAG: String = javaClass.simpleName
    /**
     * Assigned in onCreateView and used as the anchor view for the error snackbars; because it is
     * lateinit, reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var rootview:View
    /**
     * The same instance is passed to BusinessCategoryAdapter, so it must be changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    var businessCategoryList= ArrayList<AdditionalCategory>()
    /**
     * Shared by reference with BusinessServiceProfileAdapter, under the same in-place rule as the
     * category list.
     */
    var serviceList= ArrayList<Service>()
    /**
     * Read directly by the inner ServiceAreaAdapter on every bind and on every item count, so its
     * contents are exactly the rows that rvservicearea shows.
     */
    var serviceAreaList= ArrayList<String>()
    /**
     * Request code checked in onActivityResult; only a result with this code and RESULT_OK is
     * read.
     */
    var AUTOCOMPLETE_REQUEST_CODE = 123
    /**
     * Coordinates from the last accepted activity result; both stay 0.0 until such a result
     * arrives.
     */
    var lat:Double=0.0
    var lng:Double=0.0
    /**
     * Holds "locality, adminArea" once getAddress finds a match, and stays empty until then.
     */
    var address=""
    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_my_business_setting, container, false)
        return rootview
    }
    /**
     * All wiring is done here because requireView() only works once onCreateView has returned a
     * view. The fetch is started last, so the adapters are already in place when its reply calls
     * notifyDataSetChanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // Close and done behave the same: both forward to the host's back handling. The safe call
        // makes a tap a no-op when the fragment has no activity.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        // Returning false leaves the event to the EditText itself. Masking the action strips the
        // pointer-index bits, so ACTION_UP is matched whatever pointer the event carries, and the
        // outer scroll view gets its touches back at that point.
        requireView().findViewById<MediumEditText>(R.id.edaboutbusinessdesc).setOnTouchListener { v, event ->
            // keeps the description field scrollable inside the nested scroll view
            v.parent.requestDisallowInterceptTouchEvent(true)
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        // The gradient is set once here on the delete link's paint; later text changes keep the
        // same shader.
        applyGradienttoTextview(requireView().findViewById(R.id.tvdeletebusinessprofile))
        // Every section has an edit link, shown when the reply has data, and an add link, shown
        // when it has none; the reply handler switches their visibility, and both links of a pair
        // open the same sub-screen.
        requireView().findViewById<MediumTextView>(R.id.tvavataredit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(NameandIntroductionFragment.newInstance())
            }

        })

        // Category edit and add both open LeadPreferenceFragment with the argument 0.
        requireView().findViewById<MediumTextView>(R.id.tveditbusinesscategory).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(LeadPreferenceFragment.newInstance(0))
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddbusinesscategory).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(LeadPreferenceFragment.newInstance(0))
            }

        })
        // Phone edit and add both open the contact sub-screen.
        requireView().findViewById<MediumTextView>(R.id.tveditphonenumber).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(ContactInfoFragment.newInstance())
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddphone).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(ContactInfoFragment.newInstance())
            }

        })
        requireView().findViewById<MediumTextView>(R.id.tveditwebsite).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(WebsiteFragment.newInstance())
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddwebsite).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(WebsiteFragment.newInstance())
            }

        })
        // Location edit and add both open LocationFragment; the address shown here is refreshed
        // only by the next fetch or by getAddress.
        requireView().findViewById<MediumTextView>(R.id.tveditlocation).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(LocationFragment.newInstance())
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddlocation).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(LocationFragment.newInstance())
            }

        })
        requireView().findViewById<MediumTextView>(R.id.tveditservice).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(ServiceandPricingFragment.newInstance())
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddservice).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(ServiceandPricingFragment.newInstance())
            }

        })
        // Hourly rate edit and add both open HourlyRateFragment, whose saved values come back
        // through minHourlyRate and maxHourlyRate on the next fetch.
        requireView().findViewById<MediumTextView>(R.id.tvedithourlyrate).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(HourlyRateFragment.newInstance())
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddhourlyrate).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(HourlyRateFragment.newInstance())
            }

        })
        requireView().findViewById<MediumTextView>(R.id.tveditbusinesshours).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(BusinessHoursFragment.newInstance())
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddbusinesshours).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(BusinessHoursFragment.newInstance())
            }

        })
        requireView().findViewById<MediumTextView>(R.id.tveditadditionalinfo).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(AdditionalInfoFragment.newInstance())
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddadditionalinfo).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(AdditionalInfoFragment.newInstance())
            }

        })
        // Service area edit and add both pass 0 to ServiceAreaFragment.newInstance.
        requireView().findViewById<MediumTextView>(R.id.tveditservicearea).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(ServiceAreaFragment.newInstance(0))
            }

        })
        requireView().findViewById<BoldTextView>(R.id.tvaddservicearea).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                openFragemnt(ServiceAreaFragment.newInstance(0))
            }

        })
        // A new dialog is built on every tap; nothing is sent to the server until its positive
        // button is pressed.
        requireView().findViewById<MediumTextView>(R.id.tvdeletebusinessprofile).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val askOption = askOption()
                askOption.show()
            }

        })
        // Each of the three lists gets a vertical LinearLayoutManager and the default item
        // animator; their adapters read the fields declared above.
        requireView().findViewById<RecyclerView>(R.id.rvbusinesscategory).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvbusinesscategory).itemAnimator = DefaultItemAnimator()
        // context!! throws if the fragment is detached, but during onViewCreated the fragment is
        // attached.
        requireView().findViewById<RecyclerView>(R.id.rvbusinesscategory).adapter = BusinessCategoryAdapter(context!!,businessCategoryList)
        requireView().findViewById<RecyclerView>(R.id.rvservice).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvservice).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvservice).adapter = BusinessServiceProfileAdapter(context!!,serviceList)
        requireView().findViewById<RecyclerView>(R.id.rvservicearea).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvservicearea).itemAnimator = DefaultItemAnimator()
        // ServiceAreaAdapter is an inner class, so it reads this fragment's serviceAreaList
        // instead of holding its own copy.
        requireView().findViewById<RecyclerView>(R.id.rvservicearea).adapter = ServiceAreaAdapter()
        // The swipe spinner is stopped at once, and the refetch then shows its own full-screen
        // loader through showLoading(0).
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing=false
                getYourBusinessDetail()
            }

        })

        // First load of the profile; the same call is repeated by pull to refresh.
        getYourBusinessDetail()
    }


    /**
     * Factory with no arguments; it sets no Bundle, so the fragment recreated by the system needs
     * nothing restored.
     */
    companion object {
        fun newInstance() =
                MyBusinessSettingFragment()
    }
    /**
     * Pushes a sub-screen onto the current host, checking SettingActivity first and then
     * BusinessToolsActivity. Any other host is cast to MyBusinessCardActivity, so a host of
     * another type throws ClassCastException. Only in that last case is hideLayout called after
     * the add, and every branch passes 0 as the second argument.
     */
    private fun openFragemnt(fragment: Fragment)
    {
        if (activity is SettingActivity) {
            (activity as SettingActivity).addFragmentToActivity(fragment, 0)
        } else if (activity is BusinessToolsActivity) {
            (activity as BusinessToolsActivity).addFragmentToActivity(fragment, 0)
        }else
        {
            (activity as MyBusinessCardActivity).addFragmentToActivity(fragment,0)
            (activity as MyBusinessCardActivity).hideLayout()
        }

    }

    /**
     * Runs on every resume. Only a MyBusinessCardActivity host is told to hide its loading state;
     * other hosts are left alone.
     */
    override fun onResume() {
        super.onResume()
        if(activity is MyBusinessCardActivity)
        {
            (activity as MyBusinessCardActivity).hideLoading()
        }

    }
    /**
     * Returns the dialog without showing it. The positive button dismisses the dialog before it
     * calls deleteBusinessProfile, and the negative button only dismisses it.
     */
    private fun askOption(): AlertDialog {
        return AlertDialog.Builder(context!!)
                .setTitle("Delete")
                .setMessage("Do you want to Delete?")
                .setIcon(R.drawable.ic_delete_black_24dp)
                .setPositiveButton("Delete", object :DialogInterface.OnClickListener
                {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.dismiss()
                        deleteBusinessProfile()
                    }

                }
                )
                .setNegativeButton("cancel") { dialog, _ -> dialog.dismiss() }
                .create()
    }
    /**
     * The width is measured from the string R.string.delete_network_profile and not from the
     * TextView's current text. The gradient runs diagonally from (0,0) to (width, textSize); for
     * example, with a width of 300 px and a text size of 42 px it ends at (300,42). CLAMP paints
     * any glyph past x=300 in the end colour.
     */
    private fun applyGradienttoTextview(textview: MediumTextView)
    {
        val width = textview.paint.measureText(getString(R.string.delete_network_profile))
        val textShader: Shader = LinearGradient(
                0f, 0f, width, textview.getTextSize(), Color.parseColor("#E3005F"),
                Color.parseColor("#F16122"), Shader.TileMode.CLAMP
        )
        textview.paint.setShader(textShader)
    }
    /**
     * Empties the service list and tells its adapter, which leaves rvservice with no rows.
     */
    private fun getService()
    {
        serviceList.clear()
        requireView().findViewById<RecyclerView>(R.id.rvservice).adapter?.notifyDataSetChanged()
    }

    /**
     * Empties the additional-category list and tells its adapter, which leaves rvbusinesscategory
     * with no rows.
     */
    private fun getBusinessCategory()
    {
        businessCategoryList.clear()
        requireView().findViewById<RecyclerView>(R.id.rvbusinesscategory).adapter?.notifyDataSetChanged()
    }

    /**
     * Shows the full-screen loader first. The reply handler and the error handler both end with
     * hideLoading, so every path brings the content back.
     */
    private fun getYourBusinessDetail() {
        showLoading(0)
        VolleyRequest(
                context,
                VolleyRequest.Method.GET,
                Constants.GETYOURBUSINESSDETAIL,
                getYourBusinessDetailParam(),
                0,
                false,
                false,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        // The reply can arrive after the fragment is detached or its view
                        // destroyed, and then context!! and requireView() would throw; returning
                        // here skips all view work.
                        if (!isAdded || this@MyBusinessSettingFragment.view == null) return
                        // The raw output is parsed straight into GetYourBusinessDetail; when
                        // status is false, only the message is logged.
                        val model = Gson().fromJson(volleyResponse.output, GetYourBusinessDetail::class.java)
                        if (model.status) {
                            // Glide shows ic_user while the logo loads and again if the load
                            // fails, for example when the logo URL is empty.
                            Glide.with(context!!)
                                    .load(model.data.logo)
                                    .error(R.drawable.ic_user)
                                    .placeholder(R.drawable.ic_user)
                                    .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))
                            requireView().findViewById<MediumEditText>(R.id.edname).setText(model.data.businessName)
                            // Moving the selection to the text length puts the cursor after the
                            // last character of the filled-in name; the description below gets the
                            // same treatment.
                            requireView().findViewById<MediumEditText>(R.id.edname).setSelection(requireView().findViewById<MediumEditText>(R.id.edname).text.length)
                            requireView().findViewById<MediumEditText>(R.id.edaboutbusinessdesc).setText(model.data.description)
                            requireView().findViewById<MediumEditText>(R.id.edaboutbusinessdesc).setSelection(requireView().findViewById<MediumEditText>(R.id.edaboutbusinessdesc).text.length)

                            // A null primary category switches the whole category section to its
                            // add prompt, including the additional-categories list.
                            if(model.data.category!=null)
                            {
                                requireView().findViewById<MediumTextView>(R.id.tvprimarycategory).setText(getString(R.string.primary_category,model.data.category.name))
                                // The additional categories are replaced only when the reply has
                                // some; an empty array leaves whatever rows the list already held,
                                // while the list itself stays visible.
                                if(model.data.additionalCategories.isNotEmpty())
                                {
                                    businessCategoryList.clear()
                                    businessCategoryList.addAll(model.data.additionalCategories)
                                    requireView().findViewById<RecyclerView>(R.id.rvbusinesscategory).adapter?.notifyDataSetChanged()
                                }
                                requireView().findViewById<MediumTextView>(R.id.tveditbusinesscategory).visibility=View.VISIBLE
                                requireView().findViewById<BoldTextView>(R.id.tvaddbusinesscategory).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tvprimarycategory).visibility=View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.rvbusinesscategory).visibility=View.VISIBLE

                            }else{
                                requireView().findViewById<BoldTextView>(R.id.tvaddbusinesscategory).visibility=View.VISIBLE
                                requireView().findViewById<MediumTextView>(R.id.tveditbusinesscategory).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tvprimarycategory).visibility=View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rvbusinesscategory).visibility=View.GONE

                            }
                            // A non-empty phone shows the number with its edit link; an empty
                            // string shows only the add link.
                            if(model.data.businessPhone.isNotEmpty())
                            {
                                requireView().findViewById<MediumTextView>(R.id.tvphonenumber).text=model.data.businessPhone
                                requireView().findViewById<MediumTextView>(R.id.tvphonenumber).visibility=View.VISIBLE
                                requireView().findViewById<MediumTextView>(R.id.tveditphonenumber).visibility=View.VISIBLE
                                requireView().findViewById<BoldTextView>(R.id.tvaddphone).visibility=View.GONE
                            }else
                            {
                                requireView().findViewById<MediumTextView>(R.id.tvphonenumber).visibility=View.GONE
                                requireView().findViewById<BoldTextView>(R.id.tvaddphone).visibility=View.VISIBLE
                                requireView().findViewById<MediumTextView>(R.id.tveditphonenumber).visibility=View.GONE
                            }

                            // The website test runs the other way round, checking for empty first,
                            // but it gives the same visible or gone pattern as the phone section.
                            if(model.data.website.isEmpty())
                            {
                                requireView().findViewById<BoldTextView>(R.id.tvaddwebsite).visibility=View.VISIBLE
                                requireView().findViewById<MediumTextView>(R.id.edwebsite).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tveditwebsite).visibility=View.GONE
                            }else
                            {
                                requireView().findViewById<MediumTextView>(R.id.tveditwebsite).visibility=View.VISIBLE
                                requireView().findViewById<MediumTextView>(R.id.edwebsite).visibility=View.VISIBLE
                                requireView().findViewById<BoldTextView>(R.id.tvaddwebsite).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.edwebsite).text=model.data.website

                            }
                            // The server address fills tvfulladdress; getAddress may later
                            // overwrite this same view with "locality, adminArea".
                            if(model.data.address.isNotEmpty())
                            {
                                requireView().findViewById<MediumTextView>(R.id.tvfulladdress).text=model.data.address
                                requireView().findViewById<MediumTextView>(R.id.tveditlocation).visibility=View.VISIBLE
                                requireView().findViewById<MediumTextView>(R.id.tvfulladdress).visibility=View.VISIBLE
                                requireView().findViewById<BoldTextView>(R.id.tvaddlocation).visibility=View.GONE
                            }else
                            {
                                requireView().findViewById<MediumTextView>(R.id.tveditlocation).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tvfulladdress).visibility=View.GONE
                                requireView().findViewById<BoldTextView>(R.id.tvaddlocation).visibility=View.VISIBLE
                            }
                            // Services follow the in-place refill rule; an empty reply hides
                            // rvservice without clearing serviceList.
                            if(model.data.service.isNotEmpty())
                            {
                                serviceList.clear()
                                serviceList.addAll(model.data.service)
                                requireView().findViewById<RecyclerView>(R.id.rvservice).adapter?.notifyDataSetChanged()
                                requireView().findViewById<BoldTextView>(R.id.tvaddservice).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tveditservice).visibility=View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.rvservice).visibility=View.VISIBLE
                            }else
                            {
                                requireView().findViewById<BoldTextView>(R.id.tvaddservice).visibility=View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.rvservice).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tveditservice).visibility=View.GONE
                            }
                            // Service areas are refilled the same way; the inner adapter picks up
                            // the new strings on notifyDataSetChanged.
                            if(model.data.serviceArea.isNotEmpty())
                            {
                                serviceAreaList.clear()
                                serviceAreaList.addAll(model.data.serviceArea)
                                requireView().findViewById<RecyclerView>(R.id.rvservicearea).adapter?.notifyDataSetChanged()
                                requireView().findViewById<BoldTextView>(R.id.tvaddservicearea).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tveditservicearea).visibility=View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.rvservicearea).visibility=View.VISIBLE
                            }else
                            {
                                requireView().findViewById<BoldTextView>(R.id.tvaddservicearea).visibility=View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.rvservicearea).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tveditservicearea).visibility=View.GONE
                            }
                            // The rate is shown only when both bounds are non-zero. For example,
                            // min 20 and max 50 give "$20 - $50", while min 0 and max 50 show the
                            // add link instead.
                            if(model.data.minHourlyRate!=0 && model.data.maxHourlyRate!=0)
                            {
                                requireView().findViewById<MediumTextView>(R.id.tvhourlyrange).text="$"+model.data.minHourlyRate.toString()+" - "+"$"+model.data.maxHourlyRate

                                // A null or blank currency hides its label; otherwise the currency
                                // text is set and the label's visibility is left as it is.
                                if(model.data.hourlyRateCurrency.isNullOrBlank())
                                {
                                    requireView().findViewById<MediumTextView>(R.id.tvhourlycurrency).visibility=View.GONE
                                }else
                                {
                                    requireView().findViewById<MediumTextView>(R.id.tvhourlycurrency).text=model.data.hourlyRateCurrency
                                }
                                // Only the value 0 reads as No; any other integer, such as 1 or 2,
                                // reads as Yes.
                                if(model.data.isConsultationFree==0)
                                {
                                    requireView().findViewById<MediumTextView>(R.id.tvfreeconsultationtoclient).text="FREE constultation : No"

                                }else{
                                    requireView().findViewById<MediumTextView>(R.id.tvfreeconsultationtoclient).text="FREE constultation : Yes"

                                }
                                // A ConstraintLayout Group sets the visibility of every view it
                                // references in one step.
                                requireView().findViewById<Group>(R.id.grouphourlyrate).visibility=View.VISIBLE
                                requireView().findViewById<BoldTextView>(R.id.tvaddhourlyrate).visibility=View.GONE
                            }else
                            {
                                requireView().findViewById<BoldTextView>(R.id.tvaddhourlyrate).visibility=View.VISIBLE
                                requireView().findViewById<Group>(R.id.grouphourlyrate).visibility=View.GONE

                            }
                            // There are three cases. An empty type shows the add link;
                            // "always_open" shows a single label; any other value fills the
                            // per-day rows through setBusinessHours and shows the week group.
                            if(model.data.businessHoursType.isEmpty())
                            {
                                requireView().findViewById<BoldTextView>(R.id.tvaddbusinesshours).visibility=View.VISIBLE
                                requireView().findViewById<Group>(R.id.groupweek).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tveditbusinesshours).visibility=View.GONE
                                requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursalwaysopen).visibility=View.GONE
                            }else
                            {
                                if(model.data.businessHoursType=="always_open")
                                {
                                    requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursalwaysopen).visibility=View.VISIBLE
                                    requireView().findViewById<MediumTextView>(R.id.tveditbusinesshours).visibility=View.VISIBLE
                                    requireView().findViewById<Group>(R.id.groupweek).visibility=View.GONE
                                    requireView().findViewById<BoldTextView>(R.id.tvaddbusinesshours).visibility=View.GONE
                                }else
                                {
                                    setBusinessHours(model.data.businessHours)
                                    requireView().findViewById<Group>(R.id.groupweek).visibility=View.VISIBLE
                                    requireView().findViewById<MediumTextView>(R.id.tveditbusinesshours).visibility=View.VISIBLE
                                    requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursalwaysopen).visibility=View.GONE
                                    requireView().findViewById<BoldTextView>(R.id.tvaddbusinesshours).visibility=View.GONE
                                }
                            }
                            // The additional-info block depends only on businessStartDate;
                            // employees and experience are shown alongside it whatever their
                            // values. For example, yearOfExperience 5 gives "Experience : 5
                            // years".
                            if(model.data.businessStartDate.isNotEmpty())
                            {
                                requireView().findViewById<MediumTextView>(R.id.tvfounded).text="Founded since : "+model.data.businessStartDate
                                requireView().findViewById<MediumTextView>(R.id.tvemployees).text="Employees : "+model.data.employees
                                requireView().findViewById<MediumTextView>(R.id.tvexperience).text="Experience : "+model.data.yearOfExperience+" years"
                                requireView().findViewById<Group>(R.id.groupadditionalinfo).visibility=View.VISIBLE
                                requireView().findViewById<BoldTextView>(R.id.tvaddadditionalinfo).visibility=View.GONE


                            }else
                            {
                                requireView().findViewById<Group>(R.id.groupadditionalinfo).visibility=View.GONE
                                requireView().findViewById<BoldTextView>(R.id.tvaddadditionalinfo).visibility=View.VISIBLE

                            }

                        } else {
                            MyLog.d(TAG, "status false : ${model.message}")
                        }
                        // Runs after both the true and the false status branch, so the content is
                        // restored either way.
                        hideLoading()
                    }

                    // A missing connection gets the internet message, and auth failures and every
                    // other error get the same generic message. The try block absorbs exceptions
                    // such as the IllegalStateException that resources throws once the fragment is
                    // detached.
                    override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                        hideLoading()
                        try {
                            if (type === VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            } else {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))
                            }
                        } catch (e: Exception) {

                        }
                    }


                }).call()


    }
    /**
     * Sends a single entry, user_id, read from the preference file with a default of "", so a
     * missing id is sent as an empty string; the map is also logged.
     */
    private fun getYourBusinessDetailParam(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("user_id",Pref.getValue(context!!, Constants.ID, "", Constants.PREF_FILE).toString())
            MyLog.e(TAG, "getYourBusinessDetailParam : $this")
        }
    }
    /**
     * Each day is closed only when open equals the exact string "false"; any other value,
     * including "true", "" or "False", shows "from to to". For example, from "09:00" and to
     * "17:00" give "09:00 to 17:00".
     */
    private fun setBusinessHours(model: BusinessHours)
    {
        if(model.monday.open=="false")
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursmondaystatus).text=getString(R.string.closed)
        }else
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursmondaystatus).text=model.monday.from+" to "+model.monday.to

        }
        if(model.tuesday.open=="false")
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourstuesdaystatus).text=getString(R.string.closed)
        }else
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourstuesdaystatus).text=model.tuesday.from+" to "+model.tuesday.to

        }
        if(model.wednesday.open=="false")
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourswednesdaystatus).text=getString(R.string.closed)
        }else
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourswednesdaystatus).text=model.wednesday.from+" to "+model.wednesday.to

        }
        if(model.thursday.open=="false")
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursthursdaystatus).text=getString(R.string.closed)
        }else
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursthursdaystatus).text=model.thursday.from+" to "+model.thursday.to

        }
        if(model.friday.open=="false")
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursfridaystatus).text=getString(R.string.closed)
        }else
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshoursfridaystatus).text=model.friday.from+" to "+model.friday.to

        }
        if(model.saturday.open=="false")
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourssaturdaystatus).text=getString(R.string.closed)
        }else
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourssaturdaystatus).text=model.saturday.from+" to "+model.saturday.to

        }
        if(model.sunday.open=="false")
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourssundaystatus).text=getString(R.string.closed)
        }else
        {
            requireView().findViewById<MediumTextView>(R.id.tvbusinesshourssundaystatus).text=model.sunday.from+" to "+model.sunday.to

        }
    }

    /**
     * The host activity is captured before the request, so the reply can still finish it and start
     * the home screen even if the fragment has been detached by then.
     */
    private fun deleteBusinessProfile() {
        showLoading(0)
        val host = requireActivity()
        VolleyRequest(
                context,
                VolleyRequest.Method.GET,
                Constants.DELETEBUSINESSPROFILE,
                getdeleteBusinessProfileParam(),
                0,
                false,
                false,
                object : VolleyInterface {
                    override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                        // On success, the stored ISMYBUSINESSCOMPLEMETED flag is set to "0" and
                        // HomeActivityNew starts with NEW_TASK and CLEAR_TASK. CLEAR_TASK removes
                        // the existing task, so back cannot return to this screen.
                        val model = Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                        if (model.status) {
                            host.finish()
                            Pref.setValue(host.applicationContext,Constants.ISMYBUSINESSCOMPLEMETED,"0",Constants.PREF_FILE)
                            var intent= Intent(host.applicationContext, HomeActivityNew::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            host.startActivity(intent)
                            host.finish()
                        } else {
                            MyLog.d(TAG, "status false : ${model.message}")
                        }
                        // hideLoading catches its own exceptions, so calling it after the host has
                        // finished does not throw.
                        hideLoading()

                    }

                    // Same error-to-message mapping as the fetch, with the same try block
                    // absorbing failures once the fragment is detached.
                    override fun getVolleyRequestError(error: VolleyError, tag: Int, type: VolleyRequest.ErrorType, message: String) {
                        hideLoading()
                        try {
                            if (type === VolleyRequest.ErrorType.NoConnectionError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                            } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))

                            } else {
                                Constants.showSnackBarToast(rootview, resources.getString(R.string.toast_something_wrong))

                            }
                        } catch (e: Exception) {

                        }
                    }


                }).call()

    }
    /**
     * Builds an empty map, so the delete request carries no entries from here.
     */
    private fun getdeleteBusinessProfileParam(): Map<String, String> {
        return HashMap<String, String>().apply {
        }
    }
    /**
     * Holds no view references; onBindViewHolder looks up tvtitle on the item view each time.
     */
    inner class ServiceAreaViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
    /**
     * Inner adapter with no list of its own: both its count and its rows come live from the
     * enclosing fragment's serviceAreaList.
     */
    inner class ServiceAreaAdapter() : RecyclerView.Adapter<ServiceAreaViewHolder>() {
        val TAG: String = javaClass.simpleName

        /**
         * Every row inflates raw_reach_out with attachToRoot false, as RecyclerView needs to
         * attach it itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceAreaViewHolder {
            return ServiceAreaViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.raw_reach_out, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ServiceAreaViewHolder, position: Int) {
            // The row's tvtitle shows the service-area string at the holder's adapter position.
            val model=serviceAreaList[holder.adapterPosition]
            holder.itemView.findViewById<MediumTextView>(R.id.tvtitle).text=model
        }

        /**
         * Item count equals serviceAreaList size, so an empty list shows no rows.
         */
        override fun getItemCount(): Int {
            return serviceAreaList.size
        }
    }
    /**
     * Only RESULT_OK together with AUTOCOMPLETE_REQUEST_CODE is handled. Missing lat or lng extras
     * default to 0.0, and data!! throws if that result arrives without an Intent. Any other result
     * is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MyLog.v(TAG,"onActivityResult ")
        if (resultCode == Activity.RESULT_OK) {
            MyLog.v(TAG,"onActivityResult RESULT_OK")
            if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
                lat= data!!.getDoubleExtra("lat",0.0)
                lng= data!!.getDoubleExtra("lng",0.0)
                MyLog.v(TAG,"############Lat "+lat.toString()+" Long "+lng.toString())
              getAddress(lat,lng)
            }
        }
    }

    /**
     * Reverse-geocodes the coordinates. The multi-line string built below only goes to the log,
     * while the screen and the address field both get "locality, adminArea".
     */
    fun getAddress(lat: Double, lng: Double) {
        val geocoder: Geocoder
        val addresses: List<Address>
        geocoder = Geocoder(context, Locale.getDefault())

        try {
            // At most one match is asked for; with none the method returns. Only IOException from
            // the geocoder service is caught.
            addresses = geocoder.getFromLocation(
                    lat,
                    lng,
                 1
            ) ?: return // 1 num of possible location returned
            // An empty result list returns here without touching the view or the field.
            val address: Address = addresses.firstOrNull() ?: return
            var addressLine: String = address.getAddressLine(0)
            addressLine += "\n" + address.countryName
            addressLine += "\n" + address.countryCode
            addressLine += "\n" + address.adminArea
            addressLine += "\n" + address.postalCode
            addressLine += "\n" + address.subAdminArea
            addressLine += "\n" + address.locality
            addressLine += "\n" + address.subThoroughfare
            MyLog.v("IGA", "Address$addressLine")
            // String concatenation turns a null part into the text "null"; for example, a null
            // adminArea with locality "Springfield" gives "Springfield, null".
            requireView().findViewById<MediumTextView>(R.id.tvfulladdress).text=address.locality+", "+address.adminArea
            this.address=address.locality+", "+address.adminArea
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * A value of 0 hides the scroll content and shows the main spinner; any other value hides only
     * the done link and shows the second spinner. INVISIBLE keeps the hidden view's layout space,
     * and this method has no try block, so it throws when there is no view.
     */
    fun showLoading(i:Int)
    {
        if(i==0)
        {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility=View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility=View.VISIBLE
        }else
        {
            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility=View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility=View.VISIBLE
        }
    }
    /**
     * Resets both loading modes together, so callers need not know which mode was shown.
     * Exceptions are swallowed, which makes a call after the view is gone do nothing.
     */
    fun hideLoading()
    {
        try {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility=View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility=View.INVISIBLE
            requireView().findViewById<MediumTextView>(R.id.tvdone).visibility=View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility=View.INVISIBLE
        }catch (e:Exception){}

    }
}
