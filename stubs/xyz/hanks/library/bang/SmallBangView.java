// Stand-in for the small-bang like button xyz.hanks.library.bang.SmallBangView, not the real
// library. A plain View usable in XML: the selected state (liked / bookmarked) shows as a red
// dot, the unselected state as a grey one, and likeAnimation() plays a short pop.
package xyz.hanks.library.bang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SmallBangView extends View {

    private static final int COLOR_SELECTED = Color.rgb(229, 57, 53);
    private static final int COLOR_UNSELECTED = Color.rgb(158, 158, 158);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmallBangView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws a filled circle in the middle of the view. View.setSelected already redraws the view,
     * so the colour follows the selected state.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isSelected() ? COLOR_SELECTED : COLOR_UNSELECTED);
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawCircle(cx, cy, Math.max(radius, 0f), paint);
    }

    /**
     * Shrinks the view and lets it spring back to full size.
     */
    public void likeAnimation() {
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
