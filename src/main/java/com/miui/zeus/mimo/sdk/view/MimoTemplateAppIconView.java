/*
 * An ImageView that crops its picture to fill its bounds and loads an icon from a path through
 * Glide, with rounded corners of a given radius.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class MimoTemplateAppIconView extends ImageView {

    public MimoTemplateAppIconView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    // made for the parent's context; the caller adds it
    public static MimoTemplateAppIconView create(ViewGroup parent) {
        return new MimoTemplateAppIconView(parent.getContext());
    }

    /**
     * Glide delivers the image asynchronously, so the view may be empty for a while after this
     * returns; the radius goes to RoundedCorners in pixels.
     */
    public void setIcon(String path, int radius) {
        Glide.with(getContext()).load(path).transform(new RoundedCorners(radius)).into(this);
    }
}
