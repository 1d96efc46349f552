/*
 * A validator whose rule is a regular expression given through setPattern after construction, with
 * the message resource passed in.
 */
package vn.telvazo.gamesdk.validator.validator;

import android.content.Context;

import androidx.annotation.StringRes;

import java.util.regex.Pattern;

import vn.telvazo.gamesdk.validator.AbstractValidator;

/** Passes text that the whole pattern matches; without a pattern everything passes. */
public class RegExpValidator extends AbstractValidator {
    private String pattern;

    public RegExpValidator(Context context, @StringRes int message) {
        super(context, message);
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean isValid(String value) {
        // Pattern.matches needs the whole text to match: "ab1" fails "[a-z]+".
        return pattern == null || Pattern.matches(pattern, value);
    }
}
