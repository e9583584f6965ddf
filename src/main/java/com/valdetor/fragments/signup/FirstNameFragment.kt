/*
 * Collects a user's first and last name as one step of a signup flow hosted by SignupActivity.
 * onViewCreated wires the close icon, the next button and a text watcher on each name field. Each
 * keystroke updates that field's trailing check icon and calls isvalid, which restyles the next
 * button. Tapping next checks both fields again, saves the trimmed names into the activity's draft
 * and pushes EmailFragment.
 */
package com.valdetor.fragments.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.customViews.MediumEditText
import com.valdetor.customViews.MediumTextView
import com.valdetor.utils.Constants
import com.wang.avi.AVLoadingIndicatorView

class FirstNameFragment:Fragment() {
    /**
     * Set in onCreateView and used as the anchor view for snackbar messages.
     */
    lateinit var rootview:View
    private val TAG = this::class.java.simpleName
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootview=inflater.inflate(R.layout.fragment_firstname_register,container,false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close icon hands off to the activity's back handling rather than removing the
        // fragment directly.
        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        // Runs once before any text changes, so the next button starts with the style that matches
        // the current field contents.
        isvalid()
        requireView().findViewById<ImageView>(R.id.fabname).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val etFname=requireView().findViewById<MediumEditText>(R.id.edtFirstname)
                val firstname=etFname.getText().toString()
                // Trimming means a name made only of spaces counts as empty, so the snackbar shows
                // and nothing is saved.
                if (firstname.trim().toString().length==0){
                    Constants.showSnackBarToast(rootview, "Please enter First Name")
                    return
                }
                val etlname=requireView().findViewById<MediumEditText>(R.id.edtLastname)
                val lastname=etlname.getText().toString()
                if (lastname.trim().toString().length==0){
                    Constants.showSnackBarToast(rootview, "Please enter Last Name")
                    return
                }
                (activity as SignupActivity).draft.fname=firstname.trim().toString()
                (activity as SignupActivity).draft.lname=lastname.trim().toString()
                // The names are stored in the draft before the next step is added. The activity
                // must be a SignupActivity, or the `as` casts throw a ClassCastException.
                val frag= EmailFragment.newInstance()
                (activity as SignupActivity).addFragmentToActivity(frag)

            }

        })
        requireView().findViewById<MediumEditText>(R.id.edtFirstname).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Uses the raw length, not a trimmed one. Passing 0 for every side removes any
                // compound drawable.
                if(s.length>0){
                    requireView().findViewById<MediumEditText>(R.id.edtFirstname).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct_svg_icon, 0)
                }
                else{
                    requireView().findViewById<MediumEditText>(R.id.edtFirstname).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                // The button style is recomputed on every edit, so clearing either field disables
                // it again straight away.
                isvalid()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<MediumEditText>(R.id.edtLastname).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Mirrors the first-name watcher, but for the last-name field and its own check icon.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.length>0){
                    requireView().findViewById<MediumEditText>(R.id.edtLastname).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct_svg_icon, 0)
                }
                else{
                    requireView().findViewById<MediumEditText>(R.id.edtLastname).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                isvalid()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }
    // Shows the next button as enabled only when both names are filled in
    private fun isvalid():Boolean {
        // Stops at the first field that trims to empty. For example, first name "Ann" and last
        // name "  " gives the disabled background and returns false.
        val etFname=requireView().findViewById<MediumEditText>(R.id.edtFirstname)
        val firstname=etFname.getText().toString()
        if (firstname.trim().toString().length==0){
            requireView().findViewById<ImageView>(R.id.fabname).setBackgroundResource(R.drawable.disable_gradient_circle_shape)
            return false
        }
        val etlname=requireView().findViewById<MediumEditText>(R.id.edtLastname)
        val lastname=etlname.getText().toString()
        if (lastname.trim().toString().length==0){
            requireView().findViewById<ImageView>(R.id.fabname).setBackgroundResource(R.drawable.disable_gradient_circle_shape)
            return false
        }
        // Reached only when both trimmed names are non-empty.
        requireView().findViewById<ImageView>(R.id.fabname).setBackgroundResource(R.drawable.gradient_circle_shape)
        return true

    }

    /**
     * INVISIBLE keeps the label's layout space, so the spinner swap does not shift the surrounding
     * views.
     */
    fun showLoading(){
        requireView().findViewById<MediumTextView>(R.id.loginTxt).visibility= View.INVISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility= View.VISIBLE

    }
    fun hideLoading(){
        requireView().findViewById<MediumTextView>(R.id.loginTxt).visibility= View.VISIBLE
        requireView().findViewById<AVLoadingIndicatorView>(R.id.avLoadingView).visibility= View.INVISIBLE
    }
    companion object{
        /**
         * Takes no arguments and sets no bundle, so the fragment starts with empty fields.
         */
        fun newInstance():FirstNameFragment{
            return FirstNameFragment()
        }
    }
}
