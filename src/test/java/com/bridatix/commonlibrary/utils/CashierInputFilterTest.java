/*
 * Checks the price-field filter both key by key and for whole pasted strings. Each case builds a
 * fresh EditText with only CashierInputFilter installed, so every refusal comes from that filter.
 * The expected strings fix what the filter keeps and what it drops.
 */
package com.bridatix.commonlibrary.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CashierInputFilterTest {

    /** Types the keys one by one at the end of a price field. */
    private static String typed(String keys) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setFilters(new InputFilter[]{new CashierInputFilter()});
        for (char k : keys.toCharArray()) {
            // Inserting one character at a time at the end makes the filter judge each key against
            // the text already kept, as typing would.
            et.getText().insert(et.length(), String.valueOf(k));
        }
        return et.getText().toString();
    }

    @Test
    public void twoDecimalsAndOnePoint() {
        // Each pair is keys typed and text kept. The filter drops the third decimal of 12.345, the
        // second point of 1..25, the leading point of .5, the second decimal zero of 0.00, the
        // letter in 9a8, and the eleventh digit of 21474836479.
        assertEquals("12.34", typed("12.345"));
        assertEquals("1.25", typed("1..25"));
        assertEquals("5", typed(".5"));
        assertEquals("0.0", typed("0.00"));
        assertEquals("98", typed("9a8"));
        assertEquals("2147483647", typed("21474836479"));
    }

    /** A keyboard's spannable dot or pasted text never makes a second dot. */
    @Test
    public void pastedAndSpannedPointsRefused() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setFilters(new InputFilter[]{new CashierInputFilter()});
        et.getText().insert(0, "1.2.3");
        // The whole paste is refused rather than trimmed, since it holds two points.
        assertEquals("", et.getText().toString());
        et.getText().insert(0, "1.2");
        // A SpannableString source, as a keyboard may send, is checked the same way as plain text.
        et.getText().insert(3, new SpannableString("."));
        assertEquals("1.2", et.getText().toString());
        // Pasting 3.4 after 1.2 would make a second point, so the whole insert is dropped.
        et.getText().insert(3, "3.4");
        assertEquals("1.2", et.getText().toString());
    }
}
