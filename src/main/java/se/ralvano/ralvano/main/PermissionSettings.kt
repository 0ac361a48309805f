/*
 * Keeps one flag per permission name in a private preferences file, recording whether it was
 * asked. The flag can only be set to true, never cleared. Names never stored read as false.
 */
package se.ralvano.ralvano.main

import android.content.Context

import se.ralvano.ralvano.App

object PermissionSettings {

    private const val FILE_NAME = "PermissionSettings"

    private val sharedPref = App.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun isAskedBefore(permission: String):Boolean{
        return sharedPref.getBoolean(permission, false)
    }

    fun setAskedBefore(permission: String){
        with(sharedPref.edit()){
            putBoolean(permission, true)
            // apply writes to disk in the background, while later reads in this process see the
            // new value at once.
            apply()
        }
    }
}
