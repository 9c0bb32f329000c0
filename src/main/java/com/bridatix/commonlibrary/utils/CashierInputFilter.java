/*
 * Limits an Android text field to a non-negative decimal amount with one dot, no leading dot, at
 * most two places after the dot and a value no larger than Integer.MAX_VALUE. Android calls filter
 * for each edit. Returning the replaced slice of dest leaves the field unchanged, and returning
 * that slice plus the source applies the typed text.
 */
package com.bridatix.commonlibrary.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter
{
    /**
     * Compiled once in the constructor and reused for every edit; it is matched against the
     * incoming text only, not the whole field.
     */
    Pattern mPattern;

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    /**
     * A field reading exactly 0.0 may not receive another 0, so 0.00 cannot be typed.
     */
    private static final String ZERO_POINTER = "0.0";

    private static final int POINTER_LENGTH = 2;

    /**
     * Compared as a double, so 2147483648 is refused while 2147483647 passes.
     */
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    public CashierInputFilter()
    {
        // Matches digits with at most one dot; the other dot rules are enforced below.
        mPattern=Pattern.compile("[0-9]*\\.?[0-9]*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        CharSequence result;

        // An empty source is a deletion, and an empty replacement lets the deleted range go.
        if(TextUtils.isEmpty(sourceText))
            result = "";
        else{
            Matcher matcher=mPattern.matcher(source);
            if(destText.contains(POINTER))
            {
                if(!matcher.matches())
                {
                    result = "";
                }else{
                    if(sourceText.contains(POINTER)) {
                        result = "";
                    }else if(destText.equals(ZERO_POINTER)&&sourceText.equals(ZERO)){
                        result = "";
                    }else{
                        // dend - index is how far past the dot the edit lands. With 12.34 the dot
                        // is at 2, so typing at the end (dend 5) gives 3 and is refused, while
                        // typing after 12.3 (dend 4) gives 2 and is kept.
                        int index = destText.indexOf(POINTER);
                        // 只允许输入两位小数
                        if(dend - index > POINTER_LENGTH)
                            result = dest.subSequence(dstart, dend);
                        else if(Double.parseDouble(destText + sourceText) > MAX_VALUE)
                            result = dest.subSequence(dstart, dend);
                        else
                            result = dest.subSequence(dstart, dend) + sourceText;
                    }
                }
            }else{
                if(!matcher.matches())
                    result = "";
                else{
                    // A dot into an empty field is refused, so an amount never starts with a dot;
                    // 12 followed by a dot is accepted, since 12. parses as 12.0.
                    if(POINTER.equals(sourceText)&&TextUtils.isEmpty(destText)){
                        result = "";
                    }else {

                        // The source is checked as if appended at the end of dest: 999999999 plus
                        // 9 gives 9999999999, which is above the cap, so the edit is refused.
                        double dval = Double.parseDouble(destText + sourceText);
                        if (dval > MAX_VALUE)
                        {
                            result = dest.subSequence(dstart,dend);
                        } else {
                            result = dest.subSequence(dstart, dend) + sourceText;
                        }
                    }
                }

            }
        }

        return result;
    }
}
