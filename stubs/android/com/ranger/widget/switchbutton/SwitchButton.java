// Stand-in for the maker's com.ranger.widget.switchbutton.SwitchButton (not published): only the members this app calls.
package com.ranger.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
