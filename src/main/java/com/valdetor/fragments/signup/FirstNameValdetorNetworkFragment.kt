/*
 * Collects a first name, a last name and an avatar image, and copies each into the host activity's
 * draft as it changes. onViewCreated loads the stored avatar, sets up a tap on it that opens a
 * single-image picker, and attaches a watcher to each name field. It then fills both fields from
 * stored preferences. Because the watchers are attached first, the stored names reach the draft
 * even if the user never types. When a picked image comes back in onActivityResult, it is shown in
 * the avatar and its file path goes into the draft.
 */
package com.valdetor.fragments.signup

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.valdetor.ValdetorNetworkDetailActivity
import com.valdetor.R
import com.valdetor.customViews.MediumEditText
import com.valdetor.utils.BaseFragement
import com.valdetor.utils.Constants.FIRST_NAME
import com.valdetor.utils.Constants.IMAGE
import com.valdetor.utils.Constants.LAST_NAME
import com.valdetor.utils.Constants.PREF_FILE
import com.valdetor.utils.Constants.showSnackBarToast
import com.valdetor.utils.GifSizeFilter
import com.valdetor.utils.Glide4Engine
import com.valdetor.utils.MyLog
import com.valdetor.utils.PermissionResult
import com.valdetor.utils.Pref
import com.valdetor.utils.removeSecondSpace
import com.bumptech.glide.Glide
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Collects the first and last name and an avatar image for the draft held by
 * ValdetorNetworkDetailActivity, so it must be hosted by that activity or the casts throw.
 */
class FirstNameValdetorNetworkFragment : Fragment() {
    /**
     * Log tag used by the permission callbacks and the result handler.
     */
    private val TAG = javaClass.simpleName


    /**
     * Set in onCreateView. The permission-denied callbacks use it as the snackbar anchor, so
     * reading it before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var rootview: View
    /**
     * Request code passed to both picker launches and matched in onActivityResult, so all three
     * must use the same value.
     */
    val REQUEST_GALLERY = 123

    companion object {
        /**
         * Takes no arguments and fills no arguments bundle; the fragment reads its starting values
         * from Pref and writes its results into the activity's draft.
         */
        fun newInstance(): FirstNameValdetorNetworkFragment {
            return FirstNameValdetorNetworkFragment()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootview = inflater.inflate(R.layout.fragment_first_name_valdetor_network, container, false)

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the image saved under IMAGE. ic_user is shown while the image loads and again if
        // the load fails.
        Glide.with(context!!)
            .load(
                Pref.getValue(
                    context!!,
                    IMAGE,
                    "",
                    PREF_FILE
                )
            )
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))





        // If storage permission is already held, a tap opens the picker at once. Otherwise
        // allowPermissions returns false and starts a request, and its grant callback opens the
        // picker instead.
        requireView().findViewById<CircleImageView>(R.id.circleimgavatar).setOnClickListener(View.OnClickListener {
            if (allowPermissions()) {
                // Allows a single image only, with no original-size option, and applies the
                // GifSizeFilter built from 320, 320 and 5 * Filter.K * Filter.K.
                Matisse
                    .from(activity)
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
        })

        requireView().findViewById<MediumEditText>(R.id.edfirstname).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Normalises the text with removeSecondSpace, puts the cursor back at the end, and
            // then stores the trimmed text as draft.bnfirst_name. For example, " Ann " is saved as
            // "Ann" while the field itself still shows the spaces.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The watcher detaches itself first because setText would otherwise call this
                // method again from inside itself, with no end.
                requireView().findViewById<MediumEditText>(R.id.edfirstname)
                    .removeTextChangedListener(this)
                requireView().findViewById<MediumEditText>(R.id.edfirstname).setText(s.toString().removeSecondSpace())
                // setText moves the cursor to the start, so it is moved back to the end to let
                // typing carry on after the last character.
                requireView().findViewById<MediumEditText>(R.id.edfirstname)
                    .setSelection(requireView().findViewById<MediumEditText>(R.id.edfirstname).text.length)
                requireView().findViewById<MediumEditText>(R.id.edfirstname)
                    .addTextChangedListener(this)

                (activity as ValdetorNetworkDetailActivity).draft.bnfirst_name =
                    requireView().findViewById<MediumEditText>(R.id.edfirstname).text.toString().trim()

            }

            override fun afterTextChanged(s: Editable?) {}
        })
        requireView().findViewById<MediumEditText>(R.id.edlastname).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Does the same as the first-name watcher, but for the last-name field, and stores the
            // result in draft.bnlast_name.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                requireView().findViewById<MediumEditText>(R.id.edlastname)
                    .removeTextChangedListener(this)
                requireView().findViewById<MediumEditText>(R.id.edlastname)
                    .setText(s.toString().removeSecondSpace())
                requireView().findViewById<MediumEditText>(R.id.edlastname)
                    .setSelection(requireView().findViewById<MediumEditText>(R.id.edlastname).text.length)
                requireView().findViewById<MediumEditText>(R.id.edlastname)
                    .addTextChangedListener(this)

                (activity as ValdetorNetworkDetailActivity).draft.bnlast_name =
                    requireView().findViewById<MediumEditText>(R.id.edlastname).text.toString().trim()

            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Runs after the watchers are attached, so these setText calls trigger them and the stored
        // names are normalised and copied into the draft straight away.
        requireView().findViewById<MediumEditText>(R.id.edfirstname)
            .setText(Pref.getValue(context!!, FIRST_NAME, "", PREF_FILE))
        requireView().findViewById<MediumEditText>(R.id.edlastname)
            .setText(Pref.getValue(context!!, LAST_NAME, "", PREF_FILE))
        requireView().findViewById<MediumEditText>(R.id.edfirstname).setSelection(requireView().findViewById<MediumEditText>(R.id.edfirstname).text.length)
    }

    fun showLoading() {

    }

    fun hideLoading() {
    }

    /**
     * Returns whether both storage permissions are already granted. If they are not, it asks for
     * them through a new BaseFragement and returns false, so the click handler does not launch the
     * picker as well. The launch in the grant callback sets countable, grid size, orientation and
     * thumbnail scale, which the click handler does not.
     */
    private fun allowPermissions(): Boolean {
        val isPermission = BaseFragement().isPermissionsGranted(
            activity,
            arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        )
        if (!isPermission) BaseFragement().askCompactPermissions(
            context,
            arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
            object : PermissionResult {
                override fun permissionGranted() {
                    //permission granted
                    MyLog.e(TAG, "permissionGranted...")
                    Matisse.from(activity)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .theme(R.style.Matisse_Dracula)
                        .countable(true)
                        .maxSelectable(1)
                        .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(resources!!.getDimensionPixelSize(R.dimen.marginbetweenlableandfield))
                        .originalEnable(false)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .forResult(REQUEST_GALLERY)
                }

                override fun permissionDenied() {
                    //permission denied
                    MyLog.e(TAG, "permissionDenied...")
                    // Denial shows the permission string, and permanent denial shows
                    // permission_manually. Both are anchored on rootview.
                    showSnackBarToast(rootview, resources.getString(R.string.permission))
                }

                override fun permissionForeverDenied() {
                    MyLog.e(TAG, "permissionForeverDenied...")
                    showSnackBarToast(rootview, resources.getString(R.string.permission_manually))
                }

            })


        return isPermission
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MyLog.e(TAG, "$resultCode onActivityResult... $requestCode")
        // Only a successful result for REQUEST_GALLERY is handled; a cancel leaves the avatar and
        // the draft as they were. With RESULT_OK, a null data makes the !! throw.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            var mSelected = Matisse.obtainResult(data!!)
            MyLog.d("Matisse", "mSelected: $mSelected")
            mSelected = Matisse.obtainResult(data)
            val mSelectedpath = Matisse.obtainPathResult(data)

            // An empty path list changes nothing. Otherwise the first URI is shown in the avatar
            // and the first path is stored as draft.bnlogo; with maxSelectable(1), there is at
            // most one of each.
            if (mSelectedpath.size > 0) {
                MyLog.e("Uri ${mSelected[0]}", " Path ${mSelectedpath[0]}")

                Glide.with(context!!)
                    .load(mSelected[0])
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .into(requireView().findViewById<CircleImageView>(R.id.circleimgavatar))

                (activity as ValdetorNetworkDetailActivity).draft.bnlogo = mSelectedpath.get(0)
            }
        }
    }
}
