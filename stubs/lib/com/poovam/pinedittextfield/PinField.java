// Stand-in for pinedittextfield's PinField (not served by any registry here): an EditText of a
// fixed number of digits that tells its listener once every field is filled.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class PinField extends EditText {

    /**
     * Fixed at six, whereas the library reads the number of fields from the view's attributes.
     */
    private static final int NUMBER_OF_FIELDS = 6;
    private OnTextCompleteListener onTextCompleteListener;

    public PinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(NUMBER_OF_FIELDS)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == NUMBER_OF_FIELDS && onTextCompleteListener != null) {
                    onTextCompleteListener.onTextComplete(s.toString());
                }
            }
        });
    }

    public OnTextCompleteListener getOnTextCompleteListener() {
        return onTextCompleteListener;
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        this.onTextCompleteListener = listener;
    }

    public interface OnTextCompleteListener {
        /**
         * Returns true when the entered text is taken (the stand-in does nothing more with it).
         */
        boolean onTextComplete(String enteredText);
    }
}
