/*
 * Shows one photo page: the asset photo loaded by Glide, its title, and a caption that can be
 * shown or hidden. newInstance packs the path, title, caption and caption visibility into the
 * arguments bundle, so they survive recreation. onCreateView reads them back, inflates photo_page,
 * and applies the saved visibility without animation. setCaptionsVisible writes the arguments
 * first and touches the view only once it exists, so a call made before onCreateView still takes
 * effect when the view is built.
 */
package com.mivorio.dev623844.app699914;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private AppSettings settings;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, AppSettings settings)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // settings is a plain field rather than a bundle entry, so a fragment the framework
        // recreates through its no-argument constructor has it null.
        fragment.settings = settings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);

        AspectRatioImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        // the activity builds the photo's context menu
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Kept in the arguments too, so that a page restored after recreation shows the same state.
     */
    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionView == null)
            return;

        if (animate)
        {
            // Showing fades alpha from 0 to 1 and hiding from 1 to 0, over 300 ms. The visibility
            // below is set right after the animation starts.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
