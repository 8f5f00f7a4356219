// Stand-in for the small-bang like button xyz.hanks.library.bang.SmallBangView, not the real
// library. A plain View usable in XML: the selected state (liked / bookmarked) shows as a red
// placeholder heart, the unselected state as a grey one, and likeAnimation() plays a short pop.
package xyz.hanks.library.bang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SmallBangView extends View {

    private static final int COLOR_SELECTED = Color.rgb(229, 57, 53);
    private static final int COLOR_UNSELECTED = Color.rgb(158, 158, 158);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();

    public SmallBangView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws a filled heart in the middle of the view. View.setSelected already redraws the view,
     * so the colour follows the selected state.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isSelected() ? COLOR_SELECTED : COLOR_UNSELECTED);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.max(Math.min(w, h), 0f);
        float x = getPaddingLeft() + (w - size) / 2f;
        float y = getPaddingTop() + (h - size) / 2f;
        // Two lobes meeting at the top middle, down to the point at the bottom middle.
        heart.reset();
        heart.moveTo(x + size / 2f, y + size * 0.9f);
        heart.cubicTo(x - size * 0.1f, y + size * 0.45f, x + size * 0.15f, y - size * 0.05f, x + size / 2f, y + size * 0.25f);
        heart.cubicTo(x + size * 0.85f, y - size * 0.05f, x + size * 1.1f, y + size * 0.45f, x + size / 2f, y + size * 0.9f);
        canvas.drawPath(heart, paint);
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
