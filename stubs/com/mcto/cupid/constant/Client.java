// Stand-in for the Cupid ad SDK's client ids (the SDK is not served).
package com.mcto.cupid.constant;

public enum Client {
    CLIENT_PPS(1), CLIENT_A71(2), CLIENT_A71_HEADLINES(3), CLIENT_A71_CARTOON(4), CLIENT_A71_TVGUO(5),
    CLIENT_A71_COMIC(6), CLIENT_A71_PAOPAO(7), CLIENT_A71_MOVIE_TICKET(8), CLIENT_A71_KNOWLEDGE_PAY(9),
    CLIENT_A71_INTERNATIONAL(10);

    private final int value;

    Client(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
