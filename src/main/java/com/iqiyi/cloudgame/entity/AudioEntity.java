/*
 * Converts microphone messages between JSON from the cloud and local replies. parseAudioEvent
 * turns incoming JSON into an entity, and formatFromnative maps the cloud codec to a local code.
 * getEntityObject serializes the entity back: a JSON reply for most events, or for GET_MIC_DATA a
 * byte buffer that starts with a 16-byte header holding the payload length.
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioEntity {

    /**
     * 音频事件
     */
    private AudioEvent audioEvent;

    /**
     * 音频事件响应码
     */
    private int code;

    /**
     * 最大帧大小
     */
    private int maxFrame;

    /**
     * 音频格式
     */
    private int format;

    /**
     * 采样率
     */
    private int sample;

    /**
     * 通道数
     */
    private int channel;

    /**
     * 音频数据
     */
    private byte[] bs;

    /**
     * 音频数据大小
     */
    private int sz;

    /**
     * Template for the first 16 bytes of each outgoing audio frame; getAudioBuff copies it and
     * patches only the copy.
     */
    private static byte[] AUDIO_HEADER = {0x71, 0x79, 00, 0x10, 00, 0x02,
            00, 00, 00, 00, 00, 00, 00, 00, 00, 00};

    public AudioEvent getAudioEvent() {
        return audioEvent;
    }

    public void setAudioEvent(AudioEvent event) {
        audioEvent = event;
    }

    public int getMaxFrame() {
        return maxFrame;
    }

    public void setMaxFrame(int maxFrame) {
        this.maxFrame = maxFrame;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getSample() {
        return sample;
    }

    public void setSample(int sample) {
        this.sample = sample;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public byte[] getBs() {
        return bs;
    }

    /**
     * sz, not data.length, sets how many bytes are sent, so a larger buffer can carry a shorter
     * frame; sz must not exceed data.length, or the copy in getAudioBuff throws.
     */
    public void setBs(byte[] data, int dataSize) {
        this.bs = data;
        sz = dataSize;
    }

    /**
     * Returns null for empty JSON or malformed JSON, for an unknown subtype (a missing subtype
     * reads as 0, which is NULL_EVENT), and for a SET_MIC_PARAM message that lacks data or has an
     * unsupported format. Any other known event yields an entity that holds only the event.
     */
    public static AudioEntity parseAudioEvent(String json) {

        AudioEntity entity = null;

        try {

            if (!TextUtils.isEmpty(json)) {

                JSONObject rootObject = new JSONObject(json);

                int subType = rootObject.optInt("subtype");

                JSONObject dataObject = rootObject.optJSONObject("data");

                AudioEvent event = AudioEvent.parseEvent(subType);

                if (event == AudioEvent.NULL_EVENT) {

                    return null;
                }

                entity = new AudioEntity();

                entity.setAudioEvent(event);

                if (event == AudioEvent.SET_MIC_PARAM) {

                    if (dataObject == null) {

                        return null;
                    }

                    entity.setMaxFrame(dataObject.optInt("maxFrameSize"));

                    int codec = dataObject.optInt("format");

                    codec = formatFromnative(codec);

                    if (codec == -1) {

                        return null;
                    }

                    entity.setFormat(codec);
                    entity.setSample(dataObject.optInt("sampleRate"));
                    entity.setChannel(dataObject.optInt("channel"));
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return entity;
    }

    /**
     * 将云端传来的音频格式转换为本地格式，不支持的格式返回-1
     */
    public static int formatFromnative(final int native_format) {
        // Cloud codes 0 and 1 map to 2, 2 maps to 3, and 3 to 6 map to 4. Example: 5 becomes 4,
        // while 7 gives -1 and parseAudioEvent drops the message.
        switch (native_format) {
            case 0:
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
            case 4:
            case 5:
            case 6:
                return 4;
            default:
                return -1;
        }
    }

    public boolean isAudioData() {
        return audioEvent == AudioEvent.GET_MIC_DATA;
    }

    /**
     * Writes the payload length, which is the buffer length minus the 16 header bytes, big-endian
     * into bytes 8 to 11. Example: a 320-byte frame gives 0x140, so those bytes become 00 00 01
     * 40.
     */
    private void fixHead(byte[] head) {
        int msgSize = head.length - 16;
        head[8] = (byte) ((msgSize & 0xff000000) >>> 24);
        head[9] = (byte) ((msgSize & 0xff0000) >> 16);
        head[10] = (byte) ((msgSize & 0xff00) >>> 8);
        head[11] = (byte) ((msgSize & 0xff));
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Builds a new array of sz + 16 bytes: the header template, then the first sz bytes of bs,
     * then the length patch; setBs must be called first.
     */
    private byte[] getAudioBuff() {

        byte[] audioData = new byte[sz + 16];

        System.arraycopy(AUDIO_HEADER, 0, audioData, 0, 16);

        System.arraycopy(bs, 0, audioData, 16, sz);

        fixHead(audioData);

        return audioData;
    }

    /**
     * Returns a byte[] for GET_MIC_DATA and a JSONObject for every other event, so callers must
     * check isAudioData. It returns null only if building the JSON fails, and each JSON reply
     * carries type 600, the event's number and its enum name.
     */
    public Object getEntityObject() {

        if (isAudioData()) {

            return getAudioBuff();

        } else {

            try {

                JSONObject root = new JSONObject();

                root.put("type", 600).put("subtype", audioEvent.getType())
                        .put("method", audioEvent.name());

                JSONObject data = new JSONObject();

                data.put("code", code);

                // Only START_MIC_ACK adds the local format code; other replies carry just the
                // code.
                switch (audioEvent) {
                    case START_MIC_ACK:
                        data.put("format", format);
                        break;
                }

                root.put("data", data);

                return root;

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return null;
    }

    public boolean isAudioPayload() {
        return audioEvent == AudioEvent.GET_MIC_DATA;
    }
}
