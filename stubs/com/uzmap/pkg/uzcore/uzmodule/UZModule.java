// Stand-in for the hybrid engine (not served): the base of a script module, made on one page.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    /** The activity that shows the page. */
    protected final Context mContext;
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = webView.getContext();
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    /** Puts the view over the page, in the page's RelativeLayout. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        ((ViewGroup) mWebView.getParent()).addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ((ViewGroup) mWebView.getParent()).removeView(view);
    }
}
