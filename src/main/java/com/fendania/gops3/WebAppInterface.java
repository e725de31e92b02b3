/*
 * Bridge for page JavaScript; it finishes the hosting activity, so the context must be an
 * Activity.
 */
package com.fendania.gops3;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    Context mContext;

    WebAppInterface(Context c) {
        mContext = c;
    }
    @JavascriptInterface
    public void AndroidClose() {
        ((Activity)mContext).finish();
    }
}
