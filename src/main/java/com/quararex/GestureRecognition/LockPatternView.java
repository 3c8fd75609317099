/*
 * Turns touch events into a list of grid cells and draws that list. handleActionDown,
 * handleActionMove and handleActionUp hit-test using the square size from onSizeChanged. They add
 * cells only through addCellToPattern, which keeps mPattern and mPatternDrawLookup in step and
 * notifies the listener. onDraw reads those two plus the in-progress point; in DisplayMode.Animate
 * it rebuilds the lookup from elapsed time on every frame and keeps invalidating. Callers drive
 * the display with setPattern, setDisplayMode and clearPattern.
 */
package com.quararex.GestureRecognition;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 3x3 gesture-pattern widget. The user touches a cell and slides through others; every cell
 * passed is added to the pattern once, in order (a cell that lies halfway on a straight line
 * between the last cell and the new one, such as the centre between two corners, is added first
 * if it is free). Lifting the finger ends the pattern and reports it to the OnPatternListener.
 * <p>
 * Each cell is drawn as an outer circle bitmap with a button bitmap over it: mBitmapCircleDefault
 * and mBitmapBtnDefault for a cell outside the pattern; mBitmapBtnTouched with mBitmapCircleGreen
 * (DisplayMode.Correct and Animate) or mBitmapCircleRed (DisplayMode.Wrong) for a cell in it.
 * Bitmaps are scaled to fit the cell. The cells of the pattern are joined by a line drawn with
 * mPathPaint, whose colour callers change through getmPathPaint().
 * <p>
 * A pattern is written as a string of digits by patternToNumString: one digit per cell, in order,
 * the cell at (row, column) written as row * 3 + column + 1, so "1" is the top left, "3" the top
 * right and "9" the bottom right (a phone keypad); numStringToPattern reads it back.
 */
public class LockPatternView extends View {

    private static final String TAG = "LockPatternView";

    /** How far in from a cell's square a touch still hits it, as a share of the square. */
    private static final float HIT_FACTOR = 0.6f;
    /** Share of a cell's square that its bitmaps fill. */
    private static final float BITMAP_FACTOR = 0.7f;
    /** In DisplayMode.Animate, one more cell of the pattern shows after every such period. */
    private static final int MILLIS_PER_CIRCLE_ANIMATING = 700;

    /**
     * A cell of the 3x3 grid. There is one instance per cell (see of(row, column)), so patterns can
     * be compared with List.equals.
     */
    public static class Cell {
        private final int row;
        private final int column;

        /**
         * Filled once in the static block; of() hands out these instances, so cells can also be
         * compared with ==.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * The cell at this row and column, both 0..2.
         */
        public static Cell of(int row, int column) {
            // The range is checked first, so a bad row or column gives an IllegalArgumentException
            // with a message rather than an array index error.
            checkRange(row, column);
            return sCells[row][column];
        }

        private static void checkRange(int row, int column) {
            if (row < 0 || row > 2) {
                throw new IllegalArgumentException("row must be in range 0-2");
            }
            if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column must be in range 0-2");
            }
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * How the pattern on screen is shown.
     */
    public enum DisplayMode {
        /** The pattern drawn (or being drawn): touched cells in green. */
        Correct,
        /** The pattern set by setPattern is replayed one cell at a time. */
        Animate,
        /** The pattern is wrong: touched cells in red. */
        Wrong
    }

    /**
     * Told about the user's drawing.
     */
    public interface OnPatternListener {
        /** A new pattern has begun: its first cell was touched. */
        void onPatternStart();

        /** The pattern in progress was dropped. */
        void onPatternCleared();

        /** A cell was added to the pattern in progress; the list is the pattern so far. */
        void onPatternCellAdded(List<Cell> pattern);

        /** The finger was lifted: the list is the finished pattern. */
        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * A pattern holds each cell at most once, so nine is its full size.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /** Which cells are in mPattern, by row and column. */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];

    /** Where the finger is while a pattern is in progress; -1 when there is none. */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    /**
     * elapsedRealtime at the start of the replay; onDraw measures the replay position from it.
     */
    private long mAnimatingPeriodStart;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    /**
     * True from the first cell hit until the finger lifts or the gesture is cancelled. Only then
     * do moves add cells and the line follow the finger.
     */
    private boolean mPatternInProgress = false;

    /**
     * A third of the inner width (mSquareHeight is a third of the height), set in onSizeChanged.
     * Hit testing and cell centres both derive from these.
     */
    private float mSquareWidth;
    private float mSquareHeight;

    /**
     * Bitmap filtering smooths the scaling done in drawBitmapCentered.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw to avoid allocating in onDraw, and rewound before each use.
     */
    private final Path mCurrentPath = new Path();
    private final RectF mDstRect = new RectF();

    private Bitmap mBitmapBtnDefault;
    private Bitmap mBitmapBtnTouched;
    private Bitmap mBitmapCircleDefault;
    private Bitmap mBitmapCircleGreen;
    private Bitmap mBitmapCircleRed;

    /** "square" (default), "lock_width" or "lock_height": which sides onMeasure keeps equal. */
    private String mAspect = "square";

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        // Defaults, replaced by any attributes set in XML; the three circle layers default to a
        // transparent drawable.
        int btnDefault = R.drawable.txz_pwd_bg_1;
        int btnTouched = R.drawable.txz_pwd_bg_1_on;
        int circleDefault = R.drawable.transparent;
        int circleGreen = R.drawable.transparent;
        int circleRed = R.drawable.transparent;
        int pathColor = Color.parseColor("#3A8EF6");
        int strokeAlpha = 128;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
            // An unset aspect keeps "square"; any other unknown string also falls into the square
            // branch of onMeasure.
            String aspect = a.getString(R.styleable.LockPatternView_aspect);
            if (aspect != null) {
                mAspect = aspect;
            }
            btnDefault = a.getResourceId(R.styleable.LockPatternView_mBitmapBtnDefault, btnDefault);
            btnTouched = a.getResourceId(R.styleable.LockPatternView_mBitmapBtnTouched, btnTouched);
            circleDefault = a.getResourceId(R.styleable.LockPatternView_mBitmapCircleDefault, circleDefault);
            circleGreen = a.getResourceId(R.styleable.LockPatternView_mBitmapCircleGreen, circleGreen);
            circleRed = a.getResourceId(R.styleable.LockPatternView_mBitmapCircleRed, circleRed);
            pathColor = a.getColor(R.styleable.LockPatternView_mPathPaintColor, pathColor);
            strokeAlpha = a.getInt(R.styleable.LockPatternView_mStrokeAlpha, strokeAlpha);
            // The TypedArray must be recycled once it has been read.
            a.recycle();
        }

        mPathPaint.setColor(pathColor);
        // Comes after setColor, because setColor also takes the alpha from the colour and would
        // undo this. 128 of 255 is about half opacity.
        mPathPaint.setAlpha(strokeAlpha);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        // 4dp in pixels, via the display density.
        mPathPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);

        mBitmapBtnDefault = getBitmapFor(btnDefault);
        mBitmapBtnTouched = getBitmapFor(btnTouched);
        mBitmapCircleDefault = getBitmapFor(circleDefault);
        mBitmapCircleGreen = getBitmapFor(circleGreen);
        mBitmapCircleRed = getBitmapFor(circleRed);
    }

    private Bitmap getBitmapFor(int resId) {
        // 0 is never a valid resource id, so it means no layer.
        if (resId == 0) {
            return null;
        }
        // null when the resource is missing or not a bitmap; such a layer is simply not drawn
        try {
            return BitmapFactory.decodeResource(getContext().getResources(), resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- callers' API

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * The paint of the line joining the cells; changes to it show on the next draw.
     */
    public Paint getmPathPaint() {
        // The live paint, not a copy: calling setColor on it restyles the line on the next draw.
        return mPathPaint;
    }

    public void setmBitmapBtnTouched(int resId) {
        // An id that cannot be decoded leaves this layer null, and touched cells are then drawn
        // without it.
        mBitmapBtnTouched = getBitmapFor(resId);
        invalidate();
    }

    public void setmBitmapCircleGreen(int resId) {
        mBitmapCircleGreen = getBitmapFor(resId);
        invalidate();
    }

    public void setmBitmapCircleRed(int resId) {
        mBitmapCircleRed = getBitmapFor(resId);
        invalidate();
    }

    /**
     * Shows the current pattern in this mode. Animate restarts the replay.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        if (displayMode == DisplayMode.Animate) {
            // A replay needs at least one cell.
            if (mPattern.isEmpty()) {
                throw new IllegalStateException(
                        "you must have a pattern to animate if you want to set the display mode to animate");
            }
            // Restarts the replay clock and puts the moving line end on the first cell. The lookup
            // is emptied so onDraw can light the cells one period at a time.
            mAnimatingPeriodStart = SystemClock.elapsedRealtime();
            final Cell first = mPattern.get(0);
            mInProgressX = getCenterXForColumn(first.getColumn());
            mInProgressY = getCenterYForRow(first.getRow());
            clearPatternDrawLookup();
        }
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return mPatternDisplayMode;
    }

    /**
     * Shows the given pattern in the given mode, as if it had been drawn.
     */
    public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
        mPattern.clear();
        // The list is copied, so later changes to the caller's list do not reach the view.
        mPattern.addAll(pattern);
        clearPatternDrawLookup();
        // Makes the lookup match the list before the mode is applied. With Animate, setDisplayMode
        // clears it again and the replay refills it.
        for (Cell cell : pattern) {
            mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        }
        // An empty pattern combined with Animate throws IllegalStateException here.
        setDisplayMode(displayMode);
    }

    /**
     * The pattern on screen (a copy).
     */
    public List<Cell> getPattern() {
        // A copy, so callers cannot change the view's pattern through it.
        return new ArrayList<Cell>(mPattern);
    }

    /**
     * Removes the pattern from the screen and goes back to DisplayMode.Correct.
     */
    public void clearPattern() {
        resetPattern();
    }

    /**
     * Touches are taken again.
     */
    public void enableInput() {
        mInputEnabled = true;
    }

    /**
     * Touches are ignored until enableInput(); what is on screen stays.
     */
    public void disableInput() {
        // Only flips the flag that onTouchEvent checks first.
        mInputEnabled = false;
    }

    public boolean isInputEnabled() {
        return mInputEnabled;
    }

    // ---------------------------------------------------------------- number strings

    /**
     * The pattern as digits, one per cell in order: row * 3 + column + 1. null gives "".
     */
    public static String patternToNumString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            // Digits come from character arithmetic: row 1, column 1 gives '1' + 4 = '5', so the
            // diagonal (0,0), (1,1), (2,2) becomes "159".
            sb.append((char) ('1' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    /**
     * Reads back a string written by patternToNumString. null gives an empty pattern; a character
     * other than 1 - 9 throws IllegalArgumentException.
     */
    public static List<Cell> numStringToPattern(String string) {
        List<Cell> result = new ArrayList<Cell>();
        if (string == null) {
            return result;
        }
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // Checked before the arithmetic, so only 1 to 9 ever reach Cell.of.
            if (c < '1' || c > '9') {
                throw new IllegalArgumentException("not a pattern digit: '" + c + "' in " + string);
            }
            int index = c - '1';
            // For example, '6' is index 5: row 5 / 3 = 1, column 5 % 3 = 2.
            result.add(Cell.of(index / 3, index % 3));
        }
        return result;
    }

    // ---------------------------------------------------------------- pattern state

    private void notifyCellAdded() {
        // Each notifier announces to accessibility first, then calls the listener if one is set.
        sendAccessEvent(R.string.lockscreen_access_pattern_cell_added);
        if (mOnPatternListener != null) {
            // A frozen copy: the listener can neither change mPattern nor see later additions in
            // the list it keeps.
            mOnPatternListener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<Cell>(mPattern)));
        }
    }

    private void notifyPatternStarted() {
        sendAccessEvent(R.string.lockscreen_access_pattern_start);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternStart();
        }
    }

    private void notifyPatternDetected() {
        sendAccessEvent(R.string.lockscreen_access_pattern_detected);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternDetected(Collections.unmodifiableList(new ArrayList<Cell>(mPattern)));
        }
    }

    private void notifyPatternCleared() {
        sendAccessEvent(R.string.lockscreen_access_pattern_cleared);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCleared();
        }
    }

    /** Tells a running screen reader what happened (texts from this widget's resources). */
    private void sendAccessEvent(int resId) {
        AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Nothing is announced when no accessibility service is on.
        if (am == null || !am.isEnabled()) {
            return;
        }
        try {
            announceForAccessibility(getContext().getString(resId));
        } catch (RuntimeException e) {
            // the resources lack the text: nothing is announced
        }
    }

    /**
     * Leaves mPatternInProgress as it is; callers set it themselves.
     */
    private void resetPattern() {
        mPattern.clear();
        clearPatternDrawLookup();
        mPatternDisplayMode = DisplayMode.Correct;
        mInProgressX = -1;
        mInProgressY = -1;
        invalidate();
    }

    private void clearPatternDrawLookup() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
    }

    private void addCellToPattern(Cell newCell) {
        // Every path that adds a cell comes through here. This keeps the lookup and the list in
        // step and fires onPatternCellAdded for each cell, fill-in cells included.
        mPatternDrawLookup[newCell.getRow()][newCell.getColumn()] = true;
        mPattern.add(newCell);
        notifyCellAdded();
    }

    /**
     * Adds the cell under (x, y), and first the free cell halfway to it from the last cell, if any.
     * Returns the cell under (x, y) if it was added, else null.
     */
    private Cell detectAndAddHit(float x, float y) {
        final Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        if (!mPattern.isEmpty()) {
            final Cell lastCell = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - lastCell.getRow();
            int dColumn = cell.getColumn() - lastCell.getColumn();
            // Both steps must be 0 or ±2, so the new cell is two away in a straight line or across
            // a diagonal. From (0,0) to (2,2) the fill-in is (1,1); to (0,2) it is (0,1). A step
            // such as (0,0) to (2,1) has no middle cell and adds none. Both steps cannot be zero,
            // because checkForNewHit refuses a cell already in the pattern.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell fillIn = Cell.of(lastCell.getRow() + dRow / 2, lastCell.getColumn() + dColumn / 2);
                // A fill-in cell that is already used is not added again, so each cell still
                // appears once.
                if (!mPatternDrawLookup[fillIn.getRow()][fillIn.getColumn()]) {
                    addCellToPattern(fillIn);
                }
            }
        }
        // The fill-in goes first, so the list follows the path the finger took.
        addCellToPattern(cell);
        return cell;
    }

    /** The cell under (x, y) if it is not yet in the pattern, else null. */
    private Cell checkForNewHit(float x, float y) {
        final int rowHit = getRowHit(y);
        if (rowHit < 0) {
            return null;
        }
        final int columnHit = getColumnHit(x);
        if (columnHit < 0) {
            return null;
        }
        // Cells already in the pattern are ignored, which keeps each cell to one appearance.
        if (mPatternDrawLookup[rowHit][columnHit]) {
            return null;
        }
        return Cell.of(rowHit, columnHit);
    }

    private int getRowHit(float y) {
        final float squareHeight = mSquareHeight;
        float hitSize = squareHeight * HIT_FACTOR;
        // Only the central part of each square counts. With squares 300 px high and no padding,
        // the hit size is 180 and row 0 covers y 60..240, row 1 360..540 and row 2 660..840.
        float offset = getPaddingTop() + (squareHeight - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitTop = offset + squareHeight * i;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        // Gaps between hit areas and points outside the grid give -1, so sliding between cells
        // adds nothing.
        return -1;
    }

    private int getColumnHit(float x) {
        final float squareWidth = mSquareWidth;
        float hitSize = squareWidth * HIT_FACTOR;
        float offset = getPaddingLeft() + (squareWidth - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitLeft = offset + squareWidth * i;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private float getCenterXForColumn(int column) {
        // Centre of the column's square: with no padding and squares 300 wide, column 2 is at 750.
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            // Returning false lets the events of a disabled view go elsewhere.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                // The up point is first handled as a last move, so a cell reached just as the
                // finger lifts still joins the pattern.
                handleActionMove(event);
                handleActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel matters only mid-pattern: the partial pattern is dropped and the
                // listener is told.
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    resetPattern();
                    notifyPatternCleared();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are not taken.
                return false;
        }
    }

    private void handleActionDown(MotionEvent event) {
        // a new touch replaces whatever is on screen (a finished or a wrong pattern)
        resetPattern();
        final float x = event.getX();
        final float y = event.getY();
        final Cell hit = checkForNewHit(x, y);
        if (hit != null) {
            mPatternInProgress = true;
            mPatternDisplayMode = DisplayMode.Correct;
            notifyPatternStarted();
            addCellToPattern(hit);
        } else {
            // A touch outside every cell starts nothing yet; a later move onto a cell starts the
            // pattern.
            mPatternInProgress = false;
        }
        // The finger position is stored in any case; onDraw joins the line to it only while a
        // pattern is in progress.
        mInProgressX = x;
        mInProgressY = y;
        invalidate();
    }

    private void handleActionMove(MotionEvent event) {
        final int historySize = event.getHistorySize();
        // Historical points are the moves batched since the last event. Walking them in order
        // before the current point keeps a fast swipe from skipping the cells it crossed.
        for (int i = 0; i < historySize + 1; i++) {
            final float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            final float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            if (!mPatternInProgress) {
                // the pattern starts with the first cell the finger reaches
                Cell hit = checkForNewHit(x, y);
                if (hit != null) {
                    mPatternInProgress = true;
                    mPatternDisplayMode = DisplayMode.Correct;
                    notifyPatternStarted();
                    addCellToPattern(hit);
                }
            } else {
                // detectAndAddHit also adds the skipped middle cell.
                detectAndAddHit(x, y);
            }
            mInProgressX = x;
            mInProgressY = y;
        }
        invalidate();
    }

    private void handleActionUp() {
        // Only a pattern that actually started is reported, and only once; a touch that never hit
        // a cell reports nothing.
        if (!mPattern.isEmpty() && mPatternInProgress) {
            mPatternInProgress = false;
            notifyPatternDetected();
        }
        mPatternInProgress = false;
        invalidate();
    }

    // ---------------------------------------------------------------- layout and drawing

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cell gets a third of the inner size. This is recomputed on every size change, so
        // hit areas and centres follow the view.
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    private int resolveMeasured(int measureSpec, int desired) {
        // UNSPECIFIED takes the wanted minimum; EXACTLY takes the parent's size.
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                return desired;
            case MeasureSpec.AT_MOST:
                return Math.max(specSize, desired);
            case MeasureSpec.EXACTLY:
            default:
                return specSize;
        }
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int bitmap = mBitmapBtnDefault != null ? mBitmapBtnDefault.getWidth() : 0;
        // At least three button bitmaps side by side, or the platform minimum if that is larger.
        return Math.max(super.getSuggestedMinimumWidth(), 3 * bitmap);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int bitmap = mBitmapBtnDefault != null ? mBitmapBtnDefault.getHeight() : 0;
        return Math.max(super.getSuggestedMinimumHeight(), 3 * bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minimumWidth = getSuggestedMinimumWidth();
        final int minimumHeight = getSuggestedMinimumHeight();
        int viewWidth = resolveMeasured(widthMeasureSpec, minimumWidth);
        int viewHeight = resolveMeasured(heightMeasureSpec, minimumHeight);

        if ("lock_width".equals(mAspect)) {
            // lock_width limits the height to the width; lock_height below does the reverse.
            viewHeight = Math.min(viewWidth, viewHeight);
        } else if ("lock_height".equals(mAspect)) {
            viewWidth = Math.min(viewWidth, viewHeight);
        } else {
            // square: a wrap_content side follows the other one
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // A side the parent fixes sets the other: a width of EXACTLY 900 with a wrap_content
            // height measures 900 by 900.
            if (heightMode != MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) {
                viewHeight = viewWidth;
            } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                viewWidth = viewHeight;
            } else {
                // When both sides or neither are fixed, the smaller side is used for both.
                viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final ArrayList<Cell> pattern = mPattern;
        final int count = pattern.size();
        final boolean[][] drawLookup = mPatternDrawLookup;

        if (mPatternDisplayMode == DisplayMode.Animate) {
            // replay: one more cell per period, the line gliding to the next cell in between
            final int oneCycle = (count + 1) * MILLIS_PER_CIRCLE_ANIMATING;
            final int spotInCycle = (int) (SystemClock.elapsedRealtime() - mAnimatingPeriodStart) % oneCycle;
            final int numCircles = spotInCycle / MILLIS_PER_CIRCLE_ANIMATING;

            clearPatternDrawLookup();
            for (int i = 0; i < numCircles && i < count; i++) {
                final Cell cell = pattern.get(i);
                drawLookup[cell.getRow()][cell.getColumn()] = true;
            }

            // In the first period nothing is lit and in the last every cell is, so the line end
            // moves only in between.
            final boolean needToUpdateInProgressPoint = numCircles > 0 && numCircles < count;
            if (needToUpdateInProgressPoint) {
                final float percentageOfNextCircle = ((float) (spotInCycle % MILLIS_PER_CIRCLE_ANIMATING))
                        / MILLIS_PER_CIRCLE_ANIMATING;
                final Cell currentCell = pattern.get(numCircles - 1);
                final float centerX = getCenterXForColumn(currentCell.getColumn());
                final float centerY = getCenterYForRow(currentCell.getRow());
                final Cell nextCell = pattern.get(numCircles);
                final float dx = percentageOfNextCircle * (getCenterXForColumn(nextCell.getColumn()) - centerX);
                final float dy = percentageOfNextCircle * (getCenterYForRow(nextCell.getRow()) - centerY);
                mInProgressX = centerX + dx;
                mInProgressY = centerY + dy;
            }
            // Keeps redrawing every frame while the mode stays Animate.
            invalidate();
        }

        // the line first, so the cells cover its ends
        final Path currentPath = mCurrentPath;
        currentPath.rewind();
        boolean anyCircles = false;
        for (int i = 0; i < count; i++) {
            final Cell cell = pattern.get(i);
            if (!drawLookup[cell.getRow()][cell.getColumn()]) {
                // The line stops at the first unlit cell, which during a replay is the next one to
                // appear.
                break;
            }
            anyCircles = true;
            final float centerX = getCenterXForColumn(cell.getColumn());
            final float centerY = getCenterYForRow(cell.getRow());
            if (i == 0) {
                currentPath.moveTo(centerX, centerY);
            } else {
                currentPath.lineTo(centerX, centerY);
            }
        }
        // The open end follows the finger while drawing, or the gliding point while replaying.
        // Coordinates of -1 mean there is no point to go to.
        if ((mPatternInProgress || mPatternDisplayMode == DisplayMode.Animate) && anyCircles
                && mInProgressX >= 0 && mInProgressY >= 0) {
            currentPath.lineTo(mInProgressX, mInProgressY);
        }
        if (anyCircles) {
            canvas.drawPath(currentPath, mPathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // All nine cells are drawn after the line, so the line runs under them.
                drawCell(canvas, row, column, drawLookup[row][column]);
            }
        }
    }

    private void drawCell(Canvas canvas, int row, int column, boolean partOfPattern) {
        final Bitmap outerCircle;
        final Bitmap innerButton;
        if (!partOfPattern) {
            outerCircle = mBitmapCircleDefault;
            innerButton = mBitmapBtnDefault;
        } else if (mPatternDisplayMode == DisplayMode.Wrong) {
            outerCircle = mBitmapCircleRed;
            innerButton = mBitmapBtnTouched;
        } else {
            outerCircle = mBitmapCircleGreen;
            innerButton = mBitmapBtnTouched;
        }
        final float centerX = getCenterXForColumn(column);
        final float centerY = getCenterYForRow(row);
        drawBitmapCentered(canvas, outerCircle, centerX, centerY);
        drawBitmapCentered(canvas, innerButton, centerX, centerY);
    }

    private void drawBitmapCentered(Canvas canvas, Bitmap bitmap, float centerX, float centerY) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // Scales the bitmap to fit a box of 70% of the smaller square side, keeping its aspect. A
        // 300 by 300 square gives a 210 box, and a 100 by 50 bitmap scales by 2.1 to 210 by 105,
        // centred.
        float box = Math.min(mSquareWidth, mSquareHeight) * BITMAP_FACTOR;
        float scale = Math.min(box / bitmap.getWidth(), box / bitmap.getHeight());
        float halfW = bitmap.getWidth() * scale / 2f;
        float halfH = bitmap.getHeight() * scale / 2f;
        mDstRect.set(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH);
        // A null source rect draws the whole bitmap into mDstRect.
        canvas.drawBitmap(bitmap, null, mDstRect, mPaint);
    }
}
