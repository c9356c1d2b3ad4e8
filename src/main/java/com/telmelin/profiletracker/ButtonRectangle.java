/*
 * Rectangular ripple button whose label and background come from standard android XML attributes.
 * The constructor runs init, which sets the rectangle's default size and background drawable
 * before the base class initializes. setAttributes builds a centered, bold, white TextView only
 * when a text attribute exists. While a ripple is in progress, onDraw overlays the ripple bitmap
 * inside a fixed inset.
 */
package com.telmelin.profiletracker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ButtonRectangle extends RippleButton {

    /**
     * Created in setAttributes only when android:text is present, otherwise it stays null;
     * getText, setText and setTextColor require it.
     */
    TextView label;

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void init() {
        // Assigned before super.init() so that call already sees the rectangle's size and
        // drawable.
        buttonWidth = 80;
        buttonHeight = 36;
        backgroundRes = R.drawable.background_button_rectangle;
        super.init();
    }

    public String getText() {
        return label.getText().toString();
    }

    @Override
    public TextView getTextView() {
        return label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(rippleProgress != -1){
            // The inset is 6 dp on the left, top and right and 7 dp at the bottom. For example, if
            // dpToPx(6) is 12 and dpToPx(7) is 14 on a 200×100 px view, src is (0,0,188,86) and
            // dst is (12,12,188,86).
            Rect src = new Rect(0,0,getWidth() - DisplayUtils.dpToPx(6,getResources()), getHeight() - DisplayUtils.dpToPx(7,getResources()));
            Rect dst = new Rect(DisplayUtils.dpToPx(6,getResources()),DisplayUtils.dpToPx(6,getResources()),getWidth() - DisplayUtils.dpToPx(6,getResources()), getHeight() - DisplayUtils.dpToPx(7,getResources()));
            canvas.drawBitmap(getRippleBitmap(), src, dst, null);
            // Schedules another onDraw, so the overlay is redrawn each frame for as long as
            // rippleProgress is not -1.
            invalidate();
        }
    }

    @Override
    protected void setAttributes(AttributeSet attrs) {

        // A background given as a resource reference is resolved through getColor. Otherwise the
        // attribute is read as a literal color int, where -1 means none was given.
        int color = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);

        if(color != -1){
            setBackgroundColor(getResources().getColor(color));
        } else {
            color = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
            backgroundRes = color;
            if(color != -1) {
                setBackgroundColor(color);
            }
        }

        attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "padding");

        String text;
        int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);

        // Text may be a string resource or a literal; when it is neither, text is null and no
        // label is added.
        if(textId != -1) {
             text = getResources().getString(textId);
        } else {
             text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        }

        if(text != null) {
            label = new TextView(getContext());
            label.setText(text);
            label.setTextColor(Color.WHITE);
            label.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            params.setMargins(DisplayUtils.dpToPx(5,getResources()),DisplayUtils.dpToPx(5,getResources()),DisplayUtils.dpToPx(5,getResources()),DisplayUtils.dpToPx(5,getResources()));
            label.setLayoutParams(params);
            addView(label);
        }

        // Read from the app's own namespace; when absent, the default is 6 dp converted to pixels.
        rippleSpeed = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "rippleSpeed", DisplayUtils.dpToPx(6,getResources()));
    }

    public void setText(String text){
        this.label.setText(text);
    }

    public void setTextButtonColor(String colorString){

        if(label!=null) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for an unknown string; when there is no label, the call is
            // skipped.
            label.setTextColor(Color.parseColor(colorString));
        }
    }

    public void setTextColor(int color){
        label.setTextColor(color);
    }
}
