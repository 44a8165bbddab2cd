package uic.widgets;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Shows the popup menu of a text component with Undo, Cut, Copy, Paste, Delete and Select All,
 * each enabled only when it can act.
 */
public class PopupActionManager {

   /**
    * Opens the popup from the keyboard: the context menu key or Shift+F10 opens it at the caret.
    */
   private static final KeyListener keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent ke) {
         if (ke.getKeyCode() == KeyEvent.VK_CONTEXT_MENU
            || (ke.getKeyCode() == KeyEvent.VK_F10 && ke.isShiftDown())) {
            JTextComponent comp = (JTextComponent)ke.getComponent();
            try {
               Rectangle caret = comp.modelToView(comp.getCaretPosition());
               show(comp, caret.x, caret.y + caret.height);
            } catch (BadLocationException e) {
               // the caret is always inside the document
            }
            ke.consume();
         }
      }
   };

   /**
    * Opens the popup at the point of the event over its text component.
    */
   public static void show(MouseEvent me) {
      show((JTextComponent)me.getComponent(), me.getX(), me.getY());
   }

   public static void registerAsListener(JTextComponent comp) {
      comp.addKeyListener(keyListener);
   }

   private static void show(final JTextComponent comp, int x, int y) {
      boolean editable = comp.isEditable() && comp.isEnabled();
      boolean selection = comp.getSelectionStart() != comp.getSelectionEnd();
      // only a UICTextField keeps an undo history
      final UndoManager undoManager = comp instanceof UICTextField ? ((UICTextField)comp).undoManager : null;
      ActionListener listener = new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            String command = ae.getActionCommand();
            if ("Undo".equals(command)) {
               undoManager.undo();
            } else if ("Cut".equals(command)) {
               comp.cut();
            } else if ("Copy".equals(command)) {
               comp.copy();
            } else if ("Paste".equals(command)) {
               comp.paste();
            } else if ("Delete".equals(command)) {
               comp.replaceSelection("");
            } else {
               comp.selectAll();
            }
         }
      };
      JPopupMenu menu = new JPopupMenu();
      addEntry(menu, "Undo", undoManager != null && undoManager.canUndo(), listener);
      menu.addSeparator();
      addEntry(menu, "Cut", editable && selection, listener);
      addEntry(menu, "Copy", selection, listener);
      addEntry(menu, "Paste", editable, listener);
      addEntry(menu, "Delete", editable && selection, listener);
      menu.addSeparator();
      addEntry(menu, "Select All", comp.getDocument().getLength() > 0, listener);
      menu.show(comp, x, y);
   }

   private static void addEntry(JPopupMenu menu, String text, boolean enabled, ActionListener listener) {
      JMenuItem item = new JMenuItem(text);
      item.setEnabled(enabled);
      item.addActionListener(listener);
      menu.add(item);
   }
}
