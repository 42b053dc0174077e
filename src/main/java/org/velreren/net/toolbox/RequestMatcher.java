/*
 * Keeps a table of allowed hosts, each with an optional list of exact paths and a scheme mode, and
 * answers whether a request, Uri or scheme/host/path falls inside it. Items are assembled with
 * Builder and added through register, which merges repeated hosts into one entry. Matching looks
 * up the host first, then checks the path against the stored list and the scheme against the
 * stored mode. The deprecated putAll and getAll convert between this table and plain URL strings.
 */
package org.velreren.net.toolbox;

import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.velreren.net.HttpLog;

public class RequestMatcher {

    static final String HTTP  = "http";
    static final String HTTPS = "https";

    public static final int MODE_ANY = 0;
    public static final int MODE_HTTP = MODE_ANY + 1;
    public static final int MODE_HTTPS = MODE_ANY + 2;

    /**
     * One item per host; register merges instead of replacing, so entries for the same host
     * accumulate.
     */
    HashMap<String, RequestItem> hostMap = new HashMap<>();

    public RequestMatcher register(RequestItem item) {
        RequestItem oldItem = hostMap.get(item.host);
        if(oldItem == null)
            hostMap.put(item.host,item);
        else
            oldItem.merge(item);
        return this;
    }

    public boolean containsHost(String host){
        return hostMap.containsKey(host);
    }

    /**
     * Only the input item's first path is tested; an input with no paths passes null, which fails
     * unless the stored list is empty.
     */
    public boolean matches(RequestItem inputItem) {
        RequestItem item = hostMap.get(inputItem.host);
        return item != null && pathMatch(item.pathList,inputItem.getPath()) &&
                schemeMatch(item.schemeMode, inputItem.schemeMode);
    }

    public boolean matches(Uri uri){
        if(uri != null) {
            RequestItem item = hostMap.get(uri.getHost());
            return item != null && pathMatch(item.pathList,uri.getPath()) &&
                    schemeMatch(item.schemeMode,uri.getScheme());
        }
        return false;
    }

    @Deprecated
    public void putAll(HashSet<String> map) {
        if (map!=null && !map.isEmpty()) {
            // Each non-empty URL becomes its own item with host, path and scheme from Uri.parse,
            // then goes through register so repeated hosts merge.
            for (String urlStr : map) {
                if(urlStr!=null&&urlStr.length()>0) {
                    final Uri uri = Uri.parse(urlStr);
                    register(new Builder().host(uri.getHost()).addPath(uri.getPath()).scheme(uri.getScheme()).build());
                }
            }
        }
    }

    @Deprecated
    public HashSet<String> getAll(){
        StringBuilder sb = new StringBuilder();
        HashSet<String> urlSet = new HashSet<>();
        for(Map.Entry<String,RequestItem> entry:hostMap.entrySet()){
            RequestItem item = entry.getValue();
            if(item.schemeMode == MODE_HTTP) {
                sb.append(HTTP).append("://");
                buildBody(urlSet, item, sb);
            }else if (item.schemeMode == MODE_HTTPS) {
                sb.append(HTTPS).append("://");
                buildBody(urlSet, item, sb);
            }else {
                sb.append(HTTP).append("://");
                buildBody(urlSet, item, sb);
                sb.setLength(0);
                sb.append(HTTPS).append("://");
                buildBody(urlSet, item, sb);
            }
            sb.setLength(0);
        }
        return urlSet;
    }

    private void buildBody(HashSet<String> urlSet,RequestItem item,StringBuilder sb){
        sb.append(item.host);
        // Each path overwrites the previous one by cutting the builder back to just the scheme and
        // host.
        final int prePathStart = sb.length();
        if(item.pathList != null && !item.pathList.isEmpty()) {
            final Iterator<String> it = item.pathList.iterator();
            while (it.hasNext()) {
                sb.setLength(prePathStart);
                sb.append(it.next());
                urlSet.add(sb.toString());
            }
        }
    }

    /**
     * Checks only that the host is registered; path and scheme are ignored.
     */
    public boolean matches(String host) {
        return (hostMap.get(host) != null);
    }

    public boolean matches(String host, String path) {
        RequestItem item = hostMap.get(host);
        return (item != null && pathMatch(item.pathList, path));
    }

    public boolean matches(String scheme, String host, String path) {
        RequestItem item = hostMap.get(host);
        return item!= null && pathMatch(item.pathList, path) && schemeMatch(item.schemeMode,scheme);
    }

    /**
     * An empty list admits any path, null included; otherwise the path must equal one entry
     * exactly, e.g. list [/a, /b] accepts /b but rejects /a/c and an empty path.
     */
    private boolean pathMatch(LinkedList<String> list,String path) {
        if (list.isEmpty()) {
            return true;
        } else if (path != null && path.length() != 0) {
            Iterator<String> it = list.iterator();
            do {
                if (!it.hasNext()) {
                    return false;
                }
            } while (!path.equals(it.next()));
            return true;
        } else {
            return false;
        }
    }

    /**
     * MODE_ANY accepts any scheme, null included; otherwise only the exact lowercase strings http
     * and https can match their modes.
     */
    private boolean schemeMatch(int type,String scheme) {
        if(type == MODE_ANY){
            return true;
        }else if (HTTP.equals(scheme)) {
            return type == MODE_HTTP;
        } else if (HTTPS.equals(scheme)) {
            return type == MODE_HTTPS;
        }
        return false;
    }

    /**
     * A stored MODE_ANY accepts everything, but an input of MODE_ANY only matches a stored
     * MODE_ANY.
     */
    private boolean schemeMatch(int type1,int type2) {
        if(type1 == MODE_ANY){
            return true;
        }else {
            return type1 == type2;
        }
    }

    static class RequestItem {
        String host;
        LinkedList<String> pathList = new LinkedList<>();
        int schemeMode;//Now empty or http, https

        public String getPath(){
            return pathList.isEmpty() ? null : pathList.get(0);
        }

        /**
         * Differing modes widen to MODE_ANY, e.g. http then https. A pathless item adopts the
         * other item's list object itself and from then on accepts only those paths; otherwise new
         * paths are appended without duplicates.
         */
        public void merge(RequestItem item){
            if(schemeMode != item.schemeMode && schemeMode != MODE_ANY){
                schemeMode = MODE_ANY;
            }
            if(!item.pathList.isEmpty()){
                if(pathList.isEmpty()){
                    pathList = item.pathList;
                }else {
                    for(String pathStr:item.pathList){
                        if(!pathList.contains(pathStr)) {
                            pathList.add(pathStr);
                        }
                    }
                }
            }
        }
    }

    public static class Builder{

        RequestItem item = new RequestItem();
        public Builder host(String host){
            item.host = host;
            return this;
        }

        public Builder scheme(int type){
            item.schemeMode = type;
            return this;
        }

        /**
         * Unknown schemes throw only when HttpLog.DEBUG is set; otherwise the mode keeps its
         * current value, MODE_ANY for a fresh builder.
         */
        public Builder scheme(String scheme){
            if(scheme == null || scheme.length() == 0){
                item.schemeMode = MODE_ANY;
            } else if(scheme.equals(HTTP)){
                item.schemeMode = MODE_HTTP;
            } else if(scheme.equals(HTTPS)){
                item.schemeMode = MODE_HTTPS;
            } else {
                if(HttpLog.DEBUG){
                    throw new IllegalStateException("unsupported scheme "+scheme + " when construct matcher");
                }
            }
            return this;
        }

        public Builder addPath(String path){
            if(!item.pathList.contains(path)) {
                item.pathList.add(path);
            }
            return this;
        }

        /**
         * Returns the same item every time, so later builder calls still change an item already
         * built.
         */
        public RequestItem build(){
            return item;
        }
    }
}
