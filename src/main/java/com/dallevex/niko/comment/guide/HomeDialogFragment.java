/*
 * A full-screen dialog that shows one image from a URL and, when the image is tapped, opens its
 * link and closes. setImageUrl stores the image URL and the link as arguments, so it must be
 * called before the fragment is shown; onCreateView reads them back. A tap sends the link either
 * to the deep link dispatcher or to the web browser activity, depending on its scheme.
 */
package com.dallevex.niko.comment.guide;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.common.webview.WebBrowserActivity;

import huya.com.image.manager.ImageLoadManager;

/** The home screen's activity pop-up: a picture that leads to its link when tapped. */
public class HomeDialogFragment extends FixedDialogFragment {

    private static final String KEY_IMAGE = "image";
    private static final String KEY_LINK = "link";

    public void setImageUrl(String imageUrl, String link) {
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE, imageUrl);
        args.putString(KEY_LINK, link);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.niko_dialog_home_guide, container, false);
        // With no arguments an empty bundle is used, so the link is null and a tap only closes the
        // dialog.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ImageView image = view.findViewById(R.id.iv_guide_image);
        ImageLoadManager.getInstance().with(this).url(args.getString(KEY_IMAGE)).into(image);
        image.setOnClickListener(v -> {
            openLink(args.getString(KEY_LINK));
            // dismissAllowingStateLoss closes the dialog even if the host has already saved its
            // state, though then the dismissal is not kept in that saved state.
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.iv_guide_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    private void openLink(String link) {
        // An empty link or a detached fragment leaves nothing to open.
        if (TextUtils.isEmpty(link) || getActivity() == null) {
            return;
        }
        Uri uri = Uri.parse(link);
        // Only the exact scheme yomelive goes to the dispatcher. http, https, any other scheme, or
        // a link with no scheme such as a bare path goes to the web browser, with an empty third
        // argument.
        if ("yomelive".equals(uri.getScheme())) {
            DeepLinkDispatcher.getInstance().launchUri(uri, getActivity());
        } else {
            WebBrowserActivity.launch(getActivity(), link, "");
        }
    }
}
