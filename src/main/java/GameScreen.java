/*
 * Runs the gameplay screen on a fixed 240x320 canvas. The app loop calls step to move enemies,
 * shot effects and the stage timer, and paint draws whichever of three states screenState holds: 1
 * is play, 2 is game over and 3 shows the pause image. Key and touch handlers only set the cursor,
 * pressedKey, launchRequested, the drop point and an effect slot's queued flag, and step reads
 * these on its next call. An effect goes through launch, impact and splash phases: step advances
 * the frame counters and resolves hits, and paint ends each phase once its last frame is drawn, so
 * both must keep running before a slot can be fired again. When health runs out in step, the
 * screen moves to state 2, and choosing start there begins a new run through resetGame.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gameplay canvas. Draws the play field, the game-over screen and the pause
 * screen, and handles key and touch input.
 */
public final class GameScreen extends Canvas {

    /** Owning app controller. */
    public static AppController app;

    /** Sweep of the countdown dial arc, in degrees. */
    int timerAngle = 360;
    /**
     * Game-over choice: 0 highlights start and 1 highlights exit. Up and down keys change it only
     * while ready is set.
     */
    private static byte selectedOption;
    /**
     * 1 is play, 2 is game over and 3 is the pause image. It is static, so every instance shares
     * one state.
     */
    public static int screenState;
    /**
     * The size is fixed at 240x320. Many literal coordinates assume it.
     */
    private int screenWidth = 240;
    /**
     * Used with screenWidth to clamp the key-driven cursor and to restore the full clip after
     * clipped drawing.
     */
    private int screenHeight = 320;
    /**
     * Counts steps spent in state 2. It is reset to 0 when health runs out and again on restart.
     */
    int menuTimer;
    int levelNumber;
    /**
     * A strip of 22x31 digit cells. Digit d is shown by clipping to one 22 px cell and drawing the
     * strip d*22 px to its left.
     */
    Image digitSprites;
    /**
     * The same layout as digitSprites, but with 12x19 cells.
     */
    Image smallDigits;
    Image background;
    Image bumperImage;
    Image dialImage;
    Image cursorImage;
    Image[] ballFrames = new Image[11];
    Image[] trailFrames = new Image[8];
    Image[] shotFrames = new Image[10];
    Image gaugeFrame;
    Image gaugeFill;
    Image gaugeOverlay;
    Image scoreBox;
    Image[] hitFrames = new Image[9];
    Image[] splashFrames = new Image[13];
    Image[] warnFrames = new Image[5];
    Image spareImage;
    Image spareImage2;
    Image pauseImage;
    Image[] fireFrames = new Image[5];
    Image[] smokeFrames = new Image[5];
    int spawnCount;
    /**
     * Set by fire or a tap and cleared by the next step, which starts the queued effect slots.
     */
    boolean launchRequested;
    /**
     * Gains 5 for each enemy hit without a helmet.
     */
    int score;
    int bonus;
    int misses;
    int streak;
    /**
     * Shown in the HUD and in the countdown. It rises by one every 30 s of play.
     */
    static int stage;
    Random random;
    /**
     * Time in milliseconds when the current stage began. It is set on start, on resume from state
     * 3 and at each new stage.
     */
    long startTime;
    /**
     * The game action of the key held down, or 0 after release. step moves the cursor while it
     * holds a direction.
     */
    int pressedKey = 0;
    /**
     * Set when health runs out. It gates the start and exit choices on the game-over screen.
     */
    boolean ready;
    /**
     * Only indexes 1 to 4 are set, matching lane numbers drawn as 1 + nextInt(4).
     */
    int[] laneX = new int[5];
    /**
     * Bottom y of each lane. Enemies spawn 40 px above it and are reset once a fall reaches it.
     */
    private int[] laneLimit = new int[5];
    int[] laneCenter = new int[5];
    /**
     * Shares its index with effects. Only the first activeCount slots are stepped and drawn.
     */
    Enemy[] enemies = new Enemy[16];
    Effect[] effects = new Effect[16];
    /**
     * Cursor position at the moment of firing. It is used as the splash point when the shot misses
     * every lane.
     */
    int touchX;
    int touchY;
    /**
     * Lane-snapped launch point for a shot that hits a lane.
     */
    int dropX;
    int dropY;
    /**
     * Starts at 25. Each enemy that reaches the bumpers costs one.
     */
    int health;
    int comboCount;
    int lastHit;
    /**
     * Ranges from 0 to 10 as health falls, and the gauge overlay is drawn chargeLevel*3 px wide.
     */
    int chargeLevel;
    int lastAction;
    /**
     * shotFired and missedShot are set as opposites on each fire, and step copies them into the
     * slot it starts.
     */
    boolean shotFired;
    boolean missedShot;
    /**
     * Shows the stage number overlay for a short run of paints after a stage begins.
     */
    boolean showCountdown;
    boolean paused;
    TouchButton startButton;
    TouchButton exitButton;
    TouchButton menuButton;
    Image titleButtonImage;
    Image countdownImage;
    Image timerIcon;
    Image titleLogo;
    int frameCount;
    int ticks;
    int waveIndex;

    /**
     * Counts paints, not steps, so how long the countdown lasts depends on how often paint is
     * called.
     */
    private int countdownFrames;
    /**
     * Round-robin slot picked on each fire or tap. It wraps below activeCount.
     */
    int effectIndex;
    /**
     * Number of enemy and effect slots in play. It starts at 3 and grows by one per stage, up to
     * 10.
     */
    int activeCount;
    /**
     * Cursor position. Keys keep it within 0 to 240 and 0 to 320, while a tap sets it directly.
     */
    int launcherX;
    int launcherY;
    int difficulty;
    int shotCount;

    /**
     * Starts in state 3, where paint shows the pause image and fire or a tap switches to play and
     * restarts the timer.
     */
    public GameScreen(AppController owner) {
        app = owner;
        random = new Random();
        stage = 1;
        screenState = 3;
        selectedOption = 0;
        difficulty = 1;
    }

    /** Resets per-run gameplay state before a new run begins. */
    public final void resetGame() {
        // The four lane columns sit 55 px apart. Slot 0 is left unused.
        laneX[1] = 20;
        laneX[2] = 75;
        laneX[3] = 130;
        laneX[4] = 185;
        // Every lane's bottom is the 320 px screen bottom, so enemies spawn at y 280.
        laneLimit[1] = 320;
        laneLimit[2] = 320;
        laneLimit[3] = 320;
        laneLimit[4] = 320;
        laneCenter[1] = 36;
        laneCenter[2] = 91;
        laneCenter[3] = 145;
        laneCenter[4] = 199;
        // startTime is not set here. Both restart paths set it right after this call, so the dial
        // starts full.
        stage = 1;
        score = 0;
        spawnCount = 0;
        // 25 matches the constant in the chargeLevel formula, so the gauge is empty at full
        // health.
        health = 25;
        chargeLevel = 0;
        comboCount = 0;
        lastAction = 0;
        streak = 0;
        paused = false;
        countdownFrames = 0;
        lastHit = 0;
        timerAngle = 360;
        launcherX = 100;
        launcherY = 180;
        selectedOption = 0;
        // Each run opens on stage 1's countdown with three enemies.
        activeCount = 3;
        showCountdown = true;
    }

    /**
     * Advances the game by one frame. The app's loop calls it about every 50 ms while this screen
     * is shown.
     */
    public final void step() {
        if (screenState == 2) {
            // Start and exit unlock once this passes 15.
            menuTimer++;
            return;
        }
        // Only play advances. In state 3 the clock keeps running from startTime, which is why
        // resuming resets startTime.
        if (screenState != 1) {
            return;
        }
        // The cursor moves 5 px a step while a direction is held, kept on the screen.
        if (pressedKey == UP) {
            launcherY = Math.max(launcherY - 5, 0);
        } else if (pressedKey == DOWN) {
            launcherY = Math.min(launcherY + 5, screenHeight);
        } else if (pressedKey == LEFT) {
            launcherX = Math.max(launcherX - 5, 0);
        } else if (pressedKey == RIGHT) {
            launcherX = Math.min(launcherX + 5, screenWidth);
        }

        // Every queued slot not yet active takes the latest drop point and flags. If two fires
        // arrive between steps, both slots start at the same spot.
        if (launchRequested) {
            launchRequested = false;
            for (int i = 0; i < effects.length; i++) {
                Effect effect = effects[i];
                if (effect.queued && !effect.active) {
                    // A shot launches at the drop point; a miss splashes where it landed.
                    effect.active = true;
                    effect.launching = shotFired;
                    effect.splashing = missedShot;
                    effect.x = shotFired ? dropX : touchX;
                    effect.y = shotFired ? dropY : touchY;
                }
            }
        }

        // The dial runs from 360 to 0 over a 30 s stage; then the next stage adds an enemy.
        timerAngle = (int) (360 - (System.currentTimeMillis() - startTime) * 360 / 30000);
        // The angle reaches 0 or below at 30 s. For example, 7.5 s in gives 360 - 7500*360/30000 =
        // 270, and multiplying before dividing keeps integer precision.
        if (timerAngle <= 0) {
            stage++;
            if (activeCount < 10) {
                activeCount++;
            }
            // The new stage shows its countdown again from the first frame.
            showCountdown = true;
            countdownFrames = 0;
            startTime = System.currentTimeMillis();
            timerAngle = 360;
        }

        for (int i = 0; i < activeCount; i++) {
            Effect effect = effects[i];
            // impactFrame is 0 only on the first step after paint switches the effect from launch
            // to impact, so each impact hits enemies at most once.
            if (effect.impacting && effect.impactFrame == 0) {
                // The impact has just begun: it hits each enemy in play that it overlaps.
                for (int j = 0; j < activeCount; j++) {
                    Enemy enemy = enemies[j];
                    if (enemy.visible && !enemy.hit && !enemy.falling
                            && overlaps(enemy.x, enemy.y, 22, 40, effect.x, effect.y, 20, 20)) {
                        enemy.idle = false;
                        enemy.climbing = false;
                        if (enemy.showOverlay) {
                            // The helmet flies off and the enemy is stunned a moment.
                            enemy.showOverlay = false;
                            enemy.overlayDetached = true;
                            enemy.overlayX = enemy.x - 5;
                            enemy.overlayY = enemy.y;
                            enemy.stunned = true;
                            // The enemy stays stunned for 15 steps, then climbs from its first
                            // frame.
                            enemy.timer = 15;
                        } else {
                            enemy.stunned = false;
                            enemy.hit = true;
                            // Only a bare enemy scores. A helmeted one loses the helmet first and
                            // needs a second impact.
                            score += 5;
                        }
                    }
                }
            }
            // Paint ends each phase at its last frame; the bounds keep the frame in range when two
            // steps come between paints.
            if (effect.launching && effect.launchFrame < 5) {
                effect.launchFrame++;
            }
            if (effect.impacting && effect.impactFrame < 9) {
                effect.impactFrame++;
            }
            if (effect.splashing && effect.splashFrame < 9) {
                effect.splashFrame++;
            }
        }

        for (int i = 0; i < activeCount; i++) {
            Enemy enemy = enemies[i];
            if (!enemy.visible) {
                // A free slot brings an enemy up, standing on the bottom of a random lane.
                enemy.lane = 1 + random.nextInt(4);
                enemy.x = laneX[enemy.lane];
                enemy.y = laneLimit[enemy.lane] - 40;
                enemy.visible = true;
                enemy.idle = true;
                // Idle lasts 10 to 39 steps before climbing starts. Half of the enemies use the
                // alternate frames and one in three wear a helmet.
                enemy.timer = 10 + random.nextInt(30);
                enemy.useAltFrames = random.nextInt(2) == 0;
                enemy.showOverlay = random.nextInt(3) == 0;
                continue;
            }
            // The helmet moves 8 px right and 12 px up per step until it passes y -20. From y 230
            // that takes 21 steps.
            if (enemy.overlayDetached) {
                enemy.overlayX += 8;
                enemy.overlayY -= 12;
                enemy.overlayDetached = enemy.overlayY > -20;
            }
            // Only one branch runs per step. Idle and stunned lead to climbing, and hit leads to
            // falling.
            if (enemy.idle) {
                enemy.idleFrame = (enemy.idleFrame + 1) % enemy.idleFrames.length;
                if (--enemy.timer <= 0) {
                    enemy.idle = false;
                    enemy.climbing = true;
                }
            } else if (enemy.stunned) {
                if (--enemy.timer <= 0) {
                    enemy.stunned = false;
                    enemy.climbing = true;
                    enemy.climbFrame = 0;
                }
            } else if (enemy.climbing) {
                // Frames 0 to 2 play in place; frame 3 steps up from prevX, prevY.
                enemy.climbFrame = (enemy.climbFrame + 1) % enemy.climbFrames.length;
                if (enemy.climbFrame == 3) {
                    enemy.prevX = enemy.x;
                    enemy.prevY = enemy.y;
                    enemy.y -= 10;
                    // From the spawn y of 280, 19 steps up of 10 px reach 90.
                    if (enemy.y <= 90) {
                        // At the bumpers it costs one health and leaves play.
                        enemy.reset();
                        health--;
                        // For example, health 15 gives (25-15)*10/25 = 4, so the gauge overlay is
                        // 12 px wide.
                        chargeLevel = (25 - health) * 10 / 25;
                        // The return ends the step, so enemies later in the array are not advanced
                        // on the losing step.
                        if (health <= 0) {
                            screenState = 2;
                            ready = true;
                            menuTimer = 0;
                            return;
                        }
                    }
                }
            } else if (enemy.hit) {
                // The hit animation plays one frame per step, then the enemy starts falling.
                if (enemy.hitFrame < enemy.hitFrames.length - 1) {
                    enemy.hitFrame++;
                } else {
                    enemy.hit = false;
                    enemy.hitFrame = 0;
                    enemy.falling = true;
                }
            } else if (enemy.falling) {
                // Falls 15 px per step. Once the enemy is reset, the next step respawns the slot
                // when visible is false.
                enemy.fallFrame = (enemy.fallFrame + 1) % enemy.fallFrames.length;
                enemy.y += 15;
                if (enemy.y >= laneLimit[enemy.lane]) {
                    enemy.reset();
                }
            }
        }
    }

    /**
     * Besides drawing, paint in play state ends effect phases and counts countdown frames, so step
     * and paint together decide how long these last.
     */
    public final void paint(Graphics g) {
        switch (screenState) {
        case 1:
            // Anchor 20 is TOP|LEFT and anchor 3 is HCENTER|VCENTER, following the MIDP Graphics
            // constants.
            g.drawImage(background, 0, 0, 20);
            g.drawImage(bumperImage, 33, 84, 20);
            g.drawImage(bumperImage, 88, 89, 20);
            g.drawImage(bumperImage, 143, 92, 20);
            g.drawImage(bumperImage, 198, 93, 20);
            g.drawImage(gaugeFrame, 0, 3, 20);
            g.drawImage(gaugeFill, 27, 5, 20);
            g.drawImage(dialImage, 38, 9, 20);
            // The overlay shows only in a clip chargeLevel*3 px wide, growing to 30 px at charge
            // 10. The clip is restored before the dial is redrawn on top.
            g.setClip(27, 5, chargeLevel * 3, 43);
            g.drawImage(gaugeOverlay, 27, 5, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(dialImage, 38, 9, 20);
            g.setColor(0, 0, 0);
            g.fillRect(161, 8, 76, 22);
            g.drawImage(scoreBox, 128, 8, 20);
            g.drawImage(timerIcon, 162, 10, 20);
            g.setFont(TextRenderer.font);
            g.setColor(0xFFFFFF);
            TextRenderer.drawText(Integer.toString(stage), g, 138, 10, 240, 20);
            TextRenderer.drawText(Integer.toString(score), g, 198, 10, 240, 20);
            g.setColor(0, 0, 0);
            // The black wedge starts at the top and covers timerAngle degrees of the dial,
            // shrinking as the stage runs out.
            g.fillArc(3, 5, 28, 28, -270, timerAngle);

            // Each slot draws its impact under its enemy, and its launch and splash over it.
            for (int i = 0; i < activeCount; i++) {
                if (effects[i].active) {
                    Effect effect = effects[i];
                    if (effect.impacting) {
                        g.drawImage(effect.impactFrames[effect.impactFrame], effect.x + 8, effect.y, 3);
                        // After the ninth impact frame is drawn, the slot's flags are cleared so a
                        // later fire can reuse it.
                        if (effect.impactFrame >= 9) {
                            effect.impacting = false;
                            effect.impactFrame = 0;
                            effect.launchFrame = 0;
                            effect.x = 0;
                            effect.y = 0;
                            effect.active = false;
                            effect.queued = false;
                        }
                    }
                }

                if (enemies[i].visible) {
                    Enemy enemy = enemies[i];
                    if (enemy.idle) {
                        g.drawImage(enemy.idleFrames[enemy.idleFrame], enemy.x, enemy.y, 20);
                        if (enemy.showOverlay) {
                            g.drawImage(enemy.overlayImage, enemy.x - 5, enemy.y, 20);
                        }
                    }
                    if (enemy.climbing) {
                        if (enemy.climbFrame < 3) {
                            if (!enemy.useAltFrames) {
                                g.drawImage(enemy.climbFrames[enemy.climbFrame], enemy.x, enemy.y, 20);
                                if (enemy.showOverlay) {
                                    g.drawImage(enemy.overlayImage, enemy.x - 5, enemy.y, 20);
                                }
                            } else {
                                g.drawImage(enemy.climbFramesAlt[enemy.climbFrame], enemy.x, enemy.y, 20);
                                if (enemy.showOverlay) {
                                    g.drawImage(enemy.overlayImage, enemy.x - 5, enemy.y, 20);
                                }
                            }
                        } else if (!enemy.useAltFrames) {
                            g.drawImage(enemy.climbFrames[2], enemy.prevX, enemy.prevY, 20);
                            if (enemy.showOverlay) {
                                g.drawImage(enemy.overlayImage, enemy.prevX - 5, enemy.prevY, 20);
                            }
                            g.drawImage(enemy.climbFrames[enemy.climbFrame], enemy.x, enemy.y, 20);
                        } else {
                            g.drawImage(enemy.climbFramesAlt[2], enemy.prevX, enemy.prevY, 20);
                            if (enemy.showOverlay) {
                                g.drawImage(enemy.overlayImage, enemy.prevX - 5, enemy.prevY, 20);
                            }
                            g.drawImage(enemy.climbFramesAlt[enemy.climbFrame], enemy.x, enemy.y, 20);
                        }
                    }
                    if (enemy.falling) {
                        g.drawImage(enemy.fallFrames[enemy.fallFrame], enemy.x, enemy.y, 20);
                        if (enemy.showOverlay) {
                            // A falling enemy's helmet is drawn 15 px lower than its body.
                            g.drawImage(enemy.overlayImage, enemy.x, enemy.y + 15, 20);
                        }
                    }
                    if (enemy.hit) {
                        g.drawImage(enemy.hitFrames[enemy.hitFrame], enemy.x, enemy.y, 20);
                    }
                    if (enemy.stunned) {
                        g.drawImage(enemy.stunnedImage, enemy.x, enemy.y, 20);
                    }
                    if (enemy.overlayDetached) {
                        g.drawImage(enemy.overlayImage, enemy.overlayX, enemy.overlayY, 20);
                    }
                }
                if (effects[i].active) {
                    Effect effect = effects[i];
                    if (effect.launching && !effect.impacting) {
                        g.drawImage(effect.launchFrames[effect.launchFrame], effect.x - 15, effect.y - 10, 20);
                        // The last launch frame switches the slot to impact, and the next step
                        // resolves hits.
                        if (effect.launchFrame >= 5) {
                            effect.impacting = true;
                            effect.launching = false;
                            effect.launchFrame = 0;
                        }
                    }
                    if (effect.splashing) {
                        g.drawImage(effect.splashFrames[effect.splashFrame], effect.x, effect.y, 3);
                        // A miss frees its slot after the ninth splash frame is drawn.
                        if (effect.splashFrame >= 9) {
                            effect.splashing = false;
                            effect.splashFrame = 0;
                            effect.active = false;
                            effect.queued = false;
                        }
                    }
                }
            }

            g.drawImage(cursorImage, launcherX, launcherY, 3);

            if (showCountdown) {
                countdownFrames++;
                // Paints 1 to 14 show the overlay, and the fifteenth hides it and resets the
                // count.
                if (countdownFrames < 15) {
                    g.drawImage(countdownImage, screenWidth / 2 - 20, screenHeight / 2, 3);
                    // stage number drawn with the large 22x31 digit strip
                    int value = stage;
                    int digitX = screenWidth / 2 + 22;
                    int digitY = screenHeight / 2 - 13;
                    if (value <= 0) {
                        g.setClip(digitX, digitY, 22, 31);
                        g.drawImage(digitSprites, digitX, digitY, 20);
                        g.setClip(0, 0, screenWidth, screenHeight);
                    } else {
                        // The first loop moves x one cell right per digit, and the second draws
                        // digits from last to first. Stage 12 starts at x 142, moves to 186, draws
                        // 2 at 186 and then 1 at 164.
                        int rest = value;
                        do {
                            digitX += 22;
                        } while ((rest /= 10) > 0);
                        do {
                            int digit = value % 10;
                            g.setClip(digitX, digitY, 22, 31);
                            // Shifting the strip by digit*22 puts that digit's cell in the clip
                            // window. Digit 7 is drawn at x - 154.
                            g.drawImage(digitSprites, digitX - digit * 22, digitY, 20);
                            digitX -= 22;
                        } while ((value /= 10) != 0);
                        g.setClip(0, 0, screenWidth, screenHeight);
                    }
                } else {
                    showCountdown = false;
                    countdownFrames = 0;
                }
            }
            menuButton.draw(g);
            break;

        case 2:
            // The game-over screen is drawn only when ready is set.
            if (ready) {
                g.drawImage(AppController.backdrop, 0, 0, 20);
                g.drawImage(titleLogo, 31, 1, 20);
                g.drawImage(titleButtonImage, 89, 138, 20);

                // The start x moves 10 px left as the score grows: 97 up to 95, 87 up to 995 and
                // 77 above that.
                if (score <= 95) {
                    drawSmallNumber(score, g, 97, 169);
                } else if (score > 95 && score <= 995) {
                    drawSmallNumber(score, g, 87, 169);
                } else {
                    drawSmallNumber(score, g, 77, 169);
                }

                // Keyboard highlight on the game-over screen follows selectedOption.
                switch (selectedOption) {
                case 0:
                    startButton.state = 1;
                    exitButton.state = 0;
                    break;

                case 1:
                    startButton.state = 0;
                    exitButton.state = 1;
                    break;
                }
                startButton.draw(g);
                exitButton.draw(g);
                break;
            }
            if (showCountdown) {
                g.setClip(0, 0, screenWidth, screenHeight);
            }
            break;

        case 3:
            g.drawImage(background, 0, 0, 20);
            g.drawImage(bumperImage, 33, 84, 20);
            g.drawImage(bumperImage, 88, 89, 20);
            g.drawImage(bumperImage, 143, 92, 20);
            g.drawImage(bumperImage, 198, 93, 20);
            g.drawImage(pauseImage, screenWidth / 2, screenHeight / 2, 3);
            break;
        }
    }

    /**
     * Draws a number with the small 12x19 digit strip, starting at x; the row
     * is always 169.
     */
    private void drawSmallNumber(int value, Graphics g, int x, int y) {
        // Zero or a negative value draws only the strip's first cell.
        if (value <= 0) {
            g.setClip(x, 169, 12, 19);
            g.drawImage(smallDigits, x, 169, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            return;
        }
        // Score 45 from x 97: x moves to 121, draws 5 at 121 and then 4 at 109.
        int rest = value;
        do {
            x += 12;
        } while ((rest /= 10) > 0);
        do {
            int digit = value % 10;
            g.setClip(x, 169, 12, 19);
            g.drawImage(smallDigits, x - digit * 12, 169, 20);
            x -= 12;
        } while ((value /= 10) != 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Both axes must overlap strictly, so touching edges don't count. Enemy (20,200) against
     * effect (30,230) gives 42 > 30, 20 < 50, 240 > 230 and 200 < 250, which is true.
     */
    public static boolean overlaps(int aX, int aY, int aW, int aH, int bX, int bY, int bW, int bH) {
        return aX + 22 > bX && aX < bX + bW && aY + 40 > bY && aY < bY + 20;
    }

    public final void keyRepeated(int keyCode) {
    }

    /**
     * Releasing any key clears the held key and stops the cursor.
     */
    public final void keyReleased(int keyCode) {
        pressedKey = 0;
    }

    /**
     * Raw key codes are checked first and the game action second. A key that matches both sets the
     * same values twice.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
        // During play this moves to state 3 and opens screen 6 with resume enabled. On return the
        // pause image shows until fire is pressed.
        case -7:
            if (screenState == 1) {
                screenState = 3;
                app.menu.resumeEnabled = true;
                app.showScreen(6);
            }
            break;

        case 35:
            // Handled by recursing with -7, so both keys act the same.
            keyPressed(-7);
            break;

        // 50, 52, 53, 54 and 56 are the keypad digits 2, 4, 5, 6 and 8.
        case 50:
        case 84:
        case 116:
            if (ready) {
                selectedOption = 0;
            }
            pressedKey = UP;
            break;

        case 52:
        case 70:
        case 102:
            pressedKey = LEFT;
            break;

        case 53:
        case 71:
        case 103:
            pressedKey = FIRE;
            break;

        case 54:
        case 72:
        case 104:
            pressedKey = RIGHT;
            break;

        case 56:
        case 66:
        case 98:
            pressedKey = DOWN;
            if (ready) {
                selectedOption = 1;
            }
            break;
        }

        switch (getGameAction(keyCode)) {
        case UP:
            if (ready) {
                selectedOption = 0;
            }
            pressedKey = UP;
            break;

        case LEFT:
            pressedKey = LEFT;
            break;

        case RIGHT:
            pressedKey = RIGHT;
            break;

        case DOWN:
            if (ready) {
                selectedOption = 1;
            }
            pressedKey = DOWN;
            break;

        case FIRE:
        case 71:
        case 103:
            pressedKey = FIRE;

            switch (screenState) {
            case 1:
                // The index advances and wraps below activeCount before it is read.
                effectIndex++;
                if (effectIndex >= activeCount) {
                    effectIndex = 0;
                }
                // If the chosen slot is still busy, the fire is ignored, though effectIndex has
                // already moved on.
                if (!effects[effectIndex].active) {
                    touchX = launcherX;
                    touchY = launcherY;

                    // snap the drop point to the lane under the launcher
                    if (launcherX > 20 && launcherX < 50 && launcherY > 80 && launcherY < 320) {
                        missedShot = false;
                        shotFired = true;
                        // A cursor at (35,200) lies in lane 1 and launches from (28,200). Only y
                        // between 81 and 319 counts as a lane hit.
                        dropX = 28;
                        dropY = launcherY;
                    } else if (launcherX > 60 && launcherX < 100 && launcherY > 80 && launcherY < 320) {
                        missedShot = false;
                        shotFired = true;
                        dropX = 83;
                        dropY = launcherY;
                    } else if (launcherX > 110 && launcherX < 150 && launcherY > 80 && launcherY < 320) {
                        shotFired = true;
                        missedShot = false;
                        dropX = 138;
                        dropY = launcherY;
                    } else if (launcherX > 160 && launcherX < 200 && launcherY > 80 && launcherY < 320) {
                        shotFired = true;
                        missedShot = false;
                        dropX = 193;
                        dropY = launcherY;
                    } else {
                        shotFired = false;
                        missedShot = true;
                    }
                    launchRequested = true;
                    effects[effectIndex].queued = true;
                }
                break;

            case 2:
                // Fire on the game-over screen acts on the highlighted choice once menuTimer
                // passes 15.
                if (ready && menuTimer > 15) {
                    if (selectedOption == 1) {
                        app.menu.resumeEnabled = false;
                        app.showScreen(6);
                    } else if (selectedOption == 0) {
                        menuTimer = 0;
                        score = 0;
                        screenState = 1;
                        // Clears the first 10 enemies, which is the most activeCount allows.
                        for (int i = 0; i < 10; i++) {
                            enemies[i].reset();
                        }
                        stage = 1;
                        resetGame();
                        startTime = System.currentTimeMillis();
                    }
                }
                break;

            case 3:
                // Resuming restarts the stage timer, so the dial starts full again.
                screenState = 1;
                startTime = System.currentTimeMillis();
                break;
            }
            break;
        }
    }

    /**
     * Highlights start or exit while the touch is down. The action itself happens on release.
     */
    public final void pointerPressed(int x, int y) {
        exitButton.state = 0;
        startButton.state = 0;
        if (screenState == 1) {
            // During play, presses go to the shared back button and the menu button.
            app.backButton.press(x, y);
            menuButton.press(x, y);
        }

        if (screenState == 2) {
            if (x > 50 && x < 180 && y > 231 && y < 261) {
                startButton.state = 1;
            }
            if (x > 85 && x < 215 && y > 275 && y < 305) {
                exitButton.state = 1;
            }
        }
    }

    /**
     * A release during play moves the cursor to the touch point and fires as the fire key does.
     */
    public final void pointerReleased(int x, int y) {
        switch (screenState) {
        case 1:
            // As in keyPressed, the index advances and wraps before it is read.
            effectIndex++;
            if (effectIndex >= activeCount) {
                effectIndex = 0;
            }
            launcherX = x;
            launcherY = y;

            // The menu button is checked after the cursor moves and the slot index advances, so
            // tapping it still moves both.
            if (menuButton.isReleasedOn(x, y)) {
                app.menu.resumeEnabled = true;
                app.showScreen(6);
                return;
            }

            if (!effects[effectIndex].active) {
                touchX = launcherX;
                touchY = launcherY;

                // snap the drop point to the lane under the touch
                if (launcherX > 20 && launcherX < 50 && launcherY > 80 && launcherY < 320) {
                    missedShot = false;
                    shotFired = true;
                    dropX = 28;
                    dropY = launcherY;
                } else if (launcherX > 60 && launcherX < 100 && launcherY > 80 && launcherY < 320) {
                    missedShot = false;
                    shotFired = true;
                    dropX = 83;
                    dropY = launcherY;
                } else if (launcherX > 110 && launcherX < 150 && launcherY > 80 && launcherY < 320) {
                    shotFired = true;
                    missedShot = false;
                    dropX = 138;
                    dropY = launcherY;
                } else if (launcherX > 160 && launcherX < 210 && launcherY > 80 && launcherY < 320) {
                    shotFired = true;
                    missedShot = false;
                    dropX = 193;
                    dropY = launcherY;
                } else {
                    shotFired = false;
                    missedShot = true;
                }
                launchRequested = true;
                effects[effectIndex].queued = true;
            }
            break;

        case 2:
            // Releases count on the game-over screen only after menuTimer passes 15. The start and
            // exit rectangles match those used by pointerPressed.
            if (ready && menuTimer > 15) {
                if (x > 50 && x < 180 && y > 231 && y < 261) {
                    menuTimer = 0;
                    score = 0;
                    screenState = 1;
                    for (int i = 0; i < 10; i++) {
                        enemies[i].reset();
                    }
                    stage = 1;
                    resetGame();
                    startTime = System.currentTimeMillis();
                    startButton.state = 0;
                } else if (x > 85 && x < 215 && y > 275 && y < 305) {
                    app.menu.resumeEnabled = false;
                    exitButton.state = 0;
                    app.showScreen(6);
                } else if (app.backButton.isReleasedOn(x, y)) {
                    app.menu.resumeEnabled = false;
                    app.showScreen(6);
                }
            }
            break;

        case 3:
            // A tap on the pause image resumes play and restarts the stage timer.
            screenState = 1;
            startTime = System.currentTimeMillis();
            break;
        }
    }

    protected final void showNotify() {
    }

    protected final void hideNotify() {
    }
}
