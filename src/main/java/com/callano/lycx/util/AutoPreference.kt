/*
 * Acts as a property delegate that stores a value in one of two SharedPreferences files from
 * PreferenceUtils: type "sys" selects the system file, and any other type selects the user file.
 * Each read looks up the key name and falls back to default. Each write goes through an editor
 * that is committed with apply. The runtime type of the value picks the typed getter or setter, so
 * only Int, Float, Long, Boolean and String are handled.
 */
package com.callano.lycx.util

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AutoPreference<T>(val name: String, val default: T, val type: String = "user") : ReadWriteProperty<Any?, T> {

    /**
     * Every access reads from the store with no caching, so a value written elsewhere under the
     * same name shows up at once.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            if (type == "sys")
                getSys(name, default)
            else
                get(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (type == "sys") {
            setSys(name, value)
        } else
            set(name, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> get(name: String, o: T): T {
        val user = PreferenceUtils.user
        val res: Any = when (o) {
            is Int -> user.getInt(name, o)
            is Float -> user.getFloat(name, o)
            is Long -> user.getLong(name, o)
            is Boolean -> user.getBoolean(name, o)
            is String -> user.getString(name, o)
            else -> { }
        }
        return res as T
    }

    private fun <T> set(name: String, value: T) {
        val editor = PreferenceUtils.user.edit()
        // A value of any other type matches no branch, so apply writes nothing.
        when (value) {
            is Int -> editor.putInt(name, value)
            is Float -> editor.putFloat(name, value)
            is Long -> editor.putLong(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is String -> editor.putString(name, value)
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after this already sees the new value.
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> getSys(name: String, o: T): T {
        val system = PreferenceUtils.system
        val res: Any = when (o) {
            is Int -> system.getInt(name, o)
            is Float -> system.getFloat(name, o)
            is Long -> system.getLong(name, o)
            is Boolean -> system.getBoolean(name, o)
            is String -> system.getString(name, o)
            else -> { }
        }
        return res as T
    }

    private fun <T> setSys(name: String, value: T) {
        val editor = PreferenceUtils.system.edit()
        when (value) {
            is Int -> editor.putInt(name, value)
            is Float -> editor.putFloat(name, value)
            is Long -> editor.putLong(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is String -> editor.putString(name, value)
        }
        editor.apply()
    }
}
