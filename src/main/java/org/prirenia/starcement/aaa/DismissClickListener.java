package org.prirenia.starcement.aaa;

import android.content.DialogInterface;

/**
 * Shared CANCEL handler for AlertDialogs, such as the image source chooser.
 */
public final class DismissClickListener implements
	    DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing, but close the dialog
	    dialog.dismiss();
	}
	}
