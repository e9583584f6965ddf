/*
 * Shows a form for creating or editing a business service and posts it, with picked images, as a
 * multipart request. The text watchers copy the name, description and price into fields, and the
 * checkbox row flips variable_price between "0" and "1". Typing a name longer than three
 * characters fetches suggestions into serviceList, which the autocomplete adapter shares. The
 * attachment strip keeps an add tile at index 0, backed by attachmentList, while media holds only
 * the local files picked through Matisse. When arguments hold an existing service, getEditData
 * prefills everything and sets service_id, which turns the save into an update.
 */
package com.valdetor.fragments.lanucherFragments

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.valdetor.R
import com.valdetor.adapter.AttachmentAdapterAdapter
import com.valdetor.adapter.AutoSuggestionServiceAdapter
import com.valdetor.customViews.MediumAutoCompleteEditText
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.model.getBusinessService.GetBusinessServiceData
import com.valdetor.model.getBusinessService.Medium
import com.valdetor.model.getServicesSuggestion.GetServicesSuggestion
import com.valdetor.model.getServicesSuggestion.GetServicesSuggestionData
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.GifSizeFilter
import com.valdetor.utils.Glide4Engine
import com.valdetor.utils.MyLog
import com.valdetor.utils.PermissionResult
import com.valdetor.volleyHelper.ResponceInterface
import com.valdetor.volleyHelper.VolleyInterface
import com.valdetor.volleyHelper.VolleyMultipartMultiple
import com.valdetor.volleyHelper.VolleyRequest
import com.valdetor.volleyHelper.VolleyRequestResponse
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

import java.io.File

/**
 * Must be built through newInstance, because getEditData reads its arguments with non-null
 * assertions and throws when they are absent.
 */
class AddServiceFragment : Fragment() {

    val TAG = javaClass.simpleName
    lateinit var rootview: View
    /**
     * Mirrors the variable-price checkbox so that each tap on the row can flip it, and it is kept
     * in step with variable_price.
     */
    private var checkStatus = false


    /**
     * Request code passed to Matisse.forResult; onActivityResult only takes gallery results that
     * carry this same code.
     */
    val REQUEST_GALLERY = 123
    /**
     * Backs the attachment strip; index 0 is always the empty add tile added in onViewCreated, so
     * real attachments start at index 1.
     */
    var attachmentList: ArrayList<Medium> = ArrayList()


    /**
     * The same list instance is handed to the autocomplete adapter, so it is changed in place
     * (clear/addAll) and then notified rather than replaced.
     */
    var serviceList: ArrayList<GetServicesSuggestionData> = ArrayList()
    private lateinit var adapter: AutoSuggestionServiceAdapter
    /**
     * Holds the most recent suggestion request so the next keystroke can cancel it before starting
     * another.
     */
    var volleyRequest: VolleyRequest? = null
    /**
     * Stays empty for a new service; getEditData fills it, and addService sends service_id only
     * when it is non-empty.
     */
    var service_id = ""
    var service_name = ""
    var description = ""
    var price = ""
    /**
     * Sent to the server as the string "1" when the variable-price box is checked and "0"
     * otherwise.
     */
    var variable_price = "0"

    /**
     * Local files picked in this session; only these are uploaded, while prefilled server media
     * appears in attachmentList alone.
     */
    var media: ArrayList<File> = ArrayList()

    companion object {

        // Stores the service under the key "GetBusinessServiceData", the same key getEditData
        // reads back.
        fun newInstance(myObject: GetBusinessServiceData): AddServiceFragment {
            val args = Bundle()
            args.putParcelable(
                "GetBusinessServiceData",
                myObject
            )
            val fragment = AddServiceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_add_service, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Save tap runs addService, which validates before anything is sent.
        requireView().findViewById<MediumTextView>(R.id.tvsave)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addService()
                }
            })
        requireView().findViewById<ImageView>(R.id.imgclose)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity!!.onBackPressed()
                }
            })

        // Each tap on the row toggles checkStatus, the checkbox icon and variable_price together
        // so that the three never disagree.
        requireView().findViewById<LinearLayout>(R.id.lnadd)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (checkStatus) {
                        requireView().findViewById<ImageView>(R.id.imgchkadd)
                            .setImageResource(R.drawable.ic_checkbox_unchecked)
                        checkStatus = false
                        variable_price = "0"
                    } else {
                        checkStatus = true
                        requireView().findViewById<ImageView>(R.id.imgchkadd)
                            .setImageResource(R.drawable.ic_checkbox_gradient_checked)
                        variable_price = "1"
                    }
                }
            })
        // Keeps the parent from stealing touches while the description field is being scrolled
        requireView().findViewById<MediumEditText>(R.id.edservicedescription).setOnTouchListener(
            object : View.OnTouchListener {
                // Returning false lets the EditText still handle the event itself; the parent is
                // only asked to stop intercepting until the finger lifts on ACTION_UP.
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (view.getId() === R.id.edservicedescription) {
                        view.getParent().requestDisallowInterceptTouchEvent(true)
                        when (event.action and MotionEvent.ACTION_MASK) {
                            MotionEvent.ACTION_UP -> view.getParent()
                                .requestDisallowInterceptTouchEvent(false)
                        }
                    }
                    return false
                }
            }
        )

        requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Cancels the previous suggestion call so a slower, older reply cannot overwrite
                // the list after newer input.
                if (volleyRequest != null) {
                    MyLog.d(
                        TAG,
                        "#########volley request not null"
                    )
                    volleyRequest!!.cancelRequests()
                }
                service_name = requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename).text.toString().trim()
                // The length check uses the untrimmed text: "cut" (3 chars) sends nothing, while
                // "cuts" (4) starts a request, and a trailing space counts toward the length.
                if (requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename).text.toString().length > 3) {
                   getBusinessServiceSuggestion()
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        requireView().findViewById<MediumEditText>(R.id.edservicedescription).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    s.toString()

                }

                override fun afterTextChanged(s: Editable?) {

                    // Stored trimmed, so a description of only spaces becomes empty and fails the
                    // check in addService.
                    description = requireView().findViewById<MediumEditText>(R.id.edservicedescription).text.toString().trim()
                }

            }
        )
        requireView().findViewById<MediumEditText>(R.id.edprice).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                s.toString()

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<MediumEditText>(R.id.edprice).text.toString().substringAfterLast("$")
                // Price is sent exactly as typed after trimming; addService does not require it,
                // so an empty field posts an empty string.
                price = requireView().findViewById<MediumEditText>(R.id.edprice).text.toString().trim()

            }

        })

        adapter =
            AutoSuggestionServiceAdapter(
                context!!,
                R.layout.raw_auto_suggestion,
                serviceList
            )
        // Threshold 1 lets the dropdown show after one character, though new suggestions are only
        // fetched past three.
        requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename).threshold = 1
        requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename).setAdapter(adapter)


        // Inserts the add tile at index 0 before the adapter is attached; getPosition treats
        // position 0 as "add" and every other position as "remove".
        attachmentList.add(Medium(""))

        requireView().findViewById<RecyclerView>(R.id.rvattachment).layoutManager =
            LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.rvattachment).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvattachment).adapter =
            AttachmentAdapterAdapter(
                requireContext(),media,
                attachmentList,
                object : AttachmentAdapterAdapter.OnItemClick {
                    // Position 0 opens the picker; any other position removes that attachment from
                    // the strip and, when it is a local file, from media too.
                    override fun getPosition(
                        mContext: Context,
                        position: Int
                    ) {

                        MyLog.e(TAG, "getPosition : " + position)

                        if (position == 0) {
                            // Launches the picker only if permission is already granted; when it
                            // is not, allowPermissions asks and its own grant callback opens a
                            // picker.
                            if (allowPermissions()) {
                                Matisse.from(activity)
                                    .choose(MimeType.ofImage())
                                    .showSingleMediaType(true)
                                    .theme(R.style.Matisse_Dracula)
                                    .countable(false)
                                    .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                    .maxSelectable(5)
                                    .originalEnable(false)
                                    .maxOriginalSize(0)
                                    .imageEngine(Glide4Engine())
                                    .forResult(REQUEST_GALLERY)
                            }
                        } else {
                            try {
                                // Finds the File whose absolute path equals the tapped item's
                                // path; break stops iteration right after the removal, before the
                                // for loop's iterator can go on over the changed list.
                                for (data in media) {
                                    var imgpath = attachmentList.get(position).getMedia()

                                    if (imgpath == data.getAbsolutePath()) {
                                        media.remove(data)
                                        break
                                    }
                                }
                                // Removed even when no File matched, such as a prefilled server
                                // image, so only the visible list shrinks.
                                attachmentList.removeAt(position)
                                requireView().findViewById<RecyclerView>(R.id.rvattachment).adapter!!.notifyItemRemoved(
                                    position
                                )
                            } catch (e: Exception) {
                                MyLog.e(TAG, "error deleting : " + e.message)
                            }
                        }
                    }
                })


      // Runs after the adapter exists, because getEditData notifies the attachment adapter when it
      // adds prefilled media.
      getEditData()
    }

    /**
     * Fills the form for editing when the passed service has a name; with no name every field
     * keeps its empty default and the save creates a new service.
     */
    private fun getEditData() {

        val myDataFromActivity: GetBusinessServiceData =
            arguments!!.getParcelable("GetBusinessServiceData")!!
        MyLog.e(TAG, "serviceName " + myDataFromActivity.serviceName)

        if (myDataFromActivity.serviceName != null) {
            // Round-trips the id through Int, so the parameter carries an integer string, e.g.
            // "12" stays "12".
            service_id = myDataFromActivity.serviceId!!.toInt().toString()

            // Restores the checkbox from the stored flag; any value other than 1, null included,
            // leaves it unchecked with variable_price "0".
            if (myDataFromActivity.variablePrice != null && myDataFromActivity.variablePrice == 1) {
                checkStatus = true
                requireView().findViewById<ImageView>(R.id.imgchkadd)
                    .setImageResource(R.drawable.ic_checkbox_gradient_checked)
                variable_price = "1"
            } else {
                requireView().findViewById<ImageView>(R.id.imgchkadd)
                    .setImageResource(R.drawable.ic_checkbox_unchecked)
                checkStatus = false
                variable_price = "0"
            }

            // setText fires the name watcher, so a prefilled name longer than three characters
            // also starts a suggestion request.
            requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename)
                .setText(myDataFromActivity.serviceName)
            // Puts the cursor at the end of the prefilled text; the description and price fields
            // below do the same.
            requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename).setSelection(
                requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename).text.toString().length
            )
            service_name = myDataFromActivity.serviceName!!

            requireView().findViewById<MediumEditText>(R.id.edservicedescription)
                .setText(myDataFromActivity.description)
            requireView().findViewById<MediumEditText>(R.id.edservicedescription).setSelection(
                requireView().findViewById<MediumEditText>(R.id.edservicedescription).text.toString().length
            )

            description = myDataFromActivity.description!!

            requireView().findViewById<MediumEditText>(R.id.edprice)
                .setText(myDataFromActivity.price)
            requireView().findViewById<MediumEditText>(R.id.edprice)
                .setSelection(requireView().findViewById<MediumEditText>(R.id.edprice).text.toString().length)
            price = requireView().findViewById<MediumEditText>(R.id.edprice).text.toString().trim()


            // Appends stored media after the add tile, skipping entries whose path is empty; these
            // are shown but are never put into media for upload.
            for (i in 0..myDataFromActivity.media!!.size - 1) {
                if (myDataFromActivity.media[i].media!!.length > 0) {
                    attachmentList.add(myDataFromActivity.media[i])
                    requireView().findViewById<RecyclerView>(R.id.rvattachment).adapter!!.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Clears the current suggestions, then sends a GET with the trimmed name as keyword; a
     * successful reply refills serviceList and refreshes the dropdown.
     */
    private fun getBusinessServiceSuggestion() {
        serviceList.clear()

        volleyRequest =
            VolleyRequest(
                getContext(),
                VolleyRequest.Method.GET,
                Constants.GETSERVICESSUGGESTION,
                getBusinessServiceSuggestionParam(),
                0,
                false,
                false,

                    object : VolleyInterface {
                        override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                            val response = Gson().fromJson(
                                volleyResponse.output,
                                GetServicesSuggestion::class.java
                            )
                            if (response.status) {
                                MyLog.e(TAG, response.message!!)
                                // Cleared again on reply, since other text changes may have gone
                                // in between the request and this response.
                                serviceList.clear()
                                serviceList.addAll(response.data!!)
                                MyLog.d(TAG, "########## getBusinessServiceSuggestion : "+serviceList.size)
                                adapter.notifyDataSetChanged()
                            } else {
                                MyLog.d(TAG, "status false : " + response.message)
                            }
                        }

                        override fun getVolleyRequestError(
                            error: VolleyError,
                            tag: Int,
                            requestType: VolleyRequest.ErrorType,
                            errorCode: String) {
                            // Picks the snackbar text from the error type: no connection,
                            // authentication failure, or a generic message for everything else.
                            if (rootview != null) {
                                try {
                                    if (requestType === VolleyRequest.ErrorType.NoConnectionError) {
                                        Constants.showSnackBarToast(
                                            rootview,
                                            resources.getString(R.string.please_check_internet)
                                        )
                                    } else if (requestType === VolleyRequest.ErrorType.AuthFailureError) {
                                        Constants.showSnackBarToast(
                                            rootview,
                                            resources.getString(R.string.password_not_match)
                                        )
                                    } else {
                                        Constants.showSnackBarToast(
                                            rootview,
                                            resources.getString(R.string.toast_something_wrong)
                                        )
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    })

        volleyRequest!!.call()
    }

    /**
     * Reads the field again rather than service_name; both hold the trimmed text of the same
     * field.
     */
    private fun getBusinessServiceSuggestionParam(): Map<String, String>? {

        val params = HashMap<String, String>()
        params["keyword"] = requireView().findViewById<MediumAutoCompleteEditText>(R.id.edservicename).text.toString().trim()
        return params
    }

    /**
     * Checks name then description, shows the first missing one, and otherwise uploads the form
     * fields with the picked files in one multipart call.
     */
    private fun addService() {

        if (service_name.isEmpty()) {
            Constants.showSnackBarToast(rootview, "Please Add Service Name")
        } else if (description.isEmpty()) {
            Constants.showSnackBarToast(
                rootview,
                "Please Add Service Description"
            )

        } else {
            // Any value other than 0 hides the save button and shows the spinner, which keeps the
            // form visible but blocks a second tap.
            showLoading(1)

            val params: MutableMap<String, String> = HashMap()

            // Only an edit has a service_id, so its presence is what tells the server to update
            // instead of create.
            if (service_id.length>0) {
                params["service_id"] = service_id
                MyLog.e(TAG, "service_id : " + service_id)
            }
            params["service_name"] = service_name
            params["description"] = description
            params["price"] = price
            params["variable_price"] = variable_price

            MyLog.e(TAG, "addService Param : " + params)


            // Sends params as form fields and each File in media as a part; an empty media list
            // posts the fields alone.
            VolleyMultipartMultiple().call(
                context,
                1,
                Constants.ADDBUSINESSSERVICE,
                rootview,
                params,
                media,
                object : ResponceInterface {
                    override fun getResponce(response: NetworkResponse?) {
                        val gson = Gson()
                        val responce: CommonResponce = gson.fromJson(
                            String(response!!.data),
                            CommonResponce::class.java
                        )
                        // Restores the save button before the status is checked, so a rejected
                        // save can be retried straight away.
                        hideLoading()
                        MyLog.e(TAG, "Multipart Responce : " + String(response.data))
                        if (responce.status!!) {
                            Constants.showToast(context, responce.message)
                            // Returns RESULT_OK with the activity's own intent so the screen that
                            // opened it can react, then closes through onBackPressed.
                            activity!!.setResult(RESULT_OK, activity!!.intent)
                            activity!!.onBackPressed()
                        } else {
                            Constants.showSnackBarToast(rootview, responce.message)
                        }
                    }
                })
        }
    }

    /**
     * Only a RESULT_OK reply with REQUEST_GALLERY is used; a cancelled pick leaves both lists
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        MyLog.e(TAG, "" + resultCode + " onActivityResult... " + requestCode)
        var mSelected: List<Uri>
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
            MyLog.d("Matisse", "mSelected: " + Matisse.obtainResult(data!!))
            // Matisse returns Uris and file paths as two lists in the same order, so index i in
            // each refers to the same picked item.
            mSelected = Matisse.obtainResult(data)
            var realPathList = Matisse.obtainPathResult(data)
            for (i in 0 until realPathList.size) {
                MyLog.e("Uri " + mSelected.get(i), " Path " + realPathList.get(i))
                // Each path goes to both lists: a File in media for upload and a Medium in
                // attachmentList for display after the add tile.
                var file: File = File(realPathList.get(i))
                media.add(file)
                attachmentList.add(Medium(realPathList.get(i)))

            }
            requireView().findViewById<RecyclerView>(R.id.rvattachment).adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Returns whether storage permission is already granted; when it is not, it starts a request
     * and returns false, so the caller does not open a picker as well.
     */
    private fun allowPermissions(): Boolean {
        var grantResult: Boolean = BaseFragement().isPermissionsGranted(
            activity,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
        if (!grantResult) {
            BaseFragement().askCompactPermissions(
                context,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : PermissionResult {
                    override fun permissionGranted() {
                        MyLog.e(TAG, "permissionGranted...")
                        // Opened after a fresh grant with settings unlike the tap handler's: all
                        // media types and a single selection, sent with the same REQUEST_GALLERY
                        // code.
                        Matisse.from(activity)
                            .choose(MimeType.ofAll(), false)
                            .theme(R.style.Matisse_Dracula)
                            .countable(true)
                            .maxSelectable(1)
                            .addFilter(
                                GifSizeFilter(
                                    320,
                                    320,
                                    5 * Filter.K * Filter.K
                                )
                            )
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.marginbetweenlableandfield))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .originalEnable(false)
                            .imageEngine(Glide4Engine())
                            .forResult(REQUEST_GALLERY)
                    }

                    // A plain denial only explains why access is needed, so a later tap can ask
                    // again.
                    override fun permissionDenied() {
                        MyLog.e(TAG, "permissionDenied...")
                        Constants.showSnackBarToast(
                            rootview, resources.getString(
                                R.string.permission
                            )
                        )
                    }

                    // A permanent denial shows a separate message that asks the user to grant
                    // access by hand.
                    override fun permissionForeverDenied() {
                        MyLog.e(TAG, "permissionForeverDenied...")

                        Constants.showSnackBarToast(
                            rootview,
                            resources.getString(R.string.permission_manually)
                        )
                    }

                })
        }
        return grantResult
    }

    /**
     * Condition 0 hides the whole scroll view; any other value swaps the save button for the
     * loading spinner.
     */
    fun showLoading(condition: Int) {
        if (condition == 0) {
            requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.INVISIBLE

        } else {
            requireView().findViewById<MediumTextView>(R.id.tvsave).visibility = View.INVISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.VISIBLE
        }
    }

    /**
     * Undoes both modes of showLoading at once, so it is safe to call whichever mode was used.
     */
    fun hideLoading() {
        requireView().findViewById<NestedScrollView>(R.id.nestedscroll).visibility = View.VISIBLE
        requireView().findViewById<MediumTextView>(R.id.tvsave).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView2).visibility = View.INVISIBLE

    }
}
