/*
 * Shows one item of a media preview pager: the arguments decide whether an image URL is loaded
 * with Glide or a video URL is streamed through a lazily built ExoPlayer. newInstance packs the
 * position, image flag and URL into the arguments bundle. onViewCreated reads them back, shows one
 * of the two views, and for video calls loadVideo to bind the player and prepare it. Resume starts
 * playback, pause stops it, and destroy releases the player.
 */
package com.valdetor.fragments.servicefragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.valdetor.R
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.fragment_service_media_preview_page.*

class ServiceMediaPreviewPageFragment : Fragment() {

    // Declared as var so onViewCreated can append the page position. For example, position 2 gives
    // ServiceMediaPreviewPageFragment2.
    private var TAG = javaClass.simpleName

    // Built on first access with an adaptive track selector. onResume, onPause and onDestroy all
    // read it, so image pages create a player as well.
    val exoPlayer: SimpleExoPlayer by lazy {

        val trackSelector = DefaultTrackSelector(
            AdaptiveTrackSelection.Factory()
        )
        ExoPlayerFactory.newSimpleInstance(context, trackSelector)
    }

    override fun onResume() {
        super.onResume()
        if (exoPlayer != null) {
            exoPlayer!!.playWhenReady = true
        }

    }

    override fun onPause() {
        if (exoPlayer != null) {
            exoPlayer!!.playWhenReady = false
        }
        super.onPause()
    }

    override fun onDestroy() {
        exoPlayer.release()
        super.onDestroy()
    }



    companion object {

        private const val POS = "pos"
        private const val IS_IMAGE = "isImage"
        private const val URL = "url"

        /**
         * These keys must match the ones onViewCreated reads. The video path unwraps url with !!.
         */
        fun newInstance(pos: Int, isImage: Boolean, url: String): ServiceMediaPreviewPageFragment {

            val argumants = bundleOf(
                POS to pos,
                IS_IMAGE to isImage,
                URL to url
            )

            return ServiceMediaPreviewPageFragment().apply {
                arguments = argumants
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_media_preview_page, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TAG += arguments!!.getInt(POS)

        if (arguments!!.getBoolean(IS_IMAGE)) {
            Glide.with(context!!).load(arguments!!.getString(URL)).into(imgitem)
            imgitem.visibility = View.VISIBLE
            player.visibility = View.GONE
        } else {
            imgitem.visibility = View.GONE
            player.visibility = View.VISIBLE
            loadVideo(arguments!!.getString(URL)!!)
        }

    }

    // Wraps a default data source, tagged with a user agent built from the app name, in a
    // progressive factory, so the URL is played as a plain media file. Playback begins once
    // onResume sets playWhenReady.
    private fun loadVideo(media: String) {

        val mediaSourceFactory = ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, getString(R.string.app_name))
            )
        )

        val videoSource = mediaSourceFactory.createMediaSource(Uri.parse(media))

        player.player = exoPlayer
        exoPlayer.prepare(videoSource)


    }

}
