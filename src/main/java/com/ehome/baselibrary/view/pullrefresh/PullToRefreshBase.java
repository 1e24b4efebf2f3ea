/*
 * Turns vertical drags on a wrapped view into refresh requests. onInterceptTouchEvent watches each
 * gesture until checkStartDrag sees a move past the touch slop in an allowed direction while the
 * subclass reports the wrapped view at that edge. It then takes the gesture, so onTouchEvent grows
 * the header or footer through onPull. On release, onRelease either starts the refresh, which
 * shows the layout at its natural height and calls the listener, or hides both layouts. The
 * refreshing flag turns off all touch handling and further setRefreshing calls until
 * onRefreshComplete clears it.
 */
package com.ehome.baselibrary.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Vertical layout wrapping a refreshable view T between a loading header and footer. Pulling down
 * while T shows its start, or up while it shows its end, far enough and releasing (or calling
 * setRefreshing) enters the refreshing state and calls onPullDownToRefresh or onPullUpToRefresh of
 * the OnRefreshListener2; onRefreshComplete() ends that state. Which pulls are allowed follows the
 * Mode. Views declared inside it in a layout go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which pulls start a refresh.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * Only PULL_FROM_START and BOTH allow the downward pull; DISABLED allows neither
         * direction.
         */
        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Separate callbacks for a pull from the start (down) and from the end (up).
     */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Drag distance is divided by this before sizing the header or footer, so the finger must move
     * twice refreshDistance to reach the threshold; at density 2 that is 120 px of pulled height
     * and 240 px of finger travel.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    /**
     * Pulled height in pixels at or above which a release starts a refresh.
     */
    private final int refreshDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;
    private boolean beingDragged;
    /**
     * Direction of the current drag, set by checkStartDrag to PULL_FROM_START or PULL_FROM_END and
     * left unchanged after the drag ends.
     */
    private Mode pullingFrom;
    /**
     * Y of the last ACTION_DOWN; every drag distance is measured from here, not from where the
     * slop was crossed.
     */
    private float initialY;
    /**
     * Current header or footer height from onPull, kept within 0 to three times refreshDistance
     * and zeroed by resetLoadingLayouts.
     */
    private int pulledDistance;

    /**
     * Sends each label to both layouts, so header and footer show the same last-updated text.
     */
    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            headerLayout.setLastUpdatedLabel(label);
            footerLayout.setLastUpdatedLabel(label);
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, for example 180 px at density 3.
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerLayout = new LoadingLayout(context);
        headerLayout.setVisibility(GONE);
        footerLayout = new LoadingLayout(context);
        footerLayout.setVisibility(GONE);

        // Runs inside the superclass constructor, so a subclass's own field initializers have not
        // run yet when createRefreshableView is called.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // super.addView skips the override below, which would otherwise send these three views
        // into the refreshable view; the wrapper takes all spare height through zero height and
        // weight 1.
        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts with both layouts hidden and showing their idle text.
        resetLoadingLayouts();
    }

    /**
     * Makes the wrapped view.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when T shows its very start, so a pull down may begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when T shows its very end, so a pull up may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /**
     * Children declared in a layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is forwarded with its index and params unchanged, and T decides whether to
        // accept it.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("The refreshable view is not a ViewGroup");
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Header and footer labels.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh from the start, as a released pull down would.
     */
    public void setRefreshing() {
        setRefreshing(Mode.PULL_FROM_START);
    }

    /**
     * Starts a refresh as a released pull would: PULL_FROM_END as a pull up, otherwise a pull down.
     */
    public void setRefreshing(Mode from) {
        if (!refreshing) {
            // Any value other than PULL_FROM_END, including BOTH or DISABLED, counts as a pull
            // down; the current Mode is not checked here.
            startRefreshing(from == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    /**
     * Ends the refreshing state and hides the header and footer.
     */
    public void onRefreshComplete() {
        // Needs no refresh in progress; called during a drag, it also ends the drag and hides the
        // layouts.
        refreshing = false;
        beingDragged = false;
        resetLoadingLayouts();
    }

    /**
     * Sets refreshing before calling the listener, so a listener that calls onRefreshComplete
     * right away leaves the view idle.
     */
    private void startRefreshing(Mode from) {
        refreshing = true;
        beingDragged = false;
        LoadingLayout layout = from == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        layout.setStateText(from == Mode.PULL_FROM_END ? "正在加载..." : "正在刷新...");
        // WRAP_CONTENT replaces the pulled height, so the layout keeps its natural height for the
        // whole refresh.
        setLayoutHeight(layout, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            if (from == Mode.PULL_FROM_END) {
                onRefreshListener.onPullUpToRefresh(this);
            } else {
                onRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    /**
     * Heights set by onPull are left in place; GONE hides them, and the next onPull or
     * startRefreshing sets the height again.
     */
    private void resetLoadingLayouts() {
        pulledDistance = 0;
        headerLayout.setStateText("下拉刷新");
        footerLayout.setStateText("上拉加载更多");
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    private void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private boolean isPullEnabled() {
        return mode != Mode.DISABLED && !refreshing;
    }

    /**
     * A move within touchSlop, in a direction the Mode forbids, or while T is not at that edge
     * leaves beingDragged false, and the next move tries again.
     */
    private void checkStartDrag(float y) {
        float dy = y - initialY;
        if (Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
            pullingFrom = Mode.PULL_FROM_START;
            beingDragged = true;
        } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
            pullingFrom = Mode.PULL_FROM_END;
            beingDragged = true;
        }
    }

    private void onPull(float y) {
        // Positive when the finger moves the way the drag began; from the start with initialY 100
        // and y 400, dy is 300 and pulledDistance 150, which passes a refreshDistance of 120.
        // Moving back past initialY clamps to 0 rather than switching direction.
        float dy = pullingFrom == Mode.PULL_FROM_START ? y - initialY : initialY - y;
        pulledDistance = (int) Math.min(Math.max(0, dy / FRICTION), refreshDistance * 3);
        boolean fromStart = pullingFrom == Mode.PULL_FROM_START;
        LoadingLayout layout = fromStart ? headerLayout : footerLayout;
        // The prompt follows the finger both ways, switching back when the pull drops below the
        // threshold again.
        if (pulledDistance >= refreshDistance) {
            layout.setStateText(fromStart ? "释放立即刷新" : "松开加载更多");
        } else {
            layout.setStateText(fromStart ? "下拉刷新" : "上拉加载更多");
        }
        setLayoutHeight(layout, pulledDistance);
        layout.setVisibility(VISIBLE);
    }

    private void onRelease() {
        beingDragged = false;
        // Uses the height from the last ACTION_MOVE, so an UP that never passed the threshold only
        // resets.
        if (pulledDistance >= refreshDistance) {
            startRefreshing(pullingFrom);
        } else {
            resetLoadingLayouts();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or DISABLED, every event passes on to T.
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because the DOWN normally goes on to T; without it onTouchEvent
                // would measure from an old Y.
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // True takes the rest of the gesture from T, so later events arrive in onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                // Claiming a DOWN that no child took keeps the following MOVE events coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(ev.getY());
                }
                // Checked again because checkStartDrag may have set it on this same MOVE.
                if (beingDragged) {
                    onPull(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    onRelease();
                }
                return true;
            // A cancelled drag never starts a refresh, however far it was pulled.
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    resetLoadingLayouts();
                }
                return true;
            default:
                return false;
        }
    }
}
