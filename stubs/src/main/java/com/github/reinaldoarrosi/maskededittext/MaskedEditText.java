// A stand-in for the MaskedEditText widget of an outside library that can't be had here. It is a
// plain EditText with no mask attribute: it offers only what the app calls, getText(boolean).
package com.github.reinaldoarrosi.maskededittext;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text as typed when removeMask is false; when true, only its digits (the places a phone
     * mask leaves to the user), without the spaces, "+", "-" or brackets a mask adds.
     */
    public Editable getText(boolean removeMask) {
        if (!removeMask) {
            return getText();
        }
        return new SpannableStringBuilder(getText().toString().replaceAll("[^0-9]", ""));
    }
}
