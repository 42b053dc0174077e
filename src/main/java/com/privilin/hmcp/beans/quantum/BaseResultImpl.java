/*
 * Result bean that adds a success flag and a raw response string to BaseResult.
 */
package com.privilin.hmcp.beans.quantum;

import com.privilin.hmcp.beans.BaseResult;

public class BaseResultImpl extends BaseResult {

    public boolean success;// 是否成功
    public String response;// 返回 含错误码和错误信息
}
