/*
 * Builds Android intents for mailing feedback and for sharing text, reading the app name, subject
 * words, recipient address and share suffix from string resources through the held Context. The
 * feedback intent is built by getMailIntent, with a body that carries device details for the
 * recipient.
 */
package com.norbera.voa.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.norbera.voa.R;

public class ShareComm {
	
	private Context mContext;

	public ShareComm(Context context) {
		mContext = context;
	}
	
	public Intent getFeedbackMailIntent() {
		String subject = mContext.getString(R.string.app_name) 
				+ " " 
				+ mContext.getString(R.string.about_comments);
		StringBuilder bodyBuilder = new StringBuilder("");
		// Blank lines come first so the user types above the separator; below it go model, device,
		// brand, SDK level and display build.
		bodyBuilder.append("            \n")
				.append("\n")
				.append("\n")
				.append("----------------------")
				.append("\nDEVICE: ")
				.append(Build.MODEL)
				.append("( ")
				.append(Build.DEVICE)
				.append(")")
				.append("\nBRAND: ")
				.append(Build.BRAND)
				.append("\nSDK: ")
				.append(Build.VERSION.SDK_INT)
				.append("\nVERSION: ")
				.append(Build.DISPLAY);
		String body = bodyBuilder.toString();

		return getMailIntent(subject, 
				body, 
				mContext.getString(R.string.mail_address));
	}
	
	/**
	 * address must hold at least one element, since address[0] is read without a check. The first
	 * address becomes the mailto recipient; with three addresses, the second and third fill a
	 * two-element EXTRA_EMAIL array.
	 */
	public Intent getMailIntent(String subject, String text, String... address) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");
		intent.setData(Uri.parse("mailto:" + address[0]));
		if (address.length > 1) {
			int length = address.length;
			String[] cc = new String[length-1];
			for (int i = 1; i < length; i++) {
				cc[i - 1] = address[i];
			}
			intent.putExtra(Intent.EXTRA_EMAIL, cc);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}
	
	
	public Intent getShareIntent(String subject, String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		String appExt = mContext.getString(R.string.share_app_ext);
		// The share_app_ext text is always appended after a space, even when text is empty.
		shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + appExt);
		return shareIntent;
	}
	

}
