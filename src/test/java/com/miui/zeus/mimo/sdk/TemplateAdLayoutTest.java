/*
 * Robolectric tests of the template ad layout's own sizing rules: the rounded outline of the app
 * icon, how wide the brand text may be, and the video background's size in each orientation. show
 * inflates the layout in a fresh activity, sets the brand text, attaches the layout and drains the
 * main looper. This way, sizes read afterwards come from a finished layout pass.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdLayoutTest {

    private TemplateAdLayout show(String brand) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateAdLayout layout = (TemplateAdLayout) LayoutInflater.from(activity).inflate(R.layout.mimo_template_ad, null);
        // The brand text is set before the layout is attached and measured, so the first layout
        // pass sees it; the tag carries the same string.
        layout.getBrandView().setTag(brand);
        layout.getBrandView().setText(brand);
        activity.setContentView(layout);
        // Runs all pending main-thread work, including the layout pass, before any size is read.
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    @Test
    public void appIconClipsToARoundedOutline() {
        TemplateAdLayout layout = show("Brand");
        ViewFlipper icon = layout.getAppIconView();
        // The flipper must clip to its outline. The outline must be a rectangle as wide as the
        // view, and its corner radius must equal the layout's positive rounding radius to within
        // 0.01.
        assertTrue(icon.getClipToOutline());
        Outline outline = new Outline();
        icon.getOutlineProvider().getOutline(icon, outline);
        Rect bounds = new Rect();
        // getRect is true only for a rectangular or rounded-rectangle outline, and it fills bounds
        // with that rectangle.
        assertTrue(outline.getRect(bounds));
        assertEquals(icon.getWidth(), bounds.width());
        assertTrue(layout.getAppIconRoundingRadius() > 0);
        assertEquals(layout.getAppIconRoundingRadius(), outline.getRadius(), 0.01f);
    }

    @Test
    public void shortBrandTakesItsTextWidthAndLongKeepsTheWeight() {
        // A short brand gets a fixed width equal to its measured text width cut to an int, and no
        // weight.
        TextView shortBrand = show("Ab").getBrandView();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shortBrand.getLayoutParams();
        assertEquals((int) shortBrand.getPaint().measureText("Ab"), lp.width);
        assertEquals(0f, lp.weight, 0f);

        // A 1000-character string of 'W' is far wider than the row. It is built by replacing the
        // NUL characters of a new char array.
        String longText = new String(new char[1000]).replace('\0', 'W');
        TextView longBrand = show(longText).getBrandView();
        lp = (LinearLayout.LayoutParams) longBrand.getLayoutParams();
        // A too-wide brand instead gets width 0 and weight 1, so it takes only the row space left
        // over by the other children.
        assertEquals(0, lp.width);
        assertEquals(1f, lp.weight, 0f);
    }

    @Test
    public void orientationSizesTheVideoBackground() {
        TemplateAdLayout layout = show("Brand");
        // Landscape makes the background wrap its width and fill the height, and portrait does the
        // reverse. getOrientation must return the value that was passed.
        layout.setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams lp = layout.getVideoBackgroundView().getLayoutParams();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, layout.getOrientation());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.height);
        layout.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        lp = layout.getVideoBackgroundView().getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
    }
}
