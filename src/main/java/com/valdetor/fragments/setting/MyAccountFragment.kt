/*
 * Shows and edits the signed-in user's profile inside SettingActivity: a GET request loads the
 * profile into the form, and a multipart POST sends back the name, birth date, gender, email,
 * phone and an optional new avatar file. The host activity's email, phone, country_code,
 * mEmailVerify and mPhoneVerify fields act as shared state. This fragment writes them after
 * loading, the email and phone sub-fragments it opens change them, and onResume copies them back
 * into the form. The profile is fetched only while the host email is empty, and onDestroy empties
 * it again, so each new instance reloads. A successful save mirrors the values into Pref and
 * restarts HomeActivityNew on a fresh task.
 */
package com.valdetor.fragments.setting

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.VolleyError
import com.valdetor.HomeActivityNew
import com.valdetor.R
import com.valdetor.SettingActivity
import com.valdetor.SplashScreenActivity
import com.valdetor.model.CommonResponce
import com.valdetor.model.getUserDetail.GetUserDetail
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants
import com.valdetor.utils.Constants.IS_GOOGLE_USER
import com.valdetor.utils.Constants.PREF_FILE
import com.valdetor.utils.GifSizeFilter
import com.valdetor.utils.Glide4Engine
import com.valdetor.utils.MyLog
import com.valdetor.utils.PermissionResult
import com.valdetor.utils.Pref
import com.valdetor.utils.removeSecondSpace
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

import kotlinx.android.synthetic.main.fragment_my_account.*

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap

import kotlin.text.Charsets

class MyAccountFragment : BaseFragement() {


    companion object {

        fun newInstance(): MyAccountFragment {
            return MyAccountFragment()
        }
    }

    private val TAG = javaClass.simpleName
    lateinit var rootview: View

    /**
     * Request code passed to Matisse with forResult; onActivityResult acts only on this value.
     */
    val REQUEST_GALLERY = 123

    /**
     * Holds "male", "female" or "" when neither row was tapped and the server gender matched
     * neither string; it is sent to the server as is.
     */
    var gender = ""
    /**
     * Birth date in zero-padded yyyy-MM-dd form, used for the server and Pref; the date field
     * itself shows the dd-MMM-yyyy form from getDate.
     */
    var mBday = ""

    /**
     * Local file path of the image picked in onActivityResult, handed to the multipart call as the
     * file to upload; it stays empty until an image is picked.
     */
    var destination: String = ""
    /**
     * Either the avatar URL from the server or the local path of a newly picked image; onResume
     * reloads it into the avatar, and a successful save stores it in Pref.
     */
    var mTempImage: String = ""
    private var mLogoutStatus = 0
    private val mSocket: SingletonSoket by lazy { SingletonSoket.getInstance() }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootview = inflater.inflate(R.layout.fragment_my_account, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Users flagged as Google sign-ins ("1") get no password row; the flag defaults to "0"
        // when it was never stored.
        tvpassword.visibility =
            if (Pref.getValue(requireContext(), IS_GOOGLE_USER, "0", PREF_FILE) == "1") View.GONE else View.VISIBLE

        imgcategoryandexpertisenext.visibility =
            if (Pref.getValue(requireContext(), IS_GOOGLE_USER, "0", PREF_FILE) == "1") View.GONE else View.VISIBLE

        imgclose.setOnClickListener {
            activity?.onBackPressed()
        }
        tvdone.setOnClickListener {
            editUserInformation()
        }
        // The picker opens only when storage permissions are already granted. Otherwise
        // allowPermissions asks for them and returns false, so the user has to tap again after
        // granting. The picker allows one image and applies GifSizeFilter with 320 by 320 and 5 *
        // K * K bytes.
        circleimgavatar.setOnClickListener {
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
        // Initial date for the picker, taken from c, which is created with the fragment instance
        // and so holds the current date at that moment.
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)
        // Passes every edit of the first name through removeSecondSpace and puts the cursor back
        // at the end of the text.
        edfname.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                // detach while rewriting the text so this watcher is not re-triggered
                edfname.removeTextChangedListener(this)

                edfname.setText(p0.toString().removeSecondSpace())
                // setText resets the cursor, so it is moved to the end; an edit in the middle of
                // the name therefore jumps the cursor to the end.
                edfname.setSelection(edfname.text!!.length)

                edfname.addTextChangedListener(this)

            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable) {

            }

        })
        // Same rewrite as for the first name: the text goes through removeSecondSpace, with the
        // watcher detached during setText and the cursor placed at the end.
        edlname.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                edlname.removeTextChangedListener(this)

                edlname.setText(p0.toString().removeSecondSpace())
                edlname.setSelection(edlname.text!!.length)

                edlname.addTextChangedListener(this)

            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable) {

            }

        })
        // The two rows set their radio buttons by hand so that only one stays checked, and they
        // record the matching gender string.
        clmale.setOnClickListener {
            rbmale.isChecked = true
            rbfemale.isChecked = false
            gender = "male"
        }

        clfemale.setOnClickListener {
            rbfemale.isChecked = true
            rbmale.isChecked = false
            gender = "female"
        }
        // The latest date the picker allows is today minus 18 years, so no birth date that makes
        // the user younger than 18 can be chosen.
        eddateofbirth.setOnClickListener {
            val df = DecimalFormat("00")
            val maxDate = GregorianCalendar() //youngest date allowed
            maxDate.add(Calendar.YEAR, -18) //minus 18 years from now for getting the youngest date
            // DatePickerDialog reports monthOfYear starting at 0, which is why the code adds 1
            // each time it builds a date string.
            DatePickerDialog(
                this.requireContext(),
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    eddateofbirth.setText(
                        "${df.format(dayOfMonth.toDouble())} - ${df.format(
                            (monthOfYear + 1).toDouble()
                        )} - $year"
                    )

                    // Field text comes from getDate. For year Y, monthOfYear 0 and day 5 it builds
                    // "Y-1-5", which parses with yyyy-MM-dd to January 5 and displays as
                    // "05-Jan-Y".
                    eddateofbirth.setText(getDate("${year}-${(monthOfYear + 1)}-${dayOfMonth}"))

                    MyLog.e(
                        TAG,
                        "OnDateSetListener :Date ${year}-${df.format((monthOfYear + 1).toDouble())}-${df.format(
                            dayOfMonth.toDouble()
                        )}"
                    )
                    // DecimalFormat("00") pads month and day, so the same pick is stored as
                    // "Y-01-05", the form that goes to the server.
                    mBday = "${year}-${df.format((monthOfYear + 1).toDouble())}-${df.format(dayOfMonth.toDouble())}"
                },
                mYear,
                mMonth,
                mDay
            ).also { pickerDialog ->
                pickerDialog.datePicker.setMaxDate(maxDate.timeInMillis)
            }.show()
        }
        // Only non-Google users with some email shown can open the email editor.
        // EmailAccountFragment gets the host's email, and onResume picks up any email it writes
        // back to the host.
        edemail.setOnClickListener {
            if (Pref.getValue(requireContext(), IS_GOOGLE_USER, "0", PREF_FILE) != "1") {
                val mCurrentMail = edemail.text.toString()
                if (mCurrentMail.trim().isNotEmpty()) {
                    val fragment = EmailAccountFragment.newInstance((activity as SettingActivity).email)
                    (activity as SettingActivity).addFragmentToActivity(fragment, 0)
                }
            }
        }
        // Opens PhoneNumberSettingFragment with the host's current code and trimmed number; both
        // are empty when no phone is known.
        edphone.setOnClickListener {
            val mCurrentCountryCode = (activity as SettingActivity).country_code
            val mCurrentPhone = (activity as SettingActivity).phone
            val fragment = PhoneNumberSettingFragment.newInstance(mCurrentCountryCode, mCurrentPhone.trim())
            (activity as SettingActivity).addFragmentToActivity(fragment, 0)
        }
        // The "add phone" link opens the same editor as the phone field; this link is visible only
        // while the host has no phone.
        tvaddphone.setOnClickListener {
            val mCurrentCountryCode = (activity as SettingActivity).country_code
            val mCurrentPhone = (activity as SettingActivity).phone
            val fragment = PhoneNumberSettingFragment.newInstance(mCurrentCountryCode, mCurrentPhone.trim())
            (activity as SettingActivity).addFragmentToActivity(fragment, 0)
        }
        tvpassword.setOnClickListener {
            val fragment = UpdatePasswordFragment.newInstance()
            (activity as SettingActivity).addFragmentToActivity(fragment, 0)
        }
        // The host email doubles as a marker that the profile was already loaded; onDestroy clears
        // it, so a new instance fetches again.
        if ((activity as SettingActivity).email.isEmpty()) {
            getUserDetail()
        }

    }


    /**
     * Loading type 0 hides the whole form until the response arrives. On success the form is
     * filled, and the email, verification flags, dialing code and phone are copied into the host.
     * editUserInformation, getEditUserInformationParam and the sub-fragments read these host
     * fields, not the form fields.
     */
    private fun getUserDetail() {
        showLoading(0)
        val mGetMyWalletDetail = VolleyRequest(
            context,
            VolleyRequest.Method.GET,
            Constants.GETUSERDETAIL,
            getUserDetailParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    // The response can arrive after the fragment is detached or its view is gone;
                    // the synthetic view accessors below need a live view.
                    if (!isAdded || view == null) return
                    val getUserDetail: GetUserDetail =
                        Gson().fromJson(volleyResponse.output, GetUserDetail::class.java)
                    if (getUserDetail.status) {

                        // ic_user is shown while the avatar loads and also when the URL fails or
                        // is empty.
                        Glide.with(requireContext()).load(getUserDetail.data.image).error(R.drawable.ic_user)
                            .placeholder(R.drawable.ic_user).into(circleimgavatar)
                        mTempImage = getUserDetail.data.image
                        setEditText(edfname, getUserDetail.data.firstName)
                        setEditText(edlname, getUserDetail.data.lastName)
                        mBday = getUserDetail.data.dob
                        // setEditText leaves the field as it is when the formatted date is empty.
                        setEditText(eddateofbirth, getDate(getUserDetail.data.dob))
                        // The server gender is compared with the lowercased string resources; any
                        // other value leaves the radios and gender unchanged.
                        if (getUserDetail.data.gender == getString(R.string.male).toLowerCase()) {
                            rbmale.isChecked = true
                            rbfemale.isChecked = false
                            gender = "male"
                        } else if (getUserDetail.data.gender == getString(R.string.female).toLowerCase()) {
                            rbfemale.isChecked = true
                            rbmale.isChecked = false
                            gender = "female"
                        }
                        setEditText(edemail, getUserDetail.data.email)
                        (activity as SettingActivity).email = getUserDetail.data.email.trim()
                        if (getUserDetail.data.emailVerify) {
                            Glide.with(requireContext()).load(R.drawable.verify).into(imgemail)
                            (activity as SettingActivity).mEmailVerify = true
                        } else {
                            Glide.with(requireContext()).load(R.drawable.unverify).into(imgemail)
                            (activity as SettingActivity).mEmailVerify = false
                        }
                        // The field shows "code-number": dialing code 91 with phone 12345 reads
                        // "91-12345".
                        setEditText(edphone, getUserDetail.data.dialingCode + "-" + getUserDetail.data.phone)

                        (activity as SettingActivity).country_code = getUserDetail.data.dialingCode.trim()
                        (activity as SettingActivity).phone = getUserDetail.data.phone.trim()

                        // A phone that comes from the server counts as verified. With no phone the
                        // add-phone link replaces the field and the flag is cleared, which also
                        // turns off the phone checks in editUserInformation.
                        if (getUserDetail.data.phone.isNotEmpty()) {
                            tvaddphone.visibility = View.GONE
                            edphone.visibility = View.VISIBLE
                            imgphone.visibility = View.VISIBLE

                            Glide.with(requireContext()).load(R.drawable.verify).into(imgphone)
                            (activity as SettingActivity).mPhoneVerify = true
                        } else {
                            tvaddphone.visibility = View.VISIBLE
                            edphone.visibility = View.GONE
                            imgphone.visibility = View.GONE

                            Glide.with(requireContext()).load(R.drawable.unverify).into(imgphone)
                            (activity as SettingActivity).mPhoneVerify = false
                        }


                    } else {
                        // Status false shows the server message; hideLoading runs on both paths.
                        Constants.showSnackBarToast(rootview, getUserDetail.message)
                    }
                    hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    // The same detached-view guard as the success path, applied before any
                    // snackbar touches rootview or resources.
                    if (!isAdded || view == null) return
                    hideLoading()
                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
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
            })
        mGetMyWalletDetail.call()
    }

    /**
     * The profile GET sends no parameters, so the map stays empty.
     */
    private fun getUserDetailParam(): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        return params
    }

    /**
     * Checks run in order: first name, last name, email, then phone (only while its field is
     * shown), email verification, and phone verification (again only while the field is shown).
     * The first check that fails shows a snackbar and stops. After that, loading type 1 swaps the
     * Done button for a spinner and a multipart POST sends the form.
     */
    private fun editUserInformation() {

        if (edfname.text.toString().trim().isEmpty()) {
            Constants.showSnackBarToast(rootview, "Please enter first name")
            return
        }
        if (edlname.text.toString().trim().isEmpty()) {
            Constants.showSnackBarToast(rootview, "Please enter last name")
            return
        }
        if (edemail.text.toString().trim().isEmpty()) {
            Constants.showSnackBarToast(rootview, "Please enter email")
            return
        }

        // The phone field is shown only when the host has a phone, so users without one can save
        // without entering a number.
        if (edphone.visibility == View.VISIBLE) {
            if (edphone.text.toString().trim().isEmpty()) {
                Constants.showSnackBarToast(rootview, "Please enter phone number")
                return
            }
        }

        if (!(activity as SettingActivity).mEmailVerify) {
            Constants.showSnackBarToast(rootview, "Please Verify email")
            return
        }
        if (edphone.visibility == View.VISIBLE) {
            if (!(activity as SettingActivity).mPhoneVerify) {
                Constants.showSnackBarToast(rootview, "Please Verify mobile")
                return
            }
        }
        showLoading(1)
        val multipart = VolleyMultipart()
        // destination is the picked file's path, or empty when no new avatar was chosen.
        multipart.call(context,
            Request.Method.POST,
            Constants.EDITUSERINFORMATION,
            view,
            getEditUserInformationParam(),
            destination,
            object : ResponceInterface {
                override fun getResponce(response: NetworkResponse?) {
                    // The raw response bytes are decoded as UTF-8 and read as a CommonResponce.
                    val commonResponce: CommonResponce = Gson().fromJson(
                        String(response!!.data, Charsets.UTF_8),
                        CommonResponce::class.java
                    )
                    hideLoading()
                    MyLog.e(TAG, "addBusinessWebsiteGameApp Multipart Responce " + commonResponce.message)
                    val status = commonResponce.status
                    // On success every submitted value is mirrored into Pref, so the rest of the
                    // app sees the new profile without fetching it again.
                    if (status) {
                        Constants.showToast(context, commonResponce.message)
                        Pref.setValue(
                            requireContext(),
                            Constants.FIRST_NAME,
                            edfname.text.toString().trim(),
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            requireContext(),
                            Constants.LAST_NAME,
                            edlname.text.toString().trim(),
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            requireContext(),
                            Constants.BIRTH_DATE,
                            mBday,
                            Constants.PREF_FILE
                        )
                        Pref.setValue(
                            requireContext(),
                            Constants.GENDER,
                            gender,
                            Constants.PREF_FILE
                        )
                        // The phone keys are written only when the host has a phone; otherwise the
                        // stored values stay as they were.
                        if (!(activity as SettingActivity).phone.isNullOrEmpty()) {
                            Pref.setValue(
                                requireContext(),
                                Constants.BIZBUNDLENETWORKNUMBER,
                                "${(activity as SettingActivity).country_code} ${(activity as SettingActivity).phone}",
                                Constants.PREF_FILE
                            )
                            Pref.setValue(
                                requireContext(),
                                Constants.ISBIZBUNDLENETWORKPHONEAVAILABLE,
                                "1",
                                Constants.PREF_FILE
                            )
                            Pref.setValue(
                                requireContext(),
                                Constants.NUMBER,
                                "${(activity as SettingActivity).country_code} ${(activity as SettingActivity).phone}",
                                Constants.PREF_FILE
                            )

                        }
                        Pref.setValue(
                            requireContext(),
                            Constants.EMAIL,
                            (activity as SettingActivity).email,
                            Constants.PREF_FILE
                        )

                        // When a new image was picked this stores its local path, and otherwise
                        // the URL from the server.
                        Pref.setValue(
                            requireContext(),
                            Constants.IMAGE,
                            mTempImage,
                            Constants.PREF_FILE
                        )
                        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so the
                        // settings screens cannot be reached with Back after a save.
                        val intent = Intent(requireContext(), HomeActivityNew::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        activity!!.finish()


                    } else {
                        // Status false keeps the form open with the server message; the spinner
                        // was already hidden above.
                        Constants.showSnackBarToast(requireView(), commonResponce.message)
                    }
                }
            })
    }

    /**
     * Email, dialing code and phone come from the host, not from the form fields. dialing_code and
     * phone are left out when the host has no phone, and dob and gender may be empty strings.
     */
    private fun getEditUserInformationParam(): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()
        params["first_name"] = edfname.text.toString().trim()
        params["last_name"] = edlname.text.toString().trim()
        params["dob"] = mBday
        params["gender"] = gender
        params["email"] = (activity as SettingActivity).email
        if (!(activity as SettingActivity).phone.isNullOrEmpty()) {
            params["dialing_code"] = (activity as SettingActivity).country_code
            params["phone"] = (activity as SettingActivity).phone
        }
        MyLog.e(TAG, "getBusinessNetworkInfoParam : $params")
        return params
    }

    private fun logout() {
        showLoading(1)
        val appContext = requireContext().applicationContext
        val mSignUpReq = VolleyRequest(
            context,
            VolleyRequest.Method.POST,
            Constants.LOGOUT,
            getlogOutParam(),
            0,
            false,
            false,
            object : VolleyInterface {
                override fun getVolleyRequestResponse(volleyResponse: VolleyRequestResponse) {
                    val commonResponce: CommonResponce =
                        Gson().fromJson(volleyResponse.output, CommonResponce::class.java)
                    if (commonResponce.status) {
                        if (mSocket.isConected()) {
                            mSocket.stopSocket()
                        }

                        // clear sharePref
                        val host = activity
                        Pref.ClearAllPref(appContext, Constants.PREF_FILE)
                        val intent = Intent(appContext, SplashScreenActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        (host ?: appContext).startActivity(intent)
                        host?.finish()

                    } else {
                        Constants.showSnackBarToast(rootview, commonResponce.message)
                    }
                    if (view != null) hideLoading()
                }

                override fun getVolleyRequestError(
                    error: VolleyError,
                    tag: Int,
                    type: VolleyRequest.ErrorType,
                    message: String
                ) {
                    hideLoading()
                    try {
                        if (type === VolleyRequest.ErrorType.NoConnectionError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.please_check_internet)
                            )
                        } else if (type === VolleyRequest.ErrorType.AuthFailureError) {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        } else {
                            Constants.showSnackBarToast(
                                rootview,
                                resources.getString(R.string.toast_something_wrong)
                            )
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            })
        mSignUpReq.call()

    }

    private fun getlogOutParam(): Map<String, String?> {
        val params: MutableMap<String, String?> = HashMap()

        params["device_type"] = Constants.DEVICE_TYPE
        return params
    }

    /**
     * A null or empty value leaves the current text untouched, so missing server fields do not
     * clear what the user typed. Otherwise the cursor goes to the end.
     */
    private fun setEditText(view: EditText, value: String?) {
        if (!value.isNullOrEmpty()) {
            view.setText(value)
            view.setSelection(value.length)
        }
    }

    /**
     * Shows the verified or the unverified icon according to status; onResume uses it for the
     * email and phone icons.
     */
    fun setImageview(view: ImageView, status: Boolean) {
        MyLog.e(TAG, "set data $status")
        if (status) {
            Glide.with(requireContext()).load(R.drawable.verify).into(view)
        } else {
            Glide.with(requireContext()).load(R.drawable.unverify).into(view)
        }
    }

    /**
     * Turns a yyyy-MM-dd string into dd-MMM-yyyy: "Y-03-07" becomes "07-Mar-Y", with the month
     * name in the default locale. An empty string comes back empty, and a string that fails to
     * parse comes back unchanged.
     */
    fun getDate(publishedOn: String?): String {
        return if (publishedOn!!.isNotEmpty()) {
            try {
                val originalFormat = SimpleDateFormat("yyyy-MM-dd")
                val targetFormat = SimpleDateFormat("dd-MMM-yyyy")

                val last: Date = originalFormat.parse(publishedOn)
                val fghj: String = targetFormat.format(last)
                MyLog.e(TAG, "getAdditionalInfo :Date ${last.toString()}")
                MyLog.e(TAG, "getAdditionalInfo :Date get $fghj")
                fghj
            } catch (e: Exception) {
                MyLog.e(TAG, "Date format error: ${e.message}")
                publishedOn
            }
        } else {
            publishedOn
        }
    }


    /**
     * Checks read and write storage together and returns the result at once. When they are missing
     * it starts the request, and the callbacks only log or show a snackbar. A grant does not open
     * the picker, so the caller sees false on this tap.
     */
    private fun allowPermissions(): Boolean {
        val isAllow = BaseFragement().isPermissionsGranted(
            activity,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
        if (!isAllow) {
            BaseFragement().askCompactPermissions(
                context, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : PermissionResult {
                    override fun permissionGranted() {
                        MyLog.e(TAG, "permissionGranted...")
                    }

                    override fun permissionDenied() {
                        MyLog.e(TAG, "permissionDenied...")
                        Constants.showSnackBarToast(rootview, resources.getString(R.string.permission))
                    }

                    override fun permissionForeverDenied() {
                        MyLog.e(TAG, "permissionForeverDenied...")
                        Constants.showSnackBarToast(
                            rootview,
                            resources.getString(R.string.permission_manually)
                        )
                    }
                })

        }

        return isAllow
    }

    /**
     * Acts only on the gallery code with RESULT_OK. The first Uri is shown in the avatar, and the
     * first path becomes both the upload file and the image shown again by onResume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, "$resultCode onActivityResult... $requestCode")
        when (requestCode) {
            REQUEST_GALLERY -> {
                if (resultCode == Activity.RESULT_OK) {
                    MyLog.d("Matisse", "mSelected: ${Matisse.obtainResult(data!!)}")
                    val dd: List<Uri> = Matisse.obtainResult(data)
                    val ff: List<String> = Matisse.obtainPathResult(data)
                    if (ff.size > 0) {
                        MyLog.e("Uri ${dd[0]}", " Path ${ff[0]}")
                        Glide.with(requireContext()).load(dd[0]).into(circleimgavatar)
                        destination = ff[0]
                        mTempImage = ff[0]
                    }
                }
            }

        }
    }

    /**
     * Type 0 hides the whole form, which is used for the initial load. Any other value hides only
     * the Done button, which is used for submitting.
     */
    fun showLoading(type: Int) {
        if (type == 0) {
            nestedscroll.visibility = View.INVISIBLE
            avLoadingView.visibility = View.VISIBLE
        } else {
            tvdone.visibility = View.INVISIBLE
            avLoadingView2.visibility = View.VISIBLE
        }
    }

    /**
     * Resets both loading styles at once, whichever one showShowing call set them.
     */
    fun hideLoading() {
        nestedscroll.visibility = View.VISIBLE
        avLoadingView.visibility = View.INVISIBLE
        tvdone.visibility = View.VISIBLE
        avLoadingView2.visibility = View.INVISIBLE
    }

    /**
     * Runs again after a sub-fragment closes and syncs the form from the host. The email is copied
     * when it differs from the field, the phone row follows whether the host has a number, and the
     * verify icons and the avatar are reloaded from the shared state.
     */
    override fun onResume() {
        MyLog.e(TAG, "onResume()...")

        MyLog.d(TAG, "country code ${(activity as SettingActivity).country_code} phone:${(activity as SettingActivity).phone}")
        MyLog.d(TAG, "email ${(activity as SettingActivity).email}")

        if ((activity as SettingActivity).email != edemail.text.toString().trim()) {

            MyLog.d(TAG, "my email text change to ${(activity as SettingActivity).email}")
            setEditText(edemail, (activity as SettingActivity).email)
            mLogoutStatus = 1

        }
        if ((activity as SettingActivity).phone.length > 0) {
            tvaddphone.visibility = View.GONE
            edphone.visibility = View.VISIBLE
            imgphone.visibility = View.VISIBLE
            // The field holds "code-number" while the host phone holds only the number, so with a
            // non-empty code the comparison differs and the text is rewritten as "code-phone".
            if ((activity as SettingActivity).phone != edphone.text.toString().trim()) {
                setEditText(
                    edphone,
                    "${(activity as SettingActivity).country_code}-${(activity as SettingActivity).phone}"
                )
            }
        } else {
            tvaddphone.visibility = View.VISIBLE
            edphone.visibility = View.GONE
            imgphone.visibility = View.GONE
        }
        setImageview(this.imgemail, (activity as SettingActivity).mEmailVerify)
        setImageview(this.imgphone, (activity as SettingActivity).mPhoneVerify)
        Glide.with(requireContext()).load(mTempImage).into(circleimgavatar)
        super.onResume()
    }

    /**
     * Clearing the host email makes the next instance of this fragment fetch the profile again in
     * onViewCreated.
     */
    override fun onDestroy() {
        Log.e(TAG, "onDestroy()...")
        (activity as SettingActivity).email = ""

        super.onDestroy()
    }

    /**
     * Day, month and year for the picker's initial date, filled from c in onViewCreated. Month is
     * zero-based, as DatePickerDialog expects.
     */
    private var mDay = 0
    private var mMonth = 0
    private var mYear = 0
    var c = Calendar.getInstance()
}
