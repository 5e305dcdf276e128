/*
 * Animates and draws one textured card. The builder methods moveTo, transformTo, flipTo and
 * animateAppearance each replace the animator set with a fresh, unstarted set whose update
 * listeners write posX, posY, width, height, scale, rotation or wobble back into this object;
 * setState later starts that set. draw reads the same fields every frame and passes them to
 * SpriteRenderer, adding a rotation about an axis built in pointA and pointB when state is 1 or 2.
 * The listeners also raise the ready and finished flags, which callers can poll for progress.
 */
package com.ui.folder.anim;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.gl.Texture;
import com.zenveza.Vector3;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.gfx.sprite.SpriteRenderer;

import java.util.ArrayList;

public class CardAnimator {
  boolean animateWobble;
  AnimatorSet animator;
  int anchor;
  float endX;
  float endY;
  float height;
  /**
   * state picks the draw branch: 1 and 2 add a rotation and any other value draws flat; startState
   * may turn 1 into 0.
   */
  int state;
  /**
   * Set only by the listeners' end callbacks; nothing in this class clears it.
   */
  boolean finished;
  float posX;
  float posY;
  float rotation;
  float scale;
  /**
   * Snapshots of width and height taken when a builder runs, so TransformListener interpolates
   * from the size the card had at build time.
   */
  float startHeight;
  float startWidth;
  /**
   * startX/startY and endX/endY are the leg endpoints read by MoveListener, MoveToListener,
   * TransformListener and animateAppearance; this class never assigns them, so they must be set
   * before a builder runs.
   */
  float startX;
  float startY;
  Texture texture;
  /**
   * When set, setState(1) drops straight to state 0, so no rotation pass runs.
   */
  boolean skipAnim;
  float width;
  float wobble;
  /**
   * Starts true; ShowFlagListener, StartFlagListener and TransformListener raise it, and
   * VisibilityListener clears it when a transform is not a show.
   */
  boolean ready;
  /**
   * Scratch axis endpoints that startState creates for states 1 and 2; draw skips both rotated
   * branches while they are null.
   */
  Vector3 pointA;
  Vector3 pointB;

  CardAnimator() {
    // Starting with an empty set lets setState run before any builder; anchor 0 falls to the
    // default case of getAnchorOffset, leaving the point unshifted.
    this.animator = new AnimatorSet();
    this.scale = 1.0F;
    this.anchor = 0;
    this.animateWobble = true;
    this.ready = true;
  }

  // shifts the position by the size according to the anchor code
  private PointF getAnchorOffset(float x, float y, int anchor) {
    // Depending on the anchor code, pulls the point left by none, half or all of width and up by
    // none, half or all of height; unknown codes leave it unmoved. Example: width 100, height 40
    // and anchor 10 at (200, 50) give (100, 30).
    float ox = x;
    float oy = y;
    switch (anchor) {
     default:
        break;
      case 3:
        ox = x - this.width / 2.0F;
        oy = y - this.height / 2.0F;
        break;
      case 6:
        oy = y - this.height / 2.0F;
        break;
      case 10:
        ox = x - this.width;
        oy = y - this.height / 2.0F;
        break;
      case 17:
        ox = x - this.width / 2.0F;
        break;
      case 24:
        ox = x - this.width;
        break;
      case 33:
        ox = x - this.width / 2.0F;
        oy = y - this.height;
        break;
      case 36:
        oy = y - this.height;
        break;
      case 40:
        ox = x - this.width;
        oy = y - this.height;
    }
    return new PointF(ox, oy);
  }

  void draw() {
    if (this.texture != null) {
      // In state 1 the axis runs from the anchored rectangle's x midpoint at offset.y to a point
      // 0.5 lower in GL y; nothing is drawn until startState has made the points.
      if (this.state == 1) {
        if ((this.pointA != null) && (this.pointB != null)) {
            GlMatrixManager.pushMatrix();
            PointF offset = getAnchorOffset(this.posX, this.posY, this.anchor);
            float tcX = Camera.toGlX(offset.x + this.width / 2.0F);
            float tcY = Camera.toGlY(offset.y);
            this.pointA.set(tcX, tcY, 0.0F);
            this.pointB.set(tcX, tcY - 0.5F, 0.0F);
            GlMatrixManager.rotateToward(this.pointA, this.pointB, this.rotation);
            ShaderManager.refreshCurrent();
            SpriteRenderer.drawSpriteTinted(this.texture, this.posX, this.posY, this.wobble,
                    this.width, this.height, this.anchor, this.scale);
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
      } else if (this.state == 2) {
        // State 2 draws only when animateWobble is set and the points exist, so with animateWobble
        // false nothing is drawn in this state.
        if ((this.animateWobble) && (this.pointA != null) && (this.pointB != null)) {
          // A zero rotation skips the matrix work and draws flat; otherwise the axis runs along z
          // from 1 to -1 through the anchored rectangle's middle.
          if (this.rotation != 0.0D) {
              GlMatrixManager.pushMatrix();
              PointF offset = getAnchorOffset(this.posX, this.posY, this.anchor);
              float tcX = Camera.toGlX(offset.x + this.width / 2.0F);
              float tcY = Camera.toGlY(offset.y + this.height / 2.0F);
              this.pointA.set(tcX, tcY, 1.0F);
              this.pointB.set(tcX, tcY, -1.0F);
              GlMatrixManager.rotateToward(this.pointA, this.pointB, this.rotation);
              ShaderManager.refreshCurrent();
              SpriteRenderer.drawSpriteTinted(this.texture, this.posX, this.posY, this.wobble,
                      this.width, this.height, this.anchor, this.scale);
              GlMatrixManager.popMatrix();
              ShaderManager.refreshCurrent();
          } else {
              SpriteRenderer.drawSpriteTinted(this.texture, this.posX, this.posY, this.wobble,
                      this.width, this.height, this.anchor, this.scale);
          }
        }
      } else {
        // Any other state, such as 0 after a skipped state 1, draws the sprite flat with its
        // current wobble.
        SpriteRenderer.drawSpriteTinted(this.texture, this.posX, this.posY, this.wobble,
                this.width, this.height, this.anchor, this.scale);
      }
    }
  }

  /**
   * Starts whatever set the last builder left in animator, after startState; animator must be
   * non-null here, and release() sets it to null.
   */
  void setState(int state) {
    this.state = state;
    startState();
    this.animator.start();
  }

  void startState() {
    if (this.state == 2) {
      // State 2 only allocates the axis points and leaves rotation as it is.
      this.pointA = new Vector3();
      this.pointB = new Vector3();
    } else if (this.state == 1) {
      // With skipAnim, state 1 becomes 0 before the animator starts, so draw takes the flat
      // branch.
      if (this.skipAnim) {
        this.state = 0;
      } else {
        this.pointA = new Vector3();
        this.pointB = new Vector3();
        // Runs its own 300 ms pass next to animator: RotationListener takes rotation from -360 to
        // -270 and wobble from 0.1 to 0.05, then ReverseStartListener starts a second 300 ms pass
        // from -90 to 0. The wobble of 0 lasts only until the first update.
        this.rotation = -360.0F;
        this.wobble = 0.0F;
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300L);
        animator.addUpdateListener(new RotationListener(this));
        animator.addListener(new ReverseStartListener(this));
        animator.start();
      }
    }
  }

  /**
   * Releases the texture and cancels the set, nulling both; a second call finds both null and does
   * nothing.
   */
  void release() {
    if (this.texture != null) {
      this.texture.release();
      this.texture = null;
    }
    if (this.animator != null) {
      this.animator.cancel();
      this.animator = null;
    }
  }

  /**
   * Builds two legs back to back without starting them: 200 ms from the start point to the end
   * point through MoveListener, then 200 ms from the end point to (x, y) through MoveToListener.
   */
  void moveTo(float x, float y, int delay, boolean mode, int steps) {
    int delaytmp = 0;
    this.animator = new AnimatorSet();
    this.startWidth = this.width;
    this.startHeight = this.height;
    ArrayList animationList = new ArrayList();
    ValueAnimator anim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
    // The whole set waits the given delay plus 450 ms with mode or plus 550 ms without; delay 100
    // with mode true waits 550 ms.
    delay = mode ? delay + 400 + 50 : delay + 550;
    anim.setDuration(200L);
    anim.setInterpolator(new AccelerateDecelerateInterpolator());
    anim.addUpdateListener(new MoveListener (this));
    animationList.add(anim);
    ValueAnimator anim1 = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
    // The second leg waits 250 ms with mode or 200 ms without, plus steps. With mode false and
    // steps 0 it begins as the 200 ms first leg ends; with mode true there is a 50 ms pause
    // between the legs.
    delaytmp = mode ? 200 + 50 : 200;
    anim1.setStartDelay(delaytmp + steps);
    anim1.setDuration(200L);
    anim1.addUpdateListener(new MoveToListener(this, x, y));
    animationList.add(anim1);
    this.animator.playTogether(animationList);
    this.animator.setStartDelay(delay);
    this.animator.addListener(new StartFlagListener(this));
  }

  /**
   * Builds one pass of 400 + steps ms without starting it. x and y go to TransformListener as the
   * width and height to reach, while position runs from startX/startY to endX/endY and scale runs
   * from the current value to the given one.
   */
  void transformTo(float scale, float x, float y, boolean show, int steps) {
    this.animator = new AnimatorSet();
    this.startWidth = this.width;
    this.startHeight = this.height;
    float originscale = this.scale;
    ArrayList animationList = new ArrayList();
    ValueAnimator anim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
    anim.setDuration(400L + steps);
    anim.setInterpolator(new AccelerateDecelerateInterpolator());
    anim.addUpdateListener(new TransformListener(this, x, y, originscale, scale));
    animationList.add(anim);
    this.animator.playTogether(animationList);
    // A show waits 400 ms before starting; at the end, VisibilityListener clears ready only when
    // show is false.
    if (show) {
      this.animator.setStartDelay(400L);
    }
    this.animator.addListener(new VisibilityListener(this, show));
  }

  /**
   * Builds, without starting, a 400 ms MoveAnimListener pass and a SpinAnimListener pass that
   * waits 400 ms and then runs for 400 ms, so the two follow each other for 800 ms in all.
   */
  void flipTo(boolean isAlpha, float scale, float x, float y, float z, float rotation, float wobble) {
    this.animator = new AnimatorSet();
    this.startWidth = this.width;
    this.startHeight = this.height;
    ArrayList animationList = new ArrayList();
    ValueAnimator anim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
    anim.setDuration(400L);
    anim.setInterpolator(new AccelerateDecelerateInterpolator());
    anim.addUpdateListener(new MoveAnimListener(this, scale, x));
    animationList.add(anim);
    ValueAnimator anim1 = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
    anim1.setStartDelay(400L);
    anim1.setDuration(400L);
    anim1.setInterpolator(new AccelerateDecelerateInterpolator());
    anim1.addUpdateListener(new SpinAnimListener(this, y, z, scale, rotation, x, wobble, isAlpha));
    animationList.add(anim1);
    this.animator.playTogether(animationList);
    this.animator.addListener(new ShowFlagListener(this));
  }

  void animateAppearance(boolean mode, float param2, float param3, float param4) {
    this.animator = new AnimatorSet();
    ArrayList animationList = new ArrayList();
    ValueAnimator anim;
    // The animated values are absolute coordinates, so PosXListener and PosYListener copy them
    // straight into the position.
    if (this.startX != this.endX) {
      anim = ValueAnimator.ofFloat(new float[]{this.startX, this.endX});
      anim.setDuration(600L);
      anim.setInterpolator(new AccelerateDecelerateInterpolator());
      anim.addUpdateListener(new PosXListener(this));
      animationList.add(anim);
    }

    if (this.startY != this.endY) {
      anim = ValueAnimator.ofFloat(new float[]{this.startY, this.endY});
      anim.setDuration(600L);
      anim.setInterpolator(new AccelerateDecelerateInterpolator());
      anim.addUpdateListener(new PosYListener(this));
      animationList.add(anim);
    }

    // Scale animates to param2 only when mode is set, using a decelerate curve instead of the
    // accelerate-decelerate one used elsewhere.
    if (mode) {
      anim = ValueAnimator.ofFloat(new float[]{this.scale, param2});
      anim.setDuration(600L);
      anim.setInterpolator(new DecelerateInterpolator(1.0F));
      anim.addUpdateListener(new ScaleListener(this));
      animationList.add(anim);
    }

    // A zero or negative param3 keeps the current width; param4 works the same way for height.
    if (param3 > 0.0f) {
      anim = ValueAnimator.ofFloat(new float[]{this.width, param3});
      anim.setDuration(600L);
      anim.setInterpolator(new AccelerateDecelerateInterpolator());
      anim.addUpdateListener(new WidthListener(this));
      animationList.add(anim);
    }

    if (param4 > 0.0f) {
      anim = ValueAnimator.ofFloat(new float[]{this.height, param4});
      anim.setDuration(600L);
      anim.setInterpolator(new AccelerateDecelerateInterpolator());
      anim.addUpdateListener(new HeightListener(this));
      animationList.add(anim);
    }

    // With nothing to animate, a 600 ms placeholder is added so the set still runs and
    // FinishFlagListener still sets finished.
    if (animationList.size() == 0) {
      anim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
      anim.setDuration(600L);
      animationList.add(anim);
    }

    this.animator.playTogether(animationList);
    this.animator.addListener(new FinishFlagListener(this));
  }

  void setPosX(float x) {
    this.posX = x;
  }

  void setPosY(float y) {
    this.posY = y;
  }

  void setScale(float scale) {
    this.scale = scale;
  }

  void setWidth(float width) {
    this.width = width;
  }

  void setHeight(float height) {
    this.height = height;
  }
}
