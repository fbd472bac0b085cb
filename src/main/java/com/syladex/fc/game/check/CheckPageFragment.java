/*
 * Builds a fragment whose view comes from a CheckActivity.PageType stored in its arguments.
 * newInstance writes the type and its ordinal into a Bundle. onCreateView reads the type back and
 * asks its page to inflate the layout. Both lifecycle methods log the type and the page number.
 */
package com.syladex.fc.game.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.Logger2;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CheckPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CheckPageFragment extends Fragment {

    /**
     * The ordinal is stored as pageNumber next to the serialized type, so the first enum constant
     * gives page 0.
     */
    public static CheckPageFragment newInstance(CheckActivity.PageType type) {
        final CheckPageFragment fragment = new CheckPageFragment();
        final Bundle argument = new Bundle();
        argument.putInt("pageNumber", type.ordinal());
        argument.putSerializable("Type", type);
        fragment.setArguments(argument);
        return fragment;
    }
    private int getPageNumber() {
        return getArguments().getInt("pageNumber");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate " + this.getPageType() + " " + getPageNumber());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int pageNumber = this.getPageNumber();
        CheckActivity.PageType pageType = getPageType();
        Logger2.log("onCreateView " + pageType + " " + pageNumber);
        // If no type was stored, the fragment supplies no view.
        if (pageType != null) {
            return pageType.getPage().inflateLayout(inflater, container);
        }
        return null;
    }
    /**
     * Reads the same Serializable that newInstance stored under the Type key.
     */
    public CheckActivity.PageType getPageType() {
        return (CheckActivity.PageType) getArguments().getSerializable("Type");
    }


}
