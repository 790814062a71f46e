import javax.microedition.lcdui.Image;

/**
 * One climber in a lane. GameScreen steps and draws it; the app hands it its frames.
 */
public final class Enemy {

    boolean visible;
    boolean idle;
    boolean climbing;
    boolean falling;
    boolean hit;
    boolean stunned;
    /** The helmet is worn. */
    boolean showOverlay;
    /** The knocked-off helmet is flying away from overlayX, overlayY. */
    boolean overlayDetached;
    boolean useAltFrames;
    int x;
    int y;
    /** Where the climb step of frames 3 and up left from. */
    int prevX;
    int prevY;
    int overlayX;
    int overlayY;
    /** Lane 1 to 4. */
    int lane;
    /** Steps left to wait while idle or stunned. */
    int timer;
    int idleFrame;
    int climbFrame;
    int fallFrame;
    int hitFrame;
    /**
     * These arrays are shared with every other enemy, so they must not be changed for just one
     * enemy.
     */
    Image[] idleFrames;
    Image[] climbFrames;
    Image[] climbFramesAlt;
    Image[] fallFrames;
    Image[] hitFrames;
    Image overlayImage;
    Image stunnedImage;

    /** Takes the enemy out of play. */
    public final void reset() {
        visible = false;
        idle = false;
        climbing = false;
        falling = false;
        hit = false;
        stunned = false;
        showOverlay = false;
        overlayDetached = false;
        idleFrame = 0;
        climbFrame = 0;
        fallFrame = 0;
        hitFrame = 0;
    }
}
