package uic.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Button with an arrow toward SwingConstants NORTH, SOUTH, EAST or WEST. It fires once per click,
 * unless setTimerTimeout makes a held button fire its action again and again.
 */
public class UICArrowButton extends BasicArrowButton {
    private Timer timer;

    public UICArrowButton(int direction) {
        super(direction);
    }

    /**
     * A button held down fires its action again after initialDelay ms and then every repeatDelay
     * ms until it is released.
     */
    public void setTimerTimeout(int initialDelay, int repeatDelay) {
        if (timer == null) {
            timer = new Timer(repeatDelay, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // repeats only while the pointer holds the button down over it
                    if (getModel().isArmed() && getModel().isPressed()) {
                        fireActionPerformed(new ActionEvent(UICArrowButton.this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
                    }
                }
            });
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (isEnabled() && SwingUtilities.isLeftMouseButton(e)) {
                        timer.start();
                    }
                }

                public void mouseReleased(MouseEvent e) {
                    timer.stop();
                }
            });
        }
        timer.setInitialDelay(initialDelay);
        timer.setDelay(repeatDelay);
    }
}
