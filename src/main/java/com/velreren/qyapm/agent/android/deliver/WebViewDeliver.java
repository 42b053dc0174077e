/*
 * Accepts web-view reports from callers and queues them as CommonModel jobs. A lazily created
 * single instance validates the map, ct and t, and chooses a recovery flag by report kind. enqueue
 * then adds ct and t to the map and hands the model to JobDispatcher.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.switches.NetworkSwitch;
import com.velreren.qyapm.agent.android.util.JobDispatcher;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.model.CommonModel;

import java.util.HashMap;

public class WebViewDeliver {

    private static WebViewDeliver instance = null;

    /**
     * Creates the instance on the first call, taking the class lock only while the field is still
     * null.
     */
    public static WebViewDeliver getInstance(){
        if(instance == null){
            synchronized (WebViewDeliver.class){
                if(instance == null){
                    instance = new WebViewDeliver();
                }
            }
        }
        return instance;
    }

    private WebViewDeliver(){

    }

    public void report(HashMap<String,Object> paramsMap , String url, String  ct, String t){

        boolean paramFlag = false;

        // Any empty input sets the flag, so one log line covers all three checks.
        if(paramsMap == null || paramsMap.size() ==0){
            paramFlag = true;
        }
        if(ct == null || ct.equals("")){
            paramFlag = true;
        }
        if(t == null || t.equals("")){
            paramFlag = true;
        }
        if(paramFlag){
            AgentLog.errorDeliver("webview hashmap must not null!!");
            return;
        }

        // "apmwebv" reports are queued without recovery, and only while NetworkSwitch reports
        // disabled. "ntwk_diag" reports are queued with recovery flag 1. Any other ct, or a t
        // other than "11", is dropped with no log.
        if(ct.equals("apmwebv") && t.equals("11")) {
            boolean isSwitchOn = new NetworkSwitch().isEnabled();
            if(!isSwitchOn){
                enqueue(paramsMap,url,ct,t,0);
            }else{
                AgentLog.errorDeliver("webview switch not open!!");
            }
        } else if (ct.equals("ntwk_diag") && t.equals("11")){
            enqueue(paramsMap,url,ct,t,1);
        }
    }

    private void enqueue(HashMap<String,Object> paramsMap , String url , String ct,String t,int isRecoveryFail){
        // The caller's map is changed in place, so ct and t stay in it after the call.
        paramsMap.put("ct",ct);
        paramsMap.put("t",t);
        CommonModel models =  new CommonModel(paramsMap);
        models.setUrl(url);
        models.setRecoveryFail(isRecoveryFail);
        JobDispatcher.dispatch(models);
    }
}
