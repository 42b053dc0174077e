/*
 * A WebView that turns a pull past the top of the page into a stretch: the view moves down by a
 * fraction of the finger travel, and an optional header text view is shown above it. Touch events
 * set and reset the pull state. While the finger is down, overScrollBy feeds each scroll delta
 * into moveHead, and lifting the finger animates the view back to rest. Loading the class runs a
 * one-time business init with the application context.
 */
package com.iqiyi.webcontainer.bridge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.TextView;

import com.iqiyi.webcontainer.business.ContainerBusiness;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class ScrollWebView extends WebView {
    /**
     * Finger travel since the header appeared; negative while pulling down.
     */
    private int scrollOffset=0;
    private int headTextHeight=0;
    /**
     * Finger travel is divided by this to get the view's offset: a 70 pixel pull gives -20 + 0.5 =
     * -19.5, which truncates to -19, so the view moves 19 pixels.
     */
    private final double overscrollRatio=3.5;
    private TextView headView;
    private boolean scrollEnabled=true;
    private boolean headShown=false;
    private boolean touchEnded=false;
    /**
     * Set when a pull ends mid-gesture so that the next overScrollBy call cancels the current
     * scroll offset.
     */
    private boolean redirectPending=false;
    private int startY;
    private boolean headTextFollows=true;
    private ValueAnimator scrollAnimator;
    private boolean mayBeRedirect=false;

    static{
        ContainerBusiness.instance.init(QyContext.getAppContext());
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }
    public void setHeadView(TextView view){
        headView=view;
    }
    public void setScrollEnable(boolean enable){
        scrollEnabled=enable;
    }
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if(!scrollEnabled){
            return super.overScrollBy(deltaX,deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        if(!touchEnded) {
            moveHead(deltaY);
            if(headShown) {
                // While the header shows, the delta is replaced by one that brings scrollY back to
                // 0, keeping the page pinned at its top.
                deltaY = scrollY * -1;
            }
        }
        if(redirectPending){
            deltaY=scrollY * -1;
            redirectPending=false;
        }
        return super.overScrollBy(deltaX,deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
    @Override
    public void setOverScrollMode(int mode) {
        try{
            super.setOverScrollMode(mode);
        }catch(Throwable e){
            ExceptionUtils.printStackTrace(e);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setMayBeRedirect(false);
        if(!scrollEnabled){
            return super.onTouchEvent(event);
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Each new gesture starts with no header and zero travel.
            headShown=false;
            scrollOffset=0;
            touchEnded=false;
            startY = (int) event.getY();
        }else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
            if(headShown) {
                // Animates from the current offset, computed as in moveHead, back to 0 over 200
                // ms.
                animateTranslation(Math.abs((int) (scrollOffset / overscrollRatio + 0.5)),0);
                if(headTextFollows && headView!=null){
                    headView.setTranslationY(0);
                }
            }
            touchEnded = true;
        }

        if(!touchEnded && event.getAction() == MotionEvent.ACTION_MOVE) {
            if(headShown) {
                // The delta is previous y minus current y, so a downward drag is negative, the
                // same sign as scrollOffset.
                int dY = startY - (int) event.getY();
                startY = (int) event.getY();
                moveHead(dY);
                if (headShown){
                    // Consuming the event while the header shows stops the page itself from
                    // scrolling.
                    return true;
                }else{
                    redirectPending=true;
                }
            }
        }
        startY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    private void moveHead(int dY) {
        // The pull begins when the scroll position plus the delta would go above the view's top,
        // as happens at the page top with a negative delta.
        if(getScrollY()+dY<getTop()){
            if(!headShown) {
                showHeadView();
                DebugLog.v("ScrollWebView", "show head view");
            }
            headShown = true;
        }else if(scrollOffset>0){
            if(headShown) {
                hideHeadView();
                DebugLog.v("ScrollWebView", "hide head view");
            }
            headShown=false;
        }
        if(headShown) {
            scrollOffset += dY;
            if(scrollOffset<=0) {
                int translationY = Math.abs((int) (scrollOffset / overscrollRatio + 0.5));
                setTranslationY(translationY);
                // The header text moves only after the view has dropped by the text height, and
                // then by half the extra distance: height 40 and offset 60 give 10.
                if (headTextFollows && headView!=null && translationY>=getHeadTextHeight()){
                    headView.setTranslationY((translationY-getHeadTextHeight())/2f);
                }
            }
        }else{
            setTranslationY(0);
            if(headTextFollows && headView!=null) {
                headView.setTranslationY(0);
            }
        }
    }

    private void showHeadView() {
        if(headView!=null){
            headView.setVisibility(VISIBLE);
        }

    }

    private void hideHeadView() {
        if(headView!=null){
            headView.setVisibility(GONE);
        }
    }

    private int getHeadTextHeight() {
        if(headTextHeight<=0) {
            Paint p = new Paint();
            // Needs headView; the height is the font's descent minus ascent plus twice the top
            // padding, computed once and cached.
            p.setTextSize(headView.getTextSize());
            p.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt fm = p.getFontMetricsInt();
            headTextHeight=fm.descent - fm.ascent+headView.getPaddingTop()*2;
        }
        return headTextHeight;
    }

    private void animateTranslation(int from,int to){
        if(scrollAnimator==null) {
            scrollAnimator=new ValueAnimator();
        }
        // The animator is reused across gestures, so old listeners are cleared before adding one.
        scrollAnimator.removeAllUpdateListeners();
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setTranslationY(value);
            }
        });
        scrollAnimator.setIntValues(from,to);
        scrollAnimator.setDuration(200);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.start();
    }

    public void setMayBeRedirect(boolean mayBeRedirect) {
        this.mayBeRedirect = mayBeRedirect;
    }

    public boolean isMayBeRedirect(){
        return mayBeRedirect;
    }

}
