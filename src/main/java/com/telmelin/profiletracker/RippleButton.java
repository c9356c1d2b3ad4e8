package com.telmelin.profiletracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A button that draws a ripple from the touch point. Subclasses read their attributes, set the
 * minimum size (dp) and background, and draw getRippleBitmap() while rippleProgress is not -1.
 */
public abstract class RippleButton extends RelativeLayout {

    protected int buttonWidth;
    protected int buttonHeight;
    protected int backgroundRes;
    protected float rippleSpeed;
    protected float rippleProgress = -1;
    private float touchX, touchY;

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    protected abstract void setAttributes(AttributeSet attrs);

    public abstract TextView getTextView();

    protected void init() {
        setMinimumWidth(DisplayUtils.dpToPx(buttonWidth, getResources()));
        setMinimumHeight(DisplayUtils.dpToPx(buttonHeight, getResources()));
        setBackgroundResource(backgroundRes);
    }

    public void setRippleSpeed(float rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            rippleProgress = 0;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws the ripple at its current radius and grows it by rippleSpeed; once it covers the
     * whole button, rippleProgress goes back to -1.
     */
    public Bitmap getRippleBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawCircle(touchX, touchY, rippleProgress, paint);
        rippleProgress += rippleSpeed;
        if (rippleProgress > Math.hypot(getWidth(), getHeight())) {
            rippleProgress = -1;
        }
        return bitmap;
    }
}
