/*
 * Down moves the starting menu from New game to Exit, and fire there clears running, so the loop
 * thread ends.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws InterruptedException {
        AppController app = Phone.start();
        assertTrue(Phone.shows(app.menu));
        app.menu.keyPressed(-2);
        app.menu.keyPressed(-5);
        app.loop.join(2000);
        assertFalse(app.loop.isAlive());
    }
}
