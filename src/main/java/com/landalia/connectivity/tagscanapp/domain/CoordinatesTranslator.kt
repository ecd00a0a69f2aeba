/*
 * Scales a rectangle from image coordinates into the space described by absPoint. Each edge is
 * multiplied by a per-axis ratio of absPoint to rectImagePoint, and the image axes are swapped
 * while the device is in portrait.
 */
package com.landalia.connectivity.tagscanapp.domain

import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class CoordinatesTranslator @Inject constructor(
    @ApplicationContext private val appContext: Context
) {

    /**
     * Left and right use the X factor, and top and bottom use the Y factor. For example, in
     * landscape with absPoint (1080, 720) and rectImagePoint (540, 360), both factors are 2, so
     * rect (10, 20, 30, 40) becomes (20, 40, 60, 80).
     */
    fun translateRect(rect: Rect, absPoint: PointF, rectImagePoint: PointF) = RectF(
        translateX(rect.left.toFloat(), absPoint, rectImagePoint),
        translateY(rect.top.toFloat(), absPoint, rectImagePoint),
        translateX(rect.right.toFloat(), absPoint, rectImagePoint),
        translateY(rect.bottom.toFloat(), absPoint, rectImagePoint),
    )

    // In portrait mode the image axes are swapped relative to the screen.
    private fun getFactorX(absPoint: PointF, rectImagePoint: PointF): Float = (
            if (isPortraitMode()) {
                absPoint.x / rectImagePoint.y
            } else {
                absPoint.x / rectImagePoint.x
            }
            )

    /**
     * These are Float divisions, so a zero image dimension yields Infinity or NaN instead of
     * throwing.
     */
    private fun getFactorY(absPoint: PointF, rectImagePoint: PointF): Float = (
            if (isPortraitMode()) {
                absPoint.y / rectImagePoint.x
            } else {
                absPoint.y / rectImagePoint.y
            }
            )

    /**
     * Orientation is read on every call, so results follow the current configuration. Any
     * orientation other than portrait uses the unswapped ratios.
     */
    private fun isPortraitMode() = appContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    private fun translateX(x: Float, absPoint: PointF, rectImagePoint: PointF): Float = x * getFactorX(absPoint, rectImagePoint)
    private fun translateY(y: Float, absPoint: PointF, rectImagePoint: PointF): Float = y * getFactorY(absPoint, rectImagePoint)
}
