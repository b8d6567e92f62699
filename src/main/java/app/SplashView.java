/*
 * Draws the loading screen as a full-size frame holding one bottom-centred text line. The tip and
 * percent fields are kept separately, and every setter that changes either one rebuilds the whole
 * text through updateText. Colours and visibility are changed directly on the view or its text.
 */
package app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.Random;

/**
 * The loading screen shown until the game hides it: a background colour and one line of text with
 * a tip and the loading percentage. JSBridge sets it from the game.
 */
public class SplashView extends FrameLayout {
    private final TextView textView;
    private String tip = "";
    private int percent = 0;

    public SplashView(Context context) {
        super(context);
        this.setBackgroundColor(Color.BLACK);
        this.textView = new TextView(context);
        this.textView.setTextColor(Color.WHITE);
        this.textView.setPadding(0, 0, 0, 48);
        this.addView(this.textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        this.updateText();
    }

    // One tip of the list is shown, picked at random.
    public void setTips(final JSONArray tips) {
        if (tips.length() > 0) {
            // nextInt gives an index from 0 to length minus 1, so any entry can be picked; an
            // empty list keeps the old tip.
            this.tip = tips.optString(new Random().nextInt(tips.length()));
            this.updateText();
        }
    }

    public void setLoading(final double percent) {
        // The cast drops the fraction: 42.9 shows as 42, not 43.
        this.percent = (int) percent;
        this.updateText();
    }

    public void setFontColor(final String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // bad hex value.
        this.textView.setTextColor(Color.parseColor(color));
    }

    public void setBgColor(final String color) {
        this.setBackgroundColor(Color.parseColor(color));
    }

    public void showTextInfo(final boolean show) {
        // INVISIBLE hides the text but keeps its space in the layout.
        this.textView.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void hideSplash() {
        this.setVisibility(GONE);
    }

    public void showSplash() {
        this.setVisibility(VISIBLE);
    }

    private void updateText() {
        // With tip "tip one" and 42 percent the line reads "tip one 42%".
        this.textView.setText(this.tip + " " + this.percent + "%");
    }
}
