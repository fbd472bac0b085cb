/*
 * Reads and writes two display preferences through the shared AppSettings instance: whether the
 * main view is extended (false when never set), and the category sorting type, whose storage is
 * delegated to PlayerPreferences.
 */
package settings;

import app.backup2.AppSettings;
import app.backup2.AppSettings.PreferenceKey;
import app.backup2.PlayerPreferences;
import app.learning.config.CategorySortingType;

public class ViewSettings {

    private AppSettings prefs = AppSettings.getInstance();

    public boolean isMainViewExtended(){
        return prefs.getBoolean(PreferenceKey.MAINVIEW_EXTENDED_ITEM, false);
    }

    public CategorySortingType getStoredItem(){
        return PlayerPreferences.instance.getCategorySortingType(prefs);
    }

    public void setMainViewExtended(boolean extended){
        prefs.putBoolean(PreferenceKey.MAINVIEW_EXTENDED_ITEM, extended);
    }

    public void saveStoredItem(CategorySortingType sortingType){
        PlayerPreferences.instance.setCategorySortingType(sortingType, prefs);
    }
}
