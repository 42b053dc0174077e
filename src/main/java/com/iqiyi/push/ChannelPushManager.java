/*
 * Maps each supported push type to a PushEntity and starts or stops the matching vendor or IM
 * channel. PushManager.init installs an instance of it into PushTypeUtils. The entity table is
 * static, built once when the class loads, and shared by every instance through
 * getSupportEntities. startWork acts on the single type it is given. stopWork instead walks the
 * type list held by PushManager.INSTANCE, so it stops nothing unless that list is set in memory or
 * stored in PushPrefs.
 */
package com.iqiyi.push;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hwpush.json.JsonPushMessageParser;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.impushservice.channel.ImPushChannel;
import com.iqiyi.impushservice.client.ImPushClient;
import com.iqiyi.mipush.manager.MiPushChannel;
import com.iqiyi.oppopush.manager.OpPushServiceManager;
import com.iqiyi.push.common.PushLog;
import com.iqiyi.push.entity.PushEntity;
import com.iqiyi.push.handler.PushChannelHandler;
import com.iqiyi.push.prefs.PushPrefs;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.iqiyi.vivopush.manager.VivoPushChannel;

import java.util.HashMap;
import java.util.List;

public class ChannelPushManager implements PushTypeUtils.PushTypeImplement {
    /**
     * Keyed by PushType.value(). getSupportEntities hands out this same map object, not a copy, so
     * every caller sees and shares one table.
     */
    private static HashMap<Integer, PushEntity> entities = new HashMap<>();

    static {
        // One ImPushChannel object fills both handler slots of the Tigase entry; the two numbers
        // before it are passed through to PushEntity unchanged.
        ImPushChannel imPushChannel = new ImPushChannel();
        entities.put(PushType.TIGASE_PUSH.value(), new PushEntity(PushType.TIGASE_PUSH, 2, 5, imPushChannel, imPushChannel));

        // A single PushChannelHandler serves all five vendor entries. Only HW_PUSH takes the
        // JsonPushMessageParser in its second slot.
        PushChannelHandler channelHandler = new PushChannelHandler();
        JsonPushMessageParser parser = new JsonPushMessageParser();
        entities.put(PushType.MI_PUSH.value(), new PushEntity(PushType.MI_PUSH, 4, 1, channelHandler, channelHandler));
        entities.put(PushType.HW_PUSH.value(), new PushEntity(PushType.HW_PUSH, 5, 2, channelHandler, parser));
        entities.put(PushType.FLYME_PUSH.value(), new PushEntity(PushType.FLYME_PUSH, 7, 7, channelHandler, channelHandler));
        entities.put(PushType.OP_PUSH.value(), new PushEntity(PushType.OP_PUSH, 8, 9, channelHandler, channelHandler));
        entities.put(PushType.VIVO_PUSH.value(), new PushEntity(PushType.VIVO_PUSH, 9, 11, channelHandler, channelHandler));
    }


    @Override
    public void startWork(Context context, PushType type) {

        switch (type) {

            case TIGASE_PUSH:
            case PEC:
            case DEVICE_SIGNAL_PUSH:
                // TIGASE_PUSH, PEC and DEVICE_SIGNAL_PUSH share one IM client, so the persisted
                // started flag lets only the first of them start it. The flag is set before the
                // task is queued, so a second call returns even if the first start has not run
                // yet.
                if (PushPrefs.isImPushStarted(context)) break;
                PushPrefs.setImPushStarted(context, true);
                // The start runs on the HCSDK executor, so this method returns before the IM
                // client is running.
                HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ImPushClient.start(false);
                    }
                });
                break;

            case MI_PUSH:
                MiPushChannel.startWork(context);
                break;
            case HW_PUSH:
                HwPushServiceManager.startWork(context);
                break;
            // FLYME_PUSH is accepted here but has nothing to start.
            case FLYME_PUSH:

                break;
            case OP_PUSH:
                OpPushServiceManager.start(context);
                break;
            case VIVO_PUSH:
                VivoPushChannel.startWork(context);
                break;
            default:
                PushLog.d("ChannelPushManager", "gStartWork error type = " + type);
                break;
        }
    }

    @Override
    public void stopWork(Context context) {
        // Uses the in-memory list or the PushPrefs fallback. A null result means there is nothing
        // to stop.
        List<PushType> list = PushManager.INSTANCE.getPushType();

        if (list == null) return;

        for (PushType type : list) {
            switch (type) {

                case TIGASE_PUSH:
                case PEC:
                case DEVICE_SIGNAL_PUSH:
                    // Runs once for each IM-backed type in the list, so a list holding both
                    // TIGASE_PUSH and PEC calls stop twice.
                    ImPushClient.stop();
                    break;
                case MI_PUSH:
                    MiPushChannel.stopWork(context);
                    break;
                case HW_PUSH:
                    HwPushServiceManager.stopWork(context);
                    break;
                case FLYME_PUSH:
                    break;
                case OP_PUSH:
                    OpPushServiceManager.stop();
                    break;
                case VIVO_PUSH:
                    VivoPushChannel.stopWork(context);
                    break;
                default:
                    PushLog.d("ChannelPushManager", "gStop error type = " + type);
            }
        }
    }

    @Override
    public boolean isSupportedPushType(PushType pushType) {
        // True for exactly these eight types; any other PushType gives false.
        switch (pushType) {
            case TIGASE_PUSH:
            case PEC:
            case DEVICE_SIGNAL_PUSH:
            case MI_PUSH:
            case HW_PUSH:
            case FLYME_PUSH:
            case OP_PUSH:
            case VIVO_PUSH:
                return true;
            default:
                return false;
        }

    }

    @Override
    public HashMap<Integer, PushEntity> getSupportEntities() {
        return ChannelPushManager.entities;
    }
}
