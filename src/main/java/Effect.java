import javax.microedition.lcdui.Image;

/**
 * One shot slot: a launch that turns into an impact, or a splash for a miss.
 */
public final class Effect {

    boolean active;
    /** Set by the input handlers; the next step makes the slot active. */
    boolean queued;
    boolean launching;
    boolean impacting;
    boolean splashing;
    int x;
    int y;
    int launchFrame;
    int impactFrame;
    int splashFrame;
    /**
     * The app hands every slot the same arrays that GameScreen holds.
     */
    Image[] launchFrames;
    Image[] impactFrames;
    Image[] splashFrames;
}
