// Stand-in for the split-install manager factory: one manager per process, whose "install" marks the requested splits installed (their code is in the base package) and reports INSTALLED to the listeners on the main thread; as with Play, a request for splits already installed succeeds at once with session 0 and no update.
package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SplitInstallManagerFactory {
    private static LocalManager manager;

    public static synchronized SplitInstallManager create(Context context) {
        if (manager == null) {
            manager = new LocalManager();
        }
        return manager;
    }

    private static class LocalManager implements SplitInstallManager {
        private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();
        private final Set<String> installed = new LinkedHashSet<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int nextSessionId = 1;

        @Override
        public synchronized void registerListener(SplitInstallStateUpdatedListener listener) {
            listeners.add(listener);
        }

        @Override
        public synchronized void unregisterListener(SplitInstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        @Override
        public synchronized Task<Integer> startInstall(SplitInstallRequest request) {
            if (installed.containsAll(request.getModuleNames())) {
                return Task.succeeded(0);
            }
            int sessionId = nextSessionId++;
            installed.addAll(request.getModuleNames());
            final SplitInstallSessionState state = new SplitInstallSessionState(sessionId,
                    SplitInstallSessionStatus.INSTALLED, request.getModuleNames());
            handler.post(() -> {
                List<SplitInstallStateUpdatedListener> copy;
                synchronized (LocalManager.this) {
                    copy = new ArrayList<>(listeners);
                }
                for (SplitInstallStateUpdatedListener listener : copy) {
                    listener.onStateUpdate(state);
                }
            });
            return Task.succeeded(sessionId);
        }

        @Override
        public synchronized Set<String> getInstalledModules() {
            return Collections.unmodifiableSet(new LinkedHashSet<>(installed));
        }
    }
}
