package uic.widgets;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

/**
 * Specialized <code>JTextField</code> to implement several needed features:
 * <ul>
 * <li>sends a <code>selectAll()</code> upon focus gain events if the source of the focus gain event
 * is not a mouse event.
 * <li>deletes the previous or next word on Ctrl+Backspace or Ctrl+Delete.
 * </ul>
 */
public class UICTextField extends JTextField {

   /**
    * True after a mouse press or a temporary focus loss, and stops the next focus gain from
    * selecting all.
    */
   private boolean mouseEvent = false;
   protected UndoManager undoManager = new UndoManager();

   /**
    * Constructs a new <code>UICTextField</code>.
    */
   public UICTextField() {
      super();
      initListener();
      addShortCuts();
   }

   /**
    * Create a new <code>UICTextField</code>.
    * 
    * @param doc The document to associate with the text field
    * @param text The initial text to display
    * @param columns The number of columns to use to calculate the preferred width
    */
   public UICTextField(Document doc, String text, int columns) {
      super(doc, text, columns);
      initListener();
      addShortCuts();
   }

   /**
    * Construct a new <code>UICTextField</code>, which is <code>columns</code> width.
    * 
    * @param columns The number of columns to use to calculate the preferred width
    */
   public UICTextField(int columns) {
      super(columns);
      initListener();
      addShortCuts();
   }

   /**
    * Creates a new <code>UICTextField</code> with the given text.
    * 
    * @param text The initial text to display
    */
   public UICTextField(String text) {
      super(text);
      initListener();
      addShortCuts();
   }

   /**
    * Creates a new <code>UICTextField</code>, which is <code>columns</code> wide.
    * 
    * @param text The initial text to display
    * @param columns The number of columns to use to calculate the preferred width
    */
   public UICTextField(String text, int columns) {
      super(text, columns);
      initListener();
      addShortCuts();
   }

   public void setText(String newText) {
       super.setText(newText);
       // Null while the superclass constructor runs, since field initializers have not run yet.
       // Afterwards, setting text starts a new undo history, so the replaced text cannot be
       // undone.
       if(undoManager != null) {
        getDocument().removeUndoableEditListener(undoManager);
        undoManager = new UndoManager();
        getDocument().addUndoableEditListener(undoManager);
       }
    }

   /**
    * Inits listeners on creation.
    */
   protected void initListener() {
      // Enabling mouse events makes processMouseEvent receive them even when no mouse listener is
      // added.
      enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
      addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent fe) {
            // Selects all only for non-mouse focus, and only once the field has a size.
            if (!mouseEvent && getWidth() > 0 && getHeight() > 0) {
               selectAll();
            }
         }

         public void focusLost(FocusEvent fe) {
            // After a temporary loss, such as a popup opening, regaining focus must not select
            // all. A permanent loss resets the flag and moves the caret to the start.
            if (fe.isTemporary()) {
               mouseEvent = true;
            } else {
               mouseEvent = false;
                getCaret().setDot(0);
            }
         }
      });
      getDocument().addUndoableEditListener(undoManager);
      PopupActionManager.registerAsListener(this);
   }

   /**
    * Adds text manipulation shortcuts
    */
   protected void addShortCuts() {
      ActionMap am = getActionMap();
      // add delete word actions
      am.put("DELETE_PREV_WORD", new DeletePrevWordAction(this));
      am.put("DELETE_NEXT_WORD", new DeleteNextWordAction(this));
      InputMap im = getInputMap(JComponent.WHEN_FOCUSED);
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_MASK, false), "DELETE_NEXT_WORD");
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, KeyEvent.CTRL_MASK, false), "DELETE_PREV_WORD");
      setActionMap(am);
      setInputMap(JComponent.WHEN_FOCUSED, im);
   }
   
   public void setDocument(Document doc) {
      undoManager = new UndoManager();
      doc.addUndoableEditListener(undoManager);
      super.setDocument(doc);
   }

   // remembers mouse presses and shows the popup menu on right button release
   public void processMouseEvent(MouseEvent me) {
      // The flag must be set before the superclass handles the press, since that is where focus is
      // requested.
      if (me.getID() == MouseEvent.MOUSE_PRESSED) {
         // focus gained by mouse must not select all
         this.mouseEvent = true;
      }
      if (me.getID() == MouseEvent.MOUSE_RELEASED) {
         if (me.getButton() == MouseEvent.BUTTON3) {
            PopupActionManager.show(me);
         }
      }
      super.processMouseEvent(me);
   }
   
   public Dimension getPreferredSize() {
      if (isPreferredSizeSet()) {
         return super.getPreferredSize();
      } else {
         FontMetrics fm = getFontMetrics(getFont());
         // Preferred width is one pixel more than the text width, with the column width as a lower
         // bound when columns are set.
         Dimension d = new Dimension(1 + fm.stringWidth(getText()), fm.getHeight());  
         Insets insets = getInsets();
         d.height += insets.top + insets.bottom;
         if (getColumns() > 0) {
            d.width = Math.max(d.width, calcColumns(fm));
         }
         d.width += insets.left + insets.right;
         return d;
      }
   }
   
   public Dimension getMinimumSize() {
      if (isMinimumSizeSet()) {
         return super.getMinimumSize();
      } else {
         FontMetrics fm = getFontMetrics(getFont());
         int w;
         if (getColumns() > 0) {
            w = calcColumns(fm);
         } else {
            // Without columns, the minimum width is the width of ten "X" characters.
            w = fm.stringWidth("XXXXXXXXXX");
         }
         return new Dimension(w, fm.getHeight() + getInsets().top + getInsets().bottom);
      }
   }
   
   public Dimension getMaximumSize() {
      if (isMaximumSizeSet()) {
         return super.getMaximumSize();
      } else {
         FontMetrics fm = getFontMetrics(getFont());
         int w = calcColumns(fm);
         // Without columns, the maximum width is unbounded.
         if (w == 0) {
            w = Integer.MAX_VALUE;
         }
         return new Dimension(w, fm.getHeight() + getInsets().top + getInsets().bottom);
      }
   }

   private int calcColumns(FontMetrics fm) {
      if (getColumns() <= 0) {
         return 0;
      }
      // A column is the rounded mean of the "m" and "x" widths: 11 and 7 give 9, so 10 columns
      // give 90 pixels.
      int columnWidth = Math.round((fm.stringWidth("m") + fm.stringWidth("x")) / 2.0F);
      return getColumns() * columnWidth;
   }
   
   /**
    * Gets the index immediately before or after the current index to the previous word in document
    * depending on forward parameter given
    * @param doc The document
    * @param start The starting index for the search
    * @param forward Search in positive direction if <code>true</code>
    * @return The index
    */
   public static int getNextWordIndex(Document doc, int start, boolean forward) {
      // Only space characters separate words, so tabs and newlines do not. The text is read in
      // chunks of at most 20 characters. The result is start when no boundary is found or when
      // reading fails, and 0 when a backward search reaches the start.
      // a forward search looks at the character before end, so at the very start it begins one on
      int end = (forward && start == 0) ? 1 : start;
      try {
         boolean gotBlank = false;
         while ((!forward && end >= 0) || (forward && end <= doc.getLength())) {
            // truncate end in case we are at the right boundary; a backward chunk ends at end
            int length = Math.min(20, forward ? doc.getLength() - (end - 1) : end);
            if (length == 0) {
               return doc.getLength() - 1;
            }
            // truncate string in case we are at or near the left boundary 
            String chunk = doc.getText(Math.max(0, end - (forward ? 1 : length)), length);
            for (int x = forward ? 0 : length - 1; (x >= 0) && (x < length); x += forward ? 1 : -1) {
               if (((!forward) && (x == 0) && (end == 0)) || (forward && (end == doc.getLength()))) {
                  return end;
               }
               if (chunk.charAt(x) == ' ' && end != start) {
                  gotBlank = true;
               } else if (gotBlank && chunk.charAt(x) != ' ' && end + (forward ? -1 : 1) != start) {
                  return end + (forward ? -1 : 1);
               }
               end += forward ? 1 : -1;
            }
            if (end == 0) {
               // if we hit 0 we're sure we need not further to search back
               return 0;
            }
         }
      } catch (BadLocationException e) {
         e.printStackTrace();
      }
      return start;
   }
}
