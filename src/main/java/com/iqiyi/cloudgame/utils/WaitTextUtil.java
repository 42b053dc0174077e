/*
 * Returns the queue dialog's waiting line with getWaitNum in it. When getExceedNum is above zero
 * it uses the busy-queue wording; at zero or below it uses the ask-to-wait wording.
 */
package com.iqiyi.cloudgame.utils;

import com.iqiyi.cloudgame.entity.GamePlayEntity;

/**
 * Text of the queue dialog's waiting line.
 */
public class WaitTextUtil {

    public static String getWaitText(GamePlayEntity entity) {
        if (entity.getExceedNum() > 0) {
            return "当前排队人数较多，前方还有" + entity.getWaitNum() + "人";
        }
        return "前方还有" + entity.getWaitNum() + "人，请耐心等待";
    }
}
