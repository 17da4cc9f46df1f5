/*
 * Draws a vertical index strip of the letters A to Z plus "#" and turns touches on it into letter
 * choices. dispatchTouchEvent maps the touch height to a letter slot. When the slot changes, it
 * notifies the listener, shows the letter in the optional hint TextView and stores the slot in
 * lastIndex. onDraw reads lastIndex to highlight that letter, and lifting the finger clears it and
 * hides the hint.
 */
package com.brametix.chaojisong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brametix.R;

import unnamed.ColorUtils;

public class SideBar extends View {

    public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z","#"};

    private OnTouchingLetterChangedListener listener;

    /**
     * Index of the highlighted letter, -1 when none; written by touch handling and read by
     * drawing.
     */
    private int lastIndex = -1;

    private Paint paint  = new Paint();

    private TextView hintView;
    private Context context;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
    }

    public SideBar(Context context) {
        super(context);
        this.context = context;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int lastIndex = this.lastIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // The height splits into one equal slot per letter: with height 540 and 27 letters, y=100
        // gives (int)(100/540*27) = 5, which is "F". y between -20 and 0 truncates to 0 as well; y
        // at or past the bottom gives 27 or more and is ignored below.
        int currentIndex = (int)(y / getHeight() * LETTERS.length);
        switch (action){
            // Any action other than ACTION_UP, including down and move, counts as touching a
            // letter.
            case MotionEvent.ACTION_UP:

                this.lastIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }

                break;
            default:
                // Reporting only on a slot change means dragging within one letter notifies once.
                if(lastIndex != currentIndex){
                    if(currentIndex >= 0 && currentIndex < LETTERS.length){
                        if(listener != null){
                            listener.onTouchingLetterChanged(LETTERS[currentIndex]);
                        }


                        if(hintView != null){
                            hintView.setText(LETTERS[currentIndex]);
                            hintView.setVisibility(View.VISIBLE);
                        }

                        this.lastIndex = currentIndex;
                        invalidate();
                    }
                }
        }
        // Always consumes the event, so the view keeps getting the rest of the gesture through
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Integer division: with height 550 each row is 20 px and 10 px stay unused below "#"; the
        // baseline of letter i sits at the bottom of its row, 20*(i+1).
        int singleHeight = height / LETTERS.length;
        for(int i = 0; i < LETTERS.length; i++){
            paint.setColor(Color.parseColor("#F5A623"));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(ColorUtils.sp(14));
            // The selected letter gets colorPrimary and fake bold.
            if(i == lastIndex){
                paint.setColor(ColorUtils.getColor(R.color.colorPrimary));
                paint.setFakeBoldText(true);
            }

            // Centers the letter horizontally from its measured width.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);

            // Reset clears color, bold and size so the highlight does not carry to the next
            // letter; the loop sets them again for each one.
            paint.reset();
        }



    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener){
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener{
        void onTouchingLetterChanged(String s);
    }

    /**
     * Optional view that shows the touched letter while the finger is down; it is hidden on
     * ACTION_UP.
     */
    public void setTextView(TextView mTextDialog){
        this.hintView = mTextDialog;
    }
}
