/*
 * A base fragment that turns Android permission requests and their results into PermissionResult
 * values passed to onPermissionResult. Before asking, requestPermissions filters out permissions
 * already granted. If the user should first see a rationale, it reports ShowRational and remembers
 * the request id, so the next call with that id goes straight to the system dialog.
 * onRequestPermissionsResult then chooses between granted, denied and permanently denied.
 */
package se.ralvano.ralvano.main

import android.content.pm.PackageManager
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import se.ralvano.ralvano.main.PermissionResult.PermissionDenied
import se.ralvano.ralvano.main.PermissionResult.PermissionDeniedPermanently
import se.ralvano.ralvano.main.PermissionResult.PermissionGranted
import se.ralvano.ralvano.main.PermissionResult.ShowRational

open class PermissionsFragment : BaseFragment() {

    /**
     * Holds the request ids that got ShowRational. This lives only in the fragment field, so it is
     * lost when the fragment is recreated.
     */
    private val rationalRequest = mutableMapOf<Int, Boolean>()

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Empty grantResults means the request was interrupted, so that case falls through to the
        // denial branches.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onPermissionResult(PermissionGranted(requestCode))
            return
        }

        // If any requested permission can still show a rationale, or the request was interrupted
        // (no permissions come back), the denial is reported as ordinary. Otherwise the system
        // will no longer ask, so it is reported as permanent.
        val isRationalNeeded = permissions.isEmpty() || permissions.any { shouldShowRequestPermissionRationale(it) }

        if (isRationalNeeded) {
            // Permissions and grantResults are matched by index. An empty permissions array gives
            // an empty denied list.
            onPermissionResult(PermissionDenied(requestCode, permissions.filterIndexed { index, _ -> grantResults[index] == PackageManager.PERMISSION_DENIED }))
        } else {
            onPermissionResult(PermissionDeniedPermanently(requestCode, permissions.filterIndexed { index, _ -> grantResults[index] == PackageManager.PERMISSION_DENIED }))
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    protected fun requestPermissions(requestId: Int, vararg permissions: String) {

        // After a rationale, every permission passed in is sent to the system again, including any
        // already granted, and the mark is cleared. Example: CAMERA is granted, LOCATION needs a
        // rationale, so ShowRational is reported; the next call with the same id asks for both.
        if (rationalRequest[requestId] != null) {
            requestPermissions(permissions, requestId)
            rationalRequest.remove(requestId)
            return
        }

        val notGrantedPermissions = permissions
            .filter { ContextCompat.checkSelfPermission(requireActivity(), it) != PackageManager.PERMISSION_GRANTED }
            .toTypedArray()

        if (notGrantedPermissions.isNotEmpty()) {

            val isRationalNeeded = notGrantedPermissions.any { shouldShowRequestPermissionRationale(it) }

            if(isRationalNeeded){
                rationalRequest[requestId] = true
                onPermissionResult(ShowRational(requestId))
            }else{
                requestPermissions(notGrantedPermissions, requestId)
            }
        } else {
            // Also reached when no permissions are passed, so an empty request counts as granted
            // without showing a dialog.
            onPermissionResult(PermissionGranted(requestId))
            return
        }
    }

    /**
     * Does nothing by default; subclasses override this to react to each result.
     */
    protected open fun onPermissionResult(permissionResult: PermissionResult){}

}
