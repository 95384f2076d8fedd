/*
 * Text view drawn as a rounded rectangle with a touch ripple circle clipped to the rounded shape.
 * The fill is a solid colour or, when both gradient colours are set, a diagonal gradient. XML
 * attributes set the radius, colours and maximum ripple alpha once, in the constructor. Touch
 * events drive three animator sets: a down grows a ripple, leaving the bounds fades it, and a
 * release inside grows it to full size and then fades it. Two Property objects let ObjectAnimator
 * write the ripple radius and alpha, and each write invalidates the view so onDraw repaints.
 */
package life.sabujak.roundedbutton;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public final class RoundedButton extends AppCompatTextView {
    private final float cornerRadius;
    private final int fillColor;
    /**
     * -1 means unset; the gradient is applied only when neither colour is -1, so an explicit
     * colour whose int value is -1 also counts as unset.
     */
    private final int gradientStartColor;
    private final int gradientEndColor;
    private int rippleColor;
    /**
     * Current ripple circle radius in pixels, written by rippleRadiusProperty during animations.
     */
    private float rippleRadius;
    private final RectF bounds;
    private final Paint fillPaint;
    /**
     * Centre of the ripple, set on each ACTION_DOWN and kept until the next one, so later moves
     * and the release animate around the down position.
     */
    private final Point touchPoint;
    private final Point previousTouchPoint;
    private final Paint ripplePaint;
    /**
     * Runs on a release inside: the grow-then-fade animation. instantAnimators holds the down
     * ripple and releaseAnimators the fade when the finger leaves; each is replaced with a new set
     * rather than reused.
     */
    private AnimatorSet pressAnimators;
    private AnimatorSet releaseAnimators;
    private AnimatorSet instantAnimators;
    /**
     * Paint alpha, 0 to 255, from which every fade starts; 100 when the attribute is missing.
     */
    private int maxRippleAlpha;
    /**
     * Rebuilt on every draw and used to clip all painting to the rounded rectangle.
     */
    private final Path clipPath;
    private  Property rippleRadiusProperty;
    private Property rippleAlphaProperty;

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        fillPaint = new Paint();
        touchPoint = new Point();
        previousTouchPoint = new Point();
        ripplePaint = new Paint();
        pressAnimators = new AnimatorSet();
        releaseAnimators = new AnimatorSet();
        instantAnimators = new AnimatorSet();
        maxRippleAlpha = 100;
        clipPath = new Path();
        // Adapts radius reads and writes for ObjectAnimator. The helpers act on the enclosing
        // button and ignore the target argument, which in this class is always that same button; a
        // null value writes 0.
        rippleRadiusProperty = new Property(Float.TYPE, "radius") {
            public Float getRadius(RoundedButton originThis) {
                return RoundedButton.readRippleRadius(RoundedButton.this);
            }

            public void setRadius(RoundedButton originThis, Float radius) {
                RoundedButton.writeRippleRadius(RoundedButton.this, radius != null ? radius : 0.0F);
            }

            @Override
            public Object get(Object object) {
                return getRadius((RoundedButton) object);
            }

            @Override
            public void set(Object object, Object value) {
                setRadius((RoundedButton) object, (Float) value);
            }
        };
        // Same adapter for ripple alpha; a null value writes 100.
        rippleAlphaProperty = new Property(Integer.TYPE, "rippleAlpha") {
            public Integer getAlpha(RoundedButton originThis) {
                return RoundedButton.readRippleAlpha(RoundedButton.this);
            }

            public void setAlpha(RoundedButton originThis, Integer alpha) {
                RoundedButton.writeRippleAlpha(RoundedButton.this, alpha != null ? alpha : 100);
            }

            @Override
            public Object get(Object object) {
                return getAlpha((RoundedButton) object);
            }

            @Override
            public void set(Object object, Object value) {
                setAlpha((RoundedButton) object, (Integer) value);
            }
        };

        // Being clickable makes super.onTouchEvent return true for a down event, so the move and
        // up events keep arriving here.
        this.setClickable(true);
        TypedArray typedArray = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedButton, 0, 0);
        this.cornerRadius = typedArray.getDimension(R.styleable.RoundedButton_buttonCornerRadius, 0.0F);
        // Without buttonColor, the fill falls back to the colorDefault resource.
        this.fillColor = typedArray.getColor(R.styleable.RoundedButton_buttonColor, android.support.v4.content.ContextCompat.getColor(this.getContext(), R.color.colorDefault));
        this.gradientStartColor = typedArray.getColor(R.styleable.RoundedButton_buttonGradientStartColor, -1);
        this.gradientEndColor = typedArray.getColor(R.styleable.RoundedButton_buttonGradientEndColor, -1);
        this.rippleColor = typedArray.getColor(R.styleable.RoundedButton_buttonRippleColor, -1);
        this.maxRippleAlpha = typedArray.getInt(R.styleable.RoundedButton_buttonRippleAlpha, 100);
        // All attributes are read before the TypedArray is recycled, as recycled arrays must not
        // be read again.
        typedArray.recycle();
        // Paints are set up only now because they read the colour and alpha fields assigned above.
        this.initFillPaint();
        this.initRipplePaint();
    }

    public static final float readRippleRadius(RoundedButton button) {
        return button.getRippleRadius();
    }

    /**
     * Fades ripple alpha from maxRippleAlpha to 0 over 75 ms with an accelerating curve, after
     * startDelay ms.
     */
    private final ObjectAnimator createAlphaAnimator(long startDelay) {
        ObjectAnimator alpha = ObjectAnimator.ofInt(this, this.rippleAlphaProperty, new int[]{this.maxRippleAlpha, 0});
        alpha.setDuration(75L);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setStartDelay(startDelay);
        return alpha;
    }

    private final void initFillPaint() {
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(this.fillColor);
        this.fillPaint.setAntiAlias(true);
    }

    /**
     * The gradient runs from the top-left corner to (x, y), which onSizeChanged passes as the view
     * size, so it spans the diagonal; REPEAT tiling only affects pixels beyond that span.
     */
    private final void updateGradient(float x, float y) {
        this.fillPaint.setShader(new LinearGradient(0.0F, 0.0F, x, y, this.gradientStartColor, this.gradientEndColor, Shader.TileMode.REPEAT));
        this.invalidate();
    }

    public static final void writeRippleRadius(RoundedButton button, float newValue) {
        button.setRippleRadius(newValue);
    }

    public static final void writeRippleAlpha(RoundedButton button, int newValue) {
        button.setRippleAlpha(newValue);
    }

    public static final int readRippleAlpha(RoundedButton button) {
        return button.getRippleAlpha();
    }

    private final void initRipplePaint() {
        this.ripplePaint.setAntiAlias(true);
        this.ripplePaint.setColor(this.rippleColor);
        // Alpha is set after the colour because setColor also replaces the alpha; the reverse
        // order would lose maxRippleAlpha.
        this.ripplePaint.setAlpha(this.maxRippleAlpha);
    }

    /**
     * On a release inside, the ripple grows from its current radius to the end radius over 200 ms.
     * The fade's start delay equals that duration, so the fade begins only after the growth ends.
     */
    private final void startPressAnimation() {
        float targetRadius = this.getEndRadius();
        // Cancelling stops a running down ripple at its current radius, and the press growth
        // continues from there.
        this.cancelAnimations();
        ObjectAnimator ripple = ObjectAnimator.ofFloat(this, this.rippleRadiusProperty, new float[]{this.rippleRadius, targetRadius});
        ripple.setDuration(200L);
        ripple.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator alpha = this.createAlphaAnimator(ripple.getDuration());
        this.pressAnimators = new AnimatorSet();
        this.pressAnimators.playTogether(new Animator[]{ripple, alpha});
        this.pressAnimators.start();
    }

    /**
     * On touch down, the ripple resets to radius 0 and alpha 100, whatever maxRippleAlpha is, then
     * grows to the end radius over 200 ms without fading.
     */
    private final void startRippleAnimation() {
        float targetRadius = this.getEndRadius();
        this.cancelAnimations();
        this.setRippleRadius(0.0F);
        this.setRippleAlpha(100);
        ObjectAnimator ripple = ObjectAnimator.ofFloat(this, this.rippleRadiusProperty, new float[]{this.rippleRadius, targetRadius});
        ripple.setDuration(200L);
        ripple.setInterpolator(new DecelerateInterpolator());
        this.instantAnimators = new AnimatorSet();
        this.instantAnimators.play(ripple);
        this.instantAnimators.start();
    }

    /**
     * Cancels only the previous fade, so a down ripple still growing keeps expanding while it
     * fades out.
     */
    private final void startReleaseAnimation() {
        ObjectAnimator alpha = this.createAlphaAnimator(0L);
        this.releaseAnimators.cancel();
        this.releaseAnimators = new AnimatorSet();
        this.releaseAnimators.play(alpha);
        this.releaseAnimators.start();
    }

    /**
     * Called before a down or press ripple starts, so two sets never write the radius at the same
     * time.
     */
    private final void cancelAnimations() {
        this.pressAnimators.cancel();
        this.pressAnimators.removeAllListeners();
        this.instantAnimators.cancel();
        this.releaseAnimators.cancel();
    }

    /**
     * Distance from the touch point to the farthest corner, times 1.2 so the circle overshoots the
     * edges. Example: for a 200x100 view touched at (50, 30), x uses 200-50=150 and y uses
     * 100-30=70; sqrt(22500+4900)≈165.5, times 1.2 ≈ 198.6.
     */
    private final float getEndRadius() {
        int halfWidth = this.getWidth() / 2;
        int halfHeight = this.getHeight() / 2;
        // When a coordinate is less than the integer half size, the distance to the far edge is
        // used; otherwise the coordinate itself is.
        int rippleRadiusX = halfWidth > this.touchPoint.x ? this.getWidth() - this.touchPoint.x : this.touchPoint.x;
        int rippleRadiusY = halfHeight > this.touchPoint.y ? this.getHeight() - this.touchPoint.y : this.touchPoint.y;
        return (float) Math.sqrt(Math.pow(rippleRadiusX, 2.0D) + Math.pow(rippleRadiusY, 2.0D)) * 1.2F;
    }

    private final int getRippleAlpha() {
        return this.ripplePaint.getAlpha();
    }

    private final float getRippleRadius() {
        return this.rippleRadius;
    }

    /**
     * Each setter invalidates the view, so every animation frame triggers a redraw.
     */
    private final void setRippleAlpha(int alpha) {
        this.ripplePaint.setAlpha(alpha);
        this.invalidate();
    }

    private final void setRippleRadius(float radius) {
        this.rippleRadius = radius;
        this.invalidate();
    }

    /**
     * Order matters: clip to the rounded rectangle, fill it, let the text view draw its text, then
     * draw the ripple on top; the clip keeps the ripple inside the corners.
     */
    protected void onDraw(Canvas canvas) {
        if (canvas == null) return;
        this.bounds.set(0.0F, 0.0F, this.getWidth(), this.getHeight());
        // Rewinding empties the path so it is rebuilt on each draw and follows size changes.
        this.clipPath.rewind();
        this.clipPath.addRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
        canvas.clipPath(this.clipPath);
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.fillPaint);
        super.onDraw(canvas);
        canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, this.getRippleRadius(), this.ripplePaint);

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built only for a real size with both gradient colours set; otherwise
        // fillPaint keeps the solid fill colour.
        if (w > 0 && h > 0 && this.gradientStartColor != -1 && this.gradientEndColor != -1)
            this.updateGradient(w, h);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return super.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            // getAction is unmasked, so multi-touch pointer actions match no case.
            case MotionEvent.ACTION_DOWN:
                this.previousTouchPoint.set(this.touchPoint.x, this.touchPoint.y);
                // Coordinates are truncated to ints; this point becomes the ripple centre until
                // the next down.
                this.touchPoint.set((int) event.getX(), (int) event.getY());
                this.startRippleAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the finger has left the bounds while the ripple is still visible, the fade
                // starts.
                if (!(new RectF(0.0F, 0.0F,
                        this.getWidth(), this.getHeight()))
                        .contains((int) event.getX(), (int) event.getY())
                        && this.ripplePaint.getAlpha() != 0)
                    this.startReleaseAnimation();
                break;
            case MotionEvent.ACTION_UP:
                // Only a release inside with a visible ripple grows it to full size; a release
                // outside, or after the fade has finished, starts no new animation.
                boolean touchInside = (new RectF(0.0F, 0.0F, this.getWidth(),
                        this.getHeight()))
                        .contains((int) event.getX(), (int) event.getY());
                if (this.ripplePaint.getAlpha() != 0 && touchInside)
                    this.startPressAnimation();
        }

        // Always defers to AppCompatTextView afterwards, so click handling still runs after the
        // ripple logic.
        return super.onTouchEvent(event);

    }
}
