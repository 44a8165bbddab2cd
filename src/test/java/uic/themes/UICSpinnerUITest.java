/*
 * Checks the behaviour of UICSpinnerUI on a shown JSpinner over SpinnerNumberModel(5, 0, 10, 1).
 * The arrow buttons step the value and move focus to the editor, the wheel steps it, and Enter or
 * the mouse leaving commits the text typed. Each test builds its frame on the event dispatch
 * thread before it starts and disposes of all windows when it ends. Every read and change of Swing
 * state goes through SwingTestSupport's onEdt or fromEdt.
 */
package uic.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.onEdt;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import uic.SwingTestSupport;
import uic.widgets.UICArrowButton;

public class UICSpinnerUITest
{
    private JSpinner spinner;
    /**
     * A second focusable component, so the tests can tell whether focus really moves to the
     * spinner's editor.
     */
    private final JButton other = new JButton("other");

    @Before
    public void showSpinner() throws Exception
    {
        // Built and shown on the event dispatch thread, and returned from it, so the field is set
        // before any test runs.
        spinner = fromEdt(() -> {
            JSpinner s = new JSpinner(new SpinnerNumberModel(5, 0, 10, 1));
            s.setUI(new UICSpinnerUI());
            JFrame frame = new JFrame();
            frame.setLayout(new FlowLayout());
            frame.add(s);
            frame.add(other);
            frame.pack();
            frame.setVisible(true);
            return s;
        });
    }

    @After
    public void dispose() throws Exception
    {
        SwingTestSupport.disposeWindows();
    }

    /**
     * The button with this index among the spinner's direct UICArrowButton children. found++ is
     * compared before it increases, so index 0 is the first one met. In these tests, the first
     * button raises the value and the second lowers it.
     */
    private JButton arrow(int index)
    {
        int found = 0;
        for (Component c : spinner.getComponents())
            if (c instanceof UICArrowButton && found++ == index)
                return (JButton)c;
        return null;
    }

    private JFormattedTextField text()
    {
        return ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
    }

    @Test
    public void arrowButtonsStepTheValueAndFocusTheEditor() throws Exception
    {
        onEdt(() -> other.requestFocusInWindow());
        // Focus moves asynchronously, so the test polls for up to three seconds.
        SwingTestSupport.waitFor(() -> other.isFocusOwner(), 3000);
        onEdt(() -> arrow(0).doClick());
        assertEquals(6, fromEdt(() -> spinner.getValue()));
        // The click must also give focus to the editor's text field.
        SwingTestSupport.waitFor(() -> text().isFocusOwner(), 3000);
        assertTrue(fromEdt(() -> text().isFocusOwner()));
        onEdt(() -> {
            arrow(1).doClick();
            arrow(1).doClick();
        });
        assertEquals(4, fromEdt(() -> spinner.getValue()));
    }

    @Test
    public void theWheelStepsTheValue() throws Exception
    {
        // A wheel rotation of -1 raises the value from 5 to 6, and +1 then lowers it back to 5.
        onEdt(() -> spinner.dispatchEvent(new MouseWheelEvent(spinner, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
            MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        assertEquals(6, fromEdt(() -> spinner.getValue()));
        onEdt(() -> spinner.dispatchEvent(new MouseWheelEvent(spinner, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
            MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
        assertEquals(5, fromEdt(() -> spinner.getValue()));
    }

    private void release(int keyCode) throws Exception
    {
        // The key release goes straight to the text field, with no key press before it.
        onEdt(() -> text().dispatchEvent(new KeyEvent(text(), KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void enterCommitsTypedTextAndRollsBackBadText() throws Exception
    {
        onEdt(() -> text().setText("8"));
        release(KeyEvent.VK_ENTER);
        assertEquals(8, fromEdt(() -> spinner.getValue()));

        // Text that is not a number leaves the value at 8 and puts "8" back in the field.
        onEdt(() -> text().setText("eight"));
        release(KeyEvent.VK_ENTER);
        assertEquals(8, fromEdt(() -> spinner.getValue()));
        assertEquals("8", fromEdt(() -> text().getText()));
    }

    @Test
    public void leavingTheSpinnerCommitsTypedText() throws Exception
    {
        // The text is set and the exit is sent in one task, so nothing else is handled between
        // them.
        onEdt(() -> {
            text().setText("2");
            spinner.dispatchEvent(new MouseEvent(spinner, MouseEvent.MOUSE_EXITED, 0, 0, -1, -1, 0, false));
        });
        assertEquals(2, fromEdt(() -> spinner.getValue()));
    }
}
