/*
 * Opens two private SharedPreferences files, "user" and "system", lazily from the application
 * instance on first access. get, put and clean touch only the "user" file, and the accessor is
 * chosen from the runtime type of the default or the value.
 */
package com.callano.lycx.util

import android.content.Context
import android.content.SharedPreferences
import com.callano.lycx.application.BaseApplication

object PreferenceUtils {
    val user: SharedPreferences by lazy {
        BaseApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE)
    }

    val system: SharedPreferences by lazy {
        BaseApplication.getInstance().getSharedPreferences("system", Context.MODE_PRIVATE)
    }

    /**
     * For example, PreferenceUtils["count", 0] reads with getInt and returns an Int. A Double
     * default reaches the else branch and throws.
     */
    operator fun get(name: String, default: Any): Any {
        return with(user) {
            when (default) {
                is Int -> getInt(name, default)
                is Float -> getFloat(name, default)
                is Long -> getLong(name, default)
                is Boolean -> getBoolean(name, default)
                is String -> getString(name, default)
                else -> throw Exception("This type can be get from Preferences")
            }
        }
    }

    /**
     * An unsupported type throws before apply is called, so nothing is written. apply stores
     * supported values asynchronously.
     */
    fun put(name: String, value: Any) {
        val editor = user.edit()
        when (value) {
            is Int -> editor.putInt(name, value)
            is Float -> editor.putFloat(name, value)
            is Long -> editor.putLong(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is String -> editor.putString(name, value)
            else -> throw Exception("This type can be saved into Preferences")
        }
        editor.apply()
    }

    fun clean() {
        user.edit().clear().apply()
    }
}
