/*
 * A LinearLayout that builds four text children in a fixed order: a combined info line, then
 * privacy, permission and introduction links. setAppElements fills the info line, stores the three
 * URLs and picks the orientation. setOnItemClickListener wires each link to a listener callback.
 * Each callback reads its stored URL when the click happens, so the two setters may be called in
 * either order.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.R;

// An app's name, developer and version, with links to its privacy policy, permissions and introduction.
public class MimoTemplateSixElementsView extends LinearLayout {
    private final TextView infoView;
    private final TextView privacyView;
    private final TextView permissionView;
    private final TextView introductionView;
    /**
     * Read at click time rather than when the listener is set, so a later setAppElements changes
     * what the next click passes; each URL is null until setAppElements runs.
     */
    private String privacyUrl;
    private String permissionUrl;
    private String introductionUrl;

    public MimoTemplateSixElementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order of these calls fixes the child indices that callers use: 0 info, 1 privacy, 2
        // permission, 3 introduction.
        infoView = addText(0);
        privacyView = addText(R.string.mimo_privacy);
        permissionView = addText(R.string.mimo_permission);
        introductionView = addText(R.string.mimo_introduction);
    }

    /**
     * A textId of 0 leaves the view without text, as for the info line, which setAppElements fills
     * later. Each view gets 16 pixels of right padding and is appended as the last child.
     */
    private TextView addText(int textId) {
        TextView textView = new TextView(getContext());
        if (textId != 0) {
            textView.setText(textId);
        }
        textView.setPadding(0, 0, 16, 0);
        addView(textView);
        return textView;
    }

    public void setAppElements(String appName, String developer, String version, String privacyUrl,
                               String permissionUrl, String introductionUrl, boolean horizontal) {
        // Horizontal puts the four texts in one row, vertical stacks them.
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        infoView.setText(MimoTemplateAppInfoView.joinNonEmpty(appName, developer, version));
        this.privacyUrl = privacyUrl;
        this.permissionUrl = permissionUrl;
        this.introductionUrl = introductionUrl;
    }

    /**
     * Replaces any earlier click listeners on the three links. The listener is called without a
     * null check, so a null listener throws on the first click.
     */
    public void setOnItemClickListener(final SixElementsClickListener listener) {
        privacyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPrivacyClick(view, privacyUrl);
            }
        });
        permissionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPermissionClick(view, permissionUrl);
            }
        });
        introductionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIntroductionClick(view, introductionUrl);
            }
        });
    }

    /**
     * Each callback receives the clicked view and the URL stored for that link.
     */
    public interface SixElementsClickListener {
        void onPrivacyClick(View view, String url);

        void onPermissionClick(View view, String url);

        void onIntroductionClick(View view, String url);
    }
}
