package app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class VideoExView extends android.widget.VideoView {
    public VideoExView(Context context) {
        super(context);
    }

    public VideoExView(Context context, AttributeSet set) {
        super(context, set, 0);
    }

    public VideoExView(Context context, AttributeSet set, int n) {
        super(context, set, n);
    }

    public VideoExView(Context context, AttributeSet set, int n, int n2) {
        super(context, set, n, n2);
    }

    // Always fill the space offered by the parent, ignoring the video's aspect ratio
    @Override
    protected void onMeasure(final int n, final int n2) {
        // The measure mode is ignored, so an AT_MOST or UNSPECIFIED spec still yields its raw
        // size, and the layout params set on this view decide its final size.
        this.setMeasuredDimension(View.MeasureSpec.getSize(n), View.MeasureSpec.getSize(n2));
    }
}
