/*
 * Spinner look-and-feel delegate that sizes the spinner to its editor plus border, strips the
 * editor text field's own border, and swaps the basic arrow buttons for themed ones that take over
 * the originals' first listener. installUI adds listeners that move keyboard focus into the
 * editor's text field on focus gain, wheel turns and arrow clicks. Wheel notches step the value.
 * Leaving with the mouse or releasing Enter commits the typed text, and if the commit throws, the
 * model's current value is written back. Most handlers cast the editor to JSpinner.DefaultEditor,
 * so they assume that editor kind.
 */
package uic.themes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.EventListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

import uic.widgets.UICArrowButton;

public class UICSpinnerUI extends BasicSpinnerUI {
    public static ComponentUI createUI(JComponent c) {
        return new UICSpinnerUI();
    }

    /**
     * super.installUI must run first, since it sets the spinner field and creates the editor that
     * the key listener registration below reads.
     */
    public void installUI(JComponent c) {
        super.installUI(c);

        c.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                setFocusOnSpinner();
            }
        });

        c.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (spinner == null) {
                    return;
                }

                setFocusOnSpinner();

                // Each notch steps the value once. A null from the model leaves the value
                // unchanged. If the signs of units and rotation disagree, neither loop runs.
                Object value = null;
                // Worked example: a rotation of -2 gives negative units and calls getNextValue
                // twice. A rotation of 3 calls getPreviousValue three times.
                if (e.getUnitsToScroll() < 0) {
                    for (int i = e.getWheelRotation(); i < 0; ++i) {
                        value = spinner.getNextValue();
                        if (value != null) {
                            spinner.setValue(value);
                        }
                    }
                }
                else {
                    for (int i = e.getWheelRotation(); i > 0; --i) {
                        value = spinner.getPreviousValue();
                        if (value != null) {
                            spinner.setValue(value);
                        }
                    }
                }
            }
        });

        c.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                if (spinner == null) {
                    return;
                }

                // A failed commit, such as unparsable text, is undone by showing the model value's
                // toString, so the field never keeps text the model rejected.
                if (spinner.getEditor() instanceof JSpinner.DefaultEditor) {
                    try {
                        spinner.commitEdit();
                    }
                    catch (Exception ex) {
                        //roll back
                        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText(spinner.getModel().getValue().toString());
                    }
                }
            }
        });

        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent event) {
                if (spinner == null) {
                    return;
                }

                // Only releasing Enter commits. Other keys leave the text uncommitted until Enter
                // or the mouse leaves.
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    try {
                        spinner.commitEdit();
                    }
                    catch (Exception ex) {
                        //roll back
                        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText(spinner.getModel().getValue().toString());
                    }
                }
            }
        });
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Width is the editor's preferred width plus the left and right border insets, and height
        // works the same way. For example, an editor of 60x20 with 2-pixel insets gives 64x24. The
        // arrow buttons are not counted, and the spinner must have a border.
        JSpinner spinner = (JSpinner) c;
        Dimension editPref = spinner.getEditor().getPreferredSize();
        Insets insets = spinner.getBorder().getBorderInsets(spinner);
        return new Dimension(editPref.width + insets.left + insets.right, editPref.height + insets.top + insets.bottom);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        // Returning the preferred size keeps layouts from stretching the spinner beyond its
        // content.
        return getPreferredSize(c);
    }

    @Override
    protected JComponent createEditor() {
        JComponent editor = super.createEditor();
        // Any exception from the cast, such as a non-default editor, is swallowed and the editor
        // is returned with its border intact.
        try {
            ((JSpinner.DefaultEditor) editor).getTextField().setBorder(null);
        }
        catch (Exception e) {
        }

        return editor;
    }

    @Override
    protected Component createNextButton() {
        Component c = super.createNextButton();
        // If the basic button is not an AbstractButton, or the ArrowButton constructor throws, the
        // basic button is used unchanged.
        try {
            AbstractButton b = (AbstractButton) c;
            ArrowButton myButton = new ArrowButton(SwingConstants.NORTH, b);
            myButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setFocusOnSpinner();
                }
            });

            return myButton;
        }
        catch (Exception e) {
            return c;
        }
    }

    /**
     * Focus goes to the text field rather than the spinner, so key presses and the Enter commit
     * reach the editor.
     */
    final void setFocusOnSpinner() {
        if (spinner == null) {
            return;
        }

        JTextField editor = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        editor.requestFocus();
    }

    @Override
    protected Component createPreviousButton() {
        Component c = super.createPreviousButton();
        // Mirrors createNextButton, with a south-pointing arrow wrapping the decrementing basic
        // button.
        try {
            AbstractButton b = (AbstractButton) c;
            ArrowButton myButton = new ArrowButton(SwingConstants.SOUTH, b);
            myButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setFocusOnSpinner();
                }
            });

            return myButton;
        }
        catch (Exception e) {
            return c;
        }
    }

    private static class ArrowButton extends UICArrowButton {
        /**
         * Only the first action listener is moved, and it is cast to MouseListener, so that object
         * must implement both interfaces.
         */
        public ArrowButton(int direction, AbstractButton formerButton) {
            super(direction);

            //move listeners from the former button
            EventListener al = formerButton.getActionListeners()[0];
            // Removing the listener from the former button leaves the new button as the only one
            // driving it.
            formerButton.removeActionListener((ActionListener) al);
            formerButton.removeMouseListener((MouseListener) al);

            addActionListener((ActionListener) al);
            addMouseListener((MouseListener) al);
        }
    }
}
