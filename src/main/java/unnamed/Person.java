/*
 * Drives one fighter's body frames and its SkillSprite projectile, one tick at a time. The
 * constructor loads seven frame images for a variant and then calls reset. Each tick, update
 * advances either the idle or the alert animation and the projectile, and render draws them. When
 * the alert animation reaches frame 6, shoot places the projectile according to facing, variant
 * and attackPoints. resetIdle and setPose let other code restart the alert countdown or show the
 * pose frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animated character. While it has attack points it cycles an alert animation and fires a
 * SkillSprite projectile at frame 6.
 */
public final class Person {

    public int positionX;
    public int positionY;
    public Image[] frames;
    public int frame;
    /**
     * Shared by the idle toggle and the alert sequence; both step only on multiples of 3.
     */
    private int tickCount;
    /**
     * Picks the image files and the launch branch, and is passed on to each new SkillSprite.
     */
    private int variant;
    public SkillSprite projectile;
    public int charge;
    public int roundsWon;
    /**
     * Zero keeps the idle animation; values 1 to 4 choose the launch layout in launchProjectile.
     */
    public int attackPoints;
    public int moveDelay;
    public int targetX;
    /**
     * While true, the next update that has attack points builds a fresh projectile.
     */
    public boolean ready;
    /**
     * Facing 0 fires toward +x and facing 1 fires toward -x.
     */
    public int facing;
    public int transform;
    /**
     * Counts updates that have attack points; on each tenth one an alert cycle starts, unless one
     * is already running.
     */
    private int idleTicks;
    private boolean alert;

    /**
     * loadImages must run before anything is rendered, because reset sets frame 0 and render
     * indexes frames with it. roundsWon is set only here, so reset keeps it.
     */
    public Person(int characterVariant, int characterFacing) {
        this.variant = characterVariant;
        this.facing = characterFacing;
        // Facing 1 mirrors the sprite horizontally.
        this.transform = characterFacing == 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR;
        this.roundsWon = 0;
        this.loadImages();
        this.reset();
    }

    /**
     * Leaves frames and projectile null, so frames must be assigned before render is called.
     */
    public Person() {
    }

    /**
     * Leaves roundsWon, facing, variant and any existing projectile untouched.
     */
    public final void reset() {
        this.frame = 0;
        this.tickCount = 0;
        this.charge = 75;
        this.attackPoints = 0;
        this.moveDelay = 0;
        this.targetX = -1;
        this.ready = true;
        this.idleTicks = 0;
        this.alert = false;
    }

    /**
     * Frame 3 starts the alert run of frames 3 to 6; clearing tickCount makes the first step come
     * 3 ticks later.
     */
    private void enterAlert() {
        this.frame = 3;
        this.tickCount = 0;
    }

    /**
     * State 1 is set only by createProjectile, so a projectile that is already launched or
     * finished is not fired again.
     */
    private void shoot() {
        System.out.println("shoot");
        if (this.projectile.state == 1) {
            this.launchProjectile();
        }
    }

    /**
     * With no attack points the idle animation toggles frames 0 and 1 every 3 ticks. With points
     * the projectile must exist before its update call, so the projectile is created first.
     */
    public final void update() {
        if (this.attackPoints > 0) {
            if (this.ready) {
                this.createProjectile();
                this.ready = false;
            }

            this.projectile.update();
            // Once the projectile's animation runs past frame 2 it is retired to state 0, and
            // ready makes the next update replace it with a new one.
            if (this.projectile.frameIndex > 2) {
                this.projectile.frameIndex = 0;
                this.projectile.state = 0;
                this.ready = true;
            }

            ++this.idleTicks;
            // idleTicks reaches 10 on the tenth update that has points, so the first alert starts
            // then.
            if (this.idleTicks % 10 == 0 && !this.alert) {
                this.alert = true;
                System.out.println("-----------NO -------------------");
                this.enterAlert();
            }

            // Trace from enterAlert: tick 3 shows frame 4, tick 6 frame 5, tick 9 frame 6 and a
            // shot, tick 12 frame 7, which wraps to 0. alert stays true afterwards, so the frame
            // holds at 0 and nothing more is fired until resetIdle clears it.
            if (this.alert) {
                ++this.tickCount;
                if (this.tickCount % 3 == 0) {
                    // Only frames 3 and up advance, which is why the frame stays at 0 after the
                    // wrap.
                    if (this.frame >= 3) {
                        ++this.frame;
                    }

                    if (this.frame == 6) {
                        this.shoot();
                    }

                    // frames has indices 0 to 6, so the wrap must happen before render reads the
                    // frame.
                    if (this.frame > 6) {
                        this.frame = 0;
                    }
                }
            }
        } else {
            ++this.tickCount;
            if (this.tickCount % 3 == 0) {
                this.frame = this.frame == 0 ? 1 : 0;
            }
        }

        // Keeps the counter far from int overflow; the phase of the every-3-ticks steps may shift
        // by a tick at the wrap.
        if (this.tickCount > 1000000) {
            this.tickCount = 0;
        }

    }

    /**
     * The projectile is drawn first so the body is painted over it.
     */
    public final void render(Graphics g) {
        if (this.attackPoints > 0 && this.projectile != null) {
            this.projectile.draw(g);
        }

        // positionX and positionY mark the sprite's bottom centre.
        g.drawRegion(this.frames[this.frame], 0, 0, this.frames[this.frame].getWidth(), this.frames[this.frame].getHeight(), this.transform, this.positionX, this.positionY, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * File names join variant and index directly, so variant 2, frame 5 loads
     * "/person/chac25.png". An IOException stops the loop and leaves the remaining entries null.
     */
    private void loadImages() {
        this.frames = null;
        this.frames = new Image[7];

        try {
            for (int i = 0; i < this.frames.length; ++i) {
                this.frames[i] = Image.createImage("/person/chac" + this.variant + i + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.frames[0].getWidth();
        this.frames[0].getHeight();
    }

    /**
     * Restarts the 10-update countdown and lets a new alert cycle, and so a new shot, begin.
     */
    public final void resetIdle() {
        this.idleTicks = 0;
        this.alert = false;
    }

    /**
     * Facing 0 shoots toward +x and facing 1 toward -x, with a reach of 180 pixels in either case.
     * States 4 to 7 select projectile motion, and the flight type depends on variant and points.
     * Points or a variant with no branch leaves the projectile in state 1.
     */
    private void launchProjectile() {
        // Example with facing 0, variant 1, 1 point and position (100, 200): the projectile starts
        // at (100, 180), moves by dx 15, and its limitX is 280. State 5 and state 6 cases instead
        // place it straight at positionX plus or minus 180.
        this.projectile.dy = 15;
        if (this.facing == 0) {
            if (this.variant == 1) {
                if (this.attackPoints == 1) {
                    this.projectile.x = this.positionX;
                    this.projectile.y = this.positionY - 20;
                    this.projectile.dx = 15;
                    this.projectile.state = 4;
                    this.projectile.limitX = this.positionX + 180;
                } else if (this.attackPoints == 2) {
                    this.projectile.x = this.positionX + 180;
                    this.projectile.y = this.positionY - 18;
                    this.projectile.state = 5;
                } else if (this.attackPoints == 3) {
                    this.projectile.x = this.positionX + 180;
                    this.projectile.y = this.positionY - 90;
                    this.projectile.state = 6;
                    this.projectile.limitY = this.positionY;
                } else if (this.attackPoints == 4) {
                    this.projectile.x = this.positionX + 180;
                    this.projectile.y = this.positionY - 40;
                    this.projectile.state = 5;
                }
            } else if (this.variant == 2) {
                if (this.attackPoints == 1) {
                    this.projectile.x = this.positionX;
                    this.projectile.y = this.positionY - 20;
                    this.projectile.dx = 15;
                    this.projectile.state = 4;
                    this.projectile.limitX = this.positionX + 180;
                } else if (this.attackPoints == 2) {
                    this.projectile.x = this.positionX + 180;
                    this.projectile.y = this.positionY - 18;
                    this.projectile.state = 5;
                } else if (this.attackPoints == 3 || this.attackPoints == 4) {
                    this.projectile.x = this.positionX + 180;
                    this.projectile.y = this.positionY - 90;
                    this.projectile.state = 6;
                    this.projectile.limitY = this.positionY;
                }
            } else if (this.variant == 3) {
                if (this.attackPoints == 1 || this.attackPoints == 2) {
                    this.projectile.x = this.positionX + 180;
                    this.projectile.y = this.positionY - 18;
                    this.projectile.state = 5;
                } else if (this.attackPoints == 3 || this.attackPoints == 4) {
                    this.projectile.x = this.positionX + 180;
                    this.projectile.y = this.positionY - 25;
                    this.projectile.state = 5;
                }
            } else if (this.variant == 4) {
                if (this.attackPoints == 1) {
                    this.projectile.x = this.positionX;
                    this.projectile.y = this.positionY - 30;
                    this.projectile.dx = 15;
                    this.projectile.state = 4;
                    this.projectile.limitX = this.positionX + 180;
                } else if (this.attackPoints != 2 && this.attackPoints != 3) {
                    if (this.attackPoints == 4) {
                        this.projectile.x = this.positionX + 180;
                        this.projectile.y = this.positionY - 33;
                        this.projectile.state = 5;
                    }
                } else {
                    this.projectile.x = this.positionX + 180;
                    this.projectile.y = this.positionY - 25;
                    this.projectile.state = 5;
                }
            } else if (this.variant == 5) {
                // Variant 5 ignores attackPoints and moves faster, with dx 20.
                this.projectile.x = this.positionX;
                this.projectile.y = this.positionY - 25;
                this.projectile.dx = 20;
                this.projectile.state = 4;
                this.projectile.limitX = this.positionX + 180;
            } else if (this.variant == 6) {
                this.projectile.x = this.positionX;
                this.projectile.y = this.positionY - 27;
                this.projectile.dx = 15;
                this.projectile.state = 7;
                this.projectile.limitX = this.positionX + 180;
            }
        } else if (this.facing == 1) {
            // The mirror is set before the variant checks, so it applies even when no branch
            // matches.
            this.projectile.transform = Sprite.TRANS_MIRROR;
            if (this.variant == 1) {
                if (this.attackPoints == 1) {
                    this.projectile.x = this.positionX;
                    this.projectile.y = this.positionY - 20;
                    this.projectile.dx = -15;
                    this.projectile.state = 4;
                    this.projectile.limitX = this.positionX - 180;
                } else if (this.attackPoints == 2) {
                    this.projectile.x = this.positionX - 180;
                    this.projectile.y = this.positionY - 18;
                    this.projectile.state = 5;
                } else if (this.attackPoints == 3) {
                    this.projectile.x = this.positionX - 180;
                    this.projectile.y = this.positionY - 90;
                    this.projectile.state = 6;
                    this.projectile.limitY = this.positionY;
                } else if (this.attackPoints == 4) {
                    this.projectile.x = this.positionX - 180;
                    this.projectile.y = this.positionY - 40;
                    this.projectile.state = 5;
                }
            } else if (this.variant == 2) {
                if (this.attackPoints == 1) {
                    this.projectile.x = this.positionX;
                    this.projectile.y = this.positionY - 20;
                    this.projectile.dx = -15;
                    this.projectile.state = 4;
                    this.projectile.limitX = this.positionX - 180;
                } else if (this.attackPoints == 2) {
                    this.projectile.x = this.positionX - 180;
                    this.projectile.y = this.positionY - 18;
                    this.projectile.state = 5;
                } else if (this.attackPoints == 3 || this.attackPoints == 4) {
                    this.projectile.x = this.positionX - 180;
                    this.projectile.y = this.positionY - 90;
                    this.projectile.state = 6;
                    this.projectile.limitY = this.positionY;
                }
            } else if (this.variant == 3) {
                if (this.attackPoints == 1 || this.attackPoints == 2) {
                    this.projectile.x = this.positionX - 180;
                    this.projectile.y = this.positionY - 18;
                    this.projectile.state = 5;
                } else if (this.attackPoints == 3 || this.attackPoints == 4) {
                    this.projectile.x = this.positionX - 180;
                    this.projectile.y = this.positionY - 25;
                    this.projectile.state = 5;
                }
            } else if (this.variant == 4) {
                if (this.attackPoints == 1) {
                    this.projectile.x = this.positionX;
                    this.projectile.y = this.positionY - 30;
                    this.projectile.dx = -15;
                    this.projectile.state = 4;
                    this.projectile.limitX = this.positionX - 180;
                } else if (this.attackPoints != 2 && this.attackPoints != 3) {
                    if (this.attackPoints == 4) {
                        this.projectile.x = this.positionX - 180;
                        this.projectile.y = this.positionY - 33;
                        this.projectile.state = 5;
                    }
                } else {
                    this.projectile.x = this.positionX - 180;
                    this.projectile.y = this.positionY - 25;
                    this.projectile.state = 5;
                }
            } else if (this.variant == 5) {
                this.projectile.x = this.positionX;
                this.projectile.y = this.positionY - 25;
                this.projectile.dx = -20;
                this.projectile.state = 4;
                this.projectile.limitX = this.positionX - 180;
            } else if (this.variant == 6) {
                this.projectile.x = this.positionX;
                this.projectile.y = this.positionY - 27;
                this.projectile.dx = -15;
                this.projectile.state = 7;
                this.projectile.limitX = this.positionX - 180;
            }
        }

        // Clearing tick means the new motion state starts its timing from zero.
        this.projectile.tick = 0;
    }

    /**
     * The projectile starts at the person's bottom-centre anchor. State 1 marks it as built but
     * not yet launched, which is what shoot checks.
     */
    private void createProjectile() {
        this.projectile = new SkillSprite(this.variant, this.attackPoints, this.facing);
        this.projectile.setPosition(this.positionX, this.positionY);
        this.projectile.state = 1;
    }

    /**
     * Frame 2 is outside both cycles; the next idle toggle turns any frame other than 0 into 0.
     */
    public final void setPose() {
        this.frame = 2;
    }

    /**
     * Only image references are dropped; the projectile object itself is kept.
     */
    public final void unload() {
        this.frames = null;
        if (this.projectile != null) {
            this.projectile.unloadFrames();
        }

    }
}
