// Stand-in for the device-id (IQID) SDK: its network fetcher; the stand-in SDK reaches no server.
package org.velreren.video.v2.net.impl;

public class OkHttpFetcher {
}
