/*
 * Plays the video resource given by the view's video attribute in a continuous loop on an inflated
 * SurfaceView. The surface callback drives the player's lifetime. Surface creation builds a player
 * if none exists and starts looped playback on that surface. Surface destruction pauses and
 * releases it and clears the reference, so the next surface gets a new player.
 */
package se.ralvano.ralvano.today.superfour

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.core.content.res.getResourceIdOrThrow
import se.ralvano.ralvano.R

class LoopingVideoView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val video: Int
    private var mediaPlayer: MediaPlayer? = null
    private val surfaceView: SurfaceView

    init {
        inflate(context, R.layout.looping_video_view, this)
        context.obtainStyledAttributes(attrs, R.styleable.LoopingVideoView).apply {
            // Throws when the attribute is absent, so every layout using this view must set video.
            video = getResourceIdOrThrow(R.styleable.LoopingVideoView_video)
            recycle()
        }
        surfaceView = findViewById(R.id.video_surface)
        surfaceView.holder.addCallback(surfaceCallback())
    }


    private fun play(holder: SurfaceHolder) {
        // A player exists only between surface creation and destruction, because stop() clears the
        // reference.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, video)
        }
        // MediaPlayer.create returns null when it cannot create a player, and then nothing plays.
        mediaPlayer?.apply {
            setDisplay(holder)
            isLooping = true
            start()
        }
    }

    private fun stop() {
        try {
            mediaPlayer?.apply {
                pause()
                // Release frees the native player, which is why the reference is dropped right
                // after.
                release()
            }
            mediaPlayer = null
        } catch (e: IllegalStateException) {
            // Ignored: the player is not in a state that allows pausing
        }
    }

    private fun surfaceCallback(): SurfaceHolder.Callback {
        return object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                play(holder)
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                // no-op
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                stop()
            }

        }
    }
}
