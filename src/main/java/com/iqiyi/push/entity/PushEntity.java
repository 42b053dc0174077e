/*
 * Immutable record of one push channel: its type, two integer ids, and separate handler and parser
 * objects, both of type PushChannelHandler. Only the parser is exposed, through getParser.
 */
package com.iqiyi.push.entity;

import com.iqiyi.push.handler.PushChannelHandler;
import com.iqiyi.pushservice.PushType;

/**
 * One supported channel: its type, ids, handler and message parser.
 */
public class PushEntity {

    private final PushType type;
    private final int id;
    private final int sdkType;
    /**
     * Handler and parser share a type, so one object can be passed for both.
     */
    private final PushChannelHandler handler;
    private final PushChannelHandler parser;

    public PushEntity(PushType type, int id, int sdkType, PushChannelHandler handler, PushChannelHandler parser) {
        this.type = type;
        this.id = id;
        this.sdkType = sdkType;
        this.handler = handler;
        this.parser = parser;
    }

    public PushChannelHandler getParser() {
        return parser;
    }
}
