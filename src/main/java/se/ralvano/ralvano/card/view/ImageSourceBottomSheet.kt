/*
 * Builds a cancelable bottom sheet that offers gallery, camera or abort, and returns it without
 * showing it, so the caller must call show(). Each button first dismisses the sheet and then runs
 * its callback, if it has one. Abort only closes the sheet, as does a tap outside or back.
 */
package se.ralvano.ralvano.card.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import se.ralvano.ralvano.R

class ImageSourceBottomSheet {
    companion object {
        fun make(
            context: Context,
            layoutInflater: LayoutInflater,
            onGallerySelected: () -> Unit,
            onTakePictureSelected: () -> Unit
        ): BottomSheetDialog {
            // The parent is null because BottomSheetDialog supplies the container when
            // setContentView runs.
            val contentView =
                layoutInflater.inflate(R.layout.modal_bottomsheet_image_picker, null)
            val dialog = BottomSheetDialog(context).apply {
                setContentView(contentView)
                setCanceledOnTouchOutside(true)
                setCancelable(true)
            }

            // These lookups on the dialog only find views after setContentView, and !! throws if
            // the layout lacks the id.
            dialog.findViewById<MaterialButton>(R.id.galleryButton)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    onGallerySelected()
                }
            })

            dialog.findViewById<MaterialButton>(R.id.cameraButton)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    onTakePictureSelected()
                }
            })

            dialog.findViewById<MaterialButton>(R.id.abortButton)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }
            })

            return dialog
        }
    }
}
