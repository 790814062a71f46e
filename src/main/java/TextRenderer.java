import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the game's font, word-wrapped to a width.
 */
public final class TextRenderer {

    static Font font;

    /**
     * Draws the text at x, y with the anchor; a word that would take a line past width starts a
     * new line one font height lower.
     */
    public static void drawText(String text, Graphics g, int x, int y, int width, int anchor) {
        // An empty text skips the loop and draws one empty string.
        String line = "";
        int start = 0;
        while (start < text.length()) {
            // Only single spaces split words; two spaces in a row give an empty word and keep an
            // extra space.
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // The first word of a line never wraps, so a word wider than width is drawn unbroken
            // and overflows.
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                g.drawString(line, x, y, anchor);
                y += font.getHeight();
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }
            start = end + 1;
        }
        g.drawString(line, x, y, anchor);
    }
}
