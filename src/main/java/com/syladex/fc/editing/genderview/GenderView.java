/*
 * A compound view holding one GenderChip per gender plus a summary label, switching among three
 * modes. In VIEW mode the label lists the checked gender names; in EDIT mode the valid chips are
 * shown; in GONE mode the whole view is hidden and the gone listener is told. Clicking the label
 * in VIEW mode enters EDIT mode. Each chip click in EDIT mode notifies the change listener and
 * restarts a five-second timer, and when the timer runs out the view returns to VIEW mode or hides
 * if nothing is checked. setValidGenders decides which chips can appear, and a localizer must be
 * set before anything calls updateLabel.
 */
package com.syladex.fc.editing.genderview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flash.interlan.R;

import app.filter.Gender;
import app.filter.Item;
import app.filter.LanguageCode;
import app.util.CommonUtils;
import app.util.Localizer;

import com.google.common.collect.ImmutableMap;

import com.syladex.fc.controls.callbacks.OnViewClickListener;
import com.syladex.fc.controls.callbacks.SimpleCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GenderView extends LinearLayout {
   /**
    * Field initializers run before the constructor body, so this map is ready when initViews
    * builds one chip per key, nine in all.
    */
   Map<Gender, Integer> genderIds = 
		   ImmutableMap.<Gender, Integer>builder().put(Gender.FEMININE,R.id.textview_f).
		   put(Gender.MASCULINE,R.id.textview_m).
		   put(Gender.NEUTER,R.id.textview_n).
		   put(Gender.COMMON,R.id.textview_c).
		   put(Gender.FEMININE_PLURAL,R.id.textview_fpl).
		   put(Gender.MASCULINE_PLURAL,R.id.textview_mpl).
		   put(Gender.NEUTER_PLURAL,R.id.textview_npl).
		   put(Gender.COMMON_PLURAL,R.id.textview_cpl).
		   put(Gender.PLURAL,R.id.textview_pl).build();

   /**
    * Interval and duration are both 5000 ms, so onTick does nothing useful and only onFinish
    * matters.
    */
   private CountDownTimer editTimer = new CountDownTimer(5000,5000) {

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		onEditTimeout();	
	}   
   };
   
   enum ViewState {
	   GONE,
	   VIEW,
	   EDIT
   }
   
   private Map<Gender, GenderChip> chips = new HashMap<>();
   private TextView viewLabel = null;
   private ViewState mode = ViewState.GONE;
   private Item language = null;
   
   private OnViewClickListener goneListener = null;
   private SimpleCallback changeListener = null;
   private Localizer localizer = null;
   
   
   /**
    * Label clicks do nothing in EDIT or GONE mode.
    */
   private void switchToEdit(View unusedView) {
       if(mode == ViewState.VIEW) { 
           setMode(ViewState.EDIT);  // switch to edit if clicked on a label on view mode
       }
   }
   
   /**
    * Appends a space and the name in the secondary text color; an empty name leaves the text
    * unchanged.
    */
   protected CharSequence appendGenderText(CharSequence str, Gender gender, String gender_label) {
	   CommonUtils cu = CommonUtils.instance;
	   if(!cu.isEmpty(gender_label)) {
		   SpannableString s = new SpannableString(gender_label);
           int color = cu.getThemeAttrData(getContext() , R.attr.colorForSecondaryText);
		   s.setSpan(new StyleSpan(Typeface.NORMAL), 0 , gender_label.length(), 0);
		   s.setSpan(new ForegroundColorSpan(color), 0 , gender_label.length(), 0);
		   str = TextUtils.concat(str, " ", s);
	   }
	   return str;
   }

   /**
    * Same pattern as appendGenderText but uses the auxiliary color and a light sans-serif face.
    */
   protected CharSequence appendAuxiliaryText(CharSequence str, String text) {
	   CommonUtils cu = CommonUtils.instance;
	   if(!cu.isEmpty(text)) {
		   SpannableString s = new SpannableString(text);
           int color = cu.getThemeAttrData(getContext() , R.attr.colorAuxiliaryButton);
		   s.setSpan(new StyleSpan(Typeface.NORMAL), 0 , text.length(), 0);
		   s.setSpan(new TypefaceSpan("sans-serif-light"), 0 , text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		   s.setSpan(new ForegroundColorSpan(color), 0 , text.length(), 0);
		   str = TextUtils.concat(str, " ", s);
	   }
	   return str;
   }
   
   
   public GenderView(Context context, AttributeSet attrs) {
       super(context, attrs);
       initViews(context);
   }
   
   
	  protected void hideIfEmpty() {
	      boolean hide = noneChecked();
	      if(hide) {
	            setVisible(false);
	       }else {   
	           setMode(ViewState.VIEW);
	       }
	  }  
   
   /**
    * Inflates the layout into this view, then wraps each gender's TextView in a chip and hooks the
    * summary label.
    */
   protected void initViews(final Context context) {
       LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
       inflater.inflate(R.layout.layout_gender_view, this, true);
 	   setOrientation(LinearLayout.HORIZONTAL);
 	   setGravity(Gravity.LEFT);
 	   
 	    for(Gender gender :  genderIds.keySet()) {
 	    	int textViewId = genderIds.get(gender).intValue();
 	    	GenderChip chip = new GenderChip(getContext(), gender, (TextView) findViewById(textViewId),
 	    			new View.OnClickListener() {

						// The chip has already flipped and repainted itself before this runs; in
						// any mode but EDIT the click changes the chip but sends no notification
						// and leaves the timer alone.
						@Override
						public void onClick(View v) {
							// textview clicked
							if(mode == ViewState.EDIT) {
								if(changeListener != null) {
									changeListener.onCompleted();								
								}
								 startTimer(); 
							}
						}});
 	    	
 	    	chips.put(gender, chip);
 	    }
 	    
 	    // The summary label starts hidden and is shown only by setMode in VIEW mode.
 	    viewLabel = (TextView) findViewById(R.id.textview_view);
 	    viewLabel.setVisibility(GONE);
 	    viewLabel.setOnClickListener(new GenderViewClickListener(this));
   }

   /**
    * One set is reused: each call clears and refills it, so a set returned earlier changes on the
    * next call. Only chips that are both valid and checked are included, in HashSet order.
    */
   private Set<Gender> checkedGenders = new HashSet<>();
   public  Set<Gender> getCheckedGenders() {
	   checkedGenders.clear();
	    for( Map.Entry<Gender, GenderChip> entry : chips.entrySet()) {
	    	if(entry.getValue().isValid() && entry.getValue().isChecked()) {
	    		checkedGenders.add(entry.getKey());
	    	}
	    }
      return checkedGenders;
   }
   
  /**
   * Ignores validity, so a checked chip that is invalid for the current language still counts as
   * checked here, unlike in getCheckedGenders.
   */
  protected boolean noneChecked() {
	  for(GenderChip item : chips.values()) {
		  if(item.isChecked()) {
			  return false;
		  }
	  }
	  return true;
  }
  
  
  public void stopTimer() {
      cancelTimer();
  }

  protected void startTimer() {
      // Cancelling first makes each call restart the full five seconds.
      editTimer.cancel();
      editTimer.start();
  }
  
  protected void cancelTimer() {
      editTimer.cancel();
  }
  
  /**
   * A timeout that fires outside EDIT mode is ignored.
   */
  protected void onEditTimeout() {
      if (mode == ViewState.EDIT) {
          hideIfEmpty();
      }
  }
  
  /**
   * Only valid chips receive the new mode; invalid ones keep the hidden state setValidGenders gave
   * them.
   */
  protected void setMode(ViewState mode) {
      this.mode = mode;
      
      for( GenderChip item : chips.values()) {
          if(item.isValid()) {
              item.onModeChanged(mode);
          }
      }
      
      viewLabel.setVisibility((mode == ViewState.VIEW)? View.VISIBLE : View.GONE );
      updateLabel();
      // Entering EDIT mode starts the timeout; any other mode cancels it.
      if(mode == ViewState.EDIT) {
          startTimer(); // from now, restart killer timer 
      }else {
          cancelTimer();
      }
  }
  /**
   * Builds the label from the localized title and the checked chips' current texts. Each piece is
   * added with a leading space, so two checked genders give the title, a space, the first name,
   * then a space, a comma and a space, then a space and the second name.
   */
  protected void updateLabel() {
         String text = localizer.getString(R.string.gender_view_label_gender);
         CharSequence label = appendAuxiliaryText("", text);
         boolean needComa = false;
         
         for(Gender gender : getCheckedGenders()) {
             if(!needComa) { needComa = true; }
             else {
             label = appendAuxiliaryText(label, ", ");
             }
             String str = chips.get(gender).getTextView().getText().toString();
             label = appendGenderText(label, gender, str);
         }
         viewLabel.setText(label);
  }
  
  /**
   * Genders absent from the set are unchecked. Chip colors are refreshed as each chip's state is
   * set.
   */
  public void setCheckedGenders(Set<Gender> genders) {
      
      // Every chip is set from the set, so chips for genders missing from it are unchecked, and
      // each is repainted at once.
      for( Map.Entry<Gender, GenderChip> entry : chips.entrySet()) {
          boolean checked = genders.contains(entry.getKey());
          entry.getValue().setChecked(checked);
          entry.getValue().updateView();
      }
      updateLabel();
      // With nothing checked this hides the view and fires the gone listener; otherwise it
      // switches to VIEW mode.
      hideIfEmpty();
  }
      
  public void setGenderChangedListener(SimpleCallback listener) {
      changeListener = listener;
  }
  
  /**
   * Repaints every chip so its text shows the gender name for the new language.
   */
  protected void setLanguage( Item language) {
      this.language = language;
      for(Map.Entry<Gender, GenderChip> entry : chips.entrySet()) {
          entry.getValue().setLanguage(language);
          entry.getValue().updateView();
      }
  }
  
  public void setLocalizer(Localizer localizer) {
      this.localizer = localizer;
  }
  
  public void setOnGoneListener(OnViewClickListener listener) {
      goneListener = listener;
  }
  
      /**
       * A chip is valid only when the language's LanguageCode lists a name for its gender; a null
       * language or an unknown code makes every chip invalid and hidden.
       */
      public void setValidGenders( Item language) {
          Set<Gender> validGenders = new HashSet<>();
          
          this.language = language;
          if(this.language != null) {      
              LanguageCode lcode = LanguageCode.fromId(this.language.getId());
              if(lcode != null) {
                  validGenders.addAll(lcode.getGenderNames().keySet());
              }
          }
          
          for(Map.Entry<Gender, GenderChip> entry : chips.entrySet()) {
              boolean valid = validGenders.contains(entry.getKey());
              entry.getValue().setValid(valid);
              // Valid chips are shown in every mode except VIEW, including GONE, where the view
              // itself is already hidden.
              entry.getValue().setVisible(valid && mode != ViewState.VIEW);
          }
          
          setLanguage(this.language);
      }      
  
  public void setVisible(boolean visible) {
      // Showing with nothing checked sets EDIT mode directly without setMode, so chip visibility
      // and the label are not refreshed here; otherwise setMode switches to VIEW mode.
      if(visible) {
          setVisibility(View.VISIBLE);
          if(noneChecked()) {
              mode = ViewState.EDIT;
              startTimer();
          }else {
              mode = ViewState.VIEW;
              cancelTimer();
              setMode(mode);
          }
      }else {
          // Hiding always tells the gone listener, including when it comes from the timeout
          // through hideIfEmpty.
          mode = ViewState.GONE;
          cancelTimer();
          setVisibility(View.GONE);
          if(goneListener != null) {
              goneListener.onViewClick(this);
          }
      }
  }

  public void onViewClicked(View v) {
      switchToEdit(v);
  }
}
