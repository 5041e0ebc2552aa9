/*
 * Plain data holder for one media entry. Both constructors give an empty title, path and extra and
 * a null bitmap; state and timestamp stay at the Java default of 0 unless a caller sets them.
 */
package com.obrerix.CX_WIFI;

import android.graphics.Bitmap;

public class MediaItem {
    public int type;
    public int state;
    public long timestamp;
    public Bitmap bitmap;
    public String title;
    public String path;
    public String extra;

    static public int DEFAULT_TYPE = 0;
    static public int ALT_TYPE = 1;

    public MediaItem() {
        this.state = 0;
        this.type = DEFAULT_TYPE;

        this.bitmap = null;
        this.title = "";
        this.path = "";
        this.extra = "";
    }


    public MediaItem(int type) {
        this.type = type;
        this.bitmap = null;
        this.title = "";
        this.path = "";
        this.extra = "";
    }
}
