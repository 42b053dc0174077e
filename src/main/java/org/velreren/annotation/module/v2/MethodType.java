package org.velreren.annotation.module.v2;

/** A module api method sends data to the module or gets data from it. */
public enum MethodType {
    SEND, GET
}
