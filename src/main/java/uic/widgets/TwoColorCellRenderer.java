package uic.widgets;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table color renderer which renders even rows with one background-color and odd rows with other one. Adjusts
 * background for the base renderer.
 */
public class TwoColorCellRenderer implements TableCellRenderer {
    
    /**
     * two colors used to alternate
     */
    private Color evenRowColor = null;
    /**
     * Color for rows with an even index (0, 2, ...). evenRowColor is for odd indices. null means the
     * look-and-feel color and then a fixed fallback.
     */
    private Color oddRowColor = null;
    
    private boolean paintFocus = true;
    
    protected TableCellRenderer baseRenderer;

    public TwoColorCellRenderer() {
        this(new DefaultTableCellRenderer());
    }

    public TwoColorCellRenderer(TableCellRenderer baseRender) {
        this.baseRenderer = baseRender;
    }

    public Component getTableCellRendererComponent(
            final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
                final int column) {

        // The focus flag is passed on only while paintFocus is set, so the base renderer can be
        // stopped from drawing focus borders.
        Component renderer = baseRenderer.getTableCellRendererComponent(
                table, value, isSelected, hasFocus && paintFocus, row, column);
        
        
        // An ImageIcon value shows its description as label text. With no description the icon is
        // centered.
        if (value instanceof javax.swing.ImageIcon) {
            // process icon here
            try{
                javax.swing.JLabel label = (javax.swing.JLabel)renderer;
                final String description = ((javax.swing.ImageIcon)value).getDescription();
                label.setText(description);
                if (description == null || "".equals(description)){
                    label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
                } else {
                    label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
                }
            } catch(ClassCastException cce){
                // base renderer is not a label - leave it as it is
            }
            
        }

        // Selected rows keep the base renderer's selection background. Every other row sets its
        // background on each call because the base component is reused for all cells.
        if (!isSelected && row % 2 == 1) {
            
            Color background = evenRowColor;
                
            if (background == null){
                // Fallback order is the explicit color, then the UIManager key, then a fixed
                // color.
                background = UIManager.getColor("Table.evenRowColor");
            }
            if (background == null){
                background = new Color(255, 255, 254);
            }
            
            renderer.setBackground(background);
        } else if (!isSelected) {
            
            Color background = oddRowColor;
            
            if (background == null){
               background = UIManager.getColor("Table.oddRowColor");
            } 
            if (background == null){
                background = new Color(240, 240, 255);
            }
            
            renderer.setBackground(background);

        }
         

        return renderer;
    }

    /**
     * Used for rows with an even index despite the name. null restores the fallback colors.
     */
    public void setOddRowColor(Color oddRowColor) {
        this.oddRowColor = oddRowColor;
    }
    
    /**
     * Used for rows with an odd index despite the name. null restores the fallback colors.
     */
    public void setEvenRowColor(Color evenRowColor) {
        this.evenRowColor = evenRowColor;
    }
    
    /**
     * will visually indicate focused cells if <tt>true</tt>
     * @param paintFocus
     */
    public void setPaintFocus(boolean paintFocus){
        this.paintFocus = paintFocus;
    }

    public boolean isPaintFocus(){
        return paintFocus;
    }

}
