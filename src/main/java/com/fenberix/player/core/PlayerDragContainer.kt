/*
 * A FrameLayout that holds a preload player, a full player and a pop view, and lets ViewDragHelper
 * drag whichever child has a non-null tag, within set bounds. toggle switches the preload view
 * between a small, tagged, draggable window and full size, and togglePop shows the pop view in its
 * place. The drag callbacks save the last clamped position in smallPlayLeft and smallPlayTop.
 * onLayout reapplies that position as offsets, because FrameLayout's own layout pass puts children
 * back at their gravity position. onFinishInflate binds the lateinit views, so the other methods
 * need it to have run first.
 */
package com.fenberix.player.core

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.toPx
import com.fenberix.lib.Logger
import com.fenberix.player.R

class PlayerDragContainer : FrameLayout, View.OnClickListener {
    private val logTag: String = "jdoe->cloudPlayer->"

    private var TAG: String = "PlayerDragContainer"

    /**
     * Margin kept free above a dragged view; it is converted with toPx in
     * clampViewPositionVertical.
     */
    private var offsetMinTop = (70).sdp

    private var offsetMinBottom = (70).sdp

    /**
     * -1 means no position is set yet; the first onLayout pass puts a start position in its place.
     */
    private var smallPlayLeft: Int = -1

    private var smallPlayTop: Int = -1

    /**
     * Height-to-width ratio of the small window; 0.5625 makes it 9/16 of the toPx width of 316
     * sdp.
     */
    private var preAspectRatio = 0.5625f

    private var normalAspectRatio = 0.5625f

    /**
     * Stays null until toggle runs; true means the small draggable window, false the full-size
     * preload.
     */
    private var normal: Boolean? = null

    private var showPop: Boolean = false

    private var dragHelper: ViewDragHelper

    private lateinit var preRollBottomBar: View

    private lateinit var touchHandler: View

    private lateinit var pop: View

    private lateinit var normalPlayerBackView: View

    private lateinit var preload: View

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val dragHelperCallback = object : ViewDragHelper.Callback() {
            // Only tagged children can be dragged; togglePop, toggle and updateAspectSize set or
            // clear these tags.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return child.tag != null
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val leftBound = 0
                val rightBound: Int = width - child.width
                // With a container 1080 wide and a child 600 wide, the right bound is 480, so left
                // 500 becomes 480.
                smallPlayLeft = left.coerceAtLeast(leftBound).coerceAtMost(rightBound)
                return smallPlayLeft
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                val topBound: Int = offsetMinTop.toPx()
                // The bottom bound leaves offsetMinBottom below the child; the result is stored so
                // the next layout keeps it.
                val bottomBound: Int = height - child.height - offsetMinBottom.toPx()
                smallPlayTop = top.coerceAtLeast(topBound).coerceAtMost(bottomBound)
                return smallPlayTop
            }
        }
        dragHelper = ViewDragHelper.create(this, dragHelperCallback)
    }

    private var downEvent: MotionEvent? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // On the first pass the window starts at the left, centred vertically: a container 2000
        // high with preload 600 high gives top 700. If preload is not measured yet, its height is
        // worked out from the 316 sdp width and preAspectRatio.
        if (smallPlayLeft == -1) {
            smallPlayLeft = 0
            smallPlayTop = (height - if (preload.height == 0) {
                (((316).sdp.toPx() * preAspectRatio)).toInt()
            } else {
                preload.height
            }) / 2
        }
        Logger.info(TAG, "containerHeight:" + height.toString() + ":preloadHeight:" + preload.height.toString())
        // Offsets stack on the gravity position, and the preceding layout pass reset it, so each
        // pass moves the child to the saved point.
        if (showPop) {
            pop.offsetLeftAndRight(smallPlayLeft)
            pop.offsetTopAndBottom(smallPlayTop)
        } else {
            Logger.info(TAG, "normal:$normal:smallPlayLeft:$smallPlayLeft:smallPlayTop:$smallPlayTop")
            if (normal == true) {
                // After a resize, the saved point is pulled back so the small window stays inside
                // the container; this is done only when the container is wider than it.
                if (width > preload.width) {
                    smallPlayLeft = if (smallPlayLeft >= width - preload.width) {
                        width - preload.width
                    } else {
                        smallPlayLeft
                    }
                    smallPlayTop = if (smallPlayTop >= height - preload.height) {
                        height - preload.height
                    } else {
                        smallPlayTop
                    }
                }
                preload.offsetLeftAndRight(smallPlayLeft)
                preload.offsetTopAndBottom(smallPlayTop)
            } else {
                // A full-size preload keeps its laid-out position.
                preload.offsetLeftAndRight(0)
                preload.offsetTopAndBottom(0)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        preload = findViewById(R.id.preload)
        normalPlayerBackView = findViewById<View>(R.id.normal_play)
        pop = findViewById<View>(R.id.pop)
        preRollBottomBar = preload.findViewById(R.id.preroll_bottom)
        touchHandler = findViewById(R.id.touchHandler)
    }

    /**
     * Keeps a copy of ACTION_DOWN. Once a later MOVE passes the touch slop, that copy is replayed
     * through onTouchEvent so dragHelper sees where the gesture began, and then it is dropped so
     * the replay happens only once.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            downEvent = MotionEvent.obtain(ev)
        } else if (ev != null && ev.action == MotionEvent.ACTION_MOVE) {
            val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
            downEvent?.also {

                val deltaX = ev.x - it.x
                val deltaY = ev.y - it.y
                if (Math.abs(deltaX) >= touchSlop || Math.abs(deltaY) >= touchSlop) {
                    onTouchEvent(it)
                    downEvent = null
                }

            }
        }
        //传递给 dragHelper，让它在合适的时机拦截
        return dragHelper.shouldInterceptTouchEvent(ev!!)
    }


    /**
     * Every event goes to dragHelper and is reported as consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //将触摸事件传递给 dragHelper
        dragHelper.processTouchEvent(event!!)
        return true
    }



    /**
     * A single tap on the preload player is passed to the listener only when normal is not true.
     * Taps on the full player are always passed on, and double taps on both are consumed.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        preload.findViewById<ZoomableTextureView>(R.id.player_view).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener {
            override fun onSingleTapConfirmed(view: ZoomableTextureView?, event: MotionEvent?): Boolean {
                if (normal == true) return true
                listener?.onClick(this@PlayerDragContainer)
                return true
            }

            override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {
            }

            override fun onDoubleTap(view: ZoomableTextureView?, event: MotionEvent?): Boolean {
                return true
            }

            override fun onLongPress(view: ZoomableTextureView?, event: MotionEvent?) {}

        })

        normalPlayerBackView.findViewById<ZoomableTextureView>(R.id.player_view).setOnZoomableTextureListener(object : ZoomableTextureView.OnZoomableTextureListener {
            override fun onSingleTapConfirmed(view: ZoomableTextureView?, event: MotionEvent?): Boolean {
                Logger.info(TAG, "maxScale:${findViewById<ZoomableTextureView>(R.id.player_view).maxScale}")
                listener?.onClick(this@PlayerDragContainer)
                return true
            }

            override fun onScaleChanged(view: ZoomableTextureView?, scale: Float) {
            }

            override fun onDoubleTap(view: ZoomableTextureView?, event: MotionEvent?): Boolean {
                return true
            }

            override fun onLongPress(view: ZoomableTextureView?, event: MotionEvent?) {}

        })

    }

    /**
     * Pop and preload swap visibility, and pop gets a tag so it can be dragged. requestLayout lets
     * onLayout apply the saved offsets to it.
     */
    fun togglePop(show: Boolean) {
        this.showPop = show
        pop.tag = if (show) true else null
        pop.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (show) {
            preload.visibility = View.INVISIBLE
        } else {
            preload.visibility = View.VISIBLE
        }
        this.requestLayout()
    }

    /**
     * Resets pop and hides the preroll bottom bar in full-size mode before the preload view is
     * resized.
     */
    fun toggle(normal: Boolean) {
        this.normal = normal
        this.showPop = false
        pop.tag = null
        pop.visibility = View.INVISIBLE
        preRollBottomBar.visibility = if (!normal) View.GONE else View.VISIBLE
        updateAspectSize(normal)
    }

    /**
     * Unlike togglePop, this leaves preload visibility as it is and requests no layout.
     */
    fun hidePop() {
        this.showPop = false
        pop.tag = null
        pop.visibility = View.INVISIBLE
    }

    /**
     * Small mode tags preload and gives it a fixed size. Full mode clears the tag, fills the
     * parent and sets the player's maxScale to 1.0.
     */
    private fun updateAspectSize(normal: Boolean) {
        if (normal) {
            preload.tag = true
            preload.layoutParams = FrameLayout.LayoutParams((316).sdp.toPx(),
                    ((316).sdp.toPx() * preAspectRatio).toInt())
        } else {
            preload.tag = null
            preload.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            preload.findViewById<ZoomableTextureView>(R.id.player_view).maxScale = 1.0f
        }
        requestLayout()
    }

    /**
     * Applies the new ratio through toggle, which picks small mode if toggle never ran and also
     * hides pop.
     */
    fun updatePreloadAspectRatio(preloadAspectRation: Float) {
        preAspectRatio = preloadAspectRation
        toggle(normal ?: true)
    }

    fun updateNormalAspectRatio(normalAspectRatio: Float) {
        this.normalAspectRatio = normalAspectRatio
        toggle(normal ?: true)
    }

    override fun onClick(v: View?) {
        Logger.info("$logTag onClick: ")
    }
}
