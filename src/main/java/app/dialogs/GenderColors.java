/*
 * Maps grammatical genders to light-theme and dark-theme button background colour resources,
 * resolves them to colour values, and looks up gender labels per language. getGenderColorRes reads
 * the theme from AppSettings on every call, so results follow theme changes with no reset.
 * getGenderColor resolves that resource through the application context; TextFormatHelper uses it
 * to tint gender text.
 */
package app.dialogs;

import android.graphics.Color;

import app.flash.interlan.R;

import app.backup2.AppSettings;
import app.filter.Gender;
import app.filter.Item;
import app.filter.LanguageCode;
import app.learning.config.Theme;
import app.util.CommonUtils;

import com.google.common.collect.ImmutableMap;
import com.syladex.flashcards.main.MainApplication;

import java.util.Map;

public class GenderColors {

    /**
     * Holds colour resource ids, not resolved colours; lightColor serves every theme other than
     * Dark.
     */
    static class ColorPair {
        int lightColor;
        int darkColor;

        ColorPair(int lightColor, int darkColor) {
            this.lightColor = lightColor;
            this.darkColor = darkColor;
        }
    }

    /**
     * Plural genders reuse the pair of their singular form, and OTHER reuses the COMMON pair.
     * ImmutableMap.builder rejects duplicate keys when built, and the map cannot be changed
     * afterwards.
     */
    private static Map<Gender, ColorPair> genderColorMap = ImmutableMap.<Gender, ColorPair>builder()
            .put(Gender.MASCULINE, new ColorPair(R.color.colorAuxiliaryMGenderButtonBackgroundLight, R.color.colorAuxiliaryMGenderButtonBackgroundDark))
            .put(Gender.FEMININE, new ColorPair(R.color.colorAuxiliaryFGenderButtonBackgroundLight, R.color.colorAuxiliaryFGenderButtonBackgroundDark))
            .put(Gender.NEUTER, new ColorPair(R.color.colorAuxiliaryNGenderButtonBackgroundLight, R.color.colorAuxiliaryNGenderButtonBackgroundDark))
            .put(Gender.COMMON, new ColorPair(R.color.colorAuxiliaryCGenderButtonBackgroundLight, R.color.colorAuxiliaryCGenderButtonBackgroundDark))
            .put(Gender.MASCULINE_PLURAL, new ColorPair(R.color.colorAuxiliaryMGenderButtonBackgroundLight, R.color.colorAuxiliaryMGenderButtonBackgroundDark))
            .put(Gender.FEMININE_PLURAL, new ColorPair(R.color.colorAuxiliaryFGenderButtonBackgroundLight, R.color.colorAuxiliaryFGenderButtonBackgroundDark))
            .put(Gender.NEUTER_PLURAL, new ColorPair(R.color.colorAuxiliaryNGenderButtonBackgroundLight, R.color.colorAuxiliaryNGenderButtonBackgroundDark))
            .put(Gender.COMMON_PLURAL, new ColorPair(R.color.colorAuxiliaryCGenderButtonBackgroundLight, R.color.colorAuxiliaryCGenderButtonBackgroundDark))
            .put(Gender.OTHER, new ColorPair(R.color.colorAuxiliaryCGenderButtonBackgroundLight, R.color.colorAuxiliaryCGenderButtonBackgroundDark))
            .build();

    /**
     * A gender missing from the map, or null (ImmutableMap.containsKey is false for null), falls
     * back to the disabled-text colour resource.
     */
    public static Integer getGenderColorRes(Gender gender) {
        boolean isDark = AppSettings.getInstance().isTheme(Theme.Dark);
        if (genderColorMap.containsKey (gender))
            return isDark ? genderColorMap.get (gender).darkColor : genderColorMap.get (gender).lightColor;
        else
            return R.color.colorForDisabledText;
    }

    /**
     * Returns Color.GRAY when the application context is not set yet.
     */
    public static Integer getGenderColor(Gender gender) {
        if (MainApplication.getAppContext() != null)
            return CommonUtils.getInstance().getColor(MainApplication.getAppContext(), getGenderColorRes(gender));
        else
            return Color.GRAY;
    }

    /**
     * Null for a null item or an id with no LanguageCode.
     */
    public static Map<Gender, String> getGenderLabels (Item item) {
        if (item != null) {
            LanguageCode code = LanguageCode.fromId(item.getId());
            return code != null ? code.getGenderNames() : null;
        } else {
            return null;
        }
    }
}
