package uic.widgets;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import uic.themes.UICTheme;

/**
 * Label which squeezes text that is too long to fit into <code>width - 5</code> pixels.
 * The label changes tooltiptext to the full text if the text is too long for the widget.
 */
public class UICSqueezedTextLabel extends JLabel {

   /**
    * Creates an empty <code>UICSqueezedTextLabel</code> instance.
    */
   public UICSqueezedTextLabel() {
      super();
   }

   /**
    * Creates a <code>UICSqueezedTextLabel</code> instance with the specified text.
    *
    * @param text The text to be displayed by the label.
    */
   public UICSqueezedTextLabel(String text) {
      super(text);
   }

   /**
    * Stores the text as a client property instead of calling the superclass, so the shared Swing
    * tooltip manager is bypassed. Non-null text registers the label with the squeezed-tip manager,
    * and null unregisters it and hides a tip this label shows.
    */
   public void setToolTipText(String txt) {
      putClientProperty("ToolTipText", txt);
      if (txt == null) {
         SqueezedLabelToolTipManager.getInstance().remove(this);
      } else {
         SqueezedLabelToolTipManager.getInstance().add(this);
      }
   }

   /**
    * Paints the label with text.
    * 
    * @param g The Graphics object passed to paintComponent by Swing.
    */
   protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      // Antialiasing follows the theme setting on every paint.
      g2.setRenderingHint(
         RenderingHints.KEY_ANTIALIASING,
         UICTheme.getAntialiasEnabled()
         ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
      if (isOpaque()) {
         // clear the background
         g.clearRect(0, 0, getWidth(), getHeight());
      }
      String displayText = getText();
      if (displayText != null && displayText.length() > 0) {
         if (isEnabled()) {
            g.setColor(getForeground());
         } else {
            g.setColor(getBackground().darker());
         }
         FontMetrics fm = getFontMetrics(getFont());
         int textLength = fm.stringWidth(displayText);
         int yOffset;
         switch (getVerticalAlignment()) {
            case JLabel.TOP:
               yOffset = 0;
               break;
            case JLabel.BOTTOM:
               yOffset = getHeight() - fm.getHeight();
               break;
            default:
               // Centers the text, with the odd pixel going above it: a height of 20 and a font
               // height of 15 give (5 + 1) / 2 = 3 above and 2 below.
               yOffset = (getHeight() - fm.getHeight() + 1) / 2;
               break;
         }
         // squeeze the text
         if (textLength > getWidth() - 5) {
            int dotsSize = fm.stringWidth("...");
            // The dots are centered: a width of 100 with dots 12 wide gives startOfDots 44. Left
            // of that, the first 60% of the characters are drawn, for example 6 of 11, and the
            // clip cuts them at the dots.
            int startOfDots = (getWidth() - dotsSize) / 2;
            // the clip is put back after the last part, for the border painted next
            Shape clip = g.getClip();
            // first part
            g.setClip(0, 0, startOfDots, getHeight());
            // draw the first 60% of the text, clipped before the dots
            g.drawString(
               displayText.substring(0, (int)((displayText.length() - 1) * .6)), 0, yOffset + fm.getAscent());
            // The clip must be cleared here, or the dots would fall outside the first clip and not
            // be drawn.
            g.setClip(null);
            g.drawBytes("...".getBytes(), 0, 3, startOfDots, yOffset + fm.getAscent());
            // last part
            g.setClip(startOfDots + dotsSize + 2, 0, getWidth() - startOfDots - dotsSize, getHeight());
            // draw the whole text shifted to the left so that its end is visible right of the dots
            g.drawString(displayText, getWidth() - textLength, yOffset + fm.getAscent());
            g.setClip(clip);
            // The tooltip wraps the full text in an HTML table as wide as the label, so a long
            // text wraps at the label width. This runs on every paint, which is why add ignores
            // labels already registered.
            StringBuffer buf = new StringBuffer();
            buf.append("<html><table width=\"");
            buf.append(String.valueOf(getWidth()));
            buf.append("\"><tr><td>");
            buf.append(displayText);
            buf.append("</td></tr></table></html>");
            setToolTipText(buf.toString());
         } else {
            // if the text is shorter than the given width nothing special must be done to display the text.
            int offset = 0;
            if (getHorizontalAlignment() == JLabel.RIGHT) {
               offset = getWidth() - textLength;
            }
            g.drawString(displayText, offset, yOffset + fm.getAscent());
            // The text fits, so the label is unregistered and any tip it shows is hidden.
            setToolTipText(null);
         }
      } else {
         setToolTipText(null);
      }
   }

   public Dimension getMaximumSize() {
      if (isMaximumSizeSet()) {
         return super.getMaximumSize();
      } else {
         Dimension d = super.getMaximumSize();
         // Width is unbounded and the height stays the superclass's, so box layouts can stretch
         // the label only horizontally.
         return new Dimension(Integer.MAX_VALUE, d.height);
      }
   }

   public Dimension getMinimumSize() {
      if (isMinimumSizeSet()) {
         return super.getMinimumSize();
      }
      // The minimum is 100 pixels by one font line whatever the text, so a long text is squeezed
      // instead of widening the layout.
      return new Dimension(100, getFontMetrics(getFont()).getHeight());
   }

   public Dimension getPreferredSize() {
      if (isPreferredSizeSet()) {
         return super.getPreferredSize();
      } else {
         Dimension d = super.getPreferredSize();
         // Adds half the font size as slack for the 5-pixel margin the squeeze test subtracts: a
         // 12-point font adds 6 pixels.
         d.width += getFont().getSize() / 2;
         return d;
      }
   }

   /**
    * One shared instance serves all registered labels and shows at most one tip popup at a time.
    */
   private static class SqueezedLabelToolTipManager implements MouseMotionListener, MouseListener {

      private static SqueezedLabelToolTipManager instance;

      private Popup current;
      private UICSqueezedTextLabel currentParent;
      private ArrayList labels = new ArrayList();
      private JToolTip currentTip;

      public static SqueezedLabelToolTipManager getInstance() {
         if (instance == null) {
            instance = new SqueezedLabelToolTipManager();
         }
         return instance;
      }

      public void add(UICSqueezedTextLabel label) {
         // Duplicates are ignored, because paint registers the label again on every repaint.
         if (labels.contains(label)) {
            return;
         }
         labels.add(label);
         label.addMouseMotionListener(this);
      }

      public void remove(UICSqueezedTextLabel label) {
         labels.remove(label);
         label.removeMouseMotionListener(this);
         // The tip is hidden only if the removed label owns it.
         if (label == currentParent) {
            hide();
         }
      }

      public void mouseDragged(MouseEvent e) {
      }

      public void mouseMoved(MouseEvent e) {
         // already displayed
         if (current != null) {
            if (e.getSource() == currentParent) {
               // do not redisplay if we're still in the same label
               return;
            }
            hide();
         }
         // Any movement over a registered label opens its tip. The popup is placed 3 pixels left
         // of and 1 pixel above the label's screen origin, so it lies over the label, and
         // mouseExited must allow for that.
         currentParent = (UICSqueezedTextLabel)e.getSource();
         JToolTip tt = currentParent.createToolTip();
         tt.setTipText(currentParent.getToolTipText());
         tt.setComponent(currentParent);
         Point point = currentParent.getLocationOnScreen();
         current = PopupFactory.getSharedInstance().getPopup(currentParent, tt, point.x - 3, point.y - 1);
         // Both the tip and the label get this as a mouse listener, so leaving either one can
         // close the tip.
         tt.addMouseListener(this);
         currentTip = tt;
         current.show();
         // listen for the mouse leaving the label
         currentParent.addMouseListener(this);
      }

      /**
       * Clears all tip state, and can be called when no tip is shown.
       */
      private void hide() {
         // hide
         if (current != null) {
            current.hide();
         }
         current = null;
         if (currentParent != null) {
            currentParent.removeMouseListener(this);
         }
         currentParent = null;
         if (currentTip != null) {
            currentTip.removeMouseListener(this);
         }
         currentTip = null;
      }

      public void mouseClicked(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      /**
       * Leaving the label into the overlapping tip, or leaving the tip back onto the label, keeps
       * the tip. Any other exit hides it. The bounds tests are strict, so a point on an edge
       * counts as outside.
       */
      public void mouseExited(MouseEvent e) {
         Point orig = ((JComponent)e.getSource()).getLocationOnScreen();
         // Converts the point to screen coordinates so it can be compared with the other
         // component's screen bounds.
         e.translatePoint(orig.x, orig.y);
         Point exitPoint = e.getPoint();
         if (e.getSource() == currentTip) {
            // look if we really left the label
            Point origLabel = currentParent.getLocationOnScreen();
            if (exitPoint.x > origLabel.x
               && exitPoint.x < origLabel.x + currentParent.getWidth()
               && exitPoint.y > origLabel.y
               && exitPoint.y < origLabel.y + currentParent.getHeight()) {
               // still in label
               return;
            }
         } else if (e.getSource() == currentParent) {
            // look if the mouse moved from the label into the tip
            Point origTip = currentTip.getLocationOnScreen();
            if (exitPoint.x > origTip.x
               && exitPoint.x < origTip.x + currentTip.getWidth()
               && exitPoint.y > origTip.y
               && exitPoint.y < origTip.y + currentTip.getHeight()) {
               // still in tip
               return;
            }
         }
         hide();
      }

      public void mousePressed(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }
   }
}
