// Replacement for com.vicmikhailau.maskededittext (not served): an EditText that shows the typed digits in the
// form of its layout attribute app:mask, where '#' stands for one digit, e.g. "(###) ### ## ##".
package com.vicmikhailau.maskededittext;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {
    private String mask;
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++)
            if ("mask".equals(attrs.getAttributeName(i))) mask = attrs.getAttributeValue(i);
        if (mask == null) return;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                String shown = format(s.toString());
                if (shown.equals(s.toString())) return;
                formatting = true;
                s.replace(0, s.length(), shown);
                Selection.setSelection(s, s.length());
                formatting = false;
            }
        });
    }

    /** Puts the digits of text into the mask; a literal is written only when a digit follows it. */
    private String format(String text) {
        String digits = text.replaceAll("\\D", "");
        StringBuilder out = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digits.length(); i++)
            out.append(mask.charAt(i) == '#' ? digits.charAt(d++) : mask.charAt(i));
        return out.toString();
    }
}
