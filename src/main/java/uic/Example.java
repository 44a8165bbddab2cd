/*
 * Builds and shows a demo window on the Swing event thread: a frame with a status bar, a table
 * viewed through a row sorter, and a tab holding a text field and a spinner. An Edit tool bar has
 * three buttons that report clicks in the status bar. The window is packed when its content is
 * set, then given a fixed size, and only then made visible.
 */
package uic;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import uic.model.TableRowSorter;
import uic.themes.UICSpinnerUI;
import uic.themes.UICTabbedPaneUI;
import uic.widgets.MainWindow;
import uic.widgets.StatusBar;
import uic.widgets.ToolBarButton;
import uic.widgets.ToolBarContainer;
import uic.widgets.UICTable;
import uic.widgets.UICTextField;
import uic.widgets.UICToolBar;

/**
 * Opens a main window with a tool bar, a sortable table, a text field and a spinner in a tabbed
 * pane, and a status bar that tells which tool bar button was clicked.
 */
public class Example
{
    public static void main(String[] args)
    {
        // Swing components are created and shown on the event dispatch thread, not on the main
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MainWindow window = new MainWindow("uic example");
                window.setStatusBar(new StatusBar());

                DefaultTableModel data = new DefaultTableModel(new Object[][] {
                    {"Oslo", new Integer(709000)}, {"Bergen", new Integer(291000)},
                    {"Trondheim", new Integer(212000)}, {"Stavanger", new Integer(146000)}},
                    new Object[] {"City", "Inhabitants"});
                // No sorting column is chosen yet, so the sorter's view rows keep the model's
                // order and view row 0 is Oslo.
                UICTable table = new UICTable(new TableRowSorter(data));
                table.setToolTipText("The capital", 0);

                // The spinner starts at 5, stays within 0..10 and moves by 1 per step.
                JSpinner spinner = new JSpinner(new SpinnerNumberModel(5, 0, 10, 1));
                spinner.setUI(new UICSpinnerUI());
                JPanel input = new JPanel(new FlowLayout(FlowLayout.LEFT));
                input.add(new UICTextField("Type here", 12));
                input.add(spinner);
                JTabbedPane tabs = new JTabbedPane();
                tabs.setUI(new UICTabbedPaneUI());
                tabs.addTab("Input", input);

                JPanel content = new JPanel(new BorderLayout());
                content.add(new JScrollPane(table), BorderLayout.CENTER);
                content.add(tabs, BorderLayout.SOUTH);
                // setComponent packs the frame, so the setSize call further down replaces the
                // packed size.
                window.setComponent(content);

                UICToolBar toolBar = new UICToolBar("Edit");
                String[] names = {"New", "Open", "Save"};
                for (int i = 0; i < names.length; i++)
                {
                    // The button is final so the listener below can read its text when it fires.
                    final ToolBarButton button = new ToolBarButton(names[i]);
                    button.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // setStatus finds the status bar through the frame's RootPane, so it
                            // only shows text because setStatusBar was called above.
                            StatusBar.setStatus(button, button.getText() + " clicked");
                        }
                    });
                    toolBar.add(button);
                }
                ToolBarContainer.placeToolBarOnWindow(toolBar, window);

                // Closing the frame ends the JVM, not just the window.
                window.getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                window.getFrame().setSize(480, 360);
                window.setVisible(true);
            }
        });
    }
}
