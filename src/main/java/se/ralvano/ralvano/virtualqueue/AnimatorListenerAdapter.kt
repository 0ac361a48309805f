package se.ralvano.ralvano.virtualqueue

import android.animation.Animator

/**
 * Animator.AnimatorListener with no-op defaults, so a listener overrides only what it needs. The
 * one-argument onAnimationEnd, which animators call below API 26, goes on to the two-argument one.
 */
interface AnimatorListenerAdapter : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {
        onAnimationEnd(animation, false)
    }

    override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {}

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
