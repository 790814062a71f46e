import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A button drawn from an image and answering taps inside the image's box.
 */
public final class TouchButton {

    /** 1 is highlighted, 0 is not. */
    int state;
    Image image;
    int x;
    int y;

    public TouchButton(Image image, int x, int y) {
        this.image = image;
        this.x = x;
        this.y = y;
    }

    public final void draw(Graphics g) {
        // Anchor 20 is TOP | LEFT.
        g.drawImage(image, x, y, 20);
        // The highlighted look is a yellow frame around the image.
        if (state == 1) {
            g.setColor(0xFFFF00);
            // Minus 1 because drawRect covers width + 1 pixels, so the frame stays inside the
            // image's box.
            g.drawRect(x, y, image.getWidth() - 1, image.getHeight() - 1);
        }
    }

    /** Highlights the button when the point is inside it. */
    public final void press(int px, int py) {
        // A press outside leaves the state as it was.
        if (contains(px, py)) {
            state = 1;
        }
    }

    /** Tells whether the point is inside the button. The release ends the highlight. */
    public final boolean isReleasedOn(int px, int py) {
        // Cleared on any release, even one outside the button, so a highlight never sticks.
        state = 0;
        return contains(px, py);
    }

    private boolean contains(int px, int py) {
        // Half open: x + width and y + height fall outside.
        return px >= x && px < x + image.getWidth() && py >= y && py < y + image.getHeight();
    }
}
