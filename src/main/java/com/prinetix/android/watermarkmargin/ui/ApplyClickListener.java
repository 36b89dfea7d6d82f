/*
 * Handles the apply button once an image is loaded. In crop mode it checks the crop rectangle,
 * shows a blocking progress dialog and starts CropTask on a new thread, which posts its result to
 * progressHandler. With no edit mode it saves the image, and any other mode is ignored.
 */
package com.prinetix.android.watermarkmargin.ui;

import android.app.ProgressDialog;
import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import com.prinetix.android.watermarkmargin.R;

final class ApplyClickListener implements View.OnClickListener
{
	final EditImageActivity activity;

	ApplyClickListener(EditImageActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public final void onClick(View v)
    {
        if (activity.bitmap != null)
        {
            if (activity.editMode == EditMode.eCrop)
    		{
        	    RectF rect = activity.imageView.getCropRect();
                // A crop under 3 units on either side, such as 2.5 wide, is rejected before any
                // thread starts.
                if (rect.width() < 3f || rect.height() < 3f)
                {
                    Toast.makeText(activity, R.string.wrong_size, Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.okButton.setText(R.string.share);
    	    	// The dialog is kept on the activity so the code that receives the crop result can
    	    	// dismiss it.
    	    	activity.progressDialog = ProgressDialog.show(activity,
        				 							  activity.getResources().getString(R.string.empty),
        				 							  activity.getResources().getString(R.string.loading),
        				 							  true);
				new Thread(new CropTask(activity)).start();
    		}
            else if (activity.editMode == EditMode.eNone)
            {
            	activity.saveImage();
    		}
        }
    }
}
