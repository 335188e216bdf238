/*
 * Records touch input as strokes of points and draws each stroke as one connected path. A down
 * event opens a new stroke, and move and up events append points to the newest stroke, each
 * followed by a redraw request. `_strokes` is the only state: onDraw, length and strokes read it,
 * and clear empties it.
 */
package com.zenlano.android.pc.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pad the user signs on: it records each stroke as its points and draws them.
 */
public class SignaturePad extends View
{
    /**
     * Each inner list is one stroke in touch order; each float[] holds {x, y} in view pixels.
     */
    private final List<List<float[]>> _strokes = new ArrayList<List<float[]>>();
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignaturePad(Context context)
    {
        super(context);
        setBackgroundColor(Color.WHITE);
        _paint.setColor(Color.BLACK);
        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeWidth(4F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // DOWN adds the new stroke before the shared append below, so a stroke's first point is
        // always its touch-down position; CANCEL and other actions are refused without recording.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            _strokes.add(new ArrayList<float[]>());
        else if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_UP)
            return false;
        // A MOVE or UP after clear() emptied the list mid-gesture has no stroke to join, so it is
        // refused rather than calling get(-1).
        if (_strokes.isEmpty())
            return false;
        _strokes.get(_strokes.size() - 1).add(new float[] { event.getX(), event.getY() });
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        for (List<float[]> stroke : _strokes)
        {
            Path path = new Path();
            for (int i = 0; i < stroke.size(); i++)
            {
                // Each stroke starts with moveTo so separate strokes are never joined by a line; a
                // one-point stroke draws no visible segment.
                if (i == 0)
                    path.moveTo(stroke.get(i)[0], stroke.get(i)[1]);
                else
                    path.lineTo(stroke.get(i)[0], stroke.get(i)[1]);
            }
            canvas.drawPath(path, _paint);
        }
    }

    public void clear()
    {
        _strokes.clear();
        invalidate();
    }

    /**
     * @return the length of all strokes in pixels
     */
    public double length()
    {
        double length = 0;
        for (List<float[]> stroke : _strokes)
        {
            // Sums only the segments inside each stroke, not the gaps between strokes: (0,0) to
            // (3,4) adds 5.
            for (int i = 1; i < stroke.size(); i++)
                length += Math.hypot(stroke.get(i)[0] - stroke.get(i - 1)[0], stroke.get(i)[1] - stroke.get(i - 1)[1]);
        }
        return length;
    }

    /**
     * @return one text per stroke, its points as "x,y" separated by spaces
     */
    public String[] strokes()
    {
        String[] result = new String[_strokes.size()];
        for (int s = 0; s < result.length; s++)
        {
            StringBuilder text = new StringBuilder();
            for (float[] point : _strokes.get(s))
                text.append(text.length() == 0 ? "" : " ").append(Math.round(point[0])).append(',').append(Math.round(point[1]));
            result[s] = text.toString();
        }
        return result;
    }
}
