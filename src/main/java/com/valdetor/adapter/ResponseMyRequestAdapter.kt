/*
 * Shows the users who responded to a request as rows of profile images loaded by Glide, falling
 * back to ic_user, and passes a tapped user's id to OnItemClick. getUtcToLocalTime turns a UTC
 * timestamp string into a local display string. It stands on its own: the binding code here never
 * calls it.
 */
package com.valdetor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.model.getMyRequest.ResponseUser
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.raw_myrequest_response.view.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ResponseMyRequestAdapter (
    val mContext: Context,
    val mList: ArrayList<ResponseUser>,
    private val mOnItemClickListener: OnItemClick
) :
    RecyclerView.Adapter<ViewHolderResponseMyRequestAdapter>() {
    interface OnItemClick {
        fun getPosition(id: Int)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolderResponseMyRequestAdapter {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.raw_myrequest_response, viewGroup, false)
        return ViewHolderResponseMyRequestAdapter(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ViewHolderResponseMyRequestAdapter, i: Int) {
        val mListArray = mList[i]
        Glide.with(mContext)
            .load(mListArray.image)
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(viewHolder.itemView.imgbusiness)

        viewHolder.itemView.setOnClickListener {
            mOnItemClickListener.getPosition(mListArray.id)
        }

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Parses the input as UTC, formats it again in the device's zone, then reformats that to the
     * display pattern. For example, 14:30:00 UTC on a device at UTC+2 becomes "16:30:00" and then
     * "04:30 pm".
     */
    fun getUtcToLocalTime(time: String): String {
        val `in` = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        `in`.timeZone = TimeZone.getTimeZone("UTC")
        val dateDate: Date
        var utcToLocal = ""
        try {
            // If time does not match the pattern, parse throws ParseException, the catch block
            // logs it, and the method returns utcToLocal at its initial value.
            dateDate = `in`.parse(time) as Date
            // Changing the zone of the same formatter after parsing makes format write the parsed
            // instant as local wall-clock time.
            `in`.timeZone = TimeZone.getDefault()
            utcToLocal = `in`.format(dateDate)

            // This formatter uses the default zone and locale, so parsing the local string back
            // gives the same instant for the display pattern.
            val newSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val newDate = newSdf.parse(utcToLocal)

            val outputPattern = "dd MMM yyyy '@' hh:mm a"
            val romeeSdf = SimpleDateFormat(outputPattern)
            utcToLocal = romeeSdf.format(newDate)
            // The AM/PM markers are lower-cased only when the default locale writes them as "AM"
            // or "PM". With other markers, the replacements change nothing.
            utcToLocal = utcToLocal.replace("AM", "am").replace("PM", "pm")
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return utcToLocal
    }
}
