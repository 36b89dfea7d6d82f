package com.prinetix.android.watermarkmargin.ui;

/**
 * Current edit state of EditImageActivity; ImageHandler returns it to eNone after each edit.
 */
enum EditMode
{
	// Crops an image using the user-specified crop area
	eCrop,

	// Modes using a dialog of settings
	eMargin,				// Adds a coloured margin below the image
	eRotate,				// Rotate

	// No current mode
	eNone;
}
