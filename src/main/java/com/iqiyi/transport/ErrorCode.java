/*
 * Lists transport outcomes. Each constant pairs a consecutive numeric code, from 10000 for success
 * up to 10008, with message text given in its own getMessage body.
 */
package com.iqiyi.transport;

public enum ErrorCode {
    /**
     * SUCCESS carries no message, so its getMessage returns null.
     */
    SUCCESS(10000) {
        public String getMessage() {
            return null;
        }
    },
    REQUEST_TIME_OUT(10001) {
        public String getMessage() {
            return "Request is time out.";
        }
    },
    REQUEST_PACKET_ERROR(10002) {
        public String getMessage() {
            return "Request packet is null or empty";
        }
    },
    SOCKET_UN_INIT(10003) {
        public String getMessage() {
            return "HCConfig has not been initialized.";
        }
    },
    SOCKET_TIMEOUT(10004) {
        public String getMessage() {
            return "Socket is unconnected or time out.";
        }
    },
    SOCKET_EXCEPTION(10005) {
        public String getMessage() {
            return "Socket sending packet exception.";
        }
    },
    REQUEST_PACKET_TOO_LARGE(10006) {
        public String getMessage() {
            return "Request body is larger than 16M.";
        }
    },
    AUTH_NOT_SUCCESSFUL(10007) {
        public String getMessage() {
            return "The auth of connection is unsuccessful.";
        }
    },
    /**
     * ResponseDispatcher writes this code into the response status when gzip decoding of the body
     * throws.
     */
    RESPONSE_DECOMPRESSED_FAILURE(10008) {
        public String getMessage() {
            return "Decompress response failed.";
        }
    };

    int code;

    ErrorCode(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
