/*
 * Cuts its text to a set number of characters or layout lines and appends a tappable "..." suffix
 * that switches between the collapsed and the full text. setShowingLine or setShowingChar picks
 * the mode and registers a one-shot global layout listener, because line breaks exist only after
 * layout. That listener cuts the text, then setShowMoreColoringAndClickable colors the suffix and
 * makes it clickable. Tapping the suffix restores mainText and adds a "Show less" suffix through
 * showLessButton, and tapping that caps the lines again and reruns addShowMore; mainText keeps the
 * full text through every round.
 */
package com.ixnonia.golfscape.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class ShowMoreTextView extends AppCompatTextView {
    private static final String TAG = ShowMoreTextView.class.getName();
    /**
     * Chooses what the layout listener cuts by: true uses showingChar characters, false uses
     * showingLine layout lines.
     */
    private boolean isCharEnable;
    /**
     * Set on the first layout pass so mainText is captured once; later passes see text that is
     * already cut or has a suffix, and must not overwrite it.
     */
    private boolean isAlreadySet;
    /**
     * Line count used in line mode, and also the max line cap that the Show less click puts back.
     */
    private int showingLine = 1;
    private int showingChar;
    /**
     * The lengths of dotdot and showMore are read again each time a span is placed, so change them
     * before the text is cut or the span marks the wrong characters.
     */
    private String showMore = "Show more", showLess = "Show less", dotdot = "...", mainText;
    private int MAGIC_NUMBER = 5;
    private int showMoreTextColor = Color.RED;
    private int showLessTextColor = Color.RED;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainText = getText().toString();
    }

    /**
     * Waits for the next global layout pass, when getLayout and getLineCount describe the current
     * text; each exit path removes the listener, so it runs once per call.
     */
    private void addShowMore() {

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String text = getText().toString();
                if (!isAlreadySet) {
                    mainText = getText().toString();
                    isAlreadySet = true;
                }

                if (isCharEnable) {

                    // Text no longer than showingChar is left as it is, with no suffix; the
                    // exception is thrown only so a stack trace is logged.
                    if (showingChar >= text.length())
                        try {
                            throw new Exception("Character count cannot be exceed total line count");
                        } catch (Exception e) {
                            e.printStackTrace();
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }

                    // Example: showingChar 10 on a 40-character text gives its first 10 characters
                    // plus "...Show more", 22 characters in all.
                    String show = text.substring(0, showingChar) + dotdot + showMore;
                    setText(show);
                    Log.d(TAG, "Text: " + show);

                } else {

                    // Text that fits in showingLine lines is left unchanged and gets no suffix or
                    // span.
                    if (showingLine >= getLineCount())
                        try {
                            throw new Exception("Line Number cannot be exceed total line count");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Error: " + e.getMessage());
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }

                    String front = "";

                    int startLineIndex = 0, endLineIndex;
                    // The line pieces are contiguous, so front ends up as the text up to the end
                    // of line showingLine - 1; with showingLine 2 and line ends 30 and 62, front
                    // is the first 62 characters.
                    for (int i = 0; i < showingLine; i++) {
                        endLineIndex = getLayout().getLineEnd(i);
                        String str = text.substring(startLineIndex, endLineIndex);
                        front += str;
                        startLineIndex = endLineIndex;
                    }

                    // Makes room for the suffix. With the defaults, 3 + 9 + 5 = 17 characters are
                    // cut; a shorter front is cut to nothing.
                    front = front.substring(0, Math.max(0, front.length() - (dotdot.length() + showMore.length() + MAGIC_NUMBER)));

                    Log.d(TAG, "Text: " + front);
                    Log.d(TAG, "Text: " + text.substring(0, startLineIndex));

                    String show = front + dotdot + showMore;
                    setText(show);
                }
                setShowMoreColoringAndClickable();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setShowMoreColoringAndClickable() {
        // The span range is the last dotdot plus showMore characters, so "..." is clickable too;
        // for a 57-character text with the default suffix, both spans cover indices 45 to 57.
        SpannableString SS = new SpannableString(getText());
        Log.d(TAG, "Text: " + getText());
        SS.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super drops the default link color and underline, so the
                // ForegroundColorSpan below sets the color.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Removes the line cap from setShowingLine so the full text is not clipped.
                setMaxLines(Integer.MAX_VALUE);
                setText(mainText);
                showLessButton();
                Log.d(TAG, "Item clicked: " + mainText);
            }
        }, (getText().length() - (dotdot.length() + showMore.length())), getText().length(), 0);

        SS.setSpan(new ForegroundColorSpan(showMoreTextColor), getText().length() - (dotdot.length() + showMore.length()), getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan gets no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(SS, TextView.BufferType.SPANNABLE);
    }

    private void showLessButton() {
        // At this point getText() is the restored mainText; "Hello" becomes "Hello...Show less",
        // with the spans over indices 5 to 17.
        String str = getText() + dotdot + showLess;
        SpannableString SS = new SpannableString(str);
        SS.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Puts the line cap back before addShowMore cuts the text again on the next layout
                // pass.
                setMaxLines(showingLine);
                addShowMore();
                Log.d(TAG, "Item clicked: ");
            }
        }, str.length() - (dotdot.length() + showLess.length()), str.length(), 0);

        SS.setSpan(new ForegroundColorSpan(showLessTextColor), str.length() - (dotdot.length() + showLess.length()), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(SS, TextView.BufferType.SPANNABLE);
    }

    public void setShowingLine(int number) {
        // Only zero is rejected; it is logged and the call returns without changing the mode.
        if (number == 0)
            try {
                throw new Exception("Line Number cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        isCharEnable = false;
        showingLine = number;
        setMaxLines(showingLine);
        addShowMore();
    }

    public void setShowingChar(int number) {
        if (number == 0)
            try {
                throw new Exception("Character length cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        isCharEnable = true;
        showingChar = number;
        // No line cap is set here; the cut depends only on the character count.
        addShowMore();
    }

    public void addShowMoreText(String text) {
        showMore = text;
    }

    public void addShowLessText(String text) {
        showLess = text;
    }

    public void setShowMoreColor(int color) {
        showMoreTextColor = color;
    }

    public void setShowLessTextColor(int color) {
        showLessTextColor = color;
    }
}
