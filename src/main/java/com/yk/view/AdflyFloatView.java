/*
 * A draggable overlay container that adds itself to the window manager as soon as it is
 * constructed. It wraps its content and sits at the start edge, vertically centred. Touches go to
 * its children until a move passes the system touch slop. Then the view takes over and shifts its
 * window by the raw pointer delta on each move. The window never takes focus and lets touches
 * outside it reach windows beneath. dispose() is the only way its window is removed.
 */
package com.yk.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AdflyFloatView extends FrameLayout {
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    /**
     * The system touch slop in pixels, scaled for the screen density, that a move must pass before
     * dragging starts.
     */
    private float minTouchSlop = 0;


    public AdflyFloatView(Context context) {
        super(context);
        initView(context);
    }

    public AdflyFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdflyFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AdflyFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void dispose() {
        // Needed because each constructor added the view to the window manager.
        windowManager.removeView(this);
    }

    protected void initView(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minTouchSlop = configuration.getScaledTouchSlop();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCH_MODAL passes touches outside the view to windows behind it, and NOT_FOCUSABLE
        // keeps key input with the underlying window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // With these gravities, x is an offset from the start edge and y an offset from the
        // vertical centre, so adding drag deltas moves the window directly.
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager.addView(this, layoutParams);
    }

    private float mDownX;
    private float mDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The raw start point is recorded here too. Once the view intercepts, onTouchEvent
                // never sees this ACTION_DOWN, because a child received it.
                preX = ev.getRawX();
                preY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Local offsets are measured from the down point. With a slop of 8, a 10-pixel
                // move on either axis makes the view intercept and the child gets a cancel.
                float xOffset = ev.getX() - mDownX;
                float yOffset = ev.getY() - mDownY;
                return Math.abs(xOffset) > minTouchSlop ||
                        Math.abs(yOffset) > minTouchSlop;
        }
        return false;
    }

    private float preX;
    private float preY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                preX = event.getRawX();
                preY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the window itself moves. Local
                // coordinates would shift with it and give wrong deltas.
                float curX = event.getRawX();
                float curY = event.getRawY();
                float dx = curX - preX;
                float dy = curY - preY;
                // x and y are ints, so the float delta is truncated on each move. For example,
                // x=10 and dx=2.7 gives 12, and the 0.7 is not carried over because preX jumps to
                // curX.
                layoutParams.x += dx;
                layoutParams.y += dy;
                preX = curX;
                preY = curY;
                windowManager.updateViewLayout(this, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                performClick();
            default:
                break;
        }
        return false;
    }
}
