/*
 * A text view whose text is always held as a Spannable and scrolls by default, so one blue
 * foreground span can mark a range of the shown text, such as the part currently being read.
 */
package com.norbera.voa.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LyricView extends TextViewExt {
	private Object highlightSpan = null;
	 public LyricView(Context context) {
		 super(context);
		 initHighlightSpan();
	 }
	 
	 public LyricView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 initHighlightSpan();
	 }
	 
	 public LyricView(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
		 initHighlightSpan();
	 }
	 
	 private void initHighlightSpan() {
		 highlightSpan = new ForegroundColorSpan(Color.BLUE);
	 }
	 @Override
	 protected MovementMethod getDefaultMovementMethod() {
		 return ScrollingMovementMethod.getInstance();
	 }

	 /**
	  * The cast cannot fail for text set through setText below, because that override always
	  * stores the text as SPANNABLE.
	  */
	 @Override
	 public Spannable getText() {
		 return (Spannable) super.getText();
	 }

	 /**
	  * The caller's buffer type is ignored so the stored text is always spannable; without this,
	  * getText's cast and setSelection would fail.
	  */
	 @Override
	 public void setText(CharSequence text, TextView.BufferType type) {
		 super.setText(text, TextView.BufferType.SPANNABLE);
	 }
	
	 
	 /**
	  * The same span object is reused, so each call moves the highlight rather than adding another
	  * one; start and stop must lie within the current text.
	  */
	 public void setSelection(int start, int stop) {
		 final Spannable textTmp = getText();
		 textTmp.setSpan(highlightSpan, start, stop, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	 }
	 
	
}
