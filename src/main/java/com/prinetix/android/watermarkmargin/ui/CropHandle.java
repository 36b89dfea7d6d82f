package com.prinetix.android.watermarkmargin.ui;

/**
 * The regions a touch can hit on the crop rectangle, or none.
 */
public enum CropHandle
{
	Top,
	Bottom,
	Left,
	Right,
	TopLeft,
	TopRight,
	BottomLeft,
	BottomRight,
	Inside,
	Outside,
	None
	;
}
