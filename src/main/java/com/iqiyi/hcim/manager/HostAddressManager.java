/*
 * Resolves a server host to an IP address and checks it against known, verified and cached lists
 * kept in shared preferences. init must run first: it stores the context and current domain, and
 * either seeds the preferences with the domain's built-in list or loads the stored list into
 * memory. getIpAddress walks a LookupState through LookupStep values until DONE. The result is a
 * DNS result accepted as known or server-verified, a cached address, or a random known one. Only
 * in the hotchat domain does it do this; otherwise the host is returned unchanged.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.VerifiedHost;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public enum HostAddressManager {

    INSTANCE;

    private static final boolean DEBUG = true;

    /**
     * Fallback list, used when the current domain has no entry in sKnownIpMap and by randomKnownIp
     * on failure.
     */
    private static List<String> sDefaultIpList = new ArrayList<String>(){{
        add("203.0.113.1");
        add("203.0.113.2");
        add("203.0.113.3");
        add("203.0.113.4");
        add("203.0.113.5");
        add("203.0.113.6");
        add("203.0.113.7");
        add("203.0.113.8");
    }};

    /**
     * Known addresses per domain. init and isVerifiedIp replace entries with lists from
     * preferences or from the server, so contents can change at runtime.
     */
    private static Map<String, List<String>> sKnownIpMap = new HashMap<String, List<String>>(){{
        put(Business.PAOPAO.domain(), sDefaultIpList);
        put(Business.HOTCHAT.domain(), new ArrayList<String>(){{
            add("203.0.113.11");
            add("203.0.113.12");
            add("203.0.113.13");
            add("203.0.113.14");
            add("203.0.113.15");
            add("203.0.113.16");
            add("203.0.113.17");
            add("203.0.113.18");
            add("203.0.113.19");
            add("203.0.113.20");
        }});
    }};

    private Context mContext;
    private String domain;

    public void init(Context context) {
        INSTANCE.mContext = context;
        // The domain is captured once here; getKnownIpList and isVerifiedIp use this value, not
        // the current domain.
        domain = DomainManager.getInstance().currentDomain();
        //initIpList
        String verifiedArray = HCPrefUtils.getVerifiedIpArray(context);
        // On first run, stores the built-in list for the domain; later runs trust what is stored
        // and load it into memory instead.
        if (TextUtils.isEmpty(verifiedArray)) {
            HCPrefUtils.setVerifiedIpArray(context, new JSONArray(sKnownIpMap.get(domain)).toString());
        } else {
            updateMemoryList(domain, verifiedArray);
        }
    }

    /**
     * Any exception from the lookup is logged and the host itself is returned, the same as outside
     * the hotchat domain.
     */
    public String getIpAddress(String host) {
        try {
            if (DomainManager.getInstance().isHotchat()) {
                LookupState inner = new LookupState();
                inner.host = host;
                // 依次执行解析、已知ip匹配、QA环境、校验、缓存等步骤，直到DONE
                while (inner.step != LookupStep.DONE) {
                    // Each step mutates and returns the same state. The path always ends in DONE,
                    // because every branch leads to FINAL or DONE.
                    inner = inner.step.handle(inner);
                }
                return inner.ip;
            }
        } catch (Exception e) {
            L.e("HostAddressManager getIpAddress", e);
        }

        return host;
    }

    /**
     * Unparsable JSON is logged and leaves the map unchanged.
     */
    private static void updateMemoryList(String domain, String jsonArray) {

        try {
            JSONArray array = new JSONArray(jsonArray);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            sKnownIpMap.put(domain, list);
        } catch (JSONException e) {
            L.e("HostAddressManager updateMemoryList", e);
        }

    }

    /**
     * A DNS failure yields null, which PARSE treats as no match and sends to CACHE.
     */
    private static String parseIp(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            L.e("HostAddressManager parseIp", e);
        }

        return null;
    }

    private static boolean isKnownIp(LookupState state) {
        try {
            return getKnownIpList().contains(state.ip);
        } catch (Exception e) {
            L.e("HostAddressManager isKnownIp", e);
        }
        return false;
    }

    private static boolean isQaKnownIp(LookupState state) {
        try {
            return new ArrayList<String>() {{
                add("sandbox.hotchat-im.im-service.example");
            }}.contains(state.ip);
        } catch (Exception e) {
            L.e("HostAddressManager isQaKnownIp", e);
        }
        return false;
    }

    /**
     * Calls the server with the host and resolved IP. A non-empty IP list in the reply replaces
     * the verified list in preferences and memory and clears the cached list. The result is the
     * reply's verify flag, and any exception counts as not verified.
     */
    private static boolean isVerifiedIp(LookupState state) {
        try {
            VerifiedHost host = HCHttpActions.verifyIp(state.host, state.ip);
            List<String> ipList = host.getIpList();
            if (ipList != null && !ipList.isEmpty()) {
                HCPrefUtils.setVerifiedIpArray(INSTANCE.mContext, new JSONArray(ipList).toString());
                HCPrefUtils.setCachedIpArray(INSTANCE.mContext, "");
                sKnownIpMap.put(INSTANCE.domain, ipList);
            }
            return host.isVerify();
        } catch (Exception e) {
            L.e("HostAddressManager isVerifiedIp", e);
        }
        return false;
    }

    /**
     * Uses the first element of the cached JSON array. Because mergeIp builds that array from a
     * HashSet, index 0 is not necessarily the newest address.
     */
    private static String getCachedIp() {
        try {
            String cachedIp = HCPrefUtils.getCachedIpArray(INSTANCE.mContext);
            if (!TextUtils.isEmpty(cachedIp)) {
                JSONArray array = new JSONArray(cachedIp);
                if (array.length() != 0) {
                    return array.getString(0);
                }
            }
        } catch (Throwable e) {
            L.e("HostAddressManager getCachedIpArray", e);
        }

        return null;
    }

    /**
     * Adds the address to the cached array, with duplicates dropped by mergeIp.
     */
    private static void updateCachedIp(String ip) {
        try {
            Context context = HCSDK.INSTANCE.getSDKContext();
            String cachedJsonArray = HCPrefUtils.getCachedIpArray(context);
            HCPrefUtils.setCachedIpArray(context, mergeIp(cachedJsonArray, ip));
        } catch (Throwable e) {
            L.e("HostAddressManager updateCachedIp", e);
        }

    }

    /**
     * An empty known list makes nextInt(0) throw; that is caught and the first default address is
     * returned.
     */
    private static String randomKnownIp() {
        try {
            List<String> ipList = getKnownIpList();
            int random = new Random().nextInt(ipList.size());
            return ipList.get(random);
        } catch (Throwable e) {
            L.e("HostAddressManager randomKnownIp", e);
        }
        return sDefaultIpList.get(0);
    }

    private static List<String> getKnownIpList() {
        if (sKnownIpMap.containsKey(INSTANCE.domain)) {
            return sKnownIpMap.get(INSTANCE.domain);
        } else {
            return sDefaultIpList;
        }
    }

    /**
     * Transitions: PARSE goes to KNOWN if DNS resolved, else to CACHE. KNOWN goes to FINAL or
     * QA_ENV. QA_ENV goes to DONE or VERIFY. VERIFY goes to FINAL or CACHE. CACHE always goes to
     * FINAL. FINAL always goes to DONE.
     */
    private enum LookupStep {
        PARSE {
            @Override
            LookupState handle(LookupState state) {
                state.ip = parseIp(state.host);
                boolean matched = !TextUtils.isEmpty(state.ip);
                debug("parse, res: " + matched + " ip: " + state.ip);
                state.step = matched ? KNOWN : CACHE;

                return state;
            }
        }, KNOWN {
            @Override
            LookupState handle(LookupState state) {
                boolean matched = isKnownIp(state);
                debug("known, res: " + matched + " ip: " + state.ip);
                state.step = matched ? FINAL : QA_ENV;

                return state;
            }
        }, QA_ENV {
            @Override
            LookupState handle(LookupState state) {
                boolean matched = isQaKnownIp(state);
                debug("qaenv, res: " + matched + " ip: " + state.ip);
                // A match here skips FINAL, so this address is not added to the cached list.
                state.step = matched ? DONE : VERIFY;

                return state;
            }
        }, VERIFY {
            @Override
            LookupState handle(LookupState state) {
                boolean matched = isVerifiedIp(state);
                debug("valid, res: " + matched + " ip: " + state.ip);
                state.step = matched ? FINAL : CACHE;

                return state;
            }
        }, CACHE {
            @Override
            LookupState handle(LookupState state) {
                // Replaces the resolved address. If nothing is cached, a random known address is
                // used, so state.ip ends up non-empty unless the lists themselves hold empty
                // strings.
                state.ip = getCachedIp();
                boolean matched = !TextUtils.isEmpty(state.ip);
                if (!matched) {
                    state.ip = randomKnownIp();
                }
                debug("cache, res: " + matched + " ip: " + state.ip);
                state.step = FINAL;

                return state;
            }
        }, FINAL {
            @Override
            LookupState handle(LookupState state) {
                // Every address reaching FINAL, whether resolved, verified or random, is merged
                // into the cache.
                updateCachedIp(state.ip);
                state.step = DONE;

                debug("final, ip: " + state.ip);
                return state;
            }
        }, DONE {
            @Override
            LookupState handle(LookupState state) {
                return state;
            }
        };

        abstract LookupState handle(LookupState state);
    }

    /**
     * The HashSet removes duplicates. For example, ["a","b"] plus "b" gives two entries, in no
     * fixed order.
     */
    private static List<String> mergeToList(JSONArray array, Collection<String> addIps) {
        Set<String> ips = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            ips.add(array.optString(i));
        }
        if (addIps != null) {
            ips.addAll(addIps);
        }

        return new ArrayList<>(ips);
    }

    /**
     * An empty input starts from an empty array. Unparsable JSON is logged and an empty array "[]"
     * is returned, which drops the earlier cache.
     */
    private static String mergeIp(String jsonArray, String... ips) {
        try {
            JSONArray array = TextUtils.isEmpty(jsonArray) ? new JSONArray() : new JSONArray(jsonArray);
            return new JSONArray(mergeToList(array, Arrays.asList(ips))).toString();
        } catch (JSONException e) {
            L.e("HostAddressManager mergeIp", e);
        }
        return new JSONArray().toString();
    }

    private static void debug(String msg) {
        if (DEBUG) {
            L.d("HostAddressManager " + msg);
        }
    }

    /**
     * Non-static inner class, so each instance is bound to the enum's single constant.
     */
    private class LookupState {
        String host;
        String ip;
        LookupStep step = LookupStep.PARSE;
    }
}
