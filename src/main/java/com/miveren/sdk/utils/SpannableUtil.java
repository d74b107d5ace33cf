/*
 * Turns parts of checkbox and text-view labels into tappable links, either opening dialogs or
 * routing URLs to dial, browser and mail intents. It also formats dates with an added millisecond
 * pattern. Each link helper sets LinkMovementMethod on the view, because without it taps on a
 * ClickableSpan are never delivered.
 */
package com.miveren.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SpannableUtil {
	
	/**
	 * Stands in for URLSpan so taps are resolved here by URL prefix. The prefixes are distinct, so
	 * at most one branch starts an activity, and any other scheme does nothing.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private String mUrl; 
		private Context context;

		MyURLSpan(Context context,String url) {
			this.mUrl = url;
			this.context = context;
		}

		public void onClick(View widget) {
			if (mUrl.startsWith("tel:")) {
				Intent dialIntent = new Intent();
				dialIntent.setAction(Intent.ACTION_DIAL);
				dialIntent.setData(Uri.parse(mUrl));
				context.startActivity(dialIntent);
			}
			if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
				// The color string is fully transparent ARGB, clearing the link's background
				// before the browser opens.
				widget.setBackgroundColor(Color.parseColor("#00000000"));
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
				context.startActivity(intent);
			}
			if (mUrl.startsWith("mailto:")) {
				Uri uri = Uri.parse(mUrl);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * The span runs from index 2 to the end, so the first two characters of the label stay plain.
	 * The label must therefore be at least two characters long.
	 */
	public static final void setSpannedDesc(CheckBox cbox,final Dialog showDlg){
		
			CharSequence desc = cbox.getText();
		    SpannableString spStr = new SpannableString(desc);
		    
		    ClickableSpan click = new ClickableSpan(){
		    	@Override
				public void updateDrawState(TextPaint ds) {//对超链接风格的重写	
					super.updateDrawState(ds);
					// Shown blue without an underline, unlike setSpannedString's links.
					ds.setColor(Color.BLUE);
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
					showDlg.show();
					Log.d("SpannableUtil", "Checkbox desc checked");
				}
		    };
		    spStr.setSpan(click, 2, desc.length(),   
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		    
		    cbox.setText(spStr);
	        cbox.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Types 0 and 1 behave the same; any other type leaves the view untouched. start and end must
	 * lie within desc, with start no greater than end.
	 */
	public static final void setSpannedString(int type,TextView txtview,String desc,int start,int end,final Dialog dlg,final Dialog parenDialog){
		
		SpannableString spStr = new SpannableString(desc);
		switch (type) {

		case 0:
		case 1:
			ClickableSpan click = new ClickableSpan() {  

		        @Override 
		        public void updateDrawState(TextPaint ds) {//对超链接风格的重写	
		        	super.updateDrawState(ds);
		        	ds.setColor(Color.BLUE);
		        	ds.setUnderlineText(true);
		        } 
		           
		        @Override 
		        public void onClick(View widget) { 
					// The new dialog is shown before the parent is dismissed; parenDialog may be
					// null, in which case only dlg appears.
					dlg.show();
			        if (null != parenDialog) {
			        	parenDialog.dismiss();
					}
		        } 
		       
			};
			spStr.setSpan(click, start, end,   
				        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			
			txtview.setText(spStr);
	        txtview.setMovementMethod(LinkMovementMethod.getInstance());
	        break;
		default:
			break;
		}
		
	}
	
	public static void setSpannedTextView(Context ctx,TextView tv){
		// Set even when the text is not spannable, so the view always handles link taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		 CharSequence text = tv.getText();  
		 // Plain strings carry no URLSpans, so only text that is already spannable is rewritten.
		 if (text instanceof Spannable) {  
		        int end = text.length();  
		        Spannable sp = (Spannable)tv.getText();  
		        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
		        // Spans are removed from this copy while their positions are still read from the
		        // original sp, so each lookup stays valid during the loop.
		        SpannableStringBuilder style = new SpannableStringBuilder(text);  
		             
		        for (URLSpan url : urls) {  
		            MyURLSpan myURLSpan = new MyURLSpan(ctx,url.getURL());  
		            style.removeSpan(url);
		            // EXCLUSIVE_INCLUSIVE lets text inserted right at a link's end extend that
		            // link.
		            style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),   
		                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  
		        }  
		             
		        tv.setText(style);  
		}
	}
	
	
	/**
	 * After normal formatting, each run of identical characters is scanned, and any run of 'f' is
	 * replaced by the milliseconds zero-padded to the run's length. For example, "fff" at 7 ms
	 * becomes "007".
	 */
	public static final CharSequence getSpannableDate(CharSequence cs, Date date) {
		GregorianCalendar dateCal = new GregorianCalendar();  
	    dateCal.setTime(date);  
		CharSequence dateStr = DateFormat.format(cs, dateCal);  
		SpannableStringBuilder dateSp = new SpannableStringBuilder(dateStr);  
		int select;  
		for (int i = 0, length = dateSp.length(); i < length; i += select) {   
			select = 1;  
			int c = dateSp.charAt(i);
			while (i + select < length && dateSp.charAt(i + select) == c) {  
	            select++;  
	        }
			String str = null;  
	        switch (c) {  
	            case 'f':// 毫秒  
	                str = getTaggedStr(dateCal.get(Calendar.MILLISECOND), select);  
	                break;  
	        }
	        if (str != null) {  
	            dateSp.replace(i, i + select, str);  
	            // Advancing by the replacement's length and refreshing length keeps the loop
	            // aligned when the new text differs in size from the run.
	            select = str.length();  
	            length = dateSp.length();  
	        }
		}  
		// Spanned input gives a SpannedString back; any other input gives a plain String.
		return cs instanceof Spanned ? new SpannedString(dateSp) : dateSp.toString();  
	}
	
	/**
	 * Left-pads with zeros up to length and never truncates. For example, value 7 with length 3
	 * fills "000" and copies "7" into index 2, giving "007", while value 123 with length 1 stays
	 * "123".
	 */
	private static final String getTaggedStr(int value, int length) {  
		String str = String.valueOf(value);  
		if (str.length() < length) {  
		    char[] zeros = new char[length];  
		    for (int i = 0; i < length; i++) {  
		        zeros[i] = '0';  
		    }  
		    str.getChars(0, str.length(), zeros, length - str.length());  
		    str = new String(zeros);  
		}  
		return str;
	}

}
