/*
 * Text view that keeps its text spannable and turns each touch release into a word lookup. The
 * tapped offset is widened over letters and hyphens, and the word gets a light-gray background
 * span and is passed to the listener; if there is no word, the listener is told nothing was
 * selected. setText forces a spannable buffer so that getText can cast. One highlight span is
 * reused, so a new selection moves it, and removeTranslateWordStyle clears it.
 */
package com.norbera.voa.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Changes the default selection behavior of TextView such that a single touch
 * does not activate and show the IME. Textview by default uses Spannable.Factory,
 * which always returns a Spannable for its text, so it is safe to cast
 * TextView.getText() to Spannable.
 */
public class TextViewExt extends TextView {
	private OnWordTapListener wordTapListener;
	/**
	 * One span instance serves every selection; setting a span that is already attached moves it
	 * rather than adding a second highlight.
	 */
	private Object highlightSpan;
	
	private int wordStart;
	private int wordEnd;

	public TextViewExt(Context context) {
		super(context);
		initHighlightSpan();
	}

	public TextViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHighlightSpan();
	}

	public TextViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHighlightSpan();
	}
	
	private void initHighlightSpan(){
		highlightSpan = new BackgroundColorSpan(Color.LTGRAY);
	}
	
	/**
	 * Returns true for every action so the view keeps receiving the whole gesture, but acts only
	 * on ACTION_UP.
	 */
	public boolean selectWord(MotionEvent event){
		int action = event.getAction();
		Layout layout = getLayout();

		switch (action) {
		case MotionEvent.ACTION_UP:
			if (layout == null) {
				break;
			}
			// Adds the scroll offset so that the touch's view-relative Y maps to layout
			// coordinates.
			int line = layout.getLineForVertical(getScrollY() + (int) event.getY());
			int offset = layout.getOffsetForHorizontal(line, (int) event.getX());
			wordStart = wordEnd = offset;
			
			String content = getText().toString();
			int length = content.length();
			// Taps at offset 0 or at the end count as no word, which also keeps the one-character
			// look-behind below inside the string.
			if (wordStart <= 0 || wordEnd >= length) {
				if(wordTapListener != null){
					wordTapListener.onWordUnSelected();
				}
				break;
			}
			// A single-character class is tested against one-character substrings; for example, a
			// tap on the k of "well-known," grows to "well-known" and stops at the comma.
			Pattern word = Pattern.compile("[a-zA-Z\\-]");
			while(true){
				// The end is exclusive, so it advances past each matching character and stops at
				// the first non-matching one or at the text length.
				Matcher m = word.matcher(content.substring(wordEnd, wordEnd+1));
				if(m.find()){
					wordEnd++;
					if(wordEnd >= length) break;
				}else{
					break;
				}
			}
			
			while(true){
				// If the tap lands on the space just after a word, the end stays put and this
				// backward loop alone selects the preceding word.
				Matcher m = word.matcher(content.substring(wordStart-1, wordStart));
				if(m.find()){
					wordStart--;
					if(wordStart <= 0) break;
				}else{
					break;
				}
			}
			
			// A tap on whitespace or punctuation between non-word characters leaves start equal to
			// end, which gives an empty string.
			String wordStr = getText().toString().substring(wordStart, wordEnd).trim();
			if(wordStr.equals("")){
				if(wordTapListener != null){
					wordTapListener.onWordUnSelected();
				}
				
			}else{
				getText().setSpan(highlightSpan, wordStart, wordEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				if(wordTapListener != null){
					wordTapListener.onWordSelected(getText().toString().substring(wordStart, wordEnd));
				}
			}
			break;
		}
		return true;
	}
	
	@Override
	public Spannable getText() {
		return (Spannable) super.getText();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The requested type is ignored so the buffer is always spannable, which is what lets
		// getText cast.
		super.setText(text, BufferType.SPANNABLE);
	}

	public void selectAll() {
		Selection.selectAll(getText());
	}

	public void extendSelection(int index) {
		Selection.extendSelection(getText(), index);
	}

	public void setSelection(int i) {
		Selection.setSelection(getText(), i);
	}

	@Override
	protected MovementMethod getDefaultMovementMethod() {
		return ArrowKeyMovementMethod.getInstance();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to word selection, so the default movement method never handles
		// touches.
		return selectWord(event);
	}
	
	public void removeTranslateWordStyle(){
		getText().removeSpan(highlightSpan);
	}
	
	public void setOnWordSelectedListener(OnWordTapListener listener){
		wordTapListener = listener;
	}
	
	public interface OnWordTapListener{
		void onWordSelected(String word);
		void onWordUnSelected();
	}
}
