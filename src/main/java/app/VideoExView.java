/*
 * A VideoView whose measured size is exactly the size given by the parent's measure specs, so its
 * position and size are set only by layout params and X/Y.
 */
package app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class VideoExView extends VideoView {
    public VideoExView(Context context) {
        super(context);
    }

    public VideoExView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style is looked up from the theme.
        super(context, attrs, 0);
    }

    public VideoExView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoExView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Always fill the space offered by the parent, ignoring the video's aspect ratio
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Only the size part of each spec is used and the mode is ignored, so an UNSPECIFIED spec
        // yields whatever size it carries.
        this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }
}
