// Stand-in for the JZ video player library (cn.jzvd): the standard player view. The library's
// version adds the control UI; this one adds nothing to Jzvd. It decodes nothing.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JzvdStd extends Jzvd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
