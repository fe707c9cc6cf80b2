/*
 * A URLSpan drawn without an underline. Because the parent styling is skipped, the link colour
 * isn't applied either.
 */
package com.cyvadex.jinai.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class NolineClickSpan extends URLSpan {  

    public NolineClickSpan(String url) {  
        super(url);  
    }  
    
    @Override  
    public void updateDrawState(TextPaint ds) {		//去除下横线
    	ds.setUnderlineText(false);		
    } 
}
