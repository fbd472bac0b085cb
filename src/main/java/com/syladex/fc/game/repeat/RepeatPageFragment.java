/*
 * Fragment for one repeat page, built from a PageType. newInstance stores the type and its ordinal
 * in the arguments bundle, and onCreate and onCreateView read both back, log them, and inflate the
 * layout of the page the type creates.
 */
package com.syladex.fc.game.repeat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.Logger2;

import com.syladex.fc.game.repeat.RepeatActivity.PageType;

public class RepeatPageFragment extends Fragment {

    public static RepeatPageFragment newInstance(PageType pageType) {
        final RepeatPageFragment fragment = new RepeatPageFragment();
        final Bundle args = new Bundle();

        // pageNumber holds the enum ordinal and is used here only in log lines.
        args.putInt("pageNumber", pageType.ordinal());
        args.putSerializable("Type", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments set by newInstance; a fragment built without them fails here, because
     * getArguments then returns null.
     */
    private int getPageNumber() {
        return getArguments().getInt("pageNumber");
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // getPageType and getPageNumber are read here before any view exists, so the arguments
        // must already be set when onCreate runs.
        Logger2.log("onCreate " + getPageType() + " " + getPageNumber());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle arguments) {
        View result = null;

        final int pageNumber = getPageNumber();
        final PageType pageType = getPageType();
        Logger2.log("onCreateView " + pageType + " " + pageNumber);
        // With no stored type, the method returns null, meaning the fragment has no view, after
        // the log line.
        if (pageType != null) {
            result = pageType.createPage().inflateLayout(inflater, group);
        }

        return result;
    }

    public PageType getPageType() {
        return (PageType) getArguments().getSerializable("Type");
    }

}
