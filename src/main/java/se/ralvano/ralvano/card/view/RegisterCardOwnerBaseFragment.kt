/*
 * Lets the user pick a profile photo from the gallery or take one with the camera, then hands the
 * image to a subclass as a Glide bitmap request through updateProfileImage. A click on
 * showImageSourcePicker opens a bottom sheet. The gallery option asks for storage read permission
 * first, and the camera option writes to a temp file whose path survives recreation in saved
 * state. Both return through onActivityResult, which routes on the request code. It also provides
 * alert, navigation and analytics helpers and text watchers, including one that reformats a social
 * security number in place.
 */
package se.ralvano.ralvano.card.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File

import se.ralvano.ralvano.R
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.isSocialSecurityNumberFormatCorrect
import se.ralvano.ralvano.matchFirst8Digits
import se.ralvano.ralvano.removeNonDigits

abstract class RegisterCardOwnerBaseFragment : BaseFragment() {
  /**
   * The three request codes must stay distinct, because onActivityResult and
   * onRequestPermissionsResult tell the gallery, camera and permission flows apart only by these
   * values.
   */
  private val galleryRequestCode = 2049
  private val imageCaptureRequestCode = 2050
  private val galleryPermissionRequestCode = 2051
  internal val maxImageSize = 1920

  lateinit var loader: FrameLayout
  private var imageFilePath: String? = null
  private val imageFilePathKey = "imageFilePath"

  /**
   * createImageSourceDialog returns null when the fragment has no context, so a click while
   * detached does nothing.
   */
  val showImageSourcePicker = View.OnClickListener {
    val dialog = createImageSourceDialog()
    dialog?.show()
  }

  abstract fun updateProfileImage(requestBuilder: RequestBuilder<Bitmap>)

  /**
   * The camera app may outlive this fragment, so the path of the photo it writes is kept in the
   * saved state.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    imageFilePath = savedInstanceState?.getString(imageFilePathKey)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString(imageFilePathKey, imageFilePath)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Cancelled or failed results are dropped, and imageFilePath keeps its value.
    if (resultCode != Activity.RESULT_OK) return

    if (requestCode == imageCaptureRequestCode) {
      loadCameraResult()
    } else if (requestCode == galleryRequestCode) {
      loadGalleryResult(data)
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Any single denial aborts. After a grant, checkGalleryPermission runs again; its check now
    // passes, so it goes straight on to pickFromGallery.
    if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
      return
    }

    if (requestCode == galleryPermissionRequestCode) {
      checkGalleryPermission()
    }
  }

  private fun loadCameraResult() {
    imageFilePath?.let {
      loadImageFromString(it)
    }
  }

  /**
   * getExternalFilesDir may return null, and then createTempFile falls back to the default temp
   * directory. createTempFile adds random characters between the prefix and suffix, so each call
   * creates a new, unique, empty file.
   */
  private fun createImageFile(): File? {
    val context = context ?: return null
    val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File.createTempFile("IMG_PROFILE", ".jpg", storageDir)
  }

  private fun loadImageFromString(filePath: String) {
    val builder = Glide.with(this).asBitmap().load(filePath)
    updateProfileImage(builder)
  }

  private fun loadImageURI(imageURI: Uri) {
    val builder = Glide.with(this).asBitmap().load(imageURI)
    updateProfileImage(builder)
  }

  private fun loadGalleryResult(data: Intent?) {
    // The null check is repeated because data.data is a platform getter that smart casts cannot
    // narrow; !! relies on this check.
    if (data?.data == null) return
    loadImageURI(data.data!!)
  }

  private fun createImageSourceDialog(): BottomSheetDialog? {
    val context = context ?: return null
    return ImageSourceBottomSheet.make(
      context,
      layoutInflater,
      { checkGalleryPermission() },
      { dispatchTakePictureIntent() }
    )
  }

  /**
   * Entry point for the gallery option, and the re-entry point after a permission grant.
   */
  private fun checkGalleryPermission() {
    val context = context ?: return
    if (ActivityCompat.checkSelfPermission( context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
      != PackageManager.PERMISSION_GRANTED
    ) {
      requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), galleryPermissionRequestCode)
    } else {
      pickFromGallery()
    }
  }

  /**
   * Intent.type allows any image, while EXTRA_MIME_TYPES narrows the picker to JPEG and PNG where
   * the gallery app honours that extra.
   */
  private fun pickFromGallery() {
    val intent = Intent(Intent.ACTION_PICK)
    intent.type = "image/*"
    val mimeTypes = arrayOf("image/jpeg", "image/png")
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
    startActivityForResult(intent, galleryRequestCode)
  }

  private fun dispatchTakePictureIntent() {
    val context = context ?: return
    createImageFile()?.let { imageFile ->
      imageFilePath = null
      Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
        takePictureIntent.resolveActivity(context.packageManager)?.also {
          // The authority string must match a FileProvider declared in the app manifest, or
          // getUriForFile throws.
          val photoURI =
            FileProvider.getUriForFile(context, "se.ralvano.ralvano.fileprovider", imageFile)
          // The path is recorded only once the intent is actually dispatched, and loadCameraResult
          // reads it back when the result arrives.
          imageFilePath = imageFile.absolutePath
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
          startActivityForResult(takePictureIntent, imageCaptureRequestCode)
        }
      }
    }
  }

  internal fun returnToRoot() {
    // Pops back to cardFragment and keeps it, because inclusive is false, on top of the stack.
    findNavController().popBackStack(R.id.cardFragment, false)
  }

  fun showNoProfileImageAlert() {
    // Throws if the fragment is not attached to an activity.
    val context = activity!!
    AlertDialog.Builder(context)
      .setTitle(getString(R.string.fragment_card_registration_missing_profile_photo_title))
      .setMessage(R.string.fragment_card_registration_missing_profile_photo_message)
      .setPositiveButton(getString(R.string.fragment_any_alert_ok)) { dialog, _ ->
        dialog.dismiss()
      }.show()
  }

  /**
   * No-op TextWatcher, so subclasses override only the callbacks they need.
   */
  open class EditFieldWatcher : TextWatcher {
    override fun afterTextChanged(contents: Editable?) {}

    override fun beforeTextChanged(contents: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onTextChanged(contents: CharSequence?, start: Int, before: Int, count: Int) {}
  }

  open class SocialSecurityFieldWatcher : EditFieldWatcher() {
    override fun afterTextChanged(contents: Editable?) {
      // Replacing the text below calls afterTextChanged again on this watcher. This early return
      // ends that cycle once the new text passes the format check.
      if (contents.toString().isSocialSecurityNumberFormatCorrect()) return

      if (contents != null) {
        val digits = contents.toString().removeNonDigits()
        // The match is made against digits only, so separators the user typed never affect how the
        // groups split.
        val match = matchFirst8Digits.matchEntire(digits)
        if (match != null) {
          val newText = when {
            // With two group values there is a single capture group. Index 0, the whole match, is
            // used unchanged.
            match.groupValues.size == 2 -> match.groupValues[0]
            match.groupValues.size == 3 ->
              // The zero value is the contents, the 2nd and third values are
              // our first capture block and second capture block that we want
              // to present to the user with the correct format.
              "${match.groupValues[1]}-${match.groupValues[2]}"
            else -> return
          }

          contents.replace(0, contents.length, newText)
        }
      }
    }
  }

  fun logCardRegisterDetails() {
    Analytics.logEvent { Analytics.Card.RegisterDetails }
  }

  fun logCardRegisterCompleted(cardType: String) {
    Analytics.logEvent { Analytics.Card.RegisterCompleted(cardType) }
  }
}
