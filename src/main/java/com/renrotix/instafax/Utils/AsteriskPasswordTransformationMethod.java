/*
 * Masks a text field by wrapping its text in a sequence that keeps the source's length but answers
 * '*' at every index.
 */
package com.renrotix.instafax.Utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows every character of the source as '*'.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    /**
     * Keeps a reference to the source rather than its characters, so length() follows the source.
     */
    private static class PasswordCharSequence implements CharSequence {
        private final CharSequence mSource;

        PasswordCharSequence(CharSequence source) {
            mSource = source;
        }

        public char charAt(int index) {
            return '*';
        }

        public int length() {
            return mSource.length();
        }

        public CharSequence subSequence(int start, int end) {
            // Sub-ranges stay masked, e.g. subSequence(1, 3) of "abcd" reads "**".
            return new PasswordCharSequence(mSource.subSequence(start, end));
        }
    }
}
