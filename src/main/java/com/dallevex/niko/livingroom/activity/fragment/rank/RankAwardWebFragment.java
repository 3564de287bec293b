/*
 * Shows award details: a rank-style header with its switch icon hidden, above a container holding
 * a WebBrowserFragment loaded from the url argument. The header's back button asks the parent page
 * control to return to the page this one was opened from. That page is read from the from argument
 * and replaced on each switchToUrl call.
 */
package com.dallevex.niko.livingroom.activity.fragment.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.WebBrowserFragment;

public class RankAwardWebFragment extends Fragment {

    private LinearLayout mRootView;
    private int fromPage;
    private WebBrowserFragment mWebFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = new LinearLayout(getContext());
        mRootView.setBackgroundColor(0xF2190A1E);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.layout_header_country_rank, mRootView);
        mRootView.findViewById(R.id.iv_switch).setVisibility(View.GONE);
        FrameLayout layout = new FrameLayout(getContext());
        layout.setId(R.id.content_container);
        mRootView.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView.findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick());
        // Defaults to the streamer country page when no origin was passed; getArguments must be
        // non-null here.
        fromPage = getArguments().getInt("from", NikoLivingRankDialogFragment.CHILD_PAGE_STEAMER);
        // The web child is created only once per instance, so rebuilding the view does not commit
        // a second one; the commit is allowed even after state has been saved.
        if (mWebFragment == null) {
            mWebFragment = WebBrowserFragment.newInstance(getArguments().getString("url")).setAlpha(0f);
            getChildFragmentManager().beginTransaction().replace(R.id.content_container, mWebFragment).commitAllowingStateLoss();
        }
    }

    private void onBackClick() {
        if (getParentFragment() instanceof IPageControl) {
            ((IPageControl) getParentFragment()).switchTo(fromPage);
        }
    }

    public void switchToUrl(String url, int fromPage) {
        // Without a web child the URL is not loaded, but the origin page is still updated.
        if (mWebFragment != null) {
            mWebFragment.reLocateUrl(url);
        }
        this.fromPage = fromPage;
    }

}
