/*
 * Shows each string in serviceList as one image row from raw_photos_video. Glide loads each string
 * as given, and the adapter has no click handling and never edits the list.
 */
package com.valdetor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdetor.R
import com.valdetor.utils.MyLog
import com.bumptech.glide.Glide

class PhotosandVideoAdapter(val mContext: Context,
                            val serviceList: ArrayList<String>
) : RecyclerView.Adapter<ViewHolderPhotosandVideoAdapter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderPhotosandVideoAdapter {
        val v = LayoutInflater.from(mContext).inflate(R.layout.raw_photos_video, parent, false)
        return ViewHolderPhotosandVideoAdapter(v)
    }

    override fun onBindViewHolder(holder: ViewHolderPhotosandVideoAdapter, position: Int) {
        val data = serviceList[position]
        // Logs every bound string through MyLog, once per bind.
        MyLog.e("PhotosandVideoAdapter :", data)
        // ic_user shows while the image loads and again on error, and the target is the holder's
        // rlMain view.
        Glide.with(mContext)
            .load(serviceList[position])
            .error(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .into(holder.rlMain)

    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

}
