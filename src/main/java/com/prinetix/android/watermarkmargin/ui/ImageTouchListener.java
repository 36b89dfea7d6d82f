package com.prinetix.android.watermarkmargin.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the edit view into crop-rectangle edits. A press records its start points and
 * the handle it hit, and a second finger far enough away switches to pinch mode. Moves while
 * dragMode is 5 reshape the rectangle through the EditImageView helpers. The gesture state lives
 * in fields on the view, so each event carries on from the last, and every event ends with the
 * matrix reapplied and a redraw.
 */
final class ImageTouchListener implements View.OnTouchListener
{
	final EditImageView view;

    ImageTouchListener(EditImageView view)
    {
        this.view = view;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent ev)
    {
        // The wrapper may be the single-pointer fallback, whose indexed getters accept index 0
        // only.
        MotionEventWrapper event = MotionEventWrapper.create(ev);
        switch (event.getAction() & MotionEvent.ACTION_MASK)
	    {
    		case MotionEvent.ACTION_DOWN:
    		    // baseMatrix is copied into savedMatrix at the start of each gesture.
    		    this.view.savedMatrix.set(this.view.baseMatrix);
    		    // lastTouch stays at the press point for the tap test on release, while downPoint
    		    // moves along during a drag.
    		    this.view.lastTouch.set(event.getX(), event.getY());
    		    this.view.downPoint.set(event.getX(), event.getY());
    	        this.view.currentRegion = EditImageView.findHandle(view, event);
    			// A press outside the rectangle leaves dragMode as it was, so it starts no drag.
    			if (this.view.currentRegion != CropHandle.Outside) {
        			this.view.dragMode = 5; // dragging the crop rectangle
    			}
			    break;
	    	case MotionEvent.ACTION_POINTER_DOWN:
	    		// The field named scale holds the finger spacing here, in the same units as event
	    		// coordinates.
	    		this.view.scale = EditImageView.spacing(event);
    			// Pinch starts only when spacing is over 10; otherwise the gesture mode
    			// stays as it was.
    			if (this.view.scale > 10f)
    			{
    				this.view.savedMatrix.set(this.view.baseMatrix);
        			this.view.dragMode = 3; // pinch zoom
    			}
	    		break;
	    	case MotionEvent.ACTION_UP:
                // The cast truncates, so a release 7.9 units from the press counts as 7 and is a
                // click, while 8 is not.
                int xDiff = (int) Math.abs(event.getX() - this.view.lastTouch.x);
                int yDiff = (int) Math.abs(event.getY() - this.view.lastTouch.y);
                if (xDiff < 8 && yDiff < 8)
                {
                	this.view.performClick();
                }
	    	// ACTION_UP has no break and falls into this case, so every release also ends the
	    	// gesture.
	    	case MotionEvent.ACTION_POINTER_UP:
	    		this.view.dragMode = 0; // no gesture
	    		this.view.currentRegion = CropHandle.None;
	    		break;
	        case MotionEvent.ACTION_MOVE:
	        	// Only a drag that began on the rectangle reshapes it; in pinch mode 3 this case
	        	// does nothing.
	        	if (this.view.dragMode == 5)
	        	{
		    	    // Corner and edge movers take the new finger position, while an Inside drag is
		    	    // given the raw event.
		    	    PointF curPoint = new PointF(event.getX(), event.getY());
		    	    // Edge and corner moves are given the display rectangle, then clampCropRectToImage
		    	    // runs after every move.
		    	    RectF rect = EditImageView.getImageBounds(this.view);
		    	    if (this.view.currentRegion == CropHandle.Inside)
		    	    {
		    	    	EditImageView.moveCropRect(this.view, event);
		    	    }
		    	    else if (this.view.currentRegion == CropHandle.TopLeft)
		    	    {
		    	    	EditImageView.moveTopLeft(this.view, curPoint, rect);
		    	    }
		    	    else if (this.view.currentRegion == CropHandle.TopRight)
		    	    {
		    	    	EditImageView.moveTopRight(this.view, curPoint, rect);
		    	    }
		    	    else if (this.view.currentRegion == CropHandle.BottomLeft)
		    	    {
		    	    	EditImageView.moveBottomLeft(this.view, curPoint, rect);
		    	    }
		    	    else if (this.view.currentRegion == CropHandle.BottomRight)
		    	    {
		    	    	EditImageView.moveBottomRight(this.view, curPoint, rect);
		    	    }
		    	    else if (this.view.currentRegion == CropHandle.Left)
		    	    {
		    	    	this.view.moveLeftEdge(curPoint, rect);
		    	    }
		    	    else if (this.view.currentRegion == CropHandle.Top)
		    	    {
		    	    	this.view.moveTopEdge(curPoint, rect);
		    	    }
		    	    else if (this.view.currentRegion == CropHandle.Bottom)
		    	    {
		    	    	this.view.moveBottomEdge(curPoint, rect);
		    	    }
		    	    else if (this.view.currentRegion == CropHandle.Right)
		    	    {
		    	    	this.view.moveRightEdge(curPoint, rect);
		    	    }
		    	    EditImageView.clampCropRectToImage(this.view);
	        		// downPoint follows the finger, so the next move starts from this position.
	        		this.view.downPoint.set(event.getX(), event.getY());
	          	}
	        	break;
	    	
	    }

        // This runs for every action, including those no case handles, so the view always redraws.
        this.view.setImageMatrix(this.view.baseMatrix);
        this.view.invalidate();

        // Returning true consumes the event, so the rest of the gesture keeps coming to this
        // listener.
        return true;
    }
}
