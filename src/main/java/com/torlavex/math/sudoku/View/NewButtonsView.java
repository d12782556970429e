/*
 * Draws a row of four buttons in equal quarter-width columns: undo, eraser, edit and hint, each an
 * icon over a label. A count badge sits beside the hint icon, and ON or OFF text beside the edit
 * icon shows the note mode. The constructor reads sizes, colours and labels from XML once. onDraw
 * and onMeasure scale the text size by screen density on every call. A press records its column in
 * touchedNumber and tints that button; release or cancel returns every button to the normal
 * colour.
 */
package com.torlavex.math.sudoku.View;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.example.math.sudoku.AttrIds;

import com.torlavex.math.sudoku.R;

public class NewButtonsView extends View {

    public TextPaint eraserPaint;
    public TextPaint hintPaint;
    public TextPaint undoPaint;
    public TextPaint editPaint;
    public TextPaint togglePaint;
    public TextPaint countPaint;

    public String eraserLabel;
    public String hintLabel;
    public String undoLabel;
    public String editLabel;
    public String hintCount;

    // Text size set in xml
    public float textSize;
    // Text offset set in xml
    public float textOffset;

    // Note boolean
    public boolean noteMode = false;

    // Circle paint
    public Paint circlePaint;

    // Icon colors
    public int normalColor;
    public int highlightColor;
    public int selectedColor;
    public int onColor;
    public int textColor;

    /**
     * Column of the last press: 0 undo, 1 eraser, 2 edit, 3 hint. It keeps its value after
     * release, and a press that falls in no column leaves it unchanged.
     */
    public int touchedNumber;

    // Buttons Icon
    public Drawable hintIcon;
    public Drawable eraserIcon;
    public Drawable undoIcon;
    public Drawable editIcon;

    public int get_touched_number() { return touchedNumber; }

    /**
     * Throws NumberFormatException when the stored count is not a whole number.
     */
    public int get_hint_count() { return Integer.parseInt(hintCount); }

    public NewButtonsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (attrs == null)
            return;

        // The indexes read below are positions in AttrIds.buttonsView, so reordering that array
        // changes which attribute each read returns.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrIds.buttonsView);

        // Stored unscaled; it is multiplied by densityDpi / 160 at draw and measure time. For
        // example, 24 at 320 dpi gives 48 pixels.
        textSize = ta.getFloat(6, 24f);

        textOffset = ta.getFloat(11, 20f);

        normalColor = ta.getColor(3, Color.GRAY);

        highlightColor = ta.getColor(4, Color.BLUE);

        selectedColor = ta.getColor(5, Color.GREEN);

        onColor = ta.getColor(1, Color.BLUE);

        textColor = ta.getColor(2, Color.WHITE);

        eraserLabel = ta.getString(7);

        hintLabel = ta.getString(8);

        undoLabel = ta.getString(10);

        editLabel = ta.getString(9);

        // The count is kept as text so it can be drawn directly; get_hint_count parses it when a
        // number is needed.
        hintCount = ta.getString(0);

        // Must follow every read from ta, since the array is handed back for reuse.
        ta.recycle();

        hintIcon = getContext().getDrawable(R.drawable.ic_hint);
        eraserIcon = getContext().getDrawable(R.drawable.ic_eraser);
        undoIcon = getContext().getDrawable(R.drawable.ic_undo);
        editIcon = getContext().getDrawable(R.drawable.ic_baseline_edit_24);

        eraserPaint = new TextPaint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setColor(normalColor);
        eraserPaint.setTextAlign(Paint.Align.CENTER);
        eraserPaint.setStyle(Paint.Style.FILL);

        hintPaint = new TextPaint();
        hintPaint.setAntiAlias(true);
        hintPaint.setColor(normalColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setStyle(Paint.Style.FILL);

        undoPaint = new TextPaint();
        undoPaint.setAntiAlias(true);
        undoPaint.setColor(normalColor);
        undoPaint.setTextAlign(Paint.Align.CENTER);
        undoPaint.setStyle(Paint.Style.FILL);

        editPaint = new TextPaint();
        editPaint.setAntiAlias(true);
        editPaint.setColor(normalColor);
        editPaint.setTextAlign(Paint.Align.CENTER);
        editPaint.setStyle(Paint.Style.FILL);

        countPaint = new TextPaint();
        countPaint.setAntiAlias(true);
        countPaint.setColor(textColor);
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setStyle(Paint.Style.FILL);

        togglePaint = new TextPaint();
        togglePaint.setAntiAlias(true);
        togglePaint.setColor(textColor);
        togglePaint.setTextAlign(Paint.Align.CENTER);
        togglePaint.setStyle(Paint.Style.FILL);
        // The toggle text alone is drawn bold.
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        togglePaint.setTypeface(typeface);

        circlePaint = new Paint();
        circlePaint.setColor(onColor);
        circlePaint.setAntiAlias(true);

        // Icons start in the normal colour, the same state a release restores.
        eraserIcon.setTint(normalColor);
        hintIcon.setTint(normalColor);
        undoIcon.setTint(normalColor);
        editIcon.setTint(normalColor);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer division, so width % 4 pixels at the right edge belong to no column. For
        // example, a width of 1082 gives columns of 270 and leaves 2 pixels over.
        int sectionWidth = getWidth()/4;

        float actualTextSize = (textSize * ((float) getResources().getDisplayMetrics().densityDpi/DisplayMetrics.DENSITY_DEFAULT));

        // Serves as both the icons' top margin and the badge radius. With textSize 24 at 320 dpi,
        // actualTextSize is 48 and iconRad is 19.2.
        float iconRad = (float) (0.40 * actualTextSize);



        eraserPaint.setTextSize((float)(0.5 *actualTextSize));
        hintPaint.setTextSize((float)(0.5 *actualTextSize));
        undoPaint.setTextSize((float)(0.5 *actualTextSize));
        editPaint.setTextSize((float)(0.5 *actualTextSize));

        Rect textBounds = new Rect();
        eraserPaint.getTextBounds(eraserLabel, 0, eraserLabel.length(), textBounds);
        // The eraser label's height pushes every label baseline below the icons, and all four labels
        // share this one offset.
        int textTopOffset = textBounds.height();

        // 0.40 * 1.25 makes the count the same size as the labels, half of actualTextSize.
        countPaint.setTextSize((float)(0.40 * actualTextSize * 1.25));
        textBounds = new Rect();
        countPaint.getTextBounds(hintCount, 0, hintCount.length(), textBounds);
        int countTextHeight = textBounds.height();

        String toggleText = noteMode?"ON":"OFF";
        if(noteMode){
            togglePaint.setColor(onColor);
        }else{
            togglePaint.setColor(normalColor);
        }


        togglePaint.setTextSize((float)(0.6*actualTextSize));
        textBounds = new Rect();
        togglePaint.getTextBounds(toggleText, 0, toggleText.length(), textBounds);
        int toggleTextWidth = textBounds.width();



        // Each icon is a square with sides of actualTextSize, centred on its column at 0.5, 1.5,
        // 2.5 or 3.5 column widths. Its top sits iconRad below the view's top. With columns of 270
        // and a size of 48, the eraser spans x 381 to 429 and y 19 to 67.
        eraserIcon.setBounds((int)((sectionWidth * 1.5)-(actualTextSize/2)), (int) iconRad,(int) ((sectionWidth *1.5)+( actualTextSize/2)),(int) (actualTextSize + iconRad) );
        hintIcon.setBounds((int)((sectionWidth *3.5)-(actualTextSize/2)), (int) iconRad,(int) ((sectionWidth *3.5)+( actualTextSize/2)),(int) (actualTextSize + iconRad) );
        undoIcon.setBounds((int)((sectionWidth *0.5)-(actualTextSize/2)), (int) iconRad,(int) ((sectionWidth  * 0.5)+( actualTextSize/2)),(int) (actualTextSize + iconRad) );
        editIcon.setBounds((int)((sectionWidth *2.5)-(actualTextSize/2)), (int) iconRad,(int) ((sectionWidth *2.5)+( actualTextSize/2)),(int) (actualTextSize + iconRad) );


        eraserIcon.draw( canvas );
        hintIcon.draw(canvas);
        undoIcon.draw(canvas);
        editIcon.draw(canvas);

        // Labels share the icon column centres.
        canvas.drawText(eraserLabel,sectionWidth *1.5f,textOffset + (actualTextSize + iconRad + textTopOffset),eraserPaint);
        // The baseline is textOffset below the icon bottom plus one label height. With textOffset
        // 20, that is 20 + 48 + 19.2 + label height.
        canvas.drawText(hintLabel,sectionWidth * 3.5f, textOffset + (actualTextSize + iconRad + textTopOffset),hintPaint);
        canvas.drawText(undoLabel,sectionWidth * 0.5f, textOffset + (actualTextSize + iconRad + textTopOffset),undoPaint);
        canvas.drawText(editLabel,sectionWidth * 2.5f, textOffset + (actualTextSize + iconRad + textTopOffset),editPaint);

        // Hint count badge sits just right of the hint icon
        canvas.drawCircle((float) ((sectionWidth * 3.5) + (actualTextSize/2) + iconRad) , iconRad, iconRad, circlePaint);
        // The circle is centred on y = iconRad, so its top touches the view's top edge, and
        // iconRad to the right of the hint icon's right edge. Moving the baseline down by half the
        // text height centres the digits vertically in the circle.
        canvas.drawText(hintCount,(float) ((sectionWidth * 3.5) + (actualTextSize/2) + iconRad),iconRad + countTextHeight/2,countPaint);

        // With centre alignment, adding half the text width puts the toggle text's left edge 10
        // pixels right of the edit icon. The baseline matches the count badge's.
        canvas.drawText(toggleText,(float) ((actualTextSize/2) + (sectionWidth * 2.5) + toggleTextWidth/2 + 10.0),iconRad+countTextHeight/2,togglePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The preferred width is the whole screen width, taken from the system resources.
        int desiredWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The height fits the icon, its margin and a label. With textOffset 20 and a scaled size
        // of 48: 20 + 2.3 * 48 = 130.4, truncated to 130.
        int desiredHeight = (int) (textOffset + 2.3 * (textSize * ((float) getResources().getDisplayMetrics().densityDpi/DisplayMetrics.DENSITY_DEFAULT)));

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // This result is returned only for actions other than down, up and cancel.
        boolean eventHandle = super.onTouchEvent(event);
        int sectionWidth = getWidth()/4;

        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // The column tests use strict inequalities, so a press exactly on a column edge,
                // such as x = 270 with columns of 270, matches no branch. It still redraws and is
                // still consumed. The hint button takes selectedColor, while the other three take
                // highlightColor.
                if(event.getX() > (sectionWidth * 1) && event.getX() < (sectionWidth * 2))
                {
                    eraserPaint.setColor(highlightColor);
                    eraserIcon.setTint(highlightColor);
                    touchedNumber = 1;
                }
                else if(event.getX() > (sectionWidth * 3) && event.getX() < (sectionWidth * 4))
                {
                    hintPaint.setColor(selectedColor);
                    hintIcon.setTint(selectedColor);
                    touchedNumber = 3;
                }
                else if(event.getX() > (sectionWidth * 0) && event.getX() < (sectionWidth * 1))
                {
                    undoPaint.setColor(highlightColor);
                    undoIcon.setTint(highlightColor);
                    touchedNumber = 0;
                }
                else if(event.getX() > (sectionWidth * 2) && event.getX() < (sectionWidth * 3))
                {
                    editPaint.setColor(highlightColor);
                    editIcon.setTint(highlightColor);
                    touchedNumber = 2;
                }
                this.postInvalidate();
                // Returning true for the down event makes the view receive the rest of the
                // gesture, including the up or cancel that resets the colours.
                return true;

            case MotionEvent.ACTION_CANCEL:
            // Every button is reset, not only the one pressed, so a highlight never outlives the
            // gesture.
            case MotionEvent.ACTION_UP:
                eraserIcon.setTint(normalColor);
                hintIcon.setTint(normalColor);
                undoIcon.setTint(normalColor);
                editIcon.setTint(normalColor);

                eraserPaint.setColor(normalColor);
                hintPaint.setColor(normalColor);
                undoPaint.setColor(normalColor);
                editPaint.setColor(normalColor);

                this.postInvalidate();

                return true;
        }

        return eventHandle;
    }

    public void set_hint_count(String count){
        // onDraw measures this string's length, so it must be set before the next draw.
        // postInvalidate can be called from any thread.
        hintCount = count;
        this.postInvalidate();
    }

    public void set_note_boolean(boolean enabled){
        // Switches the toggle between ON in onColor and OFF in normalColor on the next draw.
        noteMode = enabled;
        this.postInvalidate();
    }
}
