// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (share service, nothing is
// posted): shows the link to share in a plain AlertDialog whose message is the link.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only link content can be shown.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(content.getContentUrl().toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
