/*
 * Checks that an arrow button with a timer keeps firing action events while button 1 is held and
 * stops once it is released, and that a button without a timer fires once per click. Both tests
 * count events through the shared fired counter, which starts at zero in every test because JUnit
 * builds a new instance for each test method.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.click;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.onEdt;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingConstants;

import org.junit.Test;

public class UICArrowButtonTest
{
    /**
     * The button's action listener increments this and the test thread reads it, so an atomic
     * counter keeps both sides in step.
     */
    private final AtomicInteger fired = new AtomicInteger();

    private UICArrowButton button(boolean timer) throws Exception
    {
        return fromEdt(() -> {
            UICArrowButton b = new UICArrowButton(SwingConstants.EAST);
            b.setSize(16, 16);
            // Only the timed button gets setTimerTimeout; the first test depends on it to see
            // repeated events from one press.
            if (timer)
                b.setTimerTimeout(40, 10);
            b.addActionListener(e -> fired.incrementAndGet());
            return b;
        });
    }

    @Test
    public void aHeldButtonWithATimerFiresAgainUntilReleased() throws Exception
    {
        UICArrowButton button = button(true);
        onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0,
            InputEvent.BUTTON1_DOWN_MASK, 8, 8, 1, false, MouseEvent.BUTTON1)));
        // Polls until at least three events have arrived, capped at five seconds, so a slow
        // machine still passes and a button that never repeats fails instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (fired.get() < 3 && System.currentTimeMillis() < end)
            Thread.sleep(10);
        onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 8, 8, 1, false,
            MouseEvent.BUTTON1)));
        int count = fired.get();
        assertTrue(count >= 3);
        // After the release, 100 ms with no new events shows that the repetition stopped.
        Thread.sleep(100);
        assertEquals(count, fired.get());
    }

    @Test
    public void withoutATimerAClickFiresOnce() throws Exception
    {
        UICArrowButton button = button(false);
        click(button);
        // The pause gives any stray repeat time to arrive, so a count of exactly one shows that
        // the click did not repeat.
        Thread.sleep(100);
        assertEquals(1, fired.get());
    }
}
