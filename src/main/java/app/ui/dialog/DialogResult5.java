/*
 * Gallery result: the picked position, or -1 on cancel, plus its outcome.
 */
package app.ui.dialog;

public class DialogResult5 {

	public int position;
	public ButtonResult result = ButtonResult.باشه;
	
	public DialogResult5(int position) {
		super();
		this.position = position;
	}
}
