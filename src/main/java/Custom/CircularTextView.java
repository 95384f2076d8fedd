/*
 * Draws a filled, anti-aliased circle behind a TextView's text, centred in the view and as wide as
 * its shorter side. Each constructor goes through init to build the Paint, onDraw paints with it,
 * and setCircleColor changes its colour at run time.
 */
package Custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import galdefen.polymorphy.alarm.app.R;

public class CircularTextView extends TextView 
{

    private Paint paint;
    /**
     * Used only when the view is built in code, because an inflated view takes its colour from the
     * layout attribute instead.
     */
    private int circleColor = 0xff00ff00;
   
    public CircularTextView(Context context) 
    {
        super(context);
        init(null);
    }

    public CircularTextView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init(attrs);
    }
    
    public CircularTextView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        init(attrs);
    }
    private void init(AttributeSet attrs) 
    {
        
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(circleColor);
         
        // When attributes are present, the styled colour replaces the default. A layout that omits
        // circleColor gets TRANSPARENT, so no circle shows.
        if (attrs != null) 
        {

            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularTextView);

            int color = a.getColor(R.styleable.CircularTextView_circleColor, Color.TRANSPARENT);

            paint.setColor(color);
 
           
            a.recycle();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) 
    {
          
        float cx, cy;
        int radius;

        // radius holds the shorter side, which is really the diameter. For a 200x120 view, cx is
        // 100, cy is 60 and radius is 120, so the circle drawn has radius 60.
        if (this.getWidth() != this.getHeight()) 
        {
            if (this.getWidth() < this.getHeight()) 
            {
                // The integer division happens before widening to float, so halves are dropped: a
                // width of 101 gives a centre of 50, not 50.5.
                cx = this.getWidth() / 2;

                cy = this.getHeight() / 2;

                radius = this.getWidth();
            } 
            else 
            {
                cx = this.getWidth() / 2;

                cy = this.getHeight() / 2;

                radius = this.getHeight();
            }
        } 
        else 
        {

            cx = this.getWidth() / 2;

            cy = this.getHeight() / 2;

            radius = this.getHeight();
        }
      
        // The circle is drawn before super.onDraw so the text renders on top of it.
        canvas.drawCircle(cx, cy, radius / 2, paint);
        super.onDraw(canvas);
       
    }
       
    /**
     * Sets the circle color.
     *
     * @param color the new circle color
     */
    public void setCircleColor(int color) 
    {
        circleColor = color;
        paint.setColor(color);
        invalidate();
    }

  

  
}
