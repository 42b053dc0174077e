/*
 * Converts camera messages between JSON from the cloud and local replies. parseCameraEvent builds
 * an entity from the subtype and data object, the setters fill in the results, and getEntityObject
 * or getEntityString serialize the reply. A GET_CAMERA_IMAGE entity is sent as a 16-byte header
 * followed by the image bytes, with fixHead writing the id and payload length into the header.
 * Every other event becomes JSON with type 300.
 */
package com.iqiyi.cloudgame.entity;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraEntity {

    /**
     * 摄像头事件类型
     */
    private CameraEvent cameraEvent;

    /**
     * 摄像头id
     */
    private int id;

    /**
     * 摄像头事件响应码
     */
    private int code;

    /**
     * 摄像头方向
     */
    private int orientation;

    /**
     * 摄像头朝向
     */
    private int facing;

    /**
     * 摄像头参数
     */
    private String params;

    /**
     * 摄像头宽度
     */
    private int width;

    /**
     * 摄像头高度
     */
    private int height;

    /**
     * 摄像头帧率
     */
    private int fps;

    /**
     * 图片数据
     */
    private byte[] bs;

    /**
     * Template for image frame headers; getImageBuff patches only its copy, so bytes 6 to 11 here
     * stay zero.
     */
    private static byte[] IMG_HEADER = {0x71, 0x79, 00, 0x08, 00, 0x01,
            00, 00, 00, 00, 00, 00, 00, 00, 00, 00};

    public byte[] getBs() {
        return bs;
    }

    public void setBs(byte[] bs) {
        this.bs = bs;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public CameraEvent getEvent() {
        return cameraEvent;
    }

    public void setEvent(CameraEvent event) {
        this.cameraEvent = event;
    }


    /**
     * Returns null for empty or malformed JSON, an unknown subtype, or a missing data object.
     * Every other event gets an id, SET_PARAMS adds params, and START_PREVIEW adds width, height
     * and fps, with absent numbers read as 0.
     */
    public static CameraEntity parseCameraEvent(String json) {

        CameraEntity entity = null;

        try {

            if (!TextUtils.isEmpty(json)) {

                JSONObject rootObject = new JSONObject(json);

                int subType = rootObject.optInt("subtype");

                JSONObject dataObject = rootObject.optJSONObject("data");

                CameraEvent event = CameraEvent.parseEvent(subType);

                if (event == CameraEvent.NULL_EVENT || dataObject == null) {

                    return null;
                }

                entity = new CameraEntity();

                entity.setEvent(event);

                entity.setId(dataObject.optInt("id"));

                if (event == CameraEvent.SET_PARAMS) {

                    entity.setParams(dataObject.optString("params"));

                } else if (event == CameraEvent.START_PREVIEW) {

                    entity.setWidth(dataObject.optInt("width"));
                    entity.setHeight(dataObject.optInt("height"));
                    entity.setFps(dataObject.optInt("fps"));
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return entity;
    }

    public boolean isBitmap() {
        return cameraEvent == CameraEvent.GET_CAMERA_IMAGE;
    }

    /**
     * Packs the low 16 bits of id into bytes 6 and 7 and the payload length into bytes 8 to 11,
     * both big-endian. Example: id 1 and a 5000-byte image give 00 01 and 00 00 13 88.
     */
    private void fixHead(byte[] head) {
        head[6] = (byte) ((id & 0xff00) >> 8);
        head[7] = (byte) ((id & 0xff));
        int msgSize = head.length - 16;
        head[8] = (byte) ((msgSize & 0xff000000) >>> 24);
        head[9] = (byte) ((msgSize & 0xff0000) >> 16);
        head[10] = (byte) ((msgSize & 0xff00) >>> 8);
        head[11] = (byte) ((msgSize & 0xff));
    }

    /**
     * Allocates bs.length + 16 bytes, copies in the header template and then the whole image, and
     * patches the header; bs must be set first.
     */
    private byte[] getImageBuff() {

        byte[] imageData = new byte[bs.length + 16];

        System.arraycopy(IMG_HEADER, 0, imageData, 0, 16);

        System.arraycopy(bs, 0, imageData, 16, bs.length);

        fixHead(imageData);

        return imageData;
    }

    /**
     * On a new thread, writes imgStr as text and the buffer as a picture into the public Downloads
     * folder, replacing both files on each call. A failure is only printed, and each stream is
     * closed separately, so a failure on one does not skip the other.
     */
    private void savePic(final String imgStr, final byte[] buff) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                BufferedOutputStream bos1 = null;

                BufferedOutputStream bos2 = null;

                try {

                    File filetxt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                            + File.separator + "cameraImage" + ".txt");

                    File filepic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                            File.separator + "camera_Image" + ".jpg");

                    bos2 = new BufferedOutputStream(new FileOutputStream(filepic));

                    bos1 = new BufferedOutputStream(new FileOutputStream(filetxt));

                    bos1.write(imgStr.getBytes());

                    // Skips the 16 header bytes, so the picture file holds only the image data.
                    bos2.write(buff, 16, buff.length - 16);

                } catch (Exception e1) {

                    e1.printStackTrace();

                } finally {

                    if (bos1 != null) {

                        try {

                            bos1.flush();

                            bos1.close();

                        } catch (Exception e2) {
                        }
                    }

                    if (bos2 != null) {

                        try {

                            bos2.flush();

                            bos2.close();

                        } catch (Exception e2) {

                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Hex-encodes the full header-plus-image buffer as two lowercase digits per byte. Example:
     * byte 0x0A is padded to "0a", and byte -1 becomes "ff" through the & 0xff mask.
     */
    private String getImageString() {

        byte[] buff = getImageBuff();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < buff.length; i++) {

            int src = buff[i] & 0xff;

            String s = Integer.toHexString(src);

            if (s.length() == 1) {

                s = "0" + s;
            }

            sb.append(s);
        }

        return sb.toString();
    }

    /**
     * Returns a byte[] for GET_CAMERA_IMAGE and a JSONObject otherwise, or null only when building
     * the JSON fails. Each JSON reply carries code and id, and the switch adds extra fields for
     * just three ACK kinds.
     */
    public Object getEntityObject() {

        if (cameraEvent == CameraEvent.GET_CAMERA_IMAGE) {

            return getImageBuff();

        } else {

            try {

                JSONObject root = new JSONObject();

                root.put("type", 300).put("subtype", cameraEvent.getType())
                        .put("method", cameraEvent.name());

                JSONObject data = new JSONObject();

                data.put("code", code)
                        .put("id", id);

                switch (cameraEvent) {
                    case GET_PARAMS_ACK:
                        data.put("params", params);
                        break;
                    case GET_CAMERA_INFO_ACK:
                        data.put("facing", facing)
                                .put("orientation", orientation);
                        break;
                    case GET_CAMERA_SIZE_ACK:
                        data.put("width", width)
                                .put("height", height);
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

    /**
     * Always returns a String: the hex text for images, otherwise hand-built JSON text with the
     * same fields as getEntityObject.
     */
    public Object getEntityString() {

        if (cameraEvent == CameraEvent.GET_CAMERA_IMAGE) {

            return getImageString();

        } else {

            final StringBuilder sb = new StringBuilder("{");

            sb.append("\"type\":").append(300).append(",").append("\"subtype\":")
                    .append(cameraEvent.getType()).append(",").append("\"method\":\"")
                    .append(cameraEvent.name()).append("\"");

            sb.append(",\"data\":{");

            sb.append("\"code\":").append(code).append(",\"id\":").append(id);

            switch (cameraEvent) {
                case GET_PARAMS_ACK:

                    sb.append(",\"params\":\"").append(params).append("\"");

                    break;
                case GET_CAMERA_INFO_ACK:

                    sb.append(",\"facing\":").append(facing).append(",\"orientation\":").append(orientation);

                    break;
                case GET_CAMERA_SIZE_ACK:

                    sb.append(",\"width\":").append(width).append(",\"height\":").append(height);

                    break;
            }

            // Closes both the data object and the root object.
            sb.append("}}");

            return sb.toString();
        }
    }
}
