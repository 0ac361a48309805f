package se.ralvano.ralvano.main

/**
 * Each result carries the id of the request that produced it. One subclass can then handle several
 * requests in onPermissionResult.
 */
sealed class PermissionResult(val requestCode: Int) {

    /**
     * Represents a status when requested permissions passed by the user
     */
    class PermissionGranted(requestCode: Int) : PermissionResult(requestCode)

    /**
     * Represents a status when requested permissions blocked by the user
     */
    class PermissionDenied(requestCode: Int, val deniedPermissions:List<String>) : PermissionResult(requestCode)

    /**
     * Represents a status that a rational for requested permissions is required
     */
    class ShowRational(requestCode: Int) : PermissionResult(requestCode)

    /**
     * Represents a status when permissions request permanently failed and user neglect to grant them
     */
    class PermissionDeniedPermanently(requestCode: Int, val permanentlyDeniedPermissions:List<String>) : PermissionResult(requestCode)
}
