/*
 * Turns touch events into horizontal paging over pages of pageProvider width, and reports vertical
 * swipes. interceptTouchEvent decides whether to take the gesture: state 0 is none, 1 a horizontal
 * drag, 2 a vertical swipe. handleTouchEvent then drives the drag and, on release, flings or snaps
 * through scrollToPage, which starts a Scroller animation. The host has to keep calling
 * computeScroll. It copies the Scroller position while the animation runs, commits targetPage as
 * currentPage when it ends, and eases scrollPos toward the finger while dragging. Loop mode,
 * enabled through a LoopChecker, wraps between the first and last pages.
 */
package com.norbelor.launcher.paging;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.c.a.touch.TouchEvent;

public class PageScroller {
   private float snapTolerance;
   private int scrollDirection;
   // Time constant of the exponential catch-up while dragging (negative, so the factor decays).
   private static final float FLING_DECAY = (float)(0.016D / Math.log(0.75D));
   private Scroller scroller;
   /**
    * Gesture state: 0 none, 1 horizontal drag, 2 vertical swipe.
    */
   private int state;
   /**
    * Reported scroll state: 0 idle, 1 dragging, 2 animating toward a page.
    */
   private int scrollState;
   private float lastX;
   private float lastY;
   private int touchSlop;
   private float swipeDistance;
   private int swipeDirection;
   private int minFlingVelocity;
   private int maxFlingVelocity;
   private float downX;
   private boolean enabled;
   /**
    * Pixel offset; page n lies at n times the page width.
    */
   private int scrollPos;
   /**
    * Position the finger asks for. computeScroll moves scrollPos toward it.
    */
   private float targetPos;
   private float lastTime;
   private int currentPage;
   /**
    * Set to -1 while no settle is pending. computeScroll commits it once the Scroller finishes.
    */
   private int targetPage;
   private PageProvider pageProvider;
   private PageScrollListener listener;
   private PageSwipeListener swipeListener;
   private boolean disallowSwipe;
   private boolean scrollAnimated;
   private LoopChecker loopChecker;
   /**
    * Baseline for the offset that dispatchScrolled reports, set when a drag starts and in
    * flingToPage.
    */
   private float lastScrollPos;

   public PageScroller(Context context, PageProvider pageProvider) {
      this.state = 0;
      this.scrollState = 0;
      this.swipeDirection = 0;
      this.swipeDistance = 100.0F;
      this.enabled = true;
      this.targetPage = -1;
      this.scrollDirection = 0;
      this.disallowSwipe = false;
      this.scrollAnimated = false;
      this.pageProvider = pageProvider;
      ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
      this.touchSlop = viewConfiguration.getScaledTouchSlop();
      float density = context.getResources().getDisplayMetrics().density;
      // Thresholds in dp are converted to pixels. At density 2 these give 600 and 3000 px/s, a
      // swipe distance of 140 px and a snap tolerance of 12 px.
      this.minFlingVelocity = (int)(300.0F * density);
      this.maxFlingVelocity = (int)(1500.0F * density);
      this.swipeDistance = 70.0F * density;
      this.snapTolerance = 6.0F * density;
      this.scroller = new Scroller(context, new ScrollInterpolator());
   }

   public boolean interceptTouchEvent(TouchEvent event) {
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         this.enabled = true;
         this.downX = (int)event.getTouchX();
         this.lastX = this.downX;
         this.lastY = (int)event.getTouchY();
         // If nothing is animating, a down touch is not intercepted.
         if(this.scroller.isFinished()) {
            this.state = 0;
            this.setScrollState(0);
         } else {
            // A running animation is stopped and the touch becomes a drag, so the user can catch a
            // page in motion.
            if(!this.scrollAnimated) {
               this.scroller.abortAnimation();
               this.state = 1;
            } else {
               this.scroller.abortAnimation();
               float velocityX = event.getReleaseVelocityX();
               int page = this.currentPage;
               page = velocityX > 0.0F?this.currentPage - 1:this.currentPage + 1;
               // Already close enough to the neighbouring page: the touch is not taken over.
               if((float)Math.abs(page * this.pageProvider.getPageWidth() - this.scrollPos) < this.snapTolerance) {
                  this.state = 0;
                  return false;
               }

               this.state = 1;
            }

            this.targetPos = this.scrollPos;
            this.lastScrollPos = this.scrollPos;
            this.lastTime = System.nanoTime() / 1.0E9F;
            this.setScrollState(1);
         }
         break;
      default:
         break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
         this.state = 0;
         break;
      case MotionEvent.ACTION_MOVE: {
         int deltaX = (int)Math.abs(event.getTouchX() - this.lastX);
         int deltaY = (int)Math.abs(event.getTouchY() - this.lastY);
         // Movement is measured from the down point. It is ignored until it passes the slop
         // horizontally or twice the slop vertically.
         if(deltaX <= this.touchSlop && deltaY <= this.touchSlop * 2) {
            break;
         }

         // A drag needs more than twice as much horizontal as vertical movement. For example,
         // deltaX 30 and deltaY 14 gives 15 > 14.
         if(deltaX * 0.5F > deltaY) {
            this.state = 1;
            this.downX = (int)event.getTouchX();
            this.lastX = this.downX;
            this.targetPos = this.scrollPos;
            this.lastScrollPos = this.scrollPos;
            this.lastTime = System.nanoTime() / 1.0E9F;
            this.setScrollState(1);
            break;
         }

         if(!this.disallowSwipe && deltaY > this.touchSlop * 2 && deltaY > deltaX && this.swipeListener != null) {
            this.state = 2;
            // 1 means the finger moved down the screen (Y increasing), -1 up.
            this.swipeDirection = event.getTouchY() > this.lastY?1:-1;
         }
         break;
      }
      case MotionEvent.ACTION_POINTER_DOWN:
         this.enabled = false;
         break;
      case MotionEvent.ACTION_POINTER_UP:
         this.enabled = true;
      }

      boolean intercepted;
      if(this.state == 0) {
         intercepted = false;
      } else {
         intercepted = true;
      }

      return intercepted;
   }

   public boolean handleTouchEvent(TouchEvent event) {
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         this.enabled = true;
         this.downX = (int)event.getTouchX();
         this.lastX = this.downX;
         this.lastY = (int)event.getTouchY();
         if(!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
         }

         if(this.state == 1) {
            this.targetPos = this.scrollPos;
            this.lastScrollPos = this.scrollPos;
            this.lastTime = System.nanoTime() / 1.0E9F;
         }
         break;
      case MotionEvent.ACTION_UP:
         if(this.state == 1) {
            float velocityX = event.getReleaseVelocityX();
            // Positive velocity moves to the previous page and negative to the next. In loop mode,
            // page 0 wraps to the last page and the last page wraps to 0.
            if(Math.abs(velocityX) > this.minFlingVelocity) {
               if(velocityX > 0.0F) {
                  if(this.isLoopEnabled() && this.currentPage == 0) {
                     this.scrollToPage(this.pageProvider.getPageCount() - 1, velocityX, true);
                  } else {
                     this.scrollToPage(this.currentPage - 1, velocityX, false);
                  }
               } else if(this.isLoopEnabled() && this.currentPage == this.pageProvider.getPageCount() - 1) {
                  this.scrollToPage(0, velocityX, true);
               } else {
                  this.scrollToPage(this.currentPage + 1, velocityX, false);
               }
            } else {
               this.snapToPage();
            }
         }

         if(this.state == 2 && this.swipeListener != null) {
            float touchY = event.getTouchY();
            // A swipe that ended on the other side of its start is ignored, and the state is reset.
            if(this.swipeDirection == 1 && touchY < this.lastY || this.swipeDirection == -1 && touchY > this.lastY) {
               this.resetState();
               break;
            }

            float velocityY = event.getReleaseVelocityY();
            // The swipe fires on either enough velocity or enough distance from the down Y.
            if(velocityY > this.minFlingVelocity || touchY - this.lastY > this.swipeDistance) {
               this.swipeListener.onSwipe(1);
            } else if(velocityY < -this.minFlingVelocity || touchY - this.lastY < -this.swipeDistance) {
               this.swipeListener.onSwipe(-1);
            }
         }

         this.resetState();
         break;
      case MotionEvent.ACTION_MOVE:
         if(this.state == 0) {
            int deltaX = (int)Math.abs(event.getTouchX() - this.lastX);
            int deltaY = (int)Math.abs(event.getTouchY() - this.lastY);
            // With no intercept, the thresholds are looser: one slop on each axis, and horizontal
            // needs only to exceed vertical.
            if(deltaX > this.touchSlop || deltaY > this.touchSlop) {
               if(deltaX > deltaY) {
                  this.state = 1;
                  this.downX = (int)event.getTouchX();
                  this.lastX = this.downX;
                  this.targetPos = this.scrollPos;
                  this.lastScrollPos = this.scrollPos;
                  this.lastTime = System.nanoTime() / 1.0E9F;
                  this.setScrollState(1);
               } else if(deltaY > this.touchSlop && this.swipeListener != null) {
                  this.state = 2;
                  float touchY = event.getTouchY();
                  int direction;
                  if(touchY > this.lastY) {
                     direction = 1;
                  } else {
                     direction = -1;
                  }

                  this.swipeDirection = direction;
               }
            }
         }

         if(this.state == 1) {
            float touchX = event.getTouchX();
            // Moving the finger left increases the position. The Scroller is not involved;
            // computeScroll eases toward targetPos.
            this.targetPos += this.lastX - touchX;
            this.lastTime = System.nanoTime() / 1.0E9F;
            this.lastX = touchX;
            this.pageProvider.onScrollStart();
            // The direction compares the finger with the drag start: right of it is -1, toward
            // earlier pages.
            if(touchX > this.downX) {
               this.scrollDirection = -1;
            } else if(touchX < this.downX) {
               this.scrollDirection = 1;
            } else {
               this.scrollDirection = 0;
            }
         }
         break;
      case MotionEvent.ACTION_CANCEL:
         if(this.state == 1) {
            this.snapToPage();
         }

         this.resetState();
         break;
      case MotionEvent.ACTION_POINTER_DOWN:
         this.enabled = false;
         break;
      case MotionEvent.ACTION_POINTER_UP:
         this.enabled = true;
         break;
      default:
         break;
      }

      return true;
   }

   private void resetState() {
      this.state = 0;
   }

   /**
    * Rounds to the nearest page. For example, width 1000 and scrollPos 1600 give 2100 / 1000,
    * which is 2. The int cast truncates toward zero, so -600 gives page 0. That is why loop mode
    * also checks scrollPos < -width/2 to wrap to the last page.
    */
   private void snapToPage() {
      int pageWidth = this.pageProvider.getPageWidth();
      if(pageWidth != 0) {
         boolean wrap = false;
         int page = (int)((this.scrollPos + pageWidth / 2.0F) / pageWidth);
         if(this.isLoopEnabled()) {
            if(page < 0 || this.scrollPos < -(pageWidth / 2.0F)) {
               page = this.pageProvider.getPageCount() - 1;
               wrap = true;
            } else if(page >= this.pageProvider.getPageCount()) {
               page = 0;
               wrap = true;
            }
         }

         page = Math.max(Math.min(page, this.pageProvider.getPageCount() - 1), 0);
         this.scrollToPage(page, 0.0F, wrap);
      }
   }

   private void scrollToPage(int page, float velocity, boolean wrap) {
      int clampedPage = Math.max(0, Math.min(page, this.pageProvider.getPageCount() - 1));
      this.targetPage = clampedPage;
      int pageWidth = this.pageProvider.getPageWidth();
      int pageCount = this.pageProvider.getPageCount();
      int halfWidth = pageWidth / 2;
      int startPos = this.scrollPos;
      // For example, with 5 pages of width 1000, wrapping to page 4 from -300 starts at 4700. The
      // distance is then -300, a short move back across the seam, not 4300 px forward.
      if(wrap) {
         // Shift the start by one full round so the scroll runs across the seam of the loop.
         if(clampedPage == this.pageProvider.getPageCount() - 1 && startPos < 0) {
            startPos += pageCount * pageWidth;
         } else if(clampedPage == 0 && startPos > (pageCount - 1) * pageWidth) {
            startPos -= pageCount * pageWidth;
         }
      }

      int distance = clampedPage * pageWidth - startPos;
      // A direction already set by a drag is kept. Only programmatic scrolls take it from the
      // distance.
      if(this.scrollDirection == 0) {
         if(distance > 0) {
            this.scrollDirection = 1;
         } else if(distance < 0) {
            this.scrollDirection = -1;
         }
      }

      // With nothing to move, the page is committed at once through computeScroll and the state
      // returns to idle.
      if(distance == 0) {
         if(this.listener != null) {
            this.listener.onPageSettled(this.currentPage, this.targetPage);
         }

         this.computeScroll();
         this.setScrollState(0);
      } else {
         int duration;
         if(Math.abs(velocity) < this.minFlingVelocity) {
            duration = 750;
         } else {
            // Travel is half a page plus half a page times influence of the distance ratio. Speed
            // is at least maxFlingVelocity. For example, width 1000, distance 1000 and 2000 px/s
            // at density 2 give travel ≈ 616.7 and speed 3000, so round(205.6) is 206, times 4 is
            // 824 ms.
            float travel = influence(Math.min(1.0F, (float)Math.abs(distance) * 1.0F / (float)(halfWidth * 2))) * (float)halfWidth + (float)halfWidth;
            float speed = Math.abs(velocity);
            duration = Math.round(Math.abs(travel / Math.max((float)this.maxFlingVelocity, speed)) * 1000.0F) * 4;
         }

         this.scroller.startScroll(startPos, 0, distance, 0, duration);
         this.setScrollState(2);
         this.pageProvider.onScrollStart();
         if(this.listener != null) {
            this.listener.onPageSettled(this.currentPage, this.targetPage);
         }
      }
   }

   /**
    * Computes a sine of (value - 0.5) times the constant. It gives about -0.233 at 0, 0 at 0.5 and
    * about 0.233 at 1.
    */
   private static float influence(float value) {
      return (float)Math.sin((double)((float)((double)(value - 0.5F) * 0.4712389167638204D)));
   }

   /**
    * Sets the position directly and notifies, without touching the Scroller.
    */
   public void setScrollPosition(int position) {
      this.scrollPos = position;
      this.pageProvider.onScrollStart();
      this.dispatchScrolled(position);
   }

   public void scrollBy(int delta) {
      this.setScrollPosition(this.scrollPos + delta);
   }

   public void computeScroll() {
      // There are three cases, taken in order: an animation step, the end of a settle that commits
      // the page, or easing during a drag.
      if(this.scroller.computeScrollOffset()) {
         this.scrollPos = this.scroller.getCurrX();
         this.pageProvider.onScrollUpdate();
         this.dispatchScrolled(this.scrollPos);
      } else if(this.targetPage != -1) {
         // The target is clamped again, since the page count may have changed during the
         // animation.
         this.targetPage = Math.min(Math.max(0, this.targetPage), this.pageProvider.getPageCount() - 1);
         if(this.currentPage != this.targetPage) {
            this.dispatchPageSelected(this.currentPage, this.targetPage);
            this.currentPage = this.targetPage;
         }

         this.targetPage = -1;
         this.scrollDirection = 0;
         if(this.scrollState == 2) {
            this.setScrollState(0);
         }
      } else if(this.state == 1) {
         // While dragging, move the position towards the finger by a time based fraction.
         float now = System.nanoTime() / 1.0E9F;
         // The factor is exp(dt / FLING_DECAY). With dt = 0.016 s it equals 0.75, so a gap of 100
         // px closes by 75 px in that step.
         float decay = (float)Math.exp((now - this.lastTime) / FLING_DECAY);
         float remaining = this.targetPos - this.scrollPos;
         this.scrollPos = Math.round(decay * remaining + this.scrollPos);
         this.lastTime = now;
         if(remaining > 1.0F || remaining < -1.0F) {
            this.pageProvider.onScrollUpdate();
         }

         this.dispatchScrolled(this.scrollPos);
      }

   }

   public int getScrollPosition() {
      return this.scrollPos;
   }

   public int getScrollDirection() {
      return this.scrollDirection;
   }

   /**
    * Jumps with no animation: it stops any running scroll and fires onPageSelected only when the
    * page changes.
    */
   public void setCurrentPage(int page) {
      if(!this.scroller.isFinished()) {
         this.scroller.abortAnimation();
      }

      page = Math.max(Math.min(page, this.pageProvider.getPageCount() - 1), 0);
      this.setScrollPosition(this.pageProvider.getPageWidth() * page);
      if(page != this.currentPage) {
         this.dispatchPageSelected(this.currentPage, page);
         this.currentPage = page;
      }

      this.targetPage = -1;
      if(this.scrollState == 2) {
         this.setScrollState(0);
      }

   }

   public void jumpToPage(int page) {
      // With velocity 0, this still animates, over 750 ms.
      this.scrollToPage(page, 0.0F, false);
   }

   public void flingToPage(int page) {
      // Same as jumpToPage, but it first resets the baseline for reported offsets.
      this.lastScrollPos = this.scrollPos;
      this.scrollToPage(page, 0.0F, false);
   }

   public int getCurrentPage() {
      return this.currentPage;
   }

   /**
    * While the Scroller runs it returns the page being settled toward; otherwise it returns the
    * current page.
    */
   public int getTargetPage() {
      int page;
      if(this.scroller.isFinished()) {
         page = this.currentPage;
      } else {
         page = this.targetPage;
      }

      return page;
   }

   public void setPageListener(PageScrollListener listener) {
      this.listener = listener;
   }

   private void setScrollState(int newState) {
      // Listeners are told only about real changes.
      if(newState != this.scrollState) {
         this.scrollState = newState;
         if(this.listener != null) {
            this.listener.onScrollStateChanged(newState);
         }
      }

   }

   private void dispatchPageSelected(int oldPage, int newPage) {
      if(this.listener != null) {
         this.listener.onPageSelected(oldPage, newPage);
      }

   }

   private void dispatchScrolled(int position) {
      if(this.listener != null) {
         // The offset is how far the position has moved from lastScrollPos, positive toward
         // earlier pages.
         this.listener.onPageScrolled(position, this.lastScrollPos - position);
      }

   }

   public void setSwipeListener(PageSwipeListener swipeListener) {
      this.swipeListener = swipeListener;
   }

   public void setDisallowSwipe(boolean disallowSwipe) {
      this.disallowSwipe = disallowSwipe;
   }

   public void setLoopChecker(LoopChecker loopChecker) {
      this.loopChecker = loopChecker;
   }

   public void setScrollAnimated(boolean scrollAnimated) {
      this.scrollAnimated = scrollAnimated;
   }

   public boolean isLoopEnabled() {
      boolean canLoop;
      // Loop mode is off when no checker is set.
      if(this.loopChecker != null && this.loopChecker.canLoop()) {
         canLoop = true;
      } else {
         canLoop = false;
      }

      return canLoop;
   }
}
