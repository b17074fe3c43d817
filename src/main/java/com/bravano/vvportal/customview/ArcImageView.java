package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can paint a background colour whose bottom edge bulges down in an arc, with
 * the image drawn on top. Without setBgColor it is a plain ImageView.
 */
public class ArcImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean hasBgColor;

    public ArcImageView(Context context) {
        super(context);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        hasBgColor = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasBgColor) {
            int w = getWidth();
            int h = getHeight();
            // The sides end one sixth above the bottom; the curve's middle touches the bottom.
            float arc = h / 6f;
            // The path is reused on every draw, so it is reset first.
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w, h - arc);
            path.quadTo(w / 2f, h + arc, 0, h - arc);
            path.close();
            canvas.drawPath(path, paint);
        }
        // This is called after the background, so the image is painted over it.
        super.onDraw(canvas);
    }
}
