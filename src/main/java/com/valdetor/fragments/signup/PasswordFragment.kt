/*
 * Collects a password and its confirmation during signup and, when they pass the checks, stores
 * the trimmed password in the hosting SignupActivity's draft and adds the next step's fragment.
 * onViewCreated wires the close button, the two show/hide toggles, the text watchers and the
 * submit button. Each keystroke in either field re-runs isvalid, which only switches the submit
 * button's background. The submit click repeats the same checks in the same order and shows a
 * snackbar for the first one that fails. The two show flags keep each field's visible or hidden
 * state between clicks.
 */
package com.valdetor.fragments.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valdetor.R
import com.valdetor.SignupActivity
import com.valdetor.utils.Constants
import kotlinx.android.synthetic.main.fragment_password_register.*
import kotlinx.android.synthetic.main.fragment_password_register.view.*

// Signup Enter Password Fragment
class PasswordFragment : Fragment() {
    lateinit var rootview: View
    // false means the next tvShowPassword click will reveal the text. Each click flips the flag
    // together with the field's transformation method.
    var isShowPassword = false
    var isshowConfirmPassword = false
    private val TAG: String = javaClass.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootview = inflater.inflate(R.layout.fragment_password_register, container, false)
        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isvalid runs once here so the submit button's background matches the fields' starting
        // contents before any typing.
        requireView().imgclose.setOnClickListener { activity?.onBackPressed() }
        isvalid()
        requireView().tvShowPassword.setOnClickListener {
            if (!isShowPassword) {
                edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                isShowPassword = true
            } else {
                edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
                isShowPassword = false
            }
            // Keeps the cursor at the end of the text after the transformation method is swapped.
            edtPassword.setSelection(edtPassword.getText().toString().length)
        }
        requireView().tvShowConfirmPassword.setOnClickListener {
            if (!isshowConfirmPassword) {
                edtConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                isshowConfirmPassword = true
            } else {
                edtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
                isshowConfirmPassword = false
            }
            edtConfirmPassword.setSelection(edtConfirmPassword.getText().toString().length)
        }
        requireView().edtPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The check mark counts the raw length, spaces included. So "12345 " (six
                // characters) shows it, even though the trimmed checks in isvalid count only 5.
                if (s.length >= 6) {
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct_svg_icon, 0)
                } else {
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                // Re-evaluated on every change so the button background follows the latest text in
                // both fields.
                isvalid()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        requireView().edtConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length >= 6) {
                    edtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct_svg_icon, 0)
                } else {
                    edtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                // Typing in the confirmation also re-runs isvalid, since a match can start or stop
                // from an edit in either field.
                isvalid()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Checks run in order and only the first failure is reported. For "abc" the length message
        // fires; for "abcdef" against "abcdeg" the mismatch message fires. Both values are trimmed
        // before comparing, so "abcdef " matches "abcdef". The button's background from isvalid
        // does not block this click.
        requireView().fabpassword.setOnClickListener {
            if (edtPassword.text.toString().trim().length == 0) {
                Constants.showSnackBarToast(rootview, "Please Enter Password")
            } else if (edtPassword.text.toString().trim().length < 6) {
                Constants.showSnackBarToast(rootview, "Password length must be 6 digit.")
            } else if (edtConfirmPassword.text.trim().length == 0) {
                Constants.showSnackBarToast(rootview, "Please Enter Confirm Password")
            } else if (edtPassword.text.toString().trim() != edtConfirmPassword.text.toString().trim()) {
                Constants.showSnackBarToast(rootview, "Password must be same.")
            } else {
                // To Set Password in Draft Entity
                (activity as SignupActivity).draft.password = edtPassword.text.toString().trim()
                // Both casts assume the fragment is hosted by SignupActivity; any other host makes
                // the cast throw ClassCastException.
                val fragment = GenderBirthDateFragment.newInstance()
                (activity as SignupActivity).addFragmentToActivity(fragment)
            }
        }
    }

    companion object {
        fun newInstance(): PasswordFragment {
            return PasswordFragment()
        }
    }

    // Mirrors the submit checks without messages. It returns true and sets the enabled gradient
    // only when the trimmed password has at least 6 characters and equals the trimmed
    // confirmation. Every other case sets the disabled background and returns false.
    private fun isvalid(): Boolean {
        if (edtPassword.text.toString().trim().length == 0) {
            fabpassword.setBackgroundResource(R.drawable.disable_gradient_circle_shape)
            return false
        } else if (edtPassword.text.toString().trim().length < 6) {
            fabpassword.setBackgroundResource(R.drawable.disable_gradient_circle_shape)
            return false
        } else if (edtConfirmPassword.text.trim().length == 0) {
            fabpassword.setBackgroundResource(R.drawable.disable_gradient_circle_shape)
            return false
        } else if (edtPassword.text.toString().trim() != edtConfirmPassword.text.toString().trim()) {
            fabpassword.setBackgroundResource(R.drawable.disable_gradient_circle_shape)
            return false
        } else {
            fabpassword.setBackgroundResource(R.drawable.gradient_circle_shape)
            return true
        }
    }


    fun showLoading() {

    }

    fun hideLoading() {
    }

}
