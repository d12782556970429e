/*
 * Draws one row of keyCount rounded keys labelled 1 to keyCount and records which key a press
 * landed on. The constructor reads colours, the key count and the spacing from XML attributes,
 * then builds one RectF, fill Paint and TextPaint per key. onDraw and onTouchEvent index these
 * three lists in step. onDraw recomputes each key's rectangle from the view width, and
 * onTouchEvent hit-tests against those stored rectangles, so touches find keys only after a draw
 * has placed them. A press highlights the key under the finger and sets touchedNumber, which
 * get_touched_number returns; lifting or cancelling restores the normal colours.
 */
package com.torlavex.math.sudoku.View;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.math.sudoku.AttrIds;

import java.util.ArrayList;

public class KeyboardView extends View
{
    public int keyCount, gridColumns;
    public float spacing;
    public int normalColor, pressedColor, textColor, pressedTextColor;
    /**
     * Parallel lists with one entry per key, where index i carries the label i + 1; each must hold
     * at least keyCount entries.
     */
    public ArrayList<RectF> rectangles = new ArrayList<>();
    public ArrayList<Paint> cellPaints = new ArrayList<>();
    public ArrayList<TextPaint> textPaints = new ArrayList<>();
    /**
     * One-based number of the last key hit by a press, 0 before any press; lifting the finger does
     * not clear it.
     */
    public int touchedNumber;

    public int get_touched_number()
    {
        return touchedNumber;
    }

    public KeyboardView(Context _context, AttributeSet _attrs)
    {
        super(_context, _attrs);

        // Without attributes nothing is read or built, so keyCount stays 0 and the lists stay
        // empty until setSize is called.
        if (_attrs != null)
        {
            TypedArray ta = getContext().obtainStyledAttributes(_attrs, AttrIds.keyboardView);

            // Defaults apply when the layout omits an attribute: seven keys, spacing 10, blue keys
            // that turn cyan when pressed, and white text.
            keyCount = ta.getInt(3, 7);
            gridColumns = ta.getInt(2, 7);
            spacing = ta.getFloat(4, 10.0f);
            normalColor = ta.getColor(0, Color.BLUE);
            pressedColor = ta.getColor(1, Color.CYAN);
            textColor = ta.getColor(5, Color.WHITE);
            pressedTextColor = ta.getColor(6, Color.WHITE);

            ta.recycle();

            for (int i = 0; i < keyCount; ++i)
            {
                RectF rect = new RectF();
                Paint cellPaint = new Paint();
                TextPaint textPaint = new TextPaint();

                cellPaint.setAntiAlias(true);
                cellPaint.setColor(normalColor);

                textPaint.setAntiAlias(true);
                textPaint.setColor(textColor);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setLetterSpacing(0.0f);

                rectangles.add(rect);
                cellPaints.add(cellPaint);
                textPaints.add(textPaint);
            }

            touchedNumber = 0;
        }
    }

    @Override
    public void onDraw(Canvas _canvas)
    {
        super.onDraw(_canvas);

        int i;

        // The key side is the width left after keyCount - 1 gaps, split equally and truncated; a
        // 1080-pixel view with 7 keys and spacing 10 gives (1080 - 60) / 7 = 145.
        int width = (int) ((getWidth() - spacing * (keyCount - 1)) / keyCount);
        // Height uses the same width-based formula, so every key is square.
        int height = (int) ((getWidth() - spacing * (keyCount - 1)) / keyCount);

        for (i = 0; i < keyCount; ++i)
        {           
            RectF rect = rectangles.get(i);
            Paint cellPaint = cellPaints.get(i);
            TextPaint textPaint = textPaints.get(i);
            
            rect.top = 0;
            rect.bottom = rect.top + height;
            // Key i starts i steps of key plus gap from the left, so in the example key 2 spans
            // 310 to 455.
            rect.left = i * (spacing + width);
            rect.right = rect.left + width;
            
            _canvas.drawRoundRect(rect, 10.0f, 10.0f, cellPaint);
            
            String text = String.valueOf(i + 1);
            // The label is half the key side, so it scales with the view width.
            textPaint.setTextSize((float) (height * 0.5));
            Rect text_rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), text_rect);
            int textHeight = text_rect.height();
            
            // The baseline at textHeight + (height - textHeight) / 2 centres the label vertically.
            // A text height of 34 in a 94-pixel key gives 34 + 30 = 64.
            _canvas.drawText(text, i * (spacing + width) + width/2, textHeight + (height - textHeight)/2, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The preferred key side comes from the screen width rather than the parent's size and
        // matches onDraw's formula when the view spans the whole screen.
        int cellSize = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels - spacing * (keyCount - 1)) / keyCount);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY)
        {
            width = widthSize;
        }
        else if (widthMode == MeasureSpec.AT_MOST)
        {
            // Under AT_MOST the full screen width is requested but capped at the parent's limit.
            width = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels, widthSize);
        }
        else
        {
            width = Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            height = Math.min(cellSize, heightSize);
        }
        else
        {
            // With no limit the row is exactly one key side tall.
            height = cellSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent _motionEvent)
    {
        // The superclass result is returned only for actions not handled below.
        boolean result = super.onTouchEvent(_motionEvent);

        int action = _motionEvent.getAction();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                float x = _motionEvent.getX();
                float y = _motionEvent.getY();

                // Every key is tested, so the key under the touch lights up and all others reset;
                // a touch between keys matches none and leaves touchedNumber unchanged.
                for (int i = 0; i < keyCount; ++i)
                {
                    RectF rect = rectangles.get(i);
                    Paint cellPaint = cellPaints.get(i);
                    TextPaint textPaint = textPaints.get(i);

                    // The hit area reaches half the spacing beyond each key
                    int spaceTop = (int) (rect.top - spacing / 2.0f);
                    int spaceBottom = (int) (rect.bottom + spacing / 2.0f);
                    int spaceLeft = (int) (rect.left - spacing / 2.0f);
                    int spaceRight = (int) (rect.right + spacing / 2.0f);

                    // The bounds are strict: in the example key 0's area is -5 to 150 and key 1's
                    // is 150 to 305, so x = 150 hits neither.
                    if (y < spaceBottom && y > spaceTop && x < spaceRight && x > spaceLeft)
                    {
                        cellPaint.setColor(pressedColor);
                        textPaint.setColor(pressedTextColor);
                        touchedNumber = i + 1;
                    }
                    else
                    {
                        cellPaint.setColor(normalColor);
                        textPaint.setColor(textColor);
                    }
            
                    postInvalidate();
                }

                // Returning true for the down event claims the gesture, so the UP or CANCEL that
                // clears the highlight is delivered here.
                result = true;
                break;
            // Moving does not change the highlight; only the initial press chooses the key.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < keyCount; ++i)
                {
                    Paint cellPaint = cellPaints.get(i);
                    TextPaint textPaint = textPaints.get(i);

                    cellPaint.setColor(normalColor);
                    textPaint.setColor(textColor);

                    postInvalidate();
                }

                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The lists grow to keyCount entries when they are shorter, since drawing and touch
     * handling index them up to keyCount - 1.
     */
    public void setSize(int _size)
    {
        // Shrinking leaves the extra list entries in place, and only the first keyCount are used.
        keyCount = _size;

        // New keys take the current normal colours, and their rectangles are set on the next draw.
        for (int i = rectangles.size(); i < keyCount; ++i)
        {
            Paint cellPaint = new Paint();
            TextPaint textPaint = new TextPaint();

            cellPaint.setAntiAlias(true);
            cellPaint.setColor(normalColor);

            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);

            rectangles.add(new RectF());
            cellPaints.add(cellPaint);
            textPaints.add(textPaint);
        }

        // Asks for a redraw, from any thread, so the new key count is shown.
        postInvalidate();
    }
}
