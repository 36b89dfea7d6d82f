/*
 * Image view that draws its bitmap through baseMatrix, scaled to fit and centred, with an
 * adjustable crop rectangle on top. setImage builds baseMatrix (bitmap to view pixels) and its
 * inverse. setRect maps a bitmap-space rectangle into the view-space cropRectOrigin and
 * cropRectSize and shows the overlay, and getCropRect maps it back to bitmap pixels. init installs
 * ImageTouchListener. findHandle, the edge and corner move methods and the clamp methods all work
 * in view pixels, and the moves are measured from downPoint.
 */
package com.prinetix.android.watermarkmargin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * This ImageView uses a Matrix to place the image and shows a crop rectangle.
 */
public class EditImageView extends ImageView {

	// handle size, set from the screen density in init
	static float handleSize = 40;
	// data structures
	Matrix baseMatrix = new Matrix(),
			savedMatrix = new Matrix();
	/**
	 * Maps view pixels back to bitmap pixels; setImage sets it only when baseMatrix is invertible,
	 * and it is identity before that.
	 */
	private Matrix inverseMatrix = new Matrix();
	// state variables
	int dragMode = 0;
	CropHandle currentRegion = CropHandle.None;
	/**
	 * cropRectOrigin and cropRectSize are the crop rectangle's top-left corner and size in view
	 * pixels; setRect replaces both objects rather than updating them.
	 */
	PointF lastTouch = new PointF(),
			downPoint = new PointF(),
			cropRectOrigin = new PointF(0,0),
			cropRectSize = new PointF(0,0);
	float scale = 1.0f;
	Bitmap bitmap = null;
	
	/**
	 * Only setRect turns the overlay on and only hideCropRect turns it off; the rectangle values
	 * are kept while it is hidden.
	 */
	private boolean showCrop = false;
	
	private View.OnTouchListener touchListener = new ImageTouchListener(this);

	/**
	 * Lower bounds are applied first and upper bounds last, so a rectangle larger than the range
	 * ends flush with the max edge and its origin drops below min. Example: with min 0, max 500
	 * and size 600, origin 10 becomes -100.
	 */
	final void clampCropRect(float minX, float minY, float maxX, float maxY) {
		if (cropRectOrigin.x < minX)
			cropRectOrigin.x = minX;
		if (cropRectOrigin.y < minY)
			cropRectOrigin.y = minY;
		if ((cropRectOrigin.y + cropRectSize.y) > maxY)
			cropRectOrigin.y = maxY - cropRectSize.y;
		if ((cropRectOrigin.x + cropRectSize.x) > maxX)
			cropRectOrigin.x = maxX - cropRectSize.x;
	}

	public EditImageView(Context context) {
		super(context);
		init(context);
	}

	public EditImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public EditImageView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		init(context);
	}
	
	// distance between the first two pointers
	static float spacing(MotionEventWrapper event) {
		// Needs at least two pointers, since getX(1) reads the second one.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	static RectF rectAroundPoint(PointF point, float width, float height) {
		return new RectF(point.x - width / 2,
				point.y - height / 2,
				point.x + width / 2,
				point.y + height / 2);
	}

	// which part of the crop rectangle the touch hits
	static CropHandle findHandle(EditImageView view, MotionEventWrapper event) {
		// Corners are tested first, then edges, then the inside, so a touch within half a handle
		// of a corner picks the corner even though it also lies on two edge strips. Example: with
		// handleSize 40 and origin (100, 100), a touch at (115, 90) is TopLeft.
		float x = event.getX();
		float y = event.getY();
		PointF origin = view.cropRectOrigin;
		PointF size = view.cropRectSize;
		if (rectAroundPoint(origin, handleSize, handleSize).contains(x, y))
			return CropHandle.TopLeft;
		if (rectAroundPoint(new PointF(origin.x + size.x, origin.y + size.y), handleSize, handleSize).contains(x, y))
			return CropHandle.BottomRight;
		if (rectAroundPoint(new PointF(origin.x, origin.y + size.y), handleSize, handleSize).contains(x, y))
			return CropHandle.BottomLeft;
		if (rectAroundPoint(new PointF(origin.x + size.x, origin.y), handleSize, handleSize).contains(x, y))
			return CropHandle.TopRight;
		if (rectAroundPoint(new PointF(origin.x + size.x / 2, origin.y), size.x, handleSize).contains(x, y))
			return CropHandle.Top;
		if (rectAroundPoint(new PointF(origin.x, origin.y + size.y / 2), handleSize, size.y).contains(x, y))
			return CropHandle.Left;
		if (rectAroundPoint(new PointF(origin.x + size.x, origin.y + size.y / 2), handleSize, size.y).contains(x, y))
			return CropHandle.Right;
		if (rectAroundPoint(new PointF(origin.x + size.x / 2, origin.y + size.y), size.x, handleSize).contains(x, y))
			return CropHandle.Bottom;
		if (new RectF(origin.x, origin.y, origin.x + size.x, origin.y + size.y).contains(x, y))
			return CropHandle.Inside;
		return CropHandle.Outside;
	}

	private void init(Context context) {
	    super.setClickable(true);
		// A placeholder translation until setImage rebuilds the matrix for a non-null bitmap.
		baseMatrix.setTranslate(1f, 1f);
		setImageMatrix(baseMatrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(touchListener);
		// calculate a sensible handle size.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// handleSize is static, so each new view overwrites it for all views; at 240 dpi it
		// becomes 40 pixels.
		wm.getDefaultDisplay().getMetrics(metrics);
		// a sixth of an inch
		handleSize = metrics.xdpi * (1.0f / 6.0f);  
	}

	public final void hideCropRect() {
		showCrop = false;
		invalidate();
	}
	
	/**
	 * point is the current touch point, and the move is measured from downPoint, not from the
	 * previous move. Example: origin 50, size 200, image.left 20 and a move of -40 is cut to -30,
	 * giving origin 20 and size 230. The width never drops below 80 px.
	 */
	final void moveLeftEdge(PointF point, RectF image) {
		if (Math.abs(point.x - downPoint.x) < 0.001)
			return;
		float difference = point.x - downPoint.x;
		// keep inside the image.
		if ((cropRectOrigin.x + difference) < image.left)
			difference += (image.left - cropRectOrigin.x - difference);
		// keep wide enough.
		if ((cropRectSize.x - difference) < 80.0f)
			difference = cropRectSize.x - 80.0f;
		// keep right edge in same place.
		cropRectOrigin.x += difference;
		cropRectSize.x -= difference;
	}

	static void moveTopLeft(EditImageView view, PointF point, RectF image) {
		view.moveTopEdge(point, image);
		view.moveLeftEdge(point, image);
	}

	final void moveTopEdge(PointF point, RectF image) {
		// Same rules as moveLeftEdge on the vertical axis: the top stays at or below image.top,
		// the height stays at least 80 px, and the bottom edge does not move.
		if (Math.abs(point.y - downPoint.y) < 0.001)
			return;
		float difference = point.y - downPoint.y;
		// keep inside the image.
		if ((cropRectOrigin.y + difference) < image.top)
			difference += (image.top - cropRectOrigin.y - difference);
		// keep tall enough
		if ((cropRectSize.y - difference) < 80.0f)
			difference = cropRectSize.y - 80.0f;
		// keep bottom in same place.
		cropRectOrigin.y += difference;
		cropRectSize.y -= difference;
	}

	static void moveTopRight(EditImageView view, PointF point, RectF image) {
		view.moveTopEdge(point, image);
		view.moveRightEdge(point, image);
	}

	static void moveCropRect(EditImageView view, MotionEventWrapper event) {
		// No bounds check here; the rectangle can leave the view until clampCropRect or
		// clampCropRectToImage is called.
		float dx = event.getX() - view.downPoint.x;
		float dy = event.getY() - view.downPoint.y;
		view.cropRectOrigin.x += dx;
		view.cropRectOrigin.y += dy;
	}

	final void moveBottomEdge(PointF point, RectF image) {
		if (Math.abs(point.y - downPoint.y) < 0.001)
			return;
		// Moves only the bottom, so only the height changes. Example: with origin.y 100, height
		// 300 and image.bottom 450, a move of +80 is cut to +50, giving height 350. A height of
		// 100 moved by -50 stops at 80.
		float difference = point.y - downPoint.y;
		// keep inside the image.
		if ((cropRectOrigin.y + cropRectSize.y + difference) > image.bottom)
			difference += (image.bottom - cropRectSize.y - cropRectOrigin.y - difference);
		if ((cropRectSize.y + difference) < 80.0f)
			difference = 80.0f - cropRectSize.y;
		cropRectSize.y += difference;
	}

	static void moveBottomLeft(EditImageView view, PointF point, RectF image) {
		view.moveBottomEdge(point, image);
		view.moveLeftEdge(point, image);
	}

	final void moveRightEdge(PointF point, RectF image) {
		if (Math.abs(point.x - downPoint.x) < 0.001)
			return;
		// Mirror of moveBottomEdge for the right edge: only the width changes, capped at
		// image.right and kept at least 80 px.
		float difference = point.x - downPoint.x;
		// keep inside the image.
		if (((cropRectOrigin.x + cropRectSize.x) + difference) > image.right)
			difference += (image.right - cropRectSize.x - cropRectOrigin.x - difference);
		if ((cropRectSize.x + difference) < 80.0f)
			difference = 80.0f - cropRectSize.x;
		cropRectSize.x += difference;
	}

	static void moveBottomRight(EditImageView view, PointF point, RectF image) {
		view.moveBottomEdge(point, image);
		view.moveRightEdge(point, image);
	}

	// the image bounds in view coordinates
	static RectF getImageBounds(EditImageView view) {
		// With no bitmap, both corners are (0, 0), so the result is an empty rectangle at the
		// position where baseMatrix maps the origin.
		float[] topLeft = {0, 0};
		float[] bottomRight = {0, 0};
		if (view.bitmap != null) {
			bottomRight[0] = view.bitmap.getWidth();
			bottomRight[1] = view.bitmap.getHeight();
		}
		float[] dstTopLeft = new float[2];
		float[] dstBottomRight = new float[2];
		view.baseMatrix.mapPoints(dstTopLeft, topLeft);
		view.baseMatrix.mapPoints(dstBottomRight, bottomRight);
		return new RectF(dstTopLeft[0], dstTopLeft[1], dstBottomRight[0], dstBottomRight[1]);
	}

	// keep the crop rect inside the view and inside the image
	static void clampCropRectToImage(EditImageView view) {
		// View bounds are applied first and image bounds last, so when the image is smaller than
		// the view, the image bounds win.
		view.clampCropRect(0, 0, view.getWidth(), view.getHeight());
		float[] topLeft = {0, 0};
		float[] bottomRight = {0, 0};
		float[] dstTopLeft = new float[2];
		float[] dstBottomRight = new float[2];
		if (view.bitmap != null) {
			bottomRight[0] = view.bitmap.getWidth();
			bottomRight[1] = view.bitmap.getHeight();
		}
		view.baseMatrix.mapPoints(dstTopLeft, topLeft);
		view.baseMatrix.mapPoints(dstBottomRight, bottomRight);
		view.clampCropRect(dstTopLeft[0], dstTopLeft[1], dstBottomRight[0], dstBottomRight[1]);
	}

	public final RectF getCropRect() {
		// new crop origin in image space.
		float topLeft[] = {cropRectOrigin.x, cropRectOrigin.y};
		float bottomRight[] = {cropRectOrigin.x + cropRectSize.x, cropRectOrigin.y + cropRectSize.y};
		float dstTopLeft[] = new float[2];
		float dstBottomRight[] = new float[2];
		// copy the inverse matrix.
		Matrix inverse = new Matrix();
		// Works on a copy, so the stored inverseMatrix stays as setImage left it; postScale by 1
		// does not change it.
		inverse.set(inverseMatrix);
		inverse.postScale(1.0f, 1.0f);
		// invert the coordinates.
		inverse.mapPoints(dstTopLeft, topLeft);
		inverse.mapPoints(dstBottomRight, bottomRight);
		RectF result = new RectF(
				dstTopLeft[0],
				dstTopLeft[1],
				dstBottomRight[0],
				dstBottomRight[1]);
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showCrop) {
			// Four translucent black bands cover the areas above, below, left and right of the
			// rectangle, leaving the crop area unshaded.
			int translucent = Color.argb(64, 0, 0, 0);
			Paint paint = new Paint();
			paint.setColor(translucent);
			paint.setStyle(Paint.Style.FILL);
			int width = getWidth(),
					height = getHeight();
			float bottomRight[] = {cropRectOrigin.x + cropRectSize.x, cropRectOrigin.y + cropRectSize.y};
			canvas.drawRect(0, 0, width, cropRectOrigin.y, paint);
			canvas.drawRect(0, bottomRight[1], width, height, paint);
			canvas.drawRect(0, cropRectOrigin.y, cropRectOrigin.x, bottomRight[1], paint);
			canvas.drawRect(bottomRight[0], cropRectOrigin.y, width, bottomRight[1], paint);
			// around the crop region
			Paint paint2 = new Paint();
			paint2.setColor(Color.argb(255, 255, 255, 0));
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setStrokeWidth(2);
			canvas.drawRect(cropRectOrigin.x + 1, cropRectOrigin.y + 1, cropRectOrigin.x + cropRectSize.x - 1, cropRectOrigin.y + cropRectSize.y - 1, paint2);
		}
	}

	public void setImage(Bitmap image) {
		super.setImageBitmap(image);
		bitmap = image;
		if (null != bitmap) {
			baseMatrix.reset();
			// reset the image to be centred.
			baseMatrix.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
			float mat[] = new float[9];
			// identity
			mat[0] = 1;
			mat[1] = 0;
			mat[2] = 0;
			mat[3] = 0;
			mat[4] = 1;
			mat[5] = 0;
			mat[6] = 0;
			mat[7] = 0;
			mat[8] = 1;
			Matrix m2 = new Matrix();
			m2.setValues(mat);
			// The translate, identity concat, zero rotation and translate back cancel out, leaving
			// baseMatrix at identity before the fit scale.
			baseMatrix.postConcat(m2);
			baseMatrix.postRotate(0);
			baseMatrix.postTranslate(bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
			// scale to fit
			float scale = (float) Math.min(getWidth() / (double) bitmap.getWidth(), getHeight() / (double) bitmap.getHeight());
			// The fit scale uses the current view size, so the view must already be laid out; a
			// zero width or height gives scale 0. Example: a 1080 x 1440 view and a 2000 x 1500
			// bitmap give scale min(0.54, 0.96) = 0.54, an image of 1080 x 810, and an offset of
			// (0, 315).
			baseMatrix.postScale(scale, scale);
			// centre
			float h = getHeight() - scale * bitmap.getHeight(),
					w = getWidth() - scale * bitmap.getWidth();
			baseMatrix.postTranslate(w / 2.0f, h / 2.0f);
			// calculate the image space matrix.
			Matrix m = new Matrix();
			// A scale of 0 is not invertible, so in that case inverseMatrix keeps its previous
			// value.
			if (baseMatrix.invert(m))
				inverseMatrix.set(m);
			setImageMatrix(baseMatrix);
		} // if bitmap != null
	}
	
	/**
	 * rect is in bitmap pixels and is mapped to view pixels with the current baseMatrix, so
	 * setImage must run first.
	 */
	public void setRect(RectF rect) {
		float[] topLeft = new float[2];
		float[] bottomRight = new float[2];
		topLeft[0] = rect.left;
		topLeft[1] = rect.top;
		bottomRight[0] = rect.right;
		bottomRight[1] = rect.bottom;
		float newTopLeft[] = new float[2],
				newBottomRight[] = new float[2];
		baseMatrix.mapPoints(newTopLeft, topLeft);
		baseMatrix.mapPoints(newBottomRight, bottomRight);
		cropRectOrigin = new PointF(newTopLeft[0], newTopLeft[1]);
		cropRectSize = new PointF(newBottomRight[0] - newTopLeft[0], newBottomRight[1] - newTopLeft[1]);
		showCrop = true;
		invalidate();
	}

}
