/*
 * Draws a square puzzle board of _board_size by _board_size cells and turns touches into a
 * selected cell or a selected sum circle. Each cell can hold a number, a fixed given digit or
 * small note digits, and sum circles sit on the corners between cells. Per-cell state lives in
 * four parallel lists indexed row * size + column, which the constructor or setSize fill. onDraw
 * recomputes each cell's rectangle from the view width and stores it; onTouchEvent reads those
 * rectangles, recolours the cell paints and asks for a redraw. Each circle shows its block value
 * from get_block_value against its target. Cell digits that differ from the solution string passed
 * to setBoard are drawn in the conflict colour.
 */
package com.torlavex.math.sudoku.View;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.tablevalues.data.TableValue;
import app.util.grid.math.BlockMath;

import com.example.math.sudoku.AttrIds;
import com.torlavex.math.sudoku.R;

import java.util.ArrayList;

public class NewBoardView extends View {
    /**
     * Cells per side; every per-cell list is indexed row * _board_size + column, so a board of 7
     * uses indices 0 to 48.
     */
    public int _board_size;
    public int _cell_color;
    public int _select_color;
    public int _conflict_color;
    public int _highlight_color;
    public int _text_color;
    public int _given_color;
    public int _sum_edge_color;
    public int _sum_cell_wrong_color;
    public int _sum_cell_correct_color;
    public int _sum_color;
    public int _note_color;
    /**
     * Pixels of space between neighbouring cells; it also fixes where sum circles sit, in the
     * middle of this gap.
     */
    public float _cell_gap;

    /**
     * Circle picked by the last touch, or null; onDraw compares it by reference, so it must be an
     * element of _sum_cells to get the highlighted ring.
     */
    public TableValue _selected_circle;
    /**
     * Each entry places a circle on the corner after its row and column, with value as the target
     * that the four surrounding cells are checked against.
     */
    public ArrayList<TableValue> _sum_cells;
    /**
     * Fixed digits; each is drawn in _given_color over the cell text and is copied into
     * _cell_texts whenever get_block_value runs.
     */
    public ArrayList<TableValue> _given_cells;
    /**
     * Small digits drawn in a 3x3 slot grid inside their cell; only values 1 to 7 get a position.
     */
    public ArrayList<TableValue> _notes;
    /**
     * Filled with coordinates during each onDraw; before the first draw they are all zero, so
     * touches then fall on no cell.
     */
    public ArrayList<android.graphics.Rect> _cell_rects;
    /**
     * Cell background paints; the touch handler changes their colours to show selection and
     * highlight.
     */
    public ArrayList<android.graphics.Paint> _cell_paints;
    public ArrayList<android.text.TextPaint> _text_paints;
    /**
     * Text shown in each cell, empty for none; non-empty entries are parsed as ints in onDraw and
     * get_block_value.
     */
    public ArrayList<java.lang.String> _cell_texts;
    /**
     * Digits of the solution in row-major order, one character per cell; empty turns off the
     * conflict colouring.
     */
    public java.lang.String _solution;

    /**
     * Row and column of the last touched cell, or -1 when none is set or a circle is selected.
     */
    public int _touched_row;
    public int _touched_column;

    public NewBoardView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);

        _sum_cells = new ArrayList<>();
        _given_cells = new ArrayList<>();
        _notes = new ArrayList<>();
        _cell_rects = new ArrayList<android.graphics.Rect>();
        _cell_paints = new ArrayList<android.graphics.Paint>();
        _text_paints = new ArrayList<android.text.TextPaint>();
        _cell_texts = new ArrayList<java.lang.String>();
        _solution = "";

        // Only an inflated view reads attributes and builds the per-cell lists; with null attrs
        // the size stays 0 and the lists empty until setSize adds entries.
        if (attrs != null)
        {
            // The attribute indices address AttrIds.boardView. The defaults apply when an
            // attribute is not set.
            android.content.res.TypedArray attributes = getContext().obtainStyledAttributes(attrs, AttrIds.boardView);

            _board_size = attributes.getInt(17, 7);
            _cell_gap = attributes.getFloat(18, 2.0f);
            attributes.getColor(1, Color.BLACK);
            attributes.getColor(0, Color.YELLOW);
            _cell_color = attributes.getColor(8, Color.GRAY);
            _select_color = attributes.getColor(9, Color.DKGRAY);
            _conflict_color = attributes.getColor(6, Color.RED);
            _highlight_color = attributes.getColor(10, Color.DKGRAY);
            attributes.getColor(11, Color.DKGRAY);
            _text_color = attributes.getColor(14, Color.BLACK);
            _given_color = attributes.getColor(15, Color.BLACK);
            attributes.getColor(16, Color.BLUE);
            _sum_edge_color = attributes.getColor(4, Color.BLACK);
            attributes.getColor(5, Color.BLACK);
            _sum_cell_wrong_color = attributes.getColor(2, Color.WHITE);
            _sum_cell_correct_color = attributes.getColor(3, Color.BLUE);
            _sum_color = attributes.getColor(12, Color.BLACK);
            attributes.getColor(13, Color.WHITE);
            _note_color = attributes.getColor(7, Color.DKGRAY);

            attributes.recycle();

            // -1 means no cell is selected, which the ACTION_UP loop never matches.
            _touched_row = -1;
            _touched_column = -1;

            // One rect, background paint, text paint and empty text per cell, added in the same
            // order, which keeps the four lists parallel.
            for (int i = 0; i < _board_size * _board_size; i++)
            {
                android.graphics.Rect rect = new android.graphics.Rect();

                android.graphics.Paint paint = new android.graphics.Paint();
                android.text.TextPaint text_paint = new android.text.TextPaint();

                paint.setAntiAlias(true);
                paint.setColor(_cell_color);
                text_paint.setAntiAlias(true);
                text_paint.setStyle(android.graphics.Paint.Style.FILL);
                text_paint.setTextAlign(android.graphics.Paint.Align.CENTER);
                text_paint.setColor(_text_color);

                _cell_rects.add(rect);
                _cell_paints.add(paint);
                _text_paints.add(text_paint);

                _cell_texts.add("");
            }
        }
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);

        // Thickness in pixels of the outer frame strips and of each circle's ring.
        int _boundary_width = 2;

        // Cell side in pixels is the width left after the gaps, split evenly. For a 1080 px view,
        // 7 cells and gap 2, (1080 - 12) / 7 = 152.57, cast down to 152.
        int _width = (int)((getWidth() - _cell_gap * (_board_size - 1)) / _board_size);

        android.graphics.Paint bg_paint = new android.graphics.Paint();
        android.graphics.Rect bg_rect = new android.graphics.Rect();

        // background
        bg_paint.setColor(getResources().getColor(R.color.new_colorBoardBackGroundIn, null));
        bg_paint.setAntiAlias(true);

        bg_rect.top = 0;
        bg_rect.left = 0;
        // Board extent is one cell plus size - 1 steps of cell and gap; with the numbers above,
        // 152 + 154 * 6 = 1076, and the same value sets right, so the area is square.
        bg_rect.bottom = (int)(_width + (_width + _cell_gap) * (_board_size - 1));
        bg_rect.right = (int)(_width + (_width + _cell_gap) * (_board_size - 1));

        canvas.drawRect(bg_rect, bg_paint);

        // background cell
        for (int i = 0; i < _board_size; i++)
        {
            for (int j = 0; j < _board_size; j++)
            {
                // Row-major index, the same one the text loop and the touch handler use.
                android.graphics.Rect rect = _cell_rects.get(i * _board_size + j);
                android.graphics.Paint paint = _cell_paints.get(i * _board_size + j);

                // top comes from row i and left from column j, and bottom and right build on
                // them. onTouchEvent and the boundary code also read these
                // rects, so this loop must run before them.
                int top = (rect.top = (int)((_width + _cell_gap) * (i)));
                int left = (rect.left = (int)((_width + _cell_gap) * (j)));
                rect.bottom = top + _width;
                rect.right = left + _width;

                canvas.drawRect(rect, paint);
            }
        }

        // sum circles on the corners between cells
        for (TableValue circle : _sum_cells)
        {
            // Fresh paints per circle, so the selected circle's ring colour does not leak into the
            // next circle.
            Paint circle_paint = new Paint();
            circle_paint.setAntiAlias(true);

            Paint ring_paint = new Paint();
            ring_paint.setAntiAlias(true);
            ring_paint.setColor(_sum_edge_color);

            // The centre sits in the middle of the gap after column circle.column and row circle.row,
            // which is the corner shared by four cells.
            float x = (_width + _cell_gap) * (circle.column + 1) - _cell_gap / 2;
            float y = (_width + _cell_gap) * (circle.row + 1) - _cell_gap / 2;
            // For a 152 px cell and gap 2, a circle at row 0, column 0 centres at (153, 153) with
            // radius 152 * 0.33 = 50.16 px, reaching into the four cells that meet there.
            float radius = (float)(_width * 0.5 * 0.66);

            int current_boundary = _boundary_width;
            // the selected circle gets a thicker, highlighted ring
            if (_selected_circle != null && _selected_circle == circle) {
                ring_paint.setColor(getResources().getColor(R.color.colorBlue, null));
                current_boundary = _boundary_width + 1;
            }

            // The label reads block value, a slash, then the target, such as 9/12. The call also
            // copies the givens into _cell_texts before the text loop below reads them.
            String string = String.valueOf(get_block_value(circle.row, circle.column)) + '/' + String.valueOf(circle.value);

            TextPaint circle_text_paint = new TextPaint();
            circle_text_paint.setAntiAlias(true);
            circle_text_paint.setStyle(android.graphics.Paint.Style.FILL);
            circle_text_paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            circle_text_paint.setTextSize((float)(radius * 2 * 0.3));

            // The fill takes the correct colour only when the block value equals the target
            // exactly.
            if (get_block_value(circle.row, circle.column) == circle.value) {
                circle_paint.setColor(_sum_cell_correct_color);
            } else {
                circle_paint.setColor(_sum_cell_wrong_color);
            }

            circle_text_paint.setColor(_sum_color);

            android.graphics.Rect bounds = new android.graphics.Rect();
            circle_text_paint.getTextBounds(string, 0, string.length(), bounds);
            int height = bounds.height();

            circle_text_paint.setLetterSpacing(0);

            // The ring is a larger filled circle drawn first; the fill drawn over it leaves a band
            // current_boundary pixels wide.
            canvas.drawCircle(x, y, current_boundary + radius, ring_paint);
            canvas.drawCircle(x, y, radius, circle_paint);
            // Adding half the text height to the centre y centres the glyph vertically;
            // Align.CENTER centres it on x.
            canvas.drawText(string, x, y + height / 2, circle_text_paint);
        }

        // draw text
        for (int i = 0; i < _board_size * _board_size; i++)
        {
            // Splits the index back into row and column; for size 7, index 23 is row 3, column 2.
            int row = i / _board_size;
            int col = i % _board_size;

            String text = _cell_texts.get(i);
            TextPaint paint = _text_paints.get(row * _board_size + col);

            // Text size is half the cell side, 76 px for a 152 px cell.
            paint.setTextSize((float)(_width * 0.5));
            paint.setFakeBoldText(false);

            boolean is_correct = true;

            // The solution is read one character per cell in row-major order. _solution must
            // therefore hold at least size² digits, and each non-empty text must parse as an int,
            // or Integer.parseInt throws.
            if (!_solution.equals("") && !text.equals("")) {
                int t_val = Integer.parseInt(text);  // value displayed
                int s_val = Integer.parseInt(String.valueOf(_solution.charAt(row * _board_size + col)));  // real value of the solution

                if (s_val != t_val) {
                    is_correct = false;
                }
            }

            // A digit that differs from the solution gets the conflict colour; empty cells and an
            // empty solution keep the text colour.
            if (!is_correct) {
                paint.setColor(_conflict_color);
            } else {
                paint.setColor(_text_color);
            }

            android.graphics.Rect bounds = new android.graphics.Rect();

            paint.getTextBounds(text, 0, text.length(), bounds);

            int height = bounds.height();
            paint.setLetterSpacing(0);

            // Align.CENTER at the column's left edge plus half a cell centres the text
            // horizontally.
            float x = (_width + _cell_gap) * col + _width / 2;
            // For row 0, a 152 px cell, gap 2 and a 60 px glyph, the baseline is 154 - 46 - 2 =
            // 106, leaving 46 px above and below the glyph.
            float y = (_width + _cell_gap) * (row + 1) - (_width - height) / 2 - _cell_gap;

            canvas.drawText(text, x, y, paint);
        }

        // draw the given
        for (TableValue given : _given_cells)
        {
            // This loop runs after the cell texts, so a given is drawn last in its cell. It reuses
            // that cell's text paint, whose colour the text loop sets again on the next draw.
            String text = String.valueOf(given.value);

            int row = given.row;
            int col = given.column;

            TextPaint paint = _text_paints.get(row * _board_size + col);

            paint.setTextSize((float)(_width * 0.5));
            paint.setFakeBoldText(false);
            paint.setColor(_given_color);

            android.graphics.Rect bounds = new android.graphics.Rect();

            paint.getTextBounds(text, 0, text.length(), bounds);

            int height = bounds.height();
            paint.setLetterSpacing(0);

            float x = (_width + _cell_gap) * col + _width / 2;
            float y = (_width + _cell_gap) * (row + 1) - (_width - height) / 2 - _cell_gap;

            canvas.drawText(text, x, y, paint);
        }

        // notes
        for (TableValue note : _notes)
        {
            String text = String.valueOf(note.value);

            int i = note.row;
            int j = note.column;

            // A fresh paint keeps the default left alignment, so the x positions below subtract
            // half the text width to centre each digit in its slot.
            TextPaint paint = new TextPaint();

            paint.setAntiAlias(true);
            paint.setColor(_note_color);
            // Note text is 0.75 of the slot side; a 152 px cell gives 50.16 px slots and 37.6 px
            // text.
            paint.setTextSize((float)(_width * 0.5 * 0.66 * 0.75));
            paint.setFakeBoldText(false);

            android.graphics.Rect bounds = new android.graphics.Rect();

            paint.getTextBounds(text, 0, text.length(), bounds);

            int height = bounds.height();
            int width = bounds.width();

            paint.setLetterSpacing(0);

            // Set to 1 when any circle sits on this cell's top-left corner; the search does not
            // stop early, since only presence matters.
            int corner_circle = 0;

            for (TableValue circle : _sum_cells)
            {
                if (circle.row == i - 1 && circle.column == j - 1) {
                    corner_circle = 1;
                }
            }

            // Values 1 and 2 normally take slots 0 and 1 in the top row of a 3x3 grid inside the
            // cell. A sum circle on the cell's top-left corner (a circle at row i-1, column j-1)
            // would cover slot 0, so they move one slot right, to slots 1 and 2.
            if (corner_circle != 0 && (note.value == 1 || note.value == 2))
            {
                int slot_column = note.value % 3;

                // The slot width is _width * 0.33 and the text is centred in its slot. For example,
                // _width 141 gives 46.5 px slots, so the centre of slot 1 is 23.3 + 46.5 = 69.8 px
                // from the cell's left edge, minus half the text width.
                float x = (float)((_width * 0.5 * 0.66 * 0.5) + (slot_column * _width * 0.5 * 0.66 + (_width + _cell_gap) * (j)) - width / 2);

                int slot_row = note.value / 3;

                // The baseline is the slot top plus (slot height - text height) / 2 plus the text
                // height, which centres the glyph vertically in its slot row.
                float y = (float)((((_width * 0.5 * 0.66) - height) / 2) + (slot_row * _width * 0.5 * 0.66 + (_width + _cell_gap) * (i)) + height);

                canvas.drawText(text, x, y, paint);
            }
            else if (note.value == 1 || note.value == 2)
            {
                int slot_column = (note.value - 1) % 3;

                float x = (float)((_width * 0.5 * 0.66 * 0.5) + (slot_column * _width * 0.5 * 0.66 + (_width + _cell_gap) * (j)) - width / 2);

                int slot_row = (note.value - 1) / 3;

                float y = (float)((((_width * 0.5 * 0.66) - height) / 2) + (slot_row * _width * 0.5 * 0.66 + (_width + _cell_gap) * (i)) + height);

                canvas.drawText(text, x, y, paint);
            }

            // 3 starts the middle row: 3 % 3 = 0 and 3 / 3 = 1 give slot 0 of row 1, with no
            // circle check.
            if (note.value == 3) {
                int slot_column = note.value % 3;

                float x = (float)((_width * 0.5 * 0.66 * 0.5) + (slot_column * _width * 0.5 * 0.66 + (_width + _cell_gap) * (j)) - width / 2);

                int slot_row = note.value / 3;

                float y = (float)((((_width * 0.5 * 0.66) - height) / 2) + (slot_row * _width * 0.5 * 0.66 + (_width + _cell_gap) * (i)) + height);

                canvas.drawText(text, x, y, paint);
            }

            // 4 and 5 take middle-row slots 1 and 2.
            if (note.value == 4 || note.value == 5) {
                int slot_column = note.value % 3;

                float x = (float)((_width * 0.5 * 0.66 * 0.5) + (slot_column * _width * 0.5 * 0.66 + (_width + _cell_gap) * (j)) - width / 2);

                int slot_row = note.value / 3;

                float y = (float)((((_width * 0.5 * 0.66) - height) / 2) + (slot_row * _width * 0.5 * 0.66 + (_width + _cell_gap) * (i)) + height);

                canvas.drawText(text, x, y, paint);
            }

            // Reused for the bottom-left corner, so it is cleared before the second search.
            corner_circle = 0;
            for (TableValue circle : _sum_cells)
            {
                if (circle.row == i && circle.column == j - 1) {
                    corner_circle = 1;
                }
            }

            // Values 6 and 7 take bottom-row slots 0 and 1, unless a sum circle sits on the cell's
            // bottom-left corner (a circle at row i, column j-1). In that case (value + 1) moves
            // them to slots 1 and 2, still on row 2 since 8 / 3 = 2. Values outside 1 to 7 are not
            // drawn.
            if (corner_circle == 0 && (note.value == 6 || note.value == 7)) {
                int slot_row = note.value / 3;

                // Without a circle, 6 % 3 = 0 and 7 % 3 = 1 give slots 0 and 1.
                float x = (float)((_width * 0.5 * 0.66 * 0.5) + ((note.value) % 3 * _width * 0.5 * 0.66 + (_width + _cell_gap) * (j)) - width / 2);
                float y = (float)((((_width * 0.5 * 0.66) - height) / 2) + (slot_row * _width * 0.5 * 0.66 + (_width + _cell_gap) * (i)) + height);

                canvas.drawText(text, x, y, paint);
            } else if (note.value == 6 || note.value == 7) {
                int slot_row = (note.value + 1) / 3;

                float x = (float)((_width * 0.5 * 0.66 * 0.5) + ((note.value + 1) % 3 * _width * 0.5 * 0.66 + (_width + _cell_gap) * (j)) - width / 2);
                float y = (float)((((_width * 0.5 * 0.66) - height) / 2) + (slot_row * _width * 0.5 * 0.66 + (_width + _cell_gap) * (i)) + height);

                canvas.drawText(text, x, y, paint);
            }
        }

        // Draw boundary
        android.graphics.Paint bound_paint = new android.graphics.Paint();

        // The frame strips are drawn last, so they cover the outer cell edges and any circle
        // reaching the board border.
        bound_paint.setColor(getResources().getColor(R.color.new_colorBoardBackGroundOut, null));
        bound_paint.setAntiAlias(true);

        android.graphics.Rect left_rect = new android.graphics.Rect();
        left_rect.top = 0;
        left_rect.left = 0;
        // The last cell's right and bottom edges give the board extent, and the cell loop earlier
        // in this draw has set them.
        left_rect.bottom = _cell_rects.get(_board_size * _board_size - 1).bottom;
        // The left strip runs the full board height and is _boundary_width pixels wide.
        left_rect.right = _boundary_width;

        android.graphics.Rect right_rect = new android.graphics.Rect();
        right_rect.top = 0;
        // The right and bottom strips lie just inside the last cell's right and bottom edges.
        right_rect.left = _cell_rects.get(_board_size * _board_size - 1).right - _boundary_width;
        right_rect.bottom = _cell_rects.get(_board_size * _board_size - 1).bottom;
        right_rect.right = _cell_rects.get(_board_size * _board_size - 1).right;

        android.graphics.Rect top_rect = new android.graphics.Rect();
        top_rect.top = 0;
        top_rect.right = _cell_rects.get(_board_size * _board_size - 1).right;
        top_rect.left = 0;
        top_rect.bottom = _boundary_width;

        android.graphics.Rect bottom_rect = new android.graphics.Rect();
        bottom_rect.right = _cell_rects.get(_board_size * _board_size - 1).right;
        bottom_rect.left = 0;
        bottom_rect.top = _cell_rects.get(_board_size * _board_size - 1).bottom - _boundary_width;
        bottom_rect.bottom = _cell_rects.get(_board_size * _board_size - 1).bottom;

        canvas.drawRect(top_rect, bound_paint);
        canvas.drawRect(bottom_rect, bound_paint);
        canvas.drawRect(left_rect, bound_paint);
        canvas.drawRect(right_rect, bound_paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This result is returned only for actions not handled below; ACTION_DOWN and ACTION_UP
        // return true, which keeps later events of the gesture coming to this view.
        boolean result = super.onTouchEvent(event);

        // Same formula as onDraw, so hit tests match the drawn layout.
        int _width = (int)((getWidth() - _cell_gap * (_board_size - 1)) / _board_size);

        int _view_width = getWidth();

        // The hit radius is 0.35 of the cell side, a little larger than the drawn radius of 0.33:
        // 53.2 px against 50.16 px for a 152 px cell.
        float _hit_radius = (float)(_width * 0.5 * 0.7);

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();

                // Cleared first, so a touch that misses every circle ends any earlier circle
                // selection.
                _selected_circle = null;

                for (TableValue circle : _sum_cells) {
                    int i = circle.row;
                    int j = circle.column;

                    float gap_x = (_width + _cell_gap) * (j+1);
                    float gap_y = (_width + _cell_gap) * (i+1);
                    // The circle centre as drawn, offset by the first cell's origin, which onDraw
                    // sets to 0, 0.
                    float off_x = (gap_x - _cell_gap / 2) + (_cell_rects.get(0).left);
                    float off_y = (gap_y - _cell_gap / 2) + (_cell_rects.get(0).top);

                    int bound_x = (int) off_x;
                    int bound_y = (int) off_y;

                    float distanceX = Math.abs(bound_x - x);
                    // distanceX is already non-negative, so this squares it; the root of both
                    // squares is the straight-line distance.
                    distanceX = Math.abs(distanceX) * distanceX;

                    float distanceY = Math.abs(bound_y - y);
                    distanceY = Math.abs(distanceY) * distanceY;

                    double dist = Math.sqrt(distanceX + distanceY);

                    // The loop keeps going, so when hit areas overlap the last circle in the list
                    // wins; choosing a circle clears the touched cell.
                    if (dist <= _hit_radius) {
                        _selected_circle = circle;

                        _touched_row = -1;
                        _touched_column = -1;
                    }
                }

                // With a circle chosen, the four cells around its corner get the highlight colour
                // and all others the cell colour. For size 7 and a circle at row 1, column 2,
                // those are indices 9, 10, 16 and 17.
                if (_selected_circle != null) {
                    int s_i = _selected_circle.row;
                    int s_j = _selected_circle.column;

                    for (int i = 0; i < _board_size * _board_size; i++) {
                        android.graphics.Paint cell_paint = _cell_paints.get(i);
                        int color = _cell_color;

                        if (i == s_i * _board_size + s_j || i == s_i * _board_size + s_j + 1)  {
                            color = _highlight_color;
                        } else if (i == (s_i + 1) * _board_size + s_j || i == (s_i + 1) * _board_size + s_j + 1) {
                            color = _highlight_color;
                        }

                        cell_paint.setColor(color);

                        postInvalidate();
                    }

                    // Returning here skips the cell hit test, so a circle touch never selects a
                    // cell as well.
                    return true;
                }

                for (int i = 0; i < _board_size * _board_size; i++) {
                    android.graphics.Rect cell_rect = _cell_rects.get(i);

                    android.graphics.Paint cell_paint = _cell_paints.get(i);

                    // The hit area is the rect widened by half the gap on each side, so a touch in
                    // a gap still lands on a cell. For a 152 px cell at column 1, left 154 and
                    // right 306 become 153 and 307.
                    int top = (int)(cell_rect.top - _cell_gap / 2);
                    int left = (int)(cell_rect.left - _cell_gap / 2);
                    int bottom = (int)(cell_rect.bottom + _cell_gap / 2);
                    int right = (int)(cell_rect.right + _cell_gap / 2);

                    // Touches outside a square of the view's width leave the colours unchanged.
                    if (x > 0 && x < _view_width && y > 0 && y < _view_width) {
                        // A touch inside a cell's column span or row span marks that cell: the hit
                        // cell gets the select colour, the rest of its row and column the
                        // highlight colour, all others the cell colour.
                        if ((x < right && x > left) || (y < bottom && y > top)) {
                            if (x < right && x > left && y < bottom && y > top) {
                                cell_paint.setColor(_select_color);

                                _touched_row = i / _board_size;
                                _touched_column = i % _board_size;
                            } else {
                                cell_paint.setColor(_highlight_color);
                            }
                        } else {
                            cell_paint.setColor(_cell_color);
                        }
                    }

                    postInvalidate();
                }
                return true;
            }
            // Repeats the ACTION_DOWN logic, so dragging moves the selection; this case ends in
            // break and returns the superclass result.
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                _selected_circle = null;

                for (TableValue circle : _sum_cells) {
                    int i = circle.row;
                    int j = circle.column;

                    float gap_x = (_width + _cell_gap) * (j+1);
                    float gap_y = (_width + _cell_gap) * (i+1);
                    float off_x = (gap_x - _cell_gap / 2) + (_cell_rects.get(0).left);
                    float off_y = (gap_y - _cell_gap / 2) + (_cell_rects.get(0).top);

                    int bound_x = (int) off_x;
                    int bound_y = (int) off_y;

                    float distanceX = Math.abs(bound_x - x);
                    distanceX = Math.abs(distanceX) * distanceX;

                    float distanceY = Math.abs(bound_y - y);
                    distanceY = Math.abs(distanceY) * distanceY;

                    double dist = Math.sqrt(distanceX + distanceY);

                    if (dist <= _hit_radius) {
                        _selected_circle = circle;

                        _touched_row = -1;
                        _touched_column = -1;
                    }
                }

                if (_selected_circle != null) {
                    int s_i = _selected_circle.row;
                    int s_j = _selected_circle.column;

                    for (int i = 0; i < _board_size * _board_size; i++) {
                        android.graphics.Paint cell_paint = _cell_paints.get(i);
                        int color = _cell_color;

                        if (i == s_i * _board_size + s_j || i == s_i * _board_size + s_j + 1)  {
                            color = _highlight_color;
                        } else if (i == (s_i + 1) * _board_size + s_j || i == (s_i + 1) * _board_size + s_j + 1) {
                            color = _highlight_color;
                        }

                        cell_paint.setColor(color);

                        postInvalidate();
                    }

                    // Leaves the switch and skips the cell hit test, as the return does for
                    // ACTION_DOWN.
                    break;
                }

                for (int i = 0; i < _board_size * _board_size; i++) {
                    android.graphics.Rect cell_rect = _cell_rects.get(i);

                    android.graphics.Paint cell_paint = _cell_paints.get(i);

                    int top = (int)(cell_rect.top - _cell_gap / 2);
                    int left = (int)(cell_rect.left - _cell_gap / 2);
                    int bottom = (int)(cell_rect.bottom + _cell_gap / 2);
                    int right = (int)(cell_rect.right + _cell_gap / 2);

                    if (x > 0 && x < _view_width && y > 0 && y < _view_width) {
                        if ((x < right && x > left) || (y < bottom && y > top)) {
                            if (x < right && x > left && y < bottom && y > top) {
                                cell_paint.setColor(_select_color);

                                _touched_row = i / _board_size;
                                _touched_column = i % _board_size;
                            } else {
                                cell_paint.setColor(_highlight_color);
                            }
                        } else {
                            cell_paint.setColor(_cell_color);
                        }
                    }

                    postInvalidate();
                }
                break;
            // On release the colours are rebuilt from the stored selection, not from the release
            // position.
            case MotionEvent.ACTION_UP: {
                if (_selected_circle != null) {
                    int s_i = _selected_circle.row;
                    int s_j = _selected_circle.column;

                    for (int i = 0; i < _board_size * _board_size; i++) {
                        android.graphics.Paint cell_paint = _cell_paints.get(i);
                        int color = _cell_color;

                        if (i == s_i * _board_size + s_j || i == s_i * _board_size + s_j + 1)  {
                            color = _highlight_color;
                        } else if (i == (s_i + 1) * _board_size + s_j || i == (s_i + 1) * _board_size + s_j + 1) {
                            color = _highlight_color;
                        }

                        cell_paint.setColor(color);

                        postInvalidate();
                    }
                    return true;
                }

                // Only cells in the touched row or column are recoloured; others keep the colour
                // from the last down or move, and with both indices -1 nothing changes.
                for (int i = 0; i < _board_size * _board_size; i++)
                {
                    int r = i / _board_size;
                    int c = i % _board_size;

                    android.graphics.Paint cell_paint = _cell_paints.get(r * _board_size + c);

                    if (r == _touched_row || c == _touched_column)
                    {
                        if (r == _touched_row && c == _touched_column) {
                            cell_paint.setColor(_select_color);
                        } else {
                            cell_paint.setColor(_highlight_color);
                        }
                    }
                }

                return true;
            }
        }

        return result;
    }

    // Combined value of the 2x2 block whose top-left cell is (i, j), given cells included
    public final int get_block_value(int i, int j)
    {
        // Each call writes the given values into the displayed texts, and they stay there. Empty
        // or non-numeric entries fail to parse and count as 0.

        for (TableValue given : _given_cells)
        {
            _cell_texts.set(given.row * _board_size + given.column, String.valueOf(given.value));
        }

        // The four cells are (i, j), (i, j + 1), (i + 1, j) and (i + 1, j + 1); for size 7 and (1,
        // 2) these are indices 9, 10, 16 and 17. i and j must each be below size - 1 for these to
        // be neighbours inside the lists.
        int c1 = 0, c2 = 0, c3 = 0, c4 = 0;

        try {
            c1 = Integer.parseInt(_cell_texts.get(i * _board_size + j));
        } catch (NumberFormatException ignored){}

        try {
            c2 = Integer.parseInt(_cell_texts.get(i * _board_size + j + 1));
        } catch (NumberFormatException ignored){}

        try {
            c3 = Integer.parseInt(_cell_texts.get((i + 1) * _board_size + j));
        } catch (NumberFormatException ignored) {}

        try {
            c4 = Integer.parseInt(_cell_texts.get((i + 1) * _board_size + j + 1));
        } catch (NumberFormatException ignored) {}

        // BlockMath.blockValue decides how the four values combine; onDraw compares the result
        // with each circle's target.
        return BlockMath.blockValue(c1, c2, c3, c4);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both defaults are the device screen width, so an unconstrained board comes out square.
        int desiredWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        int desiredHeight = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;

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

        // EXACTLY specs are used as given, so the view is square only if the parent makes it so,
        // while onDraw sizes the board from the width alone.
        setMeasuredDimension(width, height);
    }

    public int getSize() {
        return _board_size;
    }

    /**
     * -1 before any selection and after a circle is chosen.
     */
    public int get_touched_column() {
        return _touched_column;
    }

    public int get_touched_row() {
        return _touched_row;
    }

    /**
     * The per-cell lists grow to size² entries when they are shorter. postInvalidate
     * schedules the redraw.
     */
    public void setSize(int size) {
        // The new size takes effect at once; onDraw and the touch handlers read it on their next
        // call.
        _board_size = size;

        // Starts at the current list length, so only missing entries are added; the lists never
        // shrink, and a smaller size leaves later entries unused.
        for (int i = _cell_rects.size(); i < size * size; i++)
        {
            android.graphics.Paint paint = new android.graphics.Paint();
            android.text.TextPaint text_paint = new android.text.TextPaint();

            paint.setAntiAlias(true);
            paint.setColor(_cell_color);
            text_paint.setAntiAlias(true);
            text_paint.setStyle(android.graphics.Paint.Style.FILL);
            text_paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            text_paint.setColor(_text_color);

            _cell_rects.add(new android.graphics.Rect());
            _cell_paints.add(paint);
            _text_paints.add(text_paint);
            _cell_texts.add("");
        }

        postInvalidate();
    }

    public void setBoard(String str) {
        // The next draw compares each non-empty cell text with the digit at its index in this
        // string.
        _solution = str;

        postInvalidate();
    }
}
