package uic.widgets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Action to delete the previous word in a <code>JTextComponent</code>.
 * @see UICTextField
 */
class DeletePrevWordAction extends AbstractAction {
	private final UICTextField textField;

	/**
	 * Constructs a <code>DeletePrevWordAction</code> for the given
	 * textfield.
	 *
	 * @param textField  the textfield that owns this action
	 */
	DeletePrevWordAction(UICTextField textField) {
		this.textField = textField;
	}

	/**
	 * The operation to perform when this action is triggered.
	 *
	 * @param ae  the action event
	 */
	public void actionPerformed(ActionEvent ae) {
		JTextComponent comp = (JTextComponent)ae.getSource();
		int current = comp.getCaret().getDot();
		// The index returned is the start of the range to remove.
		int start = UICTextField.getNextWordIndex(comp.getDocument(), current, false);
		try {
			// If start passes current, the length is negative, the removal throws, and the text is
			// left unchanged.
			comp.getDocument().remove(start, current - start);
		} catch (BadLocationException e) {
			// nothing we can do
		}
	}
}
