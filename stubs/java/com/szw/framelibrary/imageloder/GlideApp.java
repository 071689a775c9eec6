// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
package com.szw.framelibrary.imageloder;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
