package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Android support library, which no registry here serves: hands on to the
 * platform call.
 */
public class ContextCompat {

    /**
     * Always calls Context.getDrawable, which needs API 21; the library also serves older levels.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
