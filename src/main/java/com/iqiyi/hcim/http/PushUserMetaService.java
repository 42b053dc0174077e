/*
 * Sends per-user push metadata requests over HTTP (read, create, update, delete, mute and unmute
 * under a group) and wraps each reply in an HttpResult holding a PushUserMeta. One lazily created
 * instance keeps the configured service name and one HttpRequester. Each method sends the user id
 * as "token" and builds a path below the group id. Bodies are PushUserMeta JSON built with the
 * stored service name. Mute lists go through HttpRequester.encodeList.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.PushUserMeta;

import java.util.Collection;

import okhttp3.v;

public class PushUserMetaService implements PushUserMetaApi {

    /**
     * Same template layout as the device service; only the "usermeta" segment differs.
     */
    private static final String META_URL = "https://@host()/api/public/usermeta/@path(domain)/";

    /**
     * Service name read once at construction; used both for the requester and for meta.toJson.
     */
    private final String mDomain;
    private final HttpRequester mRequester;

    /**
     * The holder idiom defers construction to the first call, so SDK config must already be set
     * then.
     */
    public static PushUserMetaApi getInstance() {
        return MetaApiHolder.instance;
    }

    private PushUserMetaService() {
        HCConfig config = HCSDK.getInstance().getConfig();
        String version = config.getClientVersion();
        mDomain = config.getServiceName();
        mRequester = new HttpRequester(META_URL, getHost(config.getBusiness()), version, mDomain);
    }

    /**
     * Returns null for any Business value other than the four listed.
     */
    private String getHost(String business) {
        Business b = Business.nameOf(business);
        switch (b) {
            case PAOPAO:
            case TOUTIAO:
            case CMC:
                return EnvironmentHelper.getOpenApiHost();
            case ITALK:
                return "italk-extend.im-service.example";
        }
        return null;
    }

    @Override
    public HttpResult<PushUserMeta> get(String userId, String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("token", userId);
        return getResult(mRequester.request(groupId, bundle));
    }

    @Override
    public HttpResult<PushUserMeta> add(String userId, String groupId, PushUserMeta meta) {
        Bundle bundle = new Bundle();
        bundle.putString("token", userId);
        // Creation posts to the bare group path; update posts the same body to "group/update".
        return getResult(mRequester.request(groupId, bundle, meta.toJson(mDomain)));
    }

    @Override
    public HttpResult<PushUserMeta> update(String userId, String groupId, PushUserMeta meta) {
        Bundle bundle = new Bundle();
        bundle.putString("token", userId);
        // Example: groupId "g1" gives "g1/update".
        String params = String.format("%s/update", groupId);
        return getResult(mRequester.request(params, bundle, meta.toJson(mDomain)));
    }

    @Override
    public HttpResult delete(String userId, String groupId) {
        v.a_2 form = new v.a_2();
        form.a("token", userId);
        String params = String.format("%s/delete", groupId);
        return getResult(mRequester.request(params, form));
    }

    /**
     * A null collection omits its parameter entirely, so a call can mute only users, only groups,
     * or neither.
     */
    @Override
    public HttpResult<PushUserMeta> mute(String userId, String groupId, Collection<String> muteUsers, Collection<String> muteGroups) {
        v.a_2 form = new v.a_2();
        form.a("token", userId);
        if (muteUsers != null) {
            // The boolean passed to encodeList is false here and true in unmute; that flag is the
            // only difference in how the lists are encoded.
            form.a("muteusers", mRequester.encodeList(muteUsers, false));
        }
        if (muteGroups != null) {
            form.a("mutegroups", mRequester.encodeList(muteGroups, false));
        }
        String params = String.format("%s/mute", groupId);
        return getResult(mRequester.request(params, form));
    }

    @Override
    public HttpResult<PushUserMeta> unmute(String userId, String groupId, Collection<String> muteUsers, Collection<String> muteGroups) {
        v.a_2 form = new v.a_2();
        form.a("token", userId);
        if (muteUsers != null) {
            form.a("muteusers", mRequester.encodeList(muteUsers, true));
        }
        if (muteGroups != null) {
            form.a("mutegroups", mRequester.encodeList(muteGroups, true));
        }
        // Unmute posts to "group/mute/delete", for example "g1/mute/delete".
        String params = String.format("%s/mute/delete", groupId);
        return getResult(mRequester.request(params, form));
    }

    /**
     * Each response, even for delete, is run through PushUserMeta.fill after
     * HttpRequester.parseResponse.
     */
    private HttpResult<PushUserMeta> getResult(String response) {
        return HttpResult.fill(response, new ResponseParser() {
            @Override
            public Object parse(String response) {
                return parseMeta(response);
            }

            public PushUserMeta parseMeta(String response) {
                return PushUserMeta.fill(HttpRequester.parseResponse(response));
            }
        });
    }

    private static class MetaApiHolder {
        private static final PushUserMetaApi instance = new PushUserMetaService();
    }
}
