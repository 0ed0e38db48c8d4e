/*
 * An ImageButton that carries a key label string, set with setContent and read back by click
 * listeners; it is null until set.
 */
package com.galdevia.fightingce;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton {

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String content;

    public void setContent(String content){
        this.content = content;
    }

    public String getContent(){
        return content;
    }

}
