/*
 * Enumerates seven kinds of queue event, ENQUEUE through KICK_OFF.
 */
package com.iqiyi.cloudgame.entity;

public enum  QueueType {
    ENQUEUE, SUCCESS,DEQUEUE,UPDATE,CHANGE,REENQUEUE,KICK_OFF;
}
