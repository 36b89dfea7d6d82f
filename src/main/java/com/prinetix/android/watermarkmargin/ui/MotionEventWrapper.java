package com.prinetix.android.watermarkmargin.ui;

import android.view.MotionEvent;

/**
 * Gives touch code one interface over a MotionEvent. create tries TouchEventWrapper first and
 * falls back to this class, whose indexed getters read only the primary pointer.
 */
public class MotionEventWrapper
{
	protected MotionEvent event;

	protected MotionEventWrapper(MotionEvent e)
	{
		event = e;
	}

	public static MotionEventWrapper create(MotionEvent e)
	{
    	// Falls back to the single-pointer wrapper when the multi-touch wrapper cannot be verified
		MotionEventWrapper wrapper;
    	try
		{
			wrapper = new TouchEventWrapper(e);
		}
		catch (VerifyError ve)
		{
        	wrapper = new MotionEventWrapper(e);
		}
		return wrapper;
	}

	private static void checkPointerIndex(int pointerIndex)
	{
	    // Index 0 passes and 1 or more throws; negative values also pass and read the primary
	    // pointer.
	    if (pointerIndex > 0)
	    {
	        throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
	    }
	}

	/** @see MotionEvent#getX(int) */
	public float getX(int pointerIndex)
	{
	    checkPointerIndex(pointerIndex);
	    // The index is dropped after the check, because only the primary pointer is read.
	    return event.getX();
	}

	/** @see MotionEvent#getX() */
	public final float getX()
	{
	    return event.getX();
	}

	/** @see MotionEvent#getY(int) */
	public float getY(int pointerIndex)
	{
	    checkPointerIndex(pointerIndex);
	    return event.getY();
	}

	/** @see MotionEvent#getY() */
	public final float getY()
	{
	    return event.getY();
	}


    /** @see MotionEvent#getAction() */
    public final int getAction()
    {
        return event.getAction();
    }
}
