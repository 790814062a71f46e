import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet in MicroEmulator's large phone, without a display, once per test JVM.
 */
final class Phone {

    static AppController start() {
        // GameScreen.app stays null until the first start, so the emulator is launched only once
        // per JVM.
        if (GameScreen.app == null) {
            Headless.main(new String[] { "--usesystemclassloader", "--device",
                    "org/microemu/device/large/device.xml", "AppController" });
        }
        return GameScreen.app;
    }

    /** The phone switches screens on its own thread: waits up to 2 s for the screen to show. */
    static boolean shows(Displayable screen) throws InterruptedException {
        // 40 waits of 50 ms make the 2 s limit.
        for (int i = 0; i < 40 && !screen.isShown(); i++) {
            Thread.sleep(50);
        }
        return screen.isShown();
    }
}
