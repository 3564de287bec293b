/*
 * launch packs the title, text, labels and links into Intent extras under the KEY_ constants;
 * onCreate reads them back by the same keys and hands each label-link pair to setupButton, which
 * either hides one button or wires its click.
 */
package com.dallevex.niko.homepage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.homepage.DeepLinkDispatcher;

/**
 * A message from the server shown as a dialog over whatever screen is open: a title, a text and
 * up to two buttons; a button with a link opens it (an app link, else a web page) and closes the
 * dialog.
 */
public class NikoCommonDialogActivity extends Activity {
    /**
     * These keys are shared by launch and onCreate; renaming one on a single side leaves that text
     * null in the dialog.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_RIGHT_LABEL = "right_label";
    private static final String KEY_LEFT_LABEL = "left_label";
    private static final String KEY_RIGHT_LINK = "right_link";
    private static final String KEY_LEFT_LINK = "left_link";

    public static void launch(Context context, String title, String content, String rightLabel, String leftLabel,
                              String rightLink, String leftLink) {
        Intent intent = new Intent(context, NikoCommonDialogActivity.class)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_CONTENT, content)
                .putExtra(KEY_RIGHT_LABEL, rightLabel)
                .putExtra(KEY_LEFT_LABEL, leftLabel)
                .putExtra(KEY_RIGHT_LINK, rightLink)
                .putExtra(KEY_LEFT_LINK, leftLink);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start; an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niko_activity_common_dialog);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra(KEY_TITLE));
        ((TextView) findViewById(R.id.tv_content)).setText(intent.getStringExtra(KEY_CONTENT));
        setupButton(R.id.tv_right, intent.getStringExtra(KEY_RIGHT_LABEL), intent.getStringExtra(KEY_RIGHT_LINK));
        setupButton(R.id.tv_left, intent.getStringExtra(KEY_LEFT_LABEL), intent.getStringExtra(KEY_LEFT_LINK));
    }

    private void setupButton(int id, String label, String link) {
        TextView button = findViewById(id);
        // A null or empty label hides the button and gives it no click handler, so a dialog with
        // both labels empty has no buttons.
        if (TextUtils.isEmpty(label)) {
            button.setVisibility(TextView.GONE);
            return;
        }
        button.setText(label);
        button.setOnClickListener(v -> {
            // With a link, DeepLinkDispatcher tries it first; only when launchUri returns false
            // does it open as a web page. An empty link skips both, so a button labelled "OK" with
            // a null link just closes.
            if (!TextUtils.isEmpty(link) && !DeepLinkDispatcher.getInstance().launchUri(Uri.parse(link), this)) {
                WebBrowserActivity.launch(this, link, "");
            }
            // finish runs on every click, whether or not a link opened.
            finish();
        });
    }
}
