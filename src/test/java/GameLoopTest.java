/*
 * Drives a run by hand: the setup stops the app's loop, clears the first 16 shot slots, taps New
 * game and fires into play, and the tests then call step and paint on a 240 by 320 offscreen
 * image. They check cursor moves, shots and splashes, climbing, helmets and score, the end of a
 * run and the stage clock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The game is stepped and painted here by hand, with the app's own loop stopped. */
public class GameLoopTest {

    AppController app;
    GameScreen game;
    Graphics graphics;

    @Before
    public void newRun() throws InterruptedException {
        app = Phone.start();
        // Clearing running lets run return after its current sleep, and join waits for that, so no
        // other thread steps the game.
        app.running = false;
        app.loop.join();
        game = app.game;
        graphics = Image.createImage(240, 320).getGraphics();
        // A shot still in flight when a run ends lands in the next one; none is carried in here.
        for (int i = 0; i < 16; i++) {
            Effect effect = game.effects[i];
            effect.active = effect.launching = effect.impacting = effect.splashing = false;
            effect.launchFrame = effect.impactFrame = effect.splashFrame = 0;
        }
        game.effectIndex = 0;
        // New game, then fire.
        app.menu.pointerReleased(120, 175);
        game.keyPressed(-5);
        assertEquals(1, GameScreen.screenState);
    }

    /** One frame as the loop runs it: a step, then a paint. */
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.step();
            game.paint(graphics);
        }
    }

    /** Puts one enemy, the only one in play, waiting in lane 2 at y. */
    Enemy enemyAt(int y, boolean helmet) {
        game.activeCount = 1;
        frames(1);
        Enemy enemy = game.enemies[0];
        enemy.x = 75;
        enemy.y = y;
        // A timer of 1000 steps keeps the enemy waiting where it was placed.
        enemy.timer = 1000;
        enemy.showOverlay = helmet;
        return enemy;
    }

    @Test
    public void arrowsMoveTheCursorWithinTheScreen() {
        game.keyPressed(-1);
        frames(2);
        assertEquals(170, game.launcherY);
        // Movement stops with the key's release: a further frame leaves launcherY at 170.
        game.keyReleased(-1);
        frames(1);
        assertEquals(170, game.launcherY);
        // From 237, one frame moving right ends at 240, the screen's width.
        game.launcherX = 237;
        game.keyPressed(-4);
        frames(1);
        assertEquals(240, game.launcherX);
    }

    @Test
    public void fireDropsAShotInTheLaneAndATapOffTheLanesSplashes() {
        game.launcherX = 80;
        game.launcherY = 200;
        game.keyPressed(-5);
        frames(1);
        Effect shot = game.effects[1];
        assertTrue(shot.active);
        assertEquals(83, shot.x);
        assertEquals(200, shot.y);
        frames(6);
        assertTrue(shot.impacting);
        // x 5 is off the lanes, so the next slot, 2, splashes at the tap's x.
        game.pointerReleased(5, 200);
        frames(1);
        Effect splash = game.effects[2];
        assertTrue(splash.splashing);
        assertEquals(5, splash.x);
        frames(12);
        assertFalse(shot.active);
        assertFalse(splash.active);
    }

    @Test
    public void everyShotSlotBelowActiveCountIsUsed() {
        // With activeCount 3, three fires fill slots 0 to 2 and leave slot 3 idle.
        for (int i = 0; i < 3; i++) {
            game.keyPressed(-5);
            frames(1);
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(game.effects[i].active);
        }
        assertFalse(game.effects[3].active);
    }

    @Test
    public void enemiesComeUpAndClimb() {
        game.activeCount = 1;
        frames(1);
        Enemy enemy = game.enemies[0];
        assertTrue(enemy.visible && enemy.idle);
        assertEquals(game.laneX[enemy.lane], enemy.x);
        assertEquals(280, enemy.y);
        // A timer of 1 ends the wait, and within four frames one climb step takes y from 280 to
        // 270.
        enemy.timer = 1;
        frames(4);
        assertTrue(enemy.climbing);
        assertEquals(270, enemy.y);
        assertEquals(280, enemy.prevY);
    }

    @Test
    public void aShotFellsAnEnemyAfterItsHelmet() {
        Enemy enemy = enemyAt(180, true);
        // The first shot at the enemy only knocks off the helmet and stuns it, for no score. The
        // second fells it for 5, and after the fall it waits again at 280.
        game.pointerReleased(80, 190);
        frames(16);
        assertFalse(enemy.showOverlay);
        assertTrue(enemy.stunned && enemy.overlayDetached);
        assertEquals(0, game.score);
        game.pointerReleased(80, 190);
        frames(16);
        assertEquals(5, game.score);
        assertTrue(enemy.falling);
        frames(12);
        assertEquals(5, game.score);
        assertTrue(enemy.idle);
        assertEquals(280, enemy.y);
    }

    @Test
    public void enemiesAtTheTopFillTheGaugeAndEndTheRun() throws InterruptedException {
        // From health 3, a climber reaching the top leaves health 2 and chargeLevel 9. From health
        // 1, the next one ends the run.
        game.health = 3;
        climbFrom(enemyAt(100, false));
        assertEquals(2, game.health);
        assertEquals(9, game.chargeLevel);
        game.health = 1;
        climbFrom(enemyAt(100, false));
        assertEquals(2, GameScreen.screenState);
        assertTrue(game.ready);
        assertEquals(10, game.chargeLevel);
        // Start and exit are locked until menuTimer passes 15.
        frames(15);
        // After 15 frames menuTimer has not passed 15, so fire and a tap at 100, 250 still leave
        // screenState at 2.
        game.keyPressed(-5);
        game.pointerReleased(100, 250);
        assertEquals(2, GameScreen.screenState);
        frames(1);
        // The back button, at the bottom-left corner.
        game.pointerReleased(10, 300);
        assertTrue(Phone.shows(app.menu));
        assertFalse(app.menu.resumeEnabled);
    }

    /** Three frames take a climber one step up. */
    void climbFrom(Enemy enemy) {
        enemy.idle = false;
        enemy.climbing = true;
        frames(3);
    }

    @Test
    public void theStageClockRunsDownToTheNextStage() {
        // Moving startTime back 15 s puts the clock half way, angle 180 within 2. Another 15 s
        // begins stage 2 with four enemies and a countdown, which was cleared first so its return
        // shows the new stage raised it.
        game.startTime = System.currentTimeMillis() - 15000;
        frames(1);
        assertEquals(180, game.timerAngle, 2);
        game.showCountdown = false;
        game.startTime -= 15000;
        frames(1);
        assertEquals(2, GameScreen.stage);
        assertEquals(4, game.activeCount);
        assertTrue(game.showCountdown);
        assertEquals(360, game.timerAngle);
    }
}
