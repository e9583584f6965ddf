/*
 * Edits a user's first name, last name and avatar, then sends them to the server as a multipart
 * POST. The values from newInstance fill the two text fields and the avatar preview, and text
 * watchers then keep fname and lname in step with what is typed. Tapping the avatar checks storage
 * permissions and opens the Matisse picker; onActivityResult stores the picked file path in logo.
 * Tapping done uploads the names and that path, and on success copies them into the host activity
 * before going back.
 */
package com.valdetor.fragments.signup

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.valdetor.MyBusinessCardActivity
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.model.CommonResponce
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.GifSizeFilter
import com.valdetor.utils.Glide4Engine
import com.valdetor.utils.MyLog
import com.valdetor.utils.PermissionResult
import com.valdetor.volleyHelper.ResponceInterface
import com.valdetor.volleyHelper.VolleyMultipart
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

import de.hdodenhof.circleimageview.CircleImageView

/**
 * A simple [Fragment] subclass.
 * Use the [FirstNameEditFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FirstNameEditFragment : Fragment() {
    private val TAG = javaClass.simpleName

    /**
     * Path of an image picked on this screen, sent as the multipart file. It stays empty until
     * onActivityResult sets it, so the logo argument is only shown and never uploaded.
     */
    var logo: String = ""
    var fname: String = ""
    var lname: String = ""

    /**
     * Set in onCreateView and used as the anchor for snackbars; being lateinit, reading it before
     * onCreateView throws.
     */
    lateinit var rootview: View
    /**
     * Request code for the picker, matched again in onActivityResult.
     */
    val REQUEST_GALLERY: Int = 123

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_first_name_edit, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment must be built through newInstance; without those arguments these !! calls
        // throw.
        fname = arguments!!.getString("fname")!!
        lname = arguments!!.getString("lname")!!

        MyLog.e(TAG, "=-=-=-=-= " + fname + " -- " + lname)

        requireView().findViewById<ImageView>(R.id.imgclose)
                .setOnClickListener {
                    activity?.onBackPressed()
                }

        requireView().findViewById<CircleImageView>(R.id.circleimgavatar)
                .setOnClickListener {
                    // The picker opens here only when permissions are already held; otherwise
                    // allowPermissions asks for them and opens it from its own callback, so it
                    // never opens twice.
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

        requireView().findViewById<MediumEditText>(R.id.edfirstname)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    // Re-reads the field and trims it, so fname always holds trimmed text: typing
                    // "  Ann " leaves fname as "Ann".
                    override fun afterTextChanged(s: Editable) {
                        val bfirstName: MediumEditText = requireView().findViewById(R.id.edfirstname)
                        fname = bfirstName.text.toString().trim()
                    }

                })

        requireView().findViewById<MediumEditText>(R.id.edlastname)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        val bfirstName: MediumEditText = requireView().findViewById(R.id.edlastname)
                        lname = bfirstName.text.toString().trim()
                    }

                })

        requireView().findViewById<MediumTextView>(R.id.tvdone).setOnClickListener {
            addBusinessNetworkBasicInfo()
        }

        // This runs after the watchers are attached, so filling the fields also runs
        // afterTextChanged: a passed " Ann" becomes "Ann" in fname before any upload.
        requireView().findViewById<MediumEditText>(R.id.edfirstname).setText(fname)
        requireView().findViewById<MediumEditText>(R.id.edlastname).setText(lname)

        // If the logo argument is null or fails to load, the user icon is shown instead.
        Glide.with(context!!).load(arguments!!.getString("logo"))
                .error(R.drawable.ic_user)
                .placeholder(R.drawable.ic_user)
                .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar));
    }

    // CallApi
    private fun addBusinessNetworkBasicInfo() {
        // Hides the done button while the request runs, which blocks a second submit until
        // hideLoading shows it again.
        showLoading()
        // The logo argument may be an empty string when no new image was picked.
        VolleyMultipart().call(context, Request.Method.POST, Constants.ADDBUSINESSNETWORKBASICINFO,
                view, getBusinessNetworkBasicInfoParam(),
                logo,
                ResponceInterface {
                    val gson = Gson()
                    // The body is parsed before the view check, so a malformed body fails even
                    // when the screen is already gone.
                    val responce: CommonResponce = gson.fromJson(String(it!!.data
                            , Charsets.UTF_8)
                            , CommonResponce::class.java)
                    // Stops here if the fragment has lost its view or activity, since the code
                    // below reads views and the host.
                    if (view == null || activity == null) return@ResponceInterface
                    hideLoading()
                    MyLog.e(TAG, "addBusinessNetwork Multipart Responce " + responce)
                    val status = responce.status
                    if (status) {
                        Constants.showToast(context, responce.message)
                        // Any host that is not SettingActivity is cast to MyBusinessCardActivity;
                        // a third kind of host would throw ClassCastException.
                        if (activity is SettingActivity) {
                            (activity as SettingActivity).fname = fname
                            (activity as SettingActivity).lname = lname
                            // The host's logo is replaced only when an image was picked, so its
                            // existing logo is kept otherwise.
                            if (logo.isNotEmpty()) {
                                (activity as SettingActivity).logo = logo
                            }
                        } else {
                            (activity as MyBusinessCardActivity).fname = fname
                            (activity as MyBusinessCardActivity).lname = lname
                            if (logo.isNotEmpty()) {
                                (activity as MyBusinessCardActivity).logo = logo
                            }
                        }
                        // Leaves this screen only after a successful save.
                        activity?.onBackPressed()
                    } else {
                        // On failure the user stays here with the server's message, and the fields
                        // keep their values.
                        Constants.showSnackBarToast(rootview, responce.message)
                    }
                })
    }

    private fun getBusinessNetworkBasicInfoParam(): MutableMap<String, String> {
        // Sends the current trimmed names under first_name and last_name; empty names are sent
        // unchanged, with no check.
        val params: MutableMap<String, String> = HashMap()
        params.put("first_name", fname)
        params.put("last_name", lname)
        MyLog.e(TAG, "getBusinessNetworkInfoParam : " + params);
        return params
    }

    /**
     * Returns the grant state right away. When it is false, a request is started and the picker
     * opens later from permissionGranted, so the caller should do nothing more.
     */
    private fun allowPermissions(): Boolean {
        val isGranted = BaseFragement().isPermissionsGranted(activity,
                arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ))
        if (!isGranted) {
            BaseFragement().askCompactPermissions(context, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), object : PermissionResult {
                override fun permissionGranted() {
                    MyLog.e(TAG, "permissionGranted...")
                    // This picker setup differs from the one in onViewCreated: it is countable,
                    // with a set grid size, thumbnail scale and orientation.
                    Matisse.from(activity)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .theme(R.style.Matisse_Dracula)
                            .countable(true)
                            .maxSelectable(1)
                            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.marginbetweenlableandfield))
                            .originalEnable(false)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(Glide4Engine())
                            .forResult(REQUEST_GALLERY);
                }

                override fun permissionDenied() {
                    MyLog.e(TAG, "permissionDenied...")
                    // Denied: the user sees a prompt, and tapping the avatar again asks once more.
                    Constants.showSnackBarToast(rootview, resources.getString(R.string.permission))
                }

                override fun permissionForeverDenied() {
                    MyLog.e(TAG, "permissionForeverDenied...")
                    // Denied for good: the user is told to grant the permission by hand.
                    Constants.showSnackBarToast(rootview, resources
                            .getString(R.string.permission_manually))
                }
            })
        }
        return isGranted
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        MyLog.e(TAG, resultCode.toString() + " onActivityResult... " + requestCode)

        // A cancelled pick or any other request code leaves logo and the preview as they were.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            MyLog.d("Matisse", "mSelected: " + Matisse.obtainResult(data!!))

            var mSelected = Matisse.obtainResult(data)
            // obtainResult gives Uris and obtainPathResult gives file paths. The Uri is used for
            // the preview and the path for upload, and only the first is read because
            // maxSelectable is 1.
            val list = Matisse.obtainPathResult(data)
            if (list.size > 0) {
                MyLog.e("Uri " + mSelected.get(0), " Path " + list.get(0))
                Glide.with(context!!).load(mSelected.get(0))
                        .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))
                logo = list.get(0)
            }
        }
    }

    companion object {

        /**
         * Builds the argument bundle that onViewCreated reads back under the same three keys.
         */
        fun newInstance(logo: String, fname: String, lname: String) =
                FirstNameEditFragment().apply {
                    arguments = Bundle().apply {
                        putString("logo", logo)
                        putString("fname", fname)
                        putString("lname", lname)
                    }
                }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the spinner swaps in without the
     * layout moving.
     */
    fun showLoading(){
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.VISIBLE
    }

    fun hideLoading(){
        requireView().findViewById<MediumTextView>(R.id.tvdone).visibility = View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility = View.INVISIBLE
    }
}
