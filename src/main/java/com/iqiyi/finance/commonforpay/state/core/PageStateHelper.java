/*
 * Switches a page between its normal content and named alternate state views. The constructor
 * wraps the given content view in a StateWrapperLayout. States are registered under their names,
 * and showStateByName lays the chosen state's view over the content, calling onHide on the
 * outgoing state and onShow on the incoming one. clearState returns the page to the content alone.
 */
package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PageStateHelper {

    private Map<String, PageState> states;
    private StateWrapperLayout container;
    private PageState currentState;
    private Context context;
    private static boolean logEnabled = true;

    public PageStateHelper(Context context, View contentView) {
        this.context = context;
        bindContainer(contentView);
    }

    /**
     * The view must already have a parent, because wrapping swaps it out of that parent.
     */
    public void bindContainer(View contentView) {
        if (contentView.getParent() == null) {
            throw new IllegalStateException("the container ViewGroup must be added to it's parent before call bindContainer!");
        }
        container = wrapContainer(contentView);
    }

    /**
     * A view that is already a wrapper is reused as is. Otherwise the wrapper takes the content's
     * layout params and its slot in the parent: content at index 2 of a LinearLayout is replaced
     * by the wrapper at index 2, which holds the content as child 0.
     */
    private StateWrapperLayout wrapContainer(View contentView) {
        if (contentView instanceof StateWrapperLayout) {
            return (StateWrapperLayout) contentView;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        StateWrapperLayout wrapper = new StateWrapperLayout(contentView.getContext());
        wrapper.setLayoutParams(layoutParams);
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = parent.indexOfChild(contentView);
        parent.removeView(contentView);
        wrapper.setContentView(contentView);
        parent.addView(wrapper, index);
        return wrapper;
    }

    private Map<String, PageState> getStates() {
        if (states == null) {
            states = new HashMap<>();
        }
        return states;
    }

    /**
     * Names act as ids. An empty or null name throws. A second state with an already registered
     * name is logged and dropped, so the first registration wins.
     */
    public void registerState(PageState state) {
        if (TextUtils.isEmpty(state.getStateName())) throw new IllegalArgumentException("state name will be used as it's id, can not be null");
        if (getStates().containsKey(state.getStateName())) {
            if (logEnabled) Log.e("PageStateHelper", "registerState: this state has already registered!");
            return;
        } else {
            getStates().put(state.getStateName(), state);
        }
    }

    public void showState(PageState state) {
        showStateByName(state.getStateName());
    }

    /**
     * Unknown names are logged and ignored. Asking for the state already shown does nothing, so
     * its view is not rebuilt or re-added.
     */
    public void showStateByName(String stateName) {
        PageState state = getStates().get(stateName);
        if (state == null) {
            if (logEnabled) Log.e("PageStateHelper", "showState: the state " + stateName + " has not registered!");
            return;
        }
        if (currentState == state) {
            return;
        }
        if (currentState != null) {
            currentState.onHide(this);
        }
        currentState = state;
        // createView may return a cached view that is still attached to a parent. It is detached
        // first, since adding a view that already has a parent throws.
        View view = state.createView(context, container);
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        container.addStateView(view);
        state.onShow(this);
    }

    /**
     * Does nothing when no state is shown. Otherwise it hides the current state and strips the
     * state views from the wrapper.
     */
    public void clearState() {
        if (currentState == null) {
            return;
        }
        currentState.onHide(this);
        currentState = null;
        container.resetState();
    }

    public PageState getCurrentState() {
        return currentState;
    }
}
