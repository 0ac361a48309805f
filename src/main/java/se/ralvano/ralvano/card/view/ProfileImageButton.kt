/*
 * A FrameLayout that inflates its own layout and passes bitmaps to the rounded image view inside
 * it.
 */
package se.ralvano.ralvano.card.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout

import se.ralvano.ralvano.R

class ProfileImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView: RoundedImageView

    init {
        // Inflating attaches the layout to this view, so the findViewById that follows can find
        // imageView.
        inflate(context, R.layout.profile_image_button_layout, this)
        imageView = findViewById(R.id.imageView)
    }

    fun setImageBitmap(imageBitmap: Bitmap) {
        imageView.updateImage(imageBitmap)
    }
}
