// Stand-in for pinedittextfield's SquarePinField (see PinField): the same field; the library only
// draws its boxes differently.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

public class SquarePinField extends PinField {
    public SquarePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
