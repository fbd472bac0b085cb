/*
 * Lists the ways a game field can show a card, each with a numeric id and a string resource for
 * its label. fromId maps a stored id back to its constant.
 */
package com.syladex.fc.game.learn.field.layout;

import app.flash.interlan.R;

public enum VisualizationType {
    TEXT_IMAGE(0, R.string.game_field_visualization_priority_image_and_text),
    IMAGE(1, R.string.game_field_visualization_priority_image),
    TEXT(2, R.string.game_field_visualization_priority_text);

    int mId;
    int mResourceId;

    private VisualizationType(int mId, int mResourceId) {
        this.mId = mId;
        this.mResourceId = mResourceId;
    }

    /**
     * Linear search over the constants, e.g. 1 gives IMAGE; an unknown id such as 5 gives null.
     */
    public static VisualizationType fromId(int id) {
        for (VisualizationType visualizationType : values()) {
            if (visualizationType.mId == id) return visualizationType;
        }
        return null;
    }

    public int getId() {
        return this.mId;
    }

    public int getResourceId() {
        return this.mResourceId;
    }
}
