/*
 * Maps a Context to a RenderManager. A LifecycleOwner context gets its own LifecycleRenderManager
 * from the factory, stored in managerPairs with a weak reference to the owner; any other context
 * gets one lazily built DefaultRenderManager. New pairs are added at the front, so the most
 * recently created owner is matched first. When an owner emits ON_DESTROY, the override a releases
 * that owner's manager and removes its pair.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.d_2
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.style.render.qyui.QyUi
import java.lang.ref.WeakReference
import java.util.LinkedList

class ViewRenderManagerRetriever(private val mQyUi: QyUi, factory: RenderManagerFactory?) :
    d_2 {
    private val managerPairs: LinkedList<Pair<WeakReference<LifecycleOwner>, LifecycleRenderManager>> =
        LinkedList()

    private val factory: RenderManagerFactory
    /**
     * The initializer reads UIContext.getContext() only on first access, so later contexts do not
     * change the default manager.
     */
    private val defaultManager = lazy { DefaultRenderManager(mQyUi, UIContext.getContext()) }
    private val mainHandler = Handler(Looper.getMainLooper())

    operator fun get(context: Context): RenderManager {
        return if (context is LifecycleOwner) {
            getForLifecycle(context, context)
        } else {
            // The application context is stored before defaultManager.value is read, so the lazy
            // initializer sees a non-null context on first use.
            if (UIContext.getContext() == null) {
                UIContext.setContext(context.applicationContext)
            }
            defaultManager.value
        }
    }

    fun getForLifecycle(lifecycleOwner: LifecycleOwner, context: Context): RenderManager {
        // Checks the front entry first, then scans the whole list, which checks the front again;
        // entries whose owner was collected never match and are removed only through a.
        if (managerPairs.size > 0) {
            val first = managerPairs.first
            if (first.first != null && first.first.get() != null && lifecycleOwner == first.first.get()) {
                return first.second
            }
            val iterator = managerPairs.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.first != null && next.first.get() != null && next.first.get() == lifecycleOwner) {
                    return next.second
                }
            }
        }
        val fragment: LifecycleRenderManager = factory.create(mQyUi, lifecycleOwner, context)
        val pair = Pair(WeakReference(lifecycleOwner), fragment)
        managerPairs.addFirst(pair)
        try {
            // Posted to the main looper, where this retriever is passed to the lifecycle's b and
            // then a; in debug builds an exception is rethrown on the main thread, not to the
            // caller.
            mainHandler.post(object : Runnable {
                override fun run() {
                    try {
                        lifecycleOwner.lifecycle.b(this@ViewRenderManagerRetriever)
                        lifecycleOwner.lifecycle.a(this@ViewRenderManagerRetriever)
                    } catch (e: Exception) {
                        if (UIContext.isDebug()) {
                            throw e
                        }
                    }
                }
            })
        } catch (e: Exception) {
            if (UIContext.isDebug()) {
                throw e
            }
        }
        return fragment
    }

    override fun a(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            try {
                // Iterates over a copy so that removing from managerPairs does not disturb the
                // loop.
                val pairs = LinkedList(managerPairs)
                for (pair in pairs) {
                    if (pair.first != null && pair.first.get() != null && pair.first.get() == source) {
                        val manager = pair.second
                        // release is called before the pair is dropped, so the manager unregisters
                        // from the style provider first.
                        manager.release()
                        managerPairs.remove(pair)
                    }
                }
            } catch (e: Exception) {
                if (UIContext.isDebug()) {
                    throw e
                }
            }
        }
    }

    companion object {
        private val defaultFactory: RenderManagerFactory = object : RenderManagerFactory {
            override fun create(
                qyUi: QyUi,
                lifecycleOwner: LifecycleOwner,
                context: Context
            ): LifecycleRenderManager {
                return LifecycleRenderManager(
                    qyUi,
                    context
                )
            }
        }
    }

    init {
        // A null factory falls back to defaultFactory, which ignores the lifecycle owner and
        // builds a plain LifecycleRenderManager.
        this.factory = factory ?: defaultFactory
    }
}
