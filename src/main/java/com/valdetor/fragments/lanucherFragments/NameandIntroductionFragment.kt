/*
 * Lets a user fill in or edit a business's logo, type (freelancer or company), name, description
 * and optional website, then submits them as a multipart upload. When the view is created it wires
 * click, touch and text listeners that copy the input fields into the fragment's string fields,
 * and if no name is held yet it fetches the stored basic info with a GET and fills the form from
 * it. Picking a logo goes through a storage permission check and the Matisse picker;
 * onActivityResult stores the chosen URI in businessImage and the file path in destination, which
 * the upload sends. Saving validates the fields in a fixed order, posts them, and on success sets
 * RESULT_OK on the host activity and goes back. showLoading and hideLoading swap the form or save
 * button for spinners around both network calls.
 */
package com.valdetor.fragments.lanucherFragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessBasicInfo.GetBusinessBasicInfo
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.Constants.checkWebsiteValidation
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.GifSizeFilter
import com.valdetor.utils.Glide4Engine
import com.valdetor.utils.MyLog
import com.valdetor.utils.PermissionResult
import com.valdetor.utils.Pref
import com.valdetor.volleyHelper.ResponceInterface
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyMultipart
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

import kotlinx.android.synthetic.main.fragment_name_and_introduction.*
import kotlinx.android.synthetic.main.fragment_name_and_introduction.view.*

import java.util.HashMap

class NameandIntroductionFragment : Fragment() {

    companion object {
        fun newInstance(): NameandIntroductionFragment{
            return NameandIntroductionFragment()
        }
    }

    /**
     * Runtime simple class name, used as the tag for every log call here.
     */
    val TAG = javaClass.simpleName
    /**
     * Assigned in onCreateView and used as the snackbar anchor; reading it before onCreateView
     * throws because it is lateinit.
     */
    lateinit var rootview: View
    /**
     * Passed to forResult when launching the picker and matched in onActivityResult.
     */
    val REQUEST_GALLERY: Int = 123
    /**
     * Holds either the server logo URL or the picked content URI string; it is only checked for
     * emptiness before saving and is not sent as a parameter.
     */
    var businessImage = ""
    /**
     * Empty until a type is chosen or loaded; otherwise holds Constants.FREELANCER or
     * Constants.COMPANY and is sent as business_type.
     */
    var businessType = ""
    var businessName = ""
    var businessDescription = ""
    /**
     * Filled from the server response, but the save request reads the website edit text directly
     * instead.
     */
    var businessWebsite = ""
    /**
     * Local file path of the picked image, handed to VolleyMultipart; it stays empty when the logo
     * came only from the server.
     */
    var destination = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_name_and_introduction, container, false)

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().tvsave.setOnClickListener {
            businessAddNameIntruction()
        }

        requireView().imgclose.setOnClickListener {
            activity!!.onBackPressed()
        }

        // The picker opens here only when permissions are already granted; otherwise
        // allowPermissions asks for them and its grant callback opens the picker with a slightly
        // different configuration.
        requireView().circleimgnameandintroduction.setOnClickListener {
            if (allowPermissions()) {
                Matisse.from(activity)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula)
                    .countable(false)
                    .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                    .maxSelectable(1)
                    .originalEnable(false)
                    .maxOriginalSize(0)
                    .imageEngine(Glide4Engine())
                    .forResult(REQUEST_GALLERY)
            }
        }

        // Freelancer mode fills the name from the stored first and last name joined by a space and
        // locks the field. For example "Ann" and "Lee" give "Ann Lee"; if both are missing the
        // text is " ", which the name watcher trims to empty, so saving stops at the business-name
        // check.
        requireView().clfreelancer.setOnClickListener {
            requireView().rbfreelancer.isChecked = true
            requireView().rbcompany.isChecked = false
            businessType = Constants.FREELANCER
            requireView().edbuisnessname.setText("${Pref.getValue(context!!,Constants.FIRST_NAME,"",Constants.PREF_FILE)} ${Pref.getValue(context!!,Constants.LAST_NAME,"",Constants.PREF_FILE)}")
            requireView().edbuisnessname.isFocusable = false
            requireView().edbuisnessname.isFocusableInTouchMode = false
            requireView().edbuisnessname.isClickable = false
        }

        // Clearing the text fires the name watcher, which resets businessName to empty, so a
        // company name must be typed before saving.
        requireView().clcompany.setOnClickListener {
            requireView().rbcompany.isChecked = true
            requireView().rbfreelancer.isChecked = false
            businessType = Constants.COMPANY
            requireView().edbuisnessname.setText("")
            requireView().edbuisnessname.isFocusable = true
            requireView().edbuisnessname.isFocusableInTouchMode = true
            requireView().edbuisnessname.isClickable = true
        }

        // While a finger is down on the description, the parent is asked not to intercept touches
        // so the field can scroll inside the outer scroll view; on ACTION_UP the parent may
        // intercept again. Masking with ACTION_MASK strips the pointer index bits.
        requireView().edbusinessdescription.setOnTouchListener { v, event ->
            when (v.id) {
                R.id.edbusinessdescription -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(
                            false
                        )
                    }
                }
            }
            // Return false if you want to enable scroll on your EditText even though you started scrolling on it otherwise return true
            false
        }

        // Runs after every edit, including setText calls from code, so businessName always holds
        // the trimmed field text.
        requireView().edbuisnessname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                businessName = this@NameandIntroductionFragment.edbuisnessname.text.toString().trim()

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

        })

        requireView().edbusinessdescription.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Stores the trimmed description and redraws the counter. For example "  hi "
                // stores "hi" and shows a count of 2.
                businessDescription = this@NameandIntroductionFragment.edbusinessdescription.text.toString().trim()
                requireView().tvbusinessdescriptioncharacter.text = getString(R.string._0_2000, this@NameandIntroductionFragment.edbusinessdescription.text.toString().trim().length.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

        })

        // Sets the counter once at startup, because the watcher only runs after the first edit.
        requireView().tvbusinessdescriptioncharacter.text = getString(R.string._0_2000, this.edbusinessdescription.text.toString().trim().length.toString())

        // A new instance starts with an empty name, so it loads from the server. A view recreated
        // for the same instance keeps the field values, so a name already held is not overwritten.
        if (businessName.isEmpty()){
            getIntroduction()
        }



    }

    private fun getIntroduction() {
        // Type 0 hides the whole form behind the main spinner until hideLoading runs.
        showLoading(0)
        VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETBUSINESSBASICINFO,
            getIntroductionParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response can arrive after the view is destroyed; requireView would
                    // throw, so the callback stops here.
                    if (view == null) return
                    val getBusinessBasicInfo: GetBusinessBasicInfo = Gson().fromJson(
                        volleyResponse.output,
                        GetBusinessBasicInfo::class.java
                    )
                    if (getBusinessBasicInfo.status) {
                        MyLog.e(TAG, "getIntroduction : ${getBusinessBasicInfo.status}")
                        // A type matching neither constant leaves the radio buttons, businessType
                        // and the name field's editability unchanged.
                        val type = getBusinessBasicInfo.data.type == Constants.COMPANY
                        if (type) {
                            requireView().rbfreelancer.isChecked = false
                            requireView().rbcompany.isChecked = true
                            businessType = Constants.COMPANY
                            // This text is replaced a few lines below by the server's business
                            // name; the branch's setText mostly matters for the radios,
                            // businessType and field editability it sets.
                            requireView().edbuisnessname.setText("")
                            requireView().edbuisnessname.isClickable = true
                            requireView().edbuisnessname.isCursorVisible = true
                            requireView().edbuisnessname.isFocusable = true
                        } else if (getBusinessBasicInfo.data.type == Constants.FREELANCER) {
                            requireView().rbfreelancer.isChecked = true
                            requireView().rbcompany.isChecked = false
                            businessType = Constants.FREELANCER
                            requireView().edbuisnessname.setText("${Pref.getValue(context!!,Constants.FIRST_NAME,"",Constants.PREF_FILE)} ${Pref.getValue(context!!,Constants.LAST_NAME,"",Constants.PREF_FILE)}")
                            requireView().edbuisnessname.isClickable = true
                            requireView().edbuisnessname.isCursorVisible = false
                            requireView().edbuisnessname.isFocusable = false
                        }
                        // The server name wins in both branches, and the watcher plus the explicit
                        // assignment below keep businessName in step with it.
                        requireView().edbuisnessname.setText(getBusinessBasicInfo.data.businessName)
                        // Moves the cursor to the end of the restored text.
                        requireView().edbuisnessname.setSelection(requireView().edbuisnessname.text.toString().length)
                        businessName = requireView().edbuisnessname.text.toString().trim()
                        requireView().edbusinessdescription.setText(getBusinessBasicInfo.data.description)
                        requireView().edbusinessdescription.setSelection(requireView().edbusinessdescription.text.toString().length)
                        businessDescription = requireView().edbusinessdescription.text.toString().trim()
                        requireView().tvbusinessdescriptioncharacter.text = getString(R.string._0_2000, requireView().edbusinessdescription.text.toString().trim().length.toString())
                        businessWebsite = getBusinessBasicInfo.data.website
                        // The edit text is filled only for a non-blank website, so a blank value
                        // leaves any existing text in place.
                        if (!getBusinessBasicInfo.data.website.isNullOrBlank()){
                            requireView().edwebsiteurl.setText(getBusinessBasicInfo.data.website)
                        }
                        // Taking the server logo as businessImage lets the save checks pass
                        // without picking a new image; Glide shows ic_user while loading and if
                        // the load fails.
                        businessImage = getBusinessBasicInfo.data.logo
                        Glide.with(context!!)
                            .load(getBusinessBasicInfo.data.logo)
                            .placeholder(R.drawable.ic_user)
                            .error(R.drawable.ic_user)
                            .into(requireView().circleimgnameandintroduction)
                    } else {
                        MyLog.d(TAG, "status false : ${getBusinessBasicInfo.message}")
                    }

                    // Runs for both a true and a false status, so the form is shown again either
                    // way.
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // Loading is cleared only while a view exists. resources throws when the
                    // fragment is detached, and the empty catch swallows that.
                    if (view != null) hideLoading()
                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            showSnackBarToast(rootview, resources.getString(R.string.please_check_internet))
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }).call()

    }

    /**
     * The GET sends no parameters; the map is always empty.
     */
    private fun getIntroductionParam(): MutableMap<String, String> {
        val map = HashMap<String, String>()

        return map
    }


    /**
     * Checks run in this order: image, type, name, description, website. The first failure shows a
     * snackbar and stops, so only one message appears at a time.
     */
    private fun businessAddNameIntruction() {

        if (businessImage.isEmpty()){
            showSnackBarToast(rootview, "Please Select Business Image")
            return
        }
        if (businessType.isEmpty()){
            showSnackBarToast(rootview, "Please Select Business Type")
            return
        }
        if (businessName.isEmpty()){
            showSnackBarToast(rootview, "Please Add Business Name")
            return
        }
        if (businessDescription.isEmpty()){
            showSnackBarToast(rootview, "Please Enter Business Description")
            return
        }
        // The website is optional: blank text passes, and non-blank text must pass
        // checkWebsiteValidation after trimming.
        if (!requireView().edwebsiteurl.text.toString().isBlank() && !checkWebsiteValidation(requireView().edwebsiteurl.text.toString().trim())){
            showSnackBarToast(rootview, "Please Enter Valid Website URL")
            return
        }

        // Type 1 hides only the save button, so repeated taps cannot start a second upload while
        // the spinner shows.
        showLoading(1)
        VolleyMultipart().call(context, 1, Constants.BUSINESSADDNAMEINTRUCTION, rootview, getBusinessAddNameIntructionParam(), destination, object : ResponceInterface{
            override fun getResponce(response: NetworkResponse?) {
                // The body bytes are decoded with Kotlin's String(ByteArray), which uses UTF-8,
                // and parsed before the view check below.
                val commonResponce: CommonResponce = Gson().fromJson(String(response!!.data), CommonResponce::class.java)
                if (view == null) return
                hideLoading()
                MyLog.e(TAG, "Multipart Responce $response")
                if (commonResponce.status){
                    Constants.showToast(context, commonResponce.message)
                    // The activity returns its own launching intent with RESULT_OK, then closes
                    // through onBackPressed.
                    activity!!.setResult(Activity.RESULT_OK, activity!!.intent)
                    activity!!.onBackPressed()
                }else{
                    showSnackBarToast(rootview, commonResponce.message)
                }
            }


        })
    }

    /**
     * The logo is not in this map; it travels as the file at destination. The website is read
     * fresh from the field and may be an empty string.
     */
    private fun getBusinessAddNameIntructionParam(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map.put("business_name", businessName)
        map.put("business_type", businessType)
        map.put("description", businessDescription)
        map.put("website", requireView().edwebsiteurl.text.toString().trim())


        MyLog.d(TAG, "getBusinessAddNameIntructionParam : $map")

        return map

    }




    /**
     * Returns the current grant state. When permissions are missing it starts a request and
     * returns false, so the caller does not open the picker; the grant callback opens it instead.
     * Each call creates a new BaseFragement just to use its permission helpers.
     */
    private fun allowPermissions(): Boolean {
        val permission = BaseFragement().isPermissionsGranted(
            activity, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
        if (!permission) {
            BaseFragement().askCompactPermissions(
                context, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : PermissionResult {
                    override fun permissionGranted() {
                        MyLog.e(TAG, "permissionGranted...")
                        // Unlike the click-handler launch, this one uses a countable picker, a
                        // grid size from a dimension resource, an unrestricted orientation and a
                        // 0.85 thumbnail scale.
                        Matisse.from(activity)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .theme(R.style.Matisse_Dracula)
                            .countable(true)
                            .maxSelectable(1)
                            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(
                                resources.getDimensionPixelSize(R.dimen.marginbetweenlableandfield)
                            )
                            .originalEnable(false)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(Glide4Engine())    // for glide-V4
                            .forResult(REQUEST_GALLERY)
                    }

                    override fun permissionDenied() {
                        MyLog.e(TAG, "permissionDenied...")
                        showSnackBarToast(rootview, resources.getString(R.string.permission))
                    }

                    // Shown when the user has permanently refused, so the message tells them to
                    // grant access by hand.
                    override fun permissionForeverDenied() {
                        MyLog.e(TAG, "permissionForeverDenied...")
                        showSnackBarToast(
                            rootview,
                            resources.getString(R.string.permission_manually)
                        )
                    }
                })
        }
        return permission
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, "$resultCode onActivityResult... $requestCode")

        // Only a successful result for REQUEST_GALLERY is handled; a cancelled pick changes
        // nothing.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            MyLog.d("Matisse", "mSelected: " + Matisse.obtainResult(data!!))
            val mSelected = Matisse.obtainResult(data)
            val realPath = Matisse.obtainPathResult(data)
            // maxSelectable is 1, so only the first entry is used; an empty path list leaves the
            // current image and destination as they were.
            if (realPath.size > 0) {
                MyLog.e("Uri " + mSelected[0], " Path " + realPath[0])
                businessImage = mSelected[0].toString()
                Glide.with(context!!)
                    .load(mSelected[0])
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .into(requireView().circleimgnameandintroduction)
                destination = realPath[0]
            }
        }
    }

    /**
     * Type 0 hides the whole form for the initial load; any other value hides only the save button
     * during the upload.
     */
    fun showLoading(type: Int){
        if (type==0){
            requireView().nestedscroll.visibility = View.INVISIBLE
            requireView().avLoadingView.visibility = View.VISIBLE
        }else{
            requireView().tvsave.visibility = View.INVISIBLE
            requireView().avLoadingView2.visibility = View.VISIBLE
        }
    }

    /**
     * Resets both loading states at once, whichever showLoading type was used.
     */
    fun hideLoading(){
        requireView().avLoadingView.visibility = View.INVISIBLE
        requireView().nestedscroll.visibility = View.VISIBLE
        requireView().avLoadingView2.visibility = View.INVISIBLE
        requireView().tvsave.visibility = View.VISIBLE
    }
}
