/*
 * Fragment base that logs each lifecycle callback through DebugLog.logLifeCycle under the runtime
 * class name. Creation-side callbacks log after calling super, and teardown callbacks log before
 * it, so creation logs follow the framework's work and teardown logs come before it.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 基础Fragment，输出生命周期日志。
 */
public class BaseFragment extends Fragment {
    /**
     * getClass() resolves to the concrete subclass, so each subclass logs under its own fully
     * qualified name without declaring a tag.
     */
    private final String TAG = getClass().getName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logLifeCycle(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logLifeCycle(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.logLifeCycle(TAG, "onStart");
    }

    @Override
    public void onPause() {
        DebugLog.logLifeCycle(TAG, "onPause");
        super.onPause();

    }

    @Override
    public void onStop() {
        DebugLog.logLifeCycle(TAG, "onStop");
        super.onStop();

    }

    @Override
    public void onDestroy() {
        DebugLog.logLifeCycle(TAG, "onDestroy");
        super.onDestroy();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.logLifeCycle(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        DebugLog.logLifeCycle(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Logs the new state, for example onHiddenChanged=true when the fragment is hidden.
        DebugLog.logLifeCycle(TAG, "onHiddenChanged=" + hidden);
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns whatever the base Fragment creates, so subclasses that need their own view
        // override this.
        DebugLog.logLifeCycle(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        DebugLog.logLifeCycle(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }
}
