import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu, screen 6: Resume while resumeEnabled is set, New game and Exit, chosen with up/down
 * and fire or with a tap.
 */
public final class MenuScreen extends Canvas {

    private static final String[] LABELS = { "Resume", "New game", "Exit" };

    AppController app;
    /** Offers Resume; GameScreen sets it on pause and clears it when a run ends. */
    boolean resumeEnabled;
    /** The highlighted item: 0 Resume, 1 New game, 2 Exit. */
    int selected;

    public MenuScreen(AppController owner) {
        app = owner;
    }

    /** The first item offered: Resume only while resumeEnabled is set. */
    private int firstItem() {
        return resumeEnabled ? 0 : 1;
    }

    protected final void showNotify() {
        // Selection resets on every showing, so after a pause Resume is highlighted.
        selected = firstItem();
    }

    /**
     * Item i is drawn centred on row 130 + i * 40.
     */
    public final void paint(Graphics g) {
        g.drawImage(AppController.backdrop, 0, 0, 20);
        g.setFont(TextRenderer.font);
        for (int i = firstItem(); i < 3; i++) {
            g.setColor(i == selected ? 0xFFFF00 : 0xFFFFFF);
            // Anchor 17 is HCENTER | TOP; labels wrap at 240 pixels, with tops at 130 for Resume,
            // 170 for New game and 210 for Exit.
            TextRenderer.drawText(LABELS[i], g, 120, 130 + i * 40, 240, 17);
        }
    }

    public final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // Stops at the first offered item, so a hidden Resume can never be selected.
        if (action == UP && selected > firstItem()) {
            selected--;
        } else if (action == DOWN && selected < 2) {
            selected++;
        } else if (action == FIRE) {
            choose(selected);
        }
        repaint();
    }

    public final void pointerReleased(int x, int y) {
        // Rows are 40 pixels tall from y 120, starting 10 pixels above each label; y 175 gives
        // (175 - 120) / 40 = 1, New game.
        int item = (y - 120) / 40;
        // Division truncates toward zero, so without the y check a y of 100 would give item 0. x
        // is not checked, so a tap anywhere across the row counts.
        if (y >= 120 && item >= firstItem() && item < 3) {
            choose(item);
        }
    }

    /**
     * Resume, item 0, only shows the game, leaving its state as it is.
     */
    private void choose(int item) {
        GameScreen game = app.game;
        if (item == 1) {
            // A new run, as the game-over screen's start begins one, waiting in the pause state
            // for the first fire or tap.
            for (int i = 0; i < 10; i++) {
                game.enemies[i].reset();
            }
            game.resetGame();
            GameScreen.screenState = 3;
        }
        if (item == 2) {
            app.exit();
        } else {
            app.showScreen(1);
        }
    }
}
