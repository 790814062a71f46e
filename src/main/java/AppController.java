import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Loads the art, builds the game screen and the menu, switches between them and runs
 * the game loop.
 */
public final class AppController extends MIDlet implements Runnable {

    /** The game-over screen's backdrop, which the menu shares. */
    static Image backdrop;
    GameScreen game;
    MenuScreen menu;
    /** Pressed during play; a release on it takes the game-over screen back to the menu. */
    TouchButton backButton;
    /** The screen shown: 1 is the game, 6 the menu. */
    int shownScreen;
    boolean running;
    Thread loop;

    /**
     * Everything below must be in place before the loop thread starts, because step and paint read
     * these fields without null checks.
     */
    protected final void startApp() {
        // startApp runs again after pauseApp; the screens are kept.
        if (game != null) {
            return;
        }
        // The menu draws with this static font and backdrop, so both are set before either screen
        // can be shown.
        TextRenderer.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        backdrop = load("backdrop");
        game = new GameScreen(this);
        game.setFullScreenMode(true);
        game.background = load("background");
        game.bumperImage = load("bumper");
        game.gaugeFrame = load("gauge_frame");
        game.gaugeFill = load("gauge_fill");
        game.gaugeOverlay = load("gauge_overlay");
        game.dialImage = load("dial");
        game.scoreBox = load("score_box");
        game.timerIcon = load("timer_icon");
        game.cursorImage = load("cursor");
        game.countdownImage = load("countdown");
        game.digitSprites = load("digits");
        game.smallDigits = load("small_digits");
        game.pauseImage = load("pause");
        game.titleLogo = load("title_logo");
        game.titleButtonImage = load("title_button");
        game.startButton = new TouchButton(load("start"), 50, 231);
        game.exitButton = new TouchButton(load("exit"), 85, 275);
        // Top right, below the score and clear of the lanes.
        game.menuButton = new TouchButton(load("menu_button"), 204, 40);
        backButton = new TouchButton(load("back"), 0, 280);
        loadFrames(game.ballFrames, "ball");
        loadFrames(game.shotFrames, "shot");
        loadFrames(game.splashFrames, "splash");
        loadFrames(game.hitFrames, "hit");
        // Each kind of frame array is loaded once and shared by every enemy, so changing its
        // contents changes all enemies.
        Image[] idle = loadFrames(new Image[4], "enemy_idle");
        Image[] climb = loadFrames(new Image[5], "enemy_climb");
        Image[] climbAlt = loadFrames(new Image[5], "enemy_climb_alt");
        Image[] fall = loadFrames(new Image[4], "enemy_fall");
        Image helmet = load("helmet");
        Image stunned = load("enemy_stunned");
        // effects is indexed by the same i, so it must be at least as long as enemies.
        for (int i = 0; i < game.enemies.length; i++) {
            Enemy enemy = new Enemy();
            enemy.idleFrames = idle;
            enemy.climbFrames = climb;
            enemy.climbFramesAlt = climbAlt;
            enemy.fallFrames = fall;
            enemy.hitFrames = game.hitFrames;
            enemy.overlayImage = helmet;
            enemy.stunnedImage = stunned;
            game.enemies[i] = enemy;
            Effect effect = new Effect();
            effect.launchFrames = game.ballFrames;
            effect.impactFrames = game.shotFrames;
            effect.splashFrames = game.splashFrames;
            game.effects[i] = effect;
        }
        game.resetGame();
        menu = new MenuScreen(this);
        menu.setFullScreenMode(true);
        // The menu comes first; the loop steps nothing until the game screen is shown.
        showScreen(6);
        running = true;
        // Started last, so its first step sees fully built screens.
        loop = new Thread(this);
        loop.start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        // The loop notices this only after its current 50 ms sleep.
        running = false;
    }

    /** Ends the MIDlet. */
    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /** Shows screen 6, the menu, or 1, the game. */
    public final void showScreen(int id) {
        shownScreen = id;
        // Any id other than 6 shows the game.
        Display.getDisplay(this).setCurrent(id == 6 ? menu : game);
    }

    /** The game loop: a step and a repaint about every 50 ms while the game is shown. */
    public final void run() {
        while (running) {
            // Nothing steps while the menu is shown, which is what freezes a paused run.
            if (shownScreen == 1) {
                game.step();
                game.repaint();
            }
            try {
                // The sleep does not subtract step and repaint time, so a frame takes 50 ms plus
                // that work.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the loop even though running stays true.
                return;
            }
        }
    }

    static Image load(String name) {
        try {
            // Images sit at the jar root; "ball" is read from "/ball.png".
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            // Unchecked, so a missing image stops startApp instead of leaving a null to draw.
            throw new RuntimeException("missing art " + name);
        }
    }

    /** Cuts the strip name.png into frames.length frames of equal width. */
    static Image[] loadFrames(Image[] frames, String name) {
        Image strip = load(name);
        // Integer division drops the remainder; a 250-pixel strip cut into 4 gives 62-pixel
        // frames, and its last 2 columns are never shown.
        int width = strip.getWidth() / frames.length;
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Image.createImage(strip, i * width, 0, width, strip.getHeight(), Sprite.TRANS_NONE);
        }
        return frames;
    }
}
