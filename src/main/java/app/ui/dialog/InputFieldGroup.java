/*
 * Pairs an editable field with a read-only label that can stand in for it, plus an optional parent
 * group to read from when this group's own field is gone. setText switches to the field,
 * setVisibility toggles both views, and the query methods judge each view by its visibility.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class InputFieldGroup {
	private TextView label;
	private EditText input;
	private InputFieldGroup parent;
	
	/**
	 * Returns this field's trimmed text unless the field is missing or GONE (INVISIBLE still
	 * counts). Otherwise it returns the parent field's text if that field is present and not GONE,
	 * and otherwise null. The fallback reaches one level only, since the parent is asked only when
	 * its own field qualifies. Example: "  cat " gives "cat".
	 */
	public String getInputText(){
		if ((this.input != null) && (this.input.getVisibility() != View.GONE)){
			return this.input.getText().toString().trim();
			}
		else if ((this.parent != null) && (this.parent.input != null) && (this.parent.input.getVisibility() != View.GONE)){
			return this.parent.getInputText();
			}
		return null;
		}
	
	/**
	 * True when the field is VISIBLE with non-blank trimmed text, or when the label is VISIBLE
	 * whatever its text.
	 */
	public boolean hasInput() {
		return ((this.input != null) && (this.input.getVisibility() == View.VISIBLE) && (this.input.getText().toString().trim().length() > 0))
				|| ((this.label != null) && (this.label.getVisibility() == View.VISIBLE));		
		}
	
	public void focusInput(){
		if ((this.input != null) && (this.input.getVisibility() == View.VISIBLE)){
			this.input.requestFocus();
			}
		}
	
	public void setInput(EditText group){
		this.input = group;
		}
	
	public void bind(EditText input, TextView label){
		this.label = label;
		this.input = input;
		}
	
	public void setParent(InputFieldGroup parent){
		this.parent = parent;
		}
	
	public void setHint(String hint){
		if (this.input != null) {
			this.input.setHint(hint);
			}
		if (this.label != null) {
			this.label.setText(hint);
			}		
		}
	
	/**
	 * Setting text always switches the display to the editable field and hides the label.
	 */
	public void setText(String text){
		if (this.input != null){
			this.input.setVisibility(View.VISIBLE);			
			this.input.setText(text);
			}
		if (this.label  != null){
			this.label.setVisibility(View.GONE);
			}
		}
 	
	public void setVisibility(int visibility){
		if (this.input  != null){
			this.input.setVisibility(visibility);
			}
		if (this.label  != null){
			this.label.setVisibility(visibility);
			}
		}	
	}
