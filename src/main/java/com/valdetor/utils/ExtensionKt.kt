@file:JvmName("ExtensionKt")

package com.valdetor.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.valdetor.R
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Get current time from utc date
 * @param dateFormat
 */
fun String.getUtcToLocalTime(dateFormat: String): String {
    // This stays empty if the input does not match yyyy-MM-dd HH:mm:ss. Only ParseException is
    // caught, so a malformed dateFormat pattern throws to the caller.
    var time = ""
    try {
        // For UTC(GMT) to current time zone date
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date = sdf.parse(this)
        sdf.timeZone = TimeZone.getDefault()
        time = sdf.format(date)

        val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        time = SimpleDateFormat(dateFormat).format(sd.parse(time))

    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return time
}

/**
 * Get Date Format
 * @param currentfromate
 * @param newfromate
 */
fun String.dateFormat(currentfromate: String, newfromate: String): String {
    // Input is parsed with English names and output uses the default locale. Any failure,
    // including a bad pattern, returns "".
    val dateFormat = SimpleDateFormat(currentfromate, Locale.ENGLISH)
    return try {
        val sdf = SimpleDateFormat(newfromate)
        sdf.format(dateFormat.parse(this))
    } catch (e: Exception) {
        e.printStackTrace()
        MyLog.e("String.DateFromate", "setDateFromate: ${e.message}")
        ""
    }
}

fun Int.myFirstExtension(b: Int): Int {
    return this + b
}

/**
 * Load Image using Glide
 */
fun ImageView.setImageView(url: String){
    // ic_user shows while loading and stays if the load fails.
    Glide.with(context)
        .load(url)
        .error(R.drawable.ic_user)
        .placeholder(R.drawable.ic_user)
        .into(this)
}

/**
 * Set Data on Text View Or Hide it
 */
fun TextView.setTextData(value:String){
    // GONE frees the layout space; the previous text is not cleared.
    if(value.isNotEmpty()){
        text = value
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}


fun String.showSnackBarToast(view: View){
    // Snackbar.make throws when no suitable parent is found from the view; this is swallowed and
    // nothing is shown.
    try {
        val snack = Snackbar.make(view, this, Snackbar.LENGTH_LONG)
        snack.show()
    } catch (e:Exception){

    }
}


/**
 * Use above String to open website in browser (External app)
 */
fun String.openWebsite(context: Context){
    // When no app handles the URI, startActivity throws; the exception is swallowed, so nothing
    // opens.
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(this))
        context.startActivity(intent)
    } catch (e:Exception){

    }
}


fun View.startAnimation(context: Context){
    val myAnim = AnimationUtils.loadAnimation(context, R.anim.radio_button_animation)
    this.startAnimation(myAnim)


    // Use bounce interpolator with amplitude 0.1 and frequency 10
    val interpolator = MyBounceInterpolator(0.1, 10.0)

    // The bounce interpolator is set before the second startAnimation, which restarts the
    // animation with it.
    myAnim.interpolator = interpolator

    this.startAnimation(myAnim)
}

/*
* drop a leading space, keep only the first space of the string and lowercase every letter that does not start a word
* */
fun String.removeSecondSpace() : String{
    // Example: " John SMITH Jr" gives "John SmithJr".
    var st = this
    if (st.isNotEmpty() && st[0] == ' ') {
        st = st.substring(1, st.length)
    }

    var temp = ""
    var iSpaceCount = 0
    for (i in st.indices) {
        val x = st[i]
        if (x == ' ') {
            iSpaceCount++
            if (iSpaceCount > 1) {
                continue
            }
        }else if(i !=0 && st[i-1] != ' '){
            temp += Character.toLowerCase(st[i])
            continue
        }
        temp += st[i]
    }
    return temp
}
