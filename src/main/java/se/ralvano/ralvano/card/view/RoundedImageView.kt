/*
 * Draws a bitmap clipped to a rectangle with 2dp rounded corners by filling a rounded rect with a
 * BitmapShader rather than drawing the bitmap directly. updateImage installs the bitmap and shader
 * and requests a new layout. onMeasure then fits the shader's matrix to the measured size, and
 * onDraw paints the canvas-sized rounded rect with that shader.
 */
package se.ralvano.ralvano.card.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.SizeF
import android.view.View

import se.ralvano.ralvano.dpToPixel
import se.ralvano.ralvano.makeHeightConstrained
import se.ralvano.ralvano.makeWidthConstrained

class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  View(context, attrs, defStyleAttr) {
  private var imageBitmap: Bitmap? = null
  private var shader: BitmapShader? = null
  private val paint: Paint = Paint()
  private val shaderMatrix: Matrix = Matrix()

  fun updateImage(imageBitmap: Bitmap) {
    this.imageBitmap = imageBitmap

    // CLAMP repeats the edge pixels wherever the scaled bitmap does not cover the drawn rect.
    shader = BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    paint.isAntiAlias = true
    paint.shader = shader

    // requestLayout is needed because the shader matrix is only computed in onMeasure; invalidate
    // alone would draw the new bitmap unscaled.
    this.requestLayout()
    this.invalidate()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    imageBitmap?.let {
      // The spec size is used whatever the measure mode is, so the image is fitted to the size
      // offered by the parent.
      val desiredWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
      val desiredHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
      updateImageScaling(it, desiredWidth, desiredHeight)
    }
  }

  private fun updateImageScaling(imageBitmap: Bitmap, maxWidth: Float, maxHeight: Float) {
    val scale = createScaleRect(imageBitmap, maxWidth, maxHeight)

    // Maps bitmap pixels onto the rect. For example, a 1000×500 bitmap and a 400×200 rect give 0.4
    // on each axis, and the translation then moves the image to the rect's left and top.
    shaderMatrix.setScale(
      scale.width() / imageBitmap.width,
      scale.height() / imageBitmap.height
    )

    shaderMatrix.postTranslate(scale.left, scale.top)
    shader?.setLocalMatrix(shaderMatrix)
  }

  private fun createScaleRect(imageBitmap: Bitmap, maxWidth: Float, maxHeight: Float): RectF {
    val targetSize = SizeF(imageBitmap.width.toFloat(), imageBitmap.height.toFloat())
    var scale = RectF(0f, 0f, maxWidth, maxHeight)

    // Landscape bitmaps are constrained by height; square and portrait ones are constrained by
    // width.
    scale = if (imageBitmap.width > imageBitmap.height) {
      scale.makeHeightConstrained(targetSize)
    } else {
      scale.makeWidthConstrained(targetSize)
    }

    return scale
  }

  override fun onDraw(canvas: Canvas?) {
    // Nothing is drawn until updateImage has set a bitmap, so the shader is never missing here.
    if (imageBitmap == null) return

    val rectF = RectF(0f, 0f, canvas?.width?.toFloat() ?: 0f, canvas?.height?.toFloat() ?: 0f)
    val cornerRadius = 2.dpToPixel(context).toFloat()

    canvas?.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
  }
}
