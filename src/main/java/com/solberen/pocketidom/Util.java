/*
 * Two static UI helpers: a dialog with a title, a message and an OK button that only closes it,
 * and a short toast.
 */
package com.solberen.pocketidom;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class Util {
	public static void showResultDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
