/*
 * Drives one toggleable label per gender: clicks flip the checked flag, repaint the label and then
 * tell the owner's listener. The background is the gender's color with an alpha chosen by checked
 * state and by whether the gender is one of four highlighted singular forms. The text color
 * depends only on checked state and theme, and the text is the gender name for the current
 * language. The owning view sets valid and language; mode changes then show only valid chips in
 * edit mode.
 */
package com.syladex.fc.editing.genderview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.filter.Gender;
import app.filter.Item;
import app.filter.LanguageCode;
import app.backup2.AppSettings;
import app.dialogs.GenderColors;
import app.learning.config.Theme;
import app.util.CommonUtils;

import com.google.common.collect.ImmutableSet;
import com.wefika.flowlayout.FlowLayout;

import java.util.Set;

class GenderChip
{
  private Context context;
  private TextView textView;
  private GradientDrawable background = null;
  private View.OnClickListener clickListener = null;
  /**
   * Toggled by clicks; setChecked changes it without repainting.
   */
  private boolean checked;
  private boolean visible;
  
  private Gender gender;
  private Item language;
  /**
   * Set by the owning view from the language's gender list; an invalid chip stays hidden in every
   * mode.
   */
  private boolean valid;
  
  /**
   * The flag is flipped and the view repainted before the listener runs, so the listener already
   * sees the new checked state.
   */
  private void toggle(View paramView)
  {
    checked ^= true;
    updateView();
    if (clickListener != null) {
      clickListener.onClick(paramView);
    }
  }
  
  public GenderChip(Context context, Gender gender, TextView textView, View.OnClickListener listener)
  {
    this.context = context;
    this.gender = gender;
    clickListener = listener;
    this.textView = textView;
    checked = false;
    updateView();
    // Clicks reach toggle through GenderChipClickListener and onChipClicked.
    this.textView.setOnClickListener(new GenderChipClickListener(this));
    // Every chip starts hidden; the owner's mode and validity decide when it appears.
    setVisible(false);
  }
  
  public void onModeChanged(GenderView.ViewState mode)
  {
      // Only edit mode can show a chip, and then only a valid one; view and gone modes hide it.
      if(mode == GenderView.ViewState.EDIT) {
          setVisible(valid);
          updateView();
      }else {
          setVisible(false);
          updateView();
      }
  }
  
  /**
   * The four singular genders are drawn stronger than the plural forms.
   */
  private static Set<Gender> highlightedGenders = ImmutableSet.of(Gender.MASCULINE, Gender.FEMININE, Gender.NEUTER, Gender.COMMON);

  protected int backgroundColor()
  {
    int genderColorRes = GenderColors.getGenderColorRes(gender);
    int alpha = alphaFor(gender, checked);
    return CommonUtils.instance.withAlpha(alpha, context.getResources().getColor(genderColorRes));
  }
  
  /**
   * Example: a checked masculine chip gets alpha 255 and a checked plural one 144; unchecked they
   * get 34 and 16.
   */
  protected int alphaFor(Gender gender2, boolean currentState)
  {
    boolean isHighlighted = highlightedGenders.contains(gender2);
    if(currentState) {
    	return isHighlighted  ? 255 :  144;
    }else {
      return  isHighlighted  ? 34 :  16; 
    }
  }
  
  /**
   * A checked chip uses opaque white text on its full-strength background; an unchecked one uses
   * the gender color at the theme's alpha.
   */
  protected int textColor()
  {
      int genderColorRes = GenderColors.getGenderColorRes(gender);
      int alpha = textAlphaFor(gender, checked);
      return (checked)? 0xFFFFFFFF : CommonUtils.instance.withAlpha(alpha, context.getResources().getColor(genderColorRes));
  }
  
  /**
   * Ignores both arguments: the alpha is 160 under the dark theme and 202 otherwise.
   */
  protected int textAlphaFor(Gender gender, boolean currentState)
  {
    boolean isDarkTheme = AppSettings.getInstance().isTheme(Theme.Dark);
    return isDarkTheme ? 160 : 202; 
  }
  
  public TextView getTextView()
  {
    return textView;
  }
  
  public boolean isChecked()
  {
    return checked;
  }
  
  public boolean isValid() {
      return valid;
  }
  
  /**
   * Does not repaint; callers follow it with updateView, as the owner does.
   */
  public void setChecked(boolean value)
  {
    checked = value;
  }
  
public void setLanguage(Item language) {
    this.language = language;
  }
  
  public void setValid(boolean value) {
      valid = value;    
  }
  
  /**
   * Margins are applied only when the chip is shown, and the cast requires the TextView's layout
   * params to be FlowLayout params.
   */
  public void setVisible(boolean value) {
      visible = value;
      textView.setVisibility((visible)? View.VISIBLE : View.GONE ); 
      if(visible) {
          ViewGroup.MarginLayoutParams params = (FlowLayout.LayoutParams) textView.getLayoutParams();
          params.setMargins(CommonUtils.instance.dpToPx(3), 0, 0, CommonUtils.instance.dpToPx(3));
          textView.setLayoutParams(params);
      }
  }
  
  protected void updateView()
  {
    // The drawable is created once and reused; later calls only change its color.
    if (background == null)
    {
      background = new GradientDrawable();
      background.setShape(GradientDrawable.RECTANGLE);
      background.setCornerRadius(CommonUtils.instance.dpToPx(55));
      background.setColor(backgroundColor());
    }
    else
    {
      background.setColor(backgroundColor());
    }
    
    textView.setBackground(background);
    textView.setTextColor(textColor());
    Item item = language;
    Integer id;
    // A chip with no language takes its gender name from LanguageCode.DEFAULT.
    if(item == null) {
        id = LanguageCode.DEFAULT.getId();
    }else {
        id = item.getId();
    }
    LanguageCode lcode = LanguageCode.fromId(id);
    // An id with no LanguageCode leaves the existing text unchanged.
    if(lcode != null) {
        String genderName = (String) lcode.getGenderNames().get(gender);
        textView.setText(genderName);    
    }
  }

  public void onChipClicked(View view) {
      toggle(view);
  }
}
