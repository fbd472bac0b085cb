/*
 * Builds the small, dimmed subtitle shown under a category name, giving how many of its words are
 * in NORMAL exclusion mode.
 */
package app.words.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import app.adapters.StatisticsItem;
import app.flash.interlan.R;
import app.util.CommonUtils;
import app.util.Localizer;

import com.syladex.fc.statistic.model.WordStatistic;

public class ItemSubtitles {

  public static CharSequence formatSubtitle(Context context,
      StatisticsItem ci) {
    final Localizer settings = Localizer.getInstance();

    int totalC = ci.getCountFor(WordStatistic.ExclusionMode.NORMAL).intValue();
    
    // The count is both the plural quantity and the format argument, so a count of 5 selects the
    // plural form for 5 and inserts 5 into it.
    String subSubItemNumber = settings.getPlural(
        R.plurals.item_category_words_size, totalC, totalC)
          .toString();
    
    SpannableString spanTxt = 
        new SpannableString(subSubItemNumber);

    // Size and color are read from the current context, so they follow its resources and theme.
    int n = CommonUtils.instance.getDimensionPixelSize(context,
        R.dimen.textSizeForSubSubItem);
    
    int color = CommonUtils.instance.getThemeAttrData(context, R.attr.colorForDisabledText); 

    // Both spans cover the whole string, from 0 to its length, with no span flags.
    spanTxt.setSpan(new AbsoluteSizeSpan(n), 0, subSubItemNumber
        .length(), 0);
    spanTxt.setSpan(new ForegroundColorSpan(color), 0, subSubItemNumber.length(), 0);

    return spanTxt;

  }
}
