/*
 * Wraps Android SharedPreferences for reading and writing strings, writing longs, checking keys
 * and clearing values. Every method reopens its file in private mode (0) on each call. The
 * overloads that take no file name use Constants.PREF_FILE, so a value can be read back only by a
 * call that names the same file. Writes made with apply are queued in the background, while the
 * key removals use commit.
 */
package com.valdetor.utils

import android.content.Context
import android.content.SharedPreferences

object Pref {
    private val TAG: String = Pref::class.java.simpleName

    /**
     * Returns the preferences object itself, so a caller can read or edit several keys, or read
     * types these helpers lack, without going through the methods below.
     */
    fun openPref_(contex: Context, mPrefName: String): SharedPreferences {
        return contex.getSharedPreferences(mPrefName, 0)
    }

    fun openPref_(contex: Context): SharedPreferences {
        return contex.getSharedPreferences(Constants.PREF_FILE, 0)
    }

    /**
     * defaultValue is returned only when the key is absent; a key stored as another type, such as
     * one written by setValueLong, makes getString throw ClassCastException.
     */
    fun getValue(context: Context, key: String, defaultValue: String): String? {
        val prefs = context.getSharedPreferences(Constants.PREF_FILE, 0)
        return prefs.getString(key, defaultValue)
    }

    @JvmStatic
    fun getValue(context: Context, key: String, defaultValue: String, mFileName: String): String? {
        val prefs = context.getSharedPreferences(mFileName, 0)
        return prefs.getString(key, defaultValue)
    }

    @JvmStatic
    fun setValue(context: Context, key: String, value: String, mFileName: String) {
        MyLog.i(TAG, "%%%%% %%%%% setPreferenceValue, Key: $key, Value: $value")
        val prefs = context.getSharedPreferences(mFileName, 0)
        val settings = prefs.edit()
        settings.putString(key, value)
        // apply updates the in-memory map at once, so a getValue call right after this sees the
        // new value, while the disk write finishes later.
        settings.apply()
    }

    @JvmStatic
    fun setValueLong(context: Context, key: String, value: Long, mFileName: String) {
        MyLog.i(TAG, "%%%%% %%%%% setPreferenceValue, Key: $key, Value: $value")
        val prefs = context.getSharedPreferences(mFileName, 0)
        val settings = prefs.edit()
        settings.putLong(key, value)
        settings.apply()
    }

    fun setValue(context: Context, key: String, value: String) {
        MyLog.i(TAG, "%%%%% %%%%% setPreferenceValue, Key: $key, Value: $value")
        val prefs = context.getSharedPreferences(Constants.PREF_FILE, 0)
        val settings = prefs.edit()
        settings.putString(key, value)
        settings.apply()
    }

    /**
     * Returns true for a key of any stored type, so getValue can still throw after this reports
     * true.
     */
    fun hasKey(_Context: Context, mKeyName: String, mFileName: String): Boolean {
        val prefs: SharedPreferences = _Context.getSharedPreferences(mFileName, 0)
        return prefs.contains(mKeyName)
    }

    fun hasKey(_Context: Context, mKeyName: String): Boolean {
        val prefs: SharedPreferences = _Context.getSharedPreferences(Constants.PREF_FILE, 0)
        return prefs.contains(mKeyName)
    }

    /**
     * Removes every key in the named file, not only keys that this object wrote.
     */
    fun ClearAllPref(context: Context, mFileName: String) {
        val preferences = context.getSharedPreferences(mFileName, 0)
        val editor = preferences.edit()
        editor.clear()
        editor.apply()
    }

    fun ClearAllPref(context: Context) {
        val preferences = context.getSharedPreferences(Constants.PREF_FILE, 0)
        val editor = preferences.edit()
        editor.clear()
        editor.apply()
    }

    fun clearSpecificKeyValue(context: Context, mFileName: String, strKeyValue: String) {
        val preferences = context.getSharedPreferences(mFileName, 0)
        val editor = preferences.edit()
        editor.remove(strKeyValue)
        // commit writes on the calling thread and blocks until done, and its Boolean success
        // result is discarded.
        editor.commit()
    }

    fun clearSpecificKeyValue(context: Context, strKeyValue: String) {
        val preferences = context.getSharedPreferences(Constants.PREF_FILE, 0)
        val editor = preferences.edit()
        editor.remove(strKeyValue)
        editor.commit()
    }
}
