/*
 * Checks the menu and the game screen through the phone's display: the start menu without Resume,
 * New game resetting a run into the pause state, and pausing from play by two keys or the menu
 * button, then resuming with the score kept. Each screen change is awaited through Phone.shows,
 * since the phone switches screens on its own thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    AppController app;
    GameScreen game;

    @Before
    public void start() {
        app = Phone.start();
        game = app.game;
    }

    /** Opens the menu, takes New game and enters play with fire. */
    void play() throws InterruptedException {
        // With Resume off, the menu opens on New game, so fire starts a new run. A second fire
        // leaves the pause state for play.
        app.menu.resumeEnabled = false;
        app.showScreen(6);
        assertTrue(Phone.shows(app.menu));
        app.menu.keyPressed(-5);
        assertTrue(Phone.shows(game));
        game.keyPressed(-5);
        assertEquals(1, GameScreen.screenState);
    }

    @Test
    public void startsOnTheMenuWithoutResume() throws InterruptedException {
        assertTrue(Phone.shows(app.menu));
        assertFalse(app.menu.resumeEnabled);
        assertEquals(1, app.menu.selected);
        // Up finds no Resume above New game; a tap on the Resume row is not taken either.
        app.menu.keyPressed(-1);
        app.menu.pointerReleased(120, 135);
        assertEquals(1, app.menu.selected);
        assertTrue(app.menu.isShown());
    }

    @Test
    public void newGameWaitsInPauseThenPlays() throws InterruptedException {
        // The score and a visible enemy are set so the New game tap must clear them.
        game.score = 40;
        game.enemies[2].visible = true;
        app.showScreen(6);
        assertTrue(Phone.shows(app.menu));
        // A tap on the New game row.
        app.menu.pointerReleased(120, 175);
        assertTrue(Phone.shows(game));
        assertEquals(3, GameScreen.screenState);
        assertEquals(0, game.score);
        assertEquals(25, game.health);
        assertEquals(3, game.activeCount);
        assertFalse(game.enemies[2].visible);
        // A tap in the pause state begins play, as fire does in play().
        game.pointerReleased(120, 200);
        assertEquals(1, GameScreen.screenState);
    }

    @Test
    public void pauseOpensTheMenuAndResumeReturns() throws InterruptedException {
        // Each pause key is tried from a fresh run. Each one shows the menu with Resume selected
        // at 0, and Resume keeps score 15 and returns to the pause state.
        int[] pauses = { 35, -7 };
        for (int i = 0; i < pauses.length; i++) {
            play();
            game.score = 15;
            game.keyPressed(pauses[i]);
            assertEquals(3, GameScreen.screenState);
            assertTrue(Phone.shows(app.menu));
            assertEquals(0, app.menu.selected);
            app.menu.keyPressed(-5);
            assertTrue(Phone.shows(game));
            assertEquals(3, GameScreen.screenState);
            assertEquals(15, game.score);
            game.keyPressed(-5);
            assertEquals(1, GameScreen.screenState);
        }
        // A tap on the menu button pauses too, and takes no shot.
        play();
        game.pointerPressed(215, 50);
        assertEquals(1, game.menuButton.state);
        game.pointerReleased(215, 50);
        assertEquals(0, game.menuButton.state);
        assertTrue(Phone.shows(app.menu));
        assertTrue(app.menu.resumeEnabled);
        // launchRequested stays false, so the release on the button queued no shot.
        assertFalse(game.launchRequested);
    }
}
