package com.welrevik.simpleyun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a test strip image and, once returnValue is set, marks the C line in blue and the T line
 * in green across the image. The line rows are pixel rows of the bitmap.
 */
public class ResultImageView extends ImageView {

    public Tadpole.ReturnValue returnValue = null;

    private final Paint paint = new Paint();

    public ResultImageView(Context context) {
        this(context, null);
    }

    public ResultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (returnValue == null || !(drawable instanceof BitmapDrawable)
                || ((BitmapDrawable) drawable).getBitmap() == null)
            return;
        if (returnValue.CLineFind)
            drawLine(canvas, returnValue.CLineStart, returnValue.CLineEnd, Color.BLUE);
        if (returnValue.TLineFind)
            drawLine(canvas, returnValue.TLineStart, returnValue.TLineEnd, Color.GREEN);
    }

    /**
     * Maps the bitmap rows start..end to the drawable's bounds, then through the image matrix to
     * the view, and outlines them across the image.
     */
    private void drawLine(Canvas canvas, int start, int end, int color) {
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        Rect bounds = drawable.getBounds();
        float scale = (float) bounds.height() / drawable.getBitmap().getHeight();
        RectF line = new RectF(bounds.left, bounds.top + start * scale,
                bounds.right, bounds.top + end * scale);
        getImageMatrix().mapRect(line);
        line.offset(getPaddingLeft(), getPaddingTop());
        paint.setColor(color);
        canvas.drawRect(line.left, line.top, line.right, line.bottom, paint);
    }
}
