package se.ralvano.ralvano.main

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import se.ralvano.ralvano.R
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.setStatusBarColor

/**
 * Base class for fragments in the app.
 *
 * Logs the current screen and sets the status bar
 * color when the fragment is resumed.
 */
open class BaseFragment : Fragment() {

    /**
     * Subclasses override this to recolour the status bar. The default uses the toolbar background
     * and asks for light status bar handling.
     */
    protected open val statusBarColor = StatusBarColor(R.color.toolbarBackground, isStatusBarLight = true)

    // In this definitions you can specify the desired
    // color and if the status bar icons should
    // be light or dark
    data class StatusBarColor(@ColorRes val color: Int, val isStatusBarLight: Boolean = false)

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to a fragment logs it again. The name is the
        // concrete subclass's, never BaseFragment.
        Analytics.logCurrentScreen(requireActivity(), javaClass.simpleName)
        // The colour field is a resource id and is resolved to a colour value here.
        requireActivity().setStatusBarColor(ContextCompat.getColor(requireContext(), statusBarColor.color), statusBarColor.isStatusBarLight)
    }
}
