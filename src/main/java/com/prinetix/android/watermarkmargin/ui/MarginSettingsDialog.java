package com.prinetix.android.watermarkmargin.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.prinetix.android.watermarkmargin.R;

import java.util.ArrayList;

/**
 * Holds the margin choices and builds the dialog that edits them. show inflates the layout and
 * wires the color button and the percent spinner to listeners that write into percent and color.
 * It then adds apply and cancel buttons. Each listener keeps a reference to this object, so all of
 * them share its fields, and apply reads them at the moment it is pressed.
 */
public final class MarginSettingsDialog
{
    public int requestCode = 100123;
	EditImageActivity activity = null;

	private Spinner percentSpinner = null;
	Button colorButton = null;

	/**
	 * The field defaults; color stays white until a color is picked.
	 */
	int percent = 15; // Default is 15%
	int color = Color.WHITE; // Default is White

	/**
	 * Spinner positions map one to one onto this list, which the selection listener indexes by
	 * position.
	 */
	ArrayList<Integer> percentages = new ArrayList<Integer>();

    public MarginSettingsDialog(EditImageActivity activity)
    {
    	this.activity = activity;
		percentages.add(10);
		percentages.add(15);
		percentages.add(20);
		percentages.add(25);
		percentages.add(30);
    }

    public final void show()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle(R.string.settings);
    	builder.setIcon(android.R.drawable.ic_dialog_info);
		LayoutInflater li = activity.getLayoutInflater();
		// With a non-null root, inflate attaches the layout and returns the root; with null it
		// returns the layout itself, and the id lookups below work either way.
		View v = li.inflate(R.layout.margin_setting, activity.findViewById(R.id.marginLayout));
		percentSpinner = v.findViewById(R.id.percentSpinner);
		colorButton = v.findViewById(R.id.colorbutton);
		colorButton.setOnClickListener(new ColorButtonListener(this));
		colorButton.setBackgroundColor(color);

		// Convert output
		String[] percentageValues = new String[percentages.size()];
		int index = 0;
		for (int i : percentages) {
			percentageValues[index] = Integer.toString(i) + "%";
			index++;
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, percentageValues);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		percentSpinner.setAdapter(spinnerArrayAdapter);

		// Set listener for user input from spinners
		percentSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		// Index 2 of 10, 15, 20, 25 and 30 is 20, which differs from the field default of 15.
		percentSpinner.setSelection(2); // Set the default selection to 20%

		builder.setView(v);
		// Apply dismisses the dialog and runs the edit, while cancel puts the edit mode back to
		// eNone.
		builder.setPositiveButton(android.R.string.yes, new ApplyMarginListener(this));
		builder.setNegativeButton(android.R.string.cancel, new CancelListener(this));
		builder.show();
    }
}
