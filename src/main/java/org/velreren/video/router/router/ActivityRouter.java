/*
 * Starts app pages from a route URL, a registry JSON or a plain registry id. One shared table maps
 * route URLs to activity classes and registry ids to route URLs. start first offers registry JSON
 * that has no table entry to the business routers, in list order. Otherwise buildIntent runs the
 * interceptors, finds the class through findClass, copies the route's query parameters and the
 * QYIntent's extras and flags, and starts the activity. startForResult goes straight to
 * buildIntent, so business routers never see those requests. Routes resolve only after init or
 * after entries are added through getMappingTable.
 */
package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.biz.AppDownloadRouter;
import org.velreren.video.router.biz.IBizRouter;
import org.velreren.video.router.biz.PayWalletRouter;
import org.velreren.video.router.biz.PluginCenterRouter;
import org.velreren.video.router.biz.PluginRouter;
import org.velreren.video.router.biz.ShortVideoRouter;
import org.velreren.video.router.biz.VRAppRouter;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;

/**
 * Starts activities by route URL (iqiyi://router/...) or by registry JSON
 * ({"biz_id":..,"biz_params":{"biz_sub_id":..}}). The mapping table maps route URLs to activity
 * class names and registry ids (biz_id_biz_sub_id) to route URLs; init fills it from the
 * {@link RouterMap} of the app's declared activities.
 */
public class ActivityRouter {
    private static final String TAG = "ActivityRouter";
    /** The extra that carries the registry JSON to the started activity. */
    public static final String KEY_REG = "reg_key";

    private static final ActivityRouter INSTANCE = new ActivityRouter();

    /**
     * Route URLs and registry ids share this one map; ConcurrentHashMap lets init and lookups run
     * on different threads, and it rejects null keys, so only non-null routes are looked up.
     */
    private final Map<String, String> mMappingTable = new ConcurrentHashMap<>();
    /**
     * Copy-on-write: an interceptor added while a route is being checked does not disturb the loop
     * that is running.
     */
    private final List<IRouteInterceptor> mInterceptors = new CopyOnWriteArrayList<>();
    /**
     * The order matters: a request goes to the first router whose check accepts it, so an earlier
     * router takes precedence over a later one.
     */
    private final List<IBizRouter> mBizRouters = Arrays.<IBizRouter>asList(new PayWalletRouter(),
            new PluginCenterRouter(), new ShortVideoRouter(), new VRAppRouter(), new AppDownloadRouter(),
            new PluginRouter());

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Each activity class is loaded with initialize set to false, so its static initialisers do
     * not run during the scan. A class that cannot be found or linked is skipped. Running init
     * again only adds or overwrites entries.
     */
    public void init(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(TAG, e);
            return;
        }
        if (info.activities == null) {
            return;
        }
        for (ActivityInfo activity : info.activities) {
            RouterMap routerMap;
            try {
                routerMap = Class.forName(activity.name, false, context.getClassLoader()).getAnnotation(RouterMap.class);
            } catch (ClassNotFoundException | LinkageError e) {
                DebugLog.e(TAG, "no class ", activity.name);
                continue;
            }
            if (routerMap != null) {
                mMappingTable.put(routerMap.value(), activity.name);
                for (String id : routerMap.registry()) {
                    mMappingTable.put(id, routerMap.value());
                }
            }
        }
    }

    /**
     * Returns the live map, so entries put through it take part in routing straight away.
     */
    public Map<String, String> getMappingTable() {
        return mMappingTable;
    }

    public void addRouteInterceptor(IRouteInterceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    /** @param url a route URL or registry JSON */
    public boolean start(Context context, String url) {
        return start(context, new QYIntent(url));
    }

    public boolean start(Context context, String url, Bundle args) {
        QYIntent intent = new QYIntent(url);
        if (args != null) {
            intent.withParams(args);
        }
        return start(context, intent);
    }

    public boolean start(Context context, QYIntent qyIntent) {
        if (dispatchToBizRouter(context, qyIntent)) {
            return true;
        }
        Intent intent = buildIntent(context, qyIntent);
        if (intent == null) {
            return false;
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean startForResult(Activity activity, QYIntent qyIntent) {
        return startForResult(activity, qyIntent, null);
    }

    /**
     * Uses the QYIntent's request code; with the default -1 the activity starts but sends no
     * result back.
     */
    public boolean startForResult(Activity activity, QYIntent qyIntent, Bundle options) {
        Intent intent = buildIntent(activity, qyIntent);
        if (intent == null) {
            return false;
        }
        activity.startActivityForResult(intent, qyIntent.getRequestCode(), options);
        return true;
    }

    /**
     * A registry request with no mapped page goes to the first business router that accepts it
     * (pay/wallet, plugin center, short video, VR app, outside app stores, plugins).
     */
    private boolean dispatchToBizRouter(Context context, QYIntent qyIntent) {
        // A null intent or URL counts as "", which is not JSON, so such requests fall through to
        // buildIntent and get rejected there.
        String url = qyIntent == null || qyIntent.getUrl() == null ? "" : qyIntent.getUrl().trim();
        if (context == null || !url.startsWith("{")) {
            return false;
        }
        RegistryBean bean = RegistryJsonUtil.parse(url);
        // A registry id with a table entry skips the business routers, so the mapped page wins
        // over a router that would accept the same request.
        if (bean == null || mMappingTable.containsKey(bean.biz_id + "_" + bean.biz_sub_id)) {
            return false;
        }
        for (IBizRouter router : mBizRouters) {
            if (router.check(bean)) {
                router.dispatch(context, bean, url, qyIntent.getExtras());
                return true;
            }
        }
        return false;
    }

    /** The intent for the route, or null when an interceptor takes it or no activity has it. */
    private Intent buildIntent(Context context, QYIntent qyIntent) {
        if (context == null || qyIntent == null || TextUtils.isEmpty(qyIntent.getUrl())) {
            return null;
        }
        // Interceptors run in the order they were added, and the first one that returns true ends
        // the route with a null intent, so start returns false.
        for (IRouteInterceptor interceptor : mInterceptors) {
            if (interceptor.interceptor(context, qyIntent)) {
                DebugLog.i(TAG, "intercepted: ", qyIntent.getUrl());
                return null;
            }
        }
        String url = qyIntent.getUrl().trim();
        Intent intent = new Intent();
        String route = url;
        // For registry JSON the route comes from the table under biz_id_biz_sub_id, and the full
        // JSON goes to the activity under KEY_REG.
        if (url.startsWith("{")) {
            RegistryBean bean = RegistryJsonUtil.parse(url);
            if (bean == null) {
                return null;
            }
            route = mMappingTable.get(bean.biz_id + "_" + bean.biz_sub_id);
            intent.putExtra(KEY_REG, url);
        }
        String className = route == null ? null : findClass(route);
        if (className == null) {
            DebugLog.e(TAG, "no activity for ", url);
            return null;
        }
        Uri uri = Uri.parse(route);
        // getQueryParameterNames throws on opaque URIs, so only hierarchical routes have their
        // query copied; a plain id such as "100_8" parses as a relative path with no query.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        intent.setClassName(context, className);
        // The QYIntent's extras are copied after the query values and KEY_REG, so an extra with
        // the same name replaces them; the flags are ORed onto the flags already set.
        intent.putExtras(qyIntent.getExtras());
        intent.addFlags(qyIntent.getFlags());
        return intent;
    }

    private String findClass(String route) {
        String className = mMappingTable.get(route);
        if (className == null && route.indexOf('?') > 0) {
            className = mMappingTable.get(route.substring(0, route.indexOf('?')));
        }
        // A registry id may lead to a route URL, which leads to the class.
        if (className != null && className.contains("://")) {
            className = mMappingTable.get(className);
        }
        return className;
    }
}
