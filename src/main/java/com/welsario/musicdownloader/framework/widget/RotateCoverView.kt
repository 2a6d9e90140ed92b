package com.welsario.musicdownloader.framework.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView

/**
 * The player's cover: it shows the bitmap it is given and turns while the song plays.
 */
class RotateCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 20000
        interpolator = LinearInterpolator()
        repeatCount = ValueAnimator.INFINITE
    }

    fun setBmp(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }

    /**
     * A pause keeps the angle, so playing again turns on from there.
     */
    fun setPlaying(playing: Boolean) {
        when {
            playing && !spin.isStarted -> spin.start()
            playing -> spin.resume()
            else -> spin.pause()
        }
    }

    override fun onDetachedFromWindow() {
        spin.cancel()
        super.onDetachedFromWindow()
    }
}
