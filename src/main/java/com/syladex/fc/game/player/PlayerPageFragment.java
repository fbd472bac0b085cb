/*
 * Fragment for one player page, built from a PageType. newInstance stores the type in the
 * arguments bundle, and onCreateView reads it back and inflates the layout of the page that type
 * creates.
 */
package com.syladex.fc.game.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syladex.fc.game.player.PlayerActivity.PageType;

public class PlayerPageFragment extends Fragment {

    public static PlayerPageFragment newInstance(PageType pageType) {
        final PlayerPageFragment fragment = new PlayerPageFragment();
        final Bundle args = new Bundle();

        // The ordinal is stored under pageNumber next to the type itself, but this class reads
        // back only Type.
        args.putInt("pageNumber", pageType.ordinal());
        args.putSerializable("Type", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle arguments) {
        View result = null;

        final PageType pageType = getPageType();
        // With no type stored, onCreateView returns null, so the fragment has no view.
        if (pageType != null) {
            result = pageType.createPage().inflateLayout(inflater, group);
        }

        return result;
    }

    public PageType getPageType() {
        // Expects a fragment built by newInstance; without arguments, getArguments returns null
        // and this line throws.
        return (PageType) getArguments().getSerializable("Type");
    }

}
