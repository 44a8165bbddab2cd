package uic.widgets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Action to forward delete the next word in a <code>JTextComponent</code>.
 * @see UICTextField
 */
class DeleteNextWordAction extends AbstractAction {
	private final UICTextField textField;

	/**
	 * Constructs a <code>DeleteNextWordAction</code> for the given
	 * textfield.
	 *
	 * @param textField  the textfield that owns this action
	 */
	DeleteNextWordAction(UICTextField textField) {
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
		// The index returned marks the end of the range to remove.
		int end = UICTextField.getNextWordIndex(comp.getDocument(), current, true);
		try {
			// Removes from the caret up to that index. When both are equal, the length is zero and
			// nothing is removed.
			comp.getDocument().remove(current, end - current);
		} catch (BadLocationException e) {
			// nothing we can do
		}
	}
}
