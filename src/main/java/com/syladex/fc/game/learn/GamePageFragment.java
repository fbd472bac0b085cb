/*
 * Builds a fragment whose view comes from a GameActivity.GameSession stored in its arguments.
 * newInstance writes the session and its ordinal into a Bundle. onCreateView reads the session
 * back and asks its page to inflate the layout. Both lifecycle methods log the session and the
 * page number.
 */
package com.syladex.fc.game.learn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.Logger2;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GamePageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GamePageFragment extends Fragment {

    /**
     * The ordinal is stored as pageNumber next to the serialized session, so the first enum
     * constant gives page 0.
     */
    public static GamePageFragment newInstance(GameActivity.GameSession gameType) {
        final GamePageFragment fragment = new GamePageFragment();
        final Bundle argument = new Bundle();
        argument.putInt("pageNumber", gameType.ordinal());
        argument.putSerializable("gameType", gameType);
        fragment.setArguments(argument);
        return fragment;
    }
    private int getPageNumber() {
        return getArguments().getInt("pageNumber");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("onCreate " + this.getGameType() + " " + getPageNumber());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int pageNumber = this.getPageNumber();
        GameActivity.GameSession gameType = getGameType();
        Logger2.log("onCreateView " + gameType + " " + pageNumber);
        // If no session was stored, the fragment supplies no view.
        if (gameType != null) {
            return gameType.getPage().inflateLayout(inflater, container);
        }
        return null;
    }
    /**
     * Reads the same Serializable that newInstance stored under the gameType key.
     */
    public GameActivity.GameSession getGameType() {
        return (GameActivity.GameSession) getArguments().getSerializable("gameType");
    }


}
