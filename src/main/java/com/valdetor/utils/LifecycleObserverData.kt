/*
 * Reacts to the lifecycle events of the owner it observes. On resume it restarts network
 * monitoring and sends online status over the socket, on pause it stops monitoring, and on stop it
 * sends offline status. Connectivity changes are written to the IS_CONNECTED preference, and a
 * logged-in user who loses the network is sent to NoInternetActivity. The socket and the
 * connection helper are both created lazily on first access, so the helper is first built in
 * onResume.
 */
package com.valdetor.utils

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.valdetor.NoInternetActivity
import com.valdetor.soketHelper.SingletonSoket
import com.valdetor.volleyHelper.ConnectionListeningHelper

class LifecycleObserverData(val mContext: Context): LifecycleObserver {

    val TAG = javaClass.simpleName

    private val mSocket : SingletonSoket by lazy { SingletonSoket.getInstance() }

    /**
     * Built once on its first access and then reused by every later onResume and onPause call.
     */
    private val mConnectionListeningHelper by lazy {
        ConnectionListeningHelper(mContext, object : ConnectionListeningHelper.ConnectivityReceiverListener {
            override fun onNetworkConnectionChanged(isConnected: Boolean) {
                MyLog.e(TAG, "CHeck conn == $isConnected")
                if(!isConnected){
                    // Only a user whose ISLOGIN preference is "1" is redirected, and only then is
                    // IS_CONNECTED set to "0". For a logged-out user a lost connection leaves the
                    // preference unchanged.
                    if(Pref.getValue(mContext, Constants.ISLOGIN, "0") == "1"){
                        Pref.setValue(mContext, Constants.IS_CONNECTED, "0")
                        val intent = Intent(mContext, NoInternetActivity::class.java)
                        // mContext may not be an Activity, and starting an activity from a
                        // non-Activity context needs NEW_TASK.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                    }

                } else {
                    Pref.setValue(mContext, Constants.IS_CONNECTED, "1")

                }
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    internal fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    internal fun onResume() {
        MyLog.d(TAG, "LifecycleObserverData onResume")
        if (mConnectionListeningHelper != null) {
            mConnectionListeningHelper.onResume()
        }
        // Sends "1" here and "0" in onStop, each only while the socket reports a connection, so no
        // status is sent while disconnected.
        if(mSocket.isConected()){
            mSocket.makeMeOnlineOffline("1")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    internal fun onPause() {
        if (mConnectionListeningHelper != null) {
            mConnectionListeningHelper.onPause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onStop() {
        MyLog.d(TAG, "LifecycleObserverData onStop")
        if(mSocket.isConected()){
            mSocket.makeMeOnlineOffline("0")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy() {
    }



    /**
     * Builds a separate helper whose listener opens NoInternetActivity on any disconnection. It
     * has no login check and no preference update.
     */
    private fun checkInternetConnection() {
        ConnectionListeningHelper(mContext, object : ConnectionListeningHelper.ConnectivityReceiverListener {
            override fun onNetworkConnectionChanged(isConnected: Boolean) {
                MyLog.e(TAG, "CHeck conn == $isConnected")
                if(!isConnected){

                    val intent = Intent(mContext, NoInternetActivity::class.java)

                    mContext.startActivity(intent)
                }
            }
        })
    }

}
