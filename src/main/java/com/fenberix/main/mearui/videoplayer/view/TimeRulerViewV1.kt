/*
 * Draws a horizontal time ruler centred on currentTime: recording parts as bars, a tick every
 * unitGap pixels with an HH:mm label on every sixth tick, and an indicator line fixed at the
 * centre. Dragging shifts currentTime by whole seconds through setCurrentTime, which clamps the
 * value and redraws. The callback hears each change during the drag and the final value on
 * release. The setters return the view for chaining, but only setTimeParts and setCurrentTime
 * redraw, so a style change shows at the next redraw.
 */
package com.fenberix.main.mearui.videoplayer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

/**
 * 回放时间刻度尺：一天 0..86399 秒，指示线固定在中间，拖动刻度选择时间，录像片段画成色块。
 */
class TimeRulerViewV1(context: Context) : View(context) {

    /** 一段录像，startTime/endTime 为距当天零点的秒数。 */
    class TimePart {
        var startTime: Int = 0
        var endTime: Int = 0
        var source: Any? = null
    }

    interface TimeCallBack {
        /** 拖动结束，选中的时间（距当天零点的秒数）。 */
        fun onTimeSelected(newTimeValue: Int)

        /** 拖动中，当前指示的时间。 */
        fun onTimeChanged(newTimeSeconds: Int)

        /**
         * While this returns false the view declines touches, so a drag neither moves the time nor
         * reports it.
         */
        fun canSlide(): Boolean
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gradationColor = Color.GRAY
    private var gradationTextColor = Color.WHITE
    private var indicatorColor = Color.WHITE
    private var gradationWidth = 2
    private var indicatorWidth = 2
    /**
     * Pixels per second; with 1 and the default maxDistance of 86399, the ruler spans seconds 0 to
     * 86399.
     */
    private var oneSecondGap = 1f
    /**
     * Pixels between ticks; with 10 and oneSecondGap 1 there is a tick every 10 s and a label
     * every 60 s.
     */
    private var unitGap = 10f
    /**
     * Furthest pixel offset from second 0 that is drawn; divided by oneSecondGap it gives the
     * largest selectable second.
     */
    private var maxDistance = 86399f
    /**
     * Replaces the measured height when greater than 0.
     */
    private var viewHeight = 0
    private var timeParts: List<TimePart> = emptyList()
    private var timeCallBack: TimeCallBack? = null
    private var currentTime = 0
    /**
     * x of the last touch already turned into whole seconds; the leftover fraction carries over to
     * the next move.
     */
    private var lastX = 0f

    fun setGradationColor(color: Int) = apply { gradationColor = color }
    fun setGradationTextColor(color: Int) = apply { gradationTextColor = color }
    fun setIndicatorColor(color: Int) = apply { indicatorColor = color }
    fun setGradationWidth(width: Int) = apply { gradationWidth = width }
    fun setIndicatorWidth(width: Int) = apply { indicatorWidth = width }
    fun setOneSecondGap(gap: Float) = apply { oneSecondGap = gap }
    fun setUnitGap(gap: Float) = apply { unitGap = gap }
    fun setMaxDiatance(distance: Float) = apply { maxDistance = distance }
    fun setViewHeight(height: Int) = apply { viewHeight = height }

    fun setTimeParts(parts: List<TimePart>) {
        timeParts = parts
        invalidate()
    }

    fun setTimeCallBack(timeCallback: TimeCallBack) {
        timeCallBack = timeCallback
    }

    fun setCurrentTime(seconds: Int) {
        // With the defaults the range is 0 to 86399, so -5 becomes 0 and 90000 becomes 86399.
        currentTime = seconds.coerceIn(0, (maxDistance / oneSecondGap).toInt())
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A positive viewHeight overrides the height spec; 0 keeps what super measured.
        if (viewHeight > 0) setMeasuredDimension(measuredWidth, viewHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val callBack = timeCallBack
        // Returning false on ACTION_DOWN also declines the rest of that gesture, so later moves
        // never reach this view.
        if (callBack != null && !callBack.canSlide()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // Truncates toward zero: with oneSecondGap 1, a 2.7 px move gives 2 s.
                val deltaSeconds = ((event.x - lastX) / oneSecondGap).toInt()
                // Dragging right moves to an earlier time, because the ruler slides under the
                // fixed indicator.
                setCurrentTime(currentTime - deltaSeconds)
                // Advances lastX only by the pixels that were used, so the 0.7 px from the example
                // counts toward the next move.
                lastX += deltaSeconds * oneSecondGap
                // Reported on every move, including moves that did not change the time.
                callBack?.onTimeChanged(currentTime)
            }
            MotionEvent.ACTION_UP -> callBack?.onTimeSelected(currentTime)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val h = height.toFloat()
        paint.color = gradationColor
        // Each part spans the lower two thirds of the view, placed by its offset from currentTime
        // around the centre; parts outside the view are drawn too.
        for (part in timeParts) {
            canvas.drawRect(
                centerX + (part.startTime - currentTime) * oneSecondGap, h / 3,
                centerX + (part.endTime - currentTime) * oneSecondGap, h, paint
            )
        }
        paint.strokeWidth = gradationWidth.toFloat()
        // Seconds between ticks, at least 1 so the loop always advances; unitGap 10 with
        // oneSecondGap 1 gives 10.
        val secondsPerUnit = (unitGap / oneSecondGap).toInt().coerceAtLeast(1)
        // First second at the left edge, never below 0; with centerX 540, currentTime 100 gives 0
        // and currentTime 3600 gives 3060.
        val firstSecond = (currentTime - (centerX / oneSecondGap).toInt()).coerceAtLeast(0)
        // Rounds down to a tick: with 10 s ticks, 3065 becomes 3060.
        var second = firstSecond - firstSecond % secondsPerUnit
        // Stops at the end of the ruler (maxDistance) or at the right edge of the view, whichever
        // comes first.
        while (second * oneSecondGap <= maxDistance && (second - currentTime) * oneSecondGap < centerX) {
            val x = centerX + (second - currentTime) * oneSecondGap
            // Every sixth tick counted from second 0 is long and labelled, which is every 60 s
            // with the defaults.
            val big = second % (secondsPerUnit * 6) == 0
            paint.color = gradationColor
            canvas.drawLine(x, 0f, x, if (big) h / 3 else h / 6, paint)
            if (big) {
                paint.color = gradationTextColor
                // Hours and minutes of the tick, so 3660 s shows 01:01.
                canvas.drawText("%02d:%02d".format(second / 3600, second / 60 % 60), x, h / 2, paint)
            }
            second += secondsPerUnit
        }
        paint.color = indicatorColor
        paint.strokeWidth = indicatorWidth.toFloat()
        // Drawn last so it lies on top of the parts and ticks.
        canvas.drawLine(centerX, 0f, centerX, h, paint)
    }
}
