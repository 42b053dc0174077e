// Stand-in for the native player kernel's P2P module parameters (the kernel is not served).
package com.mcto.player.mctoplayer;

public class MctoPlayerP2PParams {
    public int max_cache_size;
    public int type;
    public int platform;
    public String platform_code;
    public String device_id;
    public String extend_info;
}
