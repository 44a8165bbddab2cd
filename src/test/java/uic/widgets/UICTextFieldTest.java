/*
 * Drives a UICTextField holding "one two three" in a shown frame through synthetic key presses,
 * focus events and its right-click popup. The checks cover word deletion with Control, select-all
 * on keyboard focus only, the popup's editing items and their enabled states, undo, and opening
 * the popup from the keyboard. showField waits until the field owns focus before each test runs,
 * and disposeWindows closes the frame afterwards.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.click;
import static uic.SwingTestSupport.findPopup;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.item;
import static uic.SwingTestSupport.onEdt;

import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import uic.SwingTestSupport;

public class UICTextFieldTest
{
    /**
     * Recreated and shown by showField before every test.
     */
    private UICTextField field;

    @Before
    public void showField() throws Exception
    {
        field = fromEdt(() -> {
            UICTextField f = new UICTextField("one two three", 20);
            JFrame frame = new JFrame();
            frame.add(f);
            frame.pack();
            frame.setVisible(true);
            return f;
        });
        // the focus the new window gets would select all while a test runs
        SwingTestSupport.waitFor(() -> field.isFocusOwner(), 3000);
    }

    @After
    public void dispose() throws Exception
    {
        SwingTestSupport.disposeWindows();
    }

    /**
     * Sends a KEY_PRESSED with no character, which is all the Control word deletion and Shift-F10
     * tests need to trigger.
     */
    private void press(int keyCode, int modifiers) throws Exception
    {
        onEdt(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
            modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void controlBackspaceAndDeleteRemoveAWord() throws Exception
    {
        // With the caret at the end, Control-Backspace removes "three" but keeps the space before
        // it.
        onEdt(() -> field.setCaretPosition(field.getText().length()));
        press(KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_DOWN_MASK);
        assertEquals("one two ", fromEdt(() -> field.getText()));

        // From offset 0, Control-Delete removes "one" together with the space after it, leaving
        // "two ".
        onEdt(() -> field.setCaretPosition(0));
        press(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK);
        assertEquals("two ", fromEdt(() -> field.getText()));

        // A one-letter text has no word break, so Control-Delete removes all of it.
        onEdt(() -> {
            field.setText("a");
            field.setCaretPosition(0);
        });
        press(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK);
        assertEquals("", fromEdt(() -> field.getText()));
    }

    @Test
    public void keyboardFocusSelectsAllButMouseFocusDoesNot() throws Exception
    {
        // A focus gain with no mouse press before it selects the whole text.
        onEdt(() -> field.dispatchEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED)));
        assertEquals("one two three", fromEdt(() -> field.getSelectedText()));

        onEdt(() -> {
            field.select(0, 0);
            // A mouse press just before the focus gain suppresses select-all, so getSelectedText
            // returns null.
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
            field.dispatchEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        });
        assertEquals(null, fromEdt(() -> field.getSelectedText()));
    }

    @Test
    public void rightClickOpensThePopupWhoseCutAndPasteMoveText() throws Exception
    {
        // Selects "one " (offsets 0 to 4), which Cut then places on the clipboard.
        onEdt(() -> field.select(0, 4));
        click(field, 5, 5, MouseEvent.BUTTON3, 0);
        JPopupMenu popup = fromEdt(() -> findPopup(field));
        assertNotNull(popup);
        // Nothing has been edited since the field was shown, so Undo starts disabled.
        assertFalse(item(popup, "Undo").isEnabled());
        onEdt(() -> item(popup, "Cut").doClick());
        assertEquals("two three", fromEdt(() -> field.getText()));

        // With the caret at the end and nothing selected, Cut is disabled, and Paste appends the
        // cut "one " to give "two threeone ".
        onEdt(() -> field.setCaretPosition(field.getText().length()));
        click(field, 5, 5, MouseEvent.BUTTON3, 0);
        JPopupMenu second = fromEdt(() -> findPopup(field));
        assertFalse(item(second, "Cut").isEnabled());
        onEdt(() -> item(second, "Paste").doClick());
        assertEquals("two threeone ", fromEdt(() -> field.getText()));
    }

    @Test
    public void undoTakesBackTypedText() throws Exception
    {
        onEdt(() -> {
            field.setCaretPosition(3);
            // Inserting "!" after "one" is an edit that Undo can take back, which restores the
            // original text.
            field.replaceSelection("!");
        });
        click(field, 5, 5, MouseEvent.BUTTON3, 0);
        JPopupMenu popup = fromEdt(() -> findPopup(field));
        assertTrue(item(popup, "Undo").isEnabled());
        onEdt(() -> item(popup, "Undo").doClick());
        assertEquals("one two three", fromEdt(() -> field.getText()));
    }

    @Test
    public void aFieldThatIsNotEditableOnlyCopies() throws Exception
    {
        onEdt(() -> {
            // On a read-only field, every item that would change the text is disabled, while Copy
            // (for the selected "one") and Select All remain enabled.
            field.setEditable(false);
            field.select(0, 3);
        });
        click(field, 5, 5, MouseEvent.BUTTON3, 0);
        JPopupMenu popup = fromEdt(() -> findPopup(field));
        assertFalse(item(popup, "Cut").isEnabled());
        assertFalse(item(popup, "Delete").isEnabled());
        assertFalse(item(popup, "Paste").isEnabled());
        assertTrue(item(popup, "Copy").isEnabled());
        assertTrue(item(popup, "Select All").isEnabled());
    }

    @Test
    public void shiftF10OpensThePopupAtTheCaret() throws Exception
    {
        // Shift-F10 must open the popup without any mouse event.
        press(KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK);
        assertNotNull(fromEdt(() -> findPopup(field)));
    }
}
