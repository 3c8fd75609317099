/*
 * Shows a read-only thumbnail of a 3x3 lock pattern: setPattern marks the chosen cells in a
 * boolean grid, and onDraw paints one bitmap per cell, using the highlighted bitmap for marked
 * cells. The two bitmaps are loaded once in the constructor and reused on every draw. The
 * isRequireSmallPatternChange flag gates clearPatternDrawLookup, setPattern and refresh, so
 * setting it to false freezes whatever is currently shown until it is set back to true.
 */
package com.quararex.GestureRecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class LockPatternSmallView extends View {

    private static final String TAG = "LockPatternSmallView";

    /**
     * Which of the 3x3 cells belong to the current pattern.
     */
    private boolean[][] mPatternDrawLookup = new boolean[3][3];
    /**
     * While false, clearPatternDrawLookup, setPattern and refresh return at once and leave the
     * grid and the display unchanged; it starts as true, so the constructor's clear does run.
     */
    private Boolean isRequireSmallPatternChange = true;

    /**
     * Bitmap for a cell that is not part of the pattern.
     */
    private Bitmap mBitmapCircleDefault;
    
	/**
	 * Bitmap drawn for a cell that is part of the pattern, in place of mBitmapCircleDefault.
	 */
	private Bitmap mBitmapOnTouch;

    /**
     * Matrix for drawing the center of the circle
     */
    private final Matrix mCircleMatrix = new Matrix();

    public LockPatternSmallView(Context context) {
        this(context, null);
    }

    /**
     * The field initializers have already run when clearPatternDrawLookup is called here, so the
     * flag is true and the grid is cleared before both bitmaps are decoded from resources.
     */
    public LockPatternSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPatternDrawLookup();

        mBitmapCircleDefault = getBitmapFor(R.drawable.v6_fig);
        mBitmapOnTouch = getBitmapFor(R.drawable.v6_fig_on);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fixed side of 14 * 3 * 2 = 84 pixels; it is not derived from the bitmap size or from the
        // parent's measure specs.
        final int smallPatternSize = 14 * 3 * 2;
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(smallPatternSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(smallPatternSize, MeasureSpec.EXACTLY));
    }
    
    public void setIsRequireSmallPatternChange(Boolean flag) {
        this.isRequireSmallPatternChange = flag;
    }
    
    /**
     * Clear the pattern lookup table.
     */
    public void clearPatternDrawLookup() {
        // Skipped while changes are disabled, so a frozen thumbnail keeps its marked cells.
        if (!this.isRequireSmallPatternChange) return;
        
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        
    }

    /**
     * Mark the cells of the given pattern and redraw.
     */
    public void setPattern(List<LockPatternView.Cell> pattern) {
        // Clears before marking, so cells from an earlier pattern do not stay lit; duplicate cells
        // simply set the same entry to true again.
        if (!this.isRequireSmallPatternChange) return;
        clearPatternDrawLookup();

        for (LockPatternView.Cell cell : pattern) {
            // Row and column index the grid directly, so each cell must lie in the range 0 to 2.
            mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        }
        // Schedules a redraw so that onDraw picks up the new grid.
        invalidate();
    }

    /**
     * Only requests a redraw from the current grid; it does not change which cells are marked.
     */
    public void refresh() {
        if (!this.isRequireSmallPatternChange) return;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // fixed cell pitch in pixels
        final int squareHeight = 28;
        // Each row and column steps 28 pixels, so the three cells span 84 pixels, matching the
        // size set in onMeasure.
        final int squareWidth = 28;

        final int paddingTop = getPaddingTop();
        final int paddingLeft = getPaddingLeft();

        int row;
        int col;
        float centerY;
        float centerX;

        final boolean[][] drawLookup = mPatternDrawLookup;

        for (row = 0; row < 3; row++) {
            // The point is used as the bitmap's top-left corner rather than its center; for
            // example, row 1 and column 2 are drawn at (paddingLeft + 56, paddingTop + 28).
            centerY = paddingTop + row * squareHeight;
            for (col = 0; col < 3; col++) {
                centerX = paddingLeft + col * squareWidth;
                // only draw the circle
                drawCircle(canvas, (int) centerX, (int) centerY, drawLookup[row][col]);
            }
        }
    }

    private void drawCircle(Canvas canvas, int leftX, int topY, boolean partOfPattern) {
        Bitmap outerCircle;
        outerCircle =  mBitmapCircleDefault;
		// Cells in the pattern use mBitmapOnTouch, and all others keep the default bitmap.
		outerCircle = partOfPattern ? mBitmapOnTouch : outerCircle;
        final Matrix circleMatrix = mCircleMatrix;

        // The shared matrix is reset by setTranslate on each call, so no offset carries over from
        // the previous cell.
        circleMatrix.setTranslate(leftX, topY);
        Paint paint = new Paint();
        canvas.drawBitmap(outerCircle, circleMatrix, paint);

    
    }

    /**
     * Decodes at the scaling that the resource system applies for the current display density.
     */
    private Bitmap getBitmapFor(int resId) {
        return BitmapFactory.decodeResource(getContext().getResources(), resId);
    }
}
