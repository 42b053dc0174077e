package org.teldetix.video.mode;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * Big preview images are grids of h_size * t_size thumbnails, one thumbnail per mInterval seconds.
 * Big images are numbered from 1.
 */
public class PreviewImage implements Serializable {
    /**
     * 缩略图地址
     */
    public String pre_img_url = "";
    /**
     * 缩略图的间隔时间
     */
    public int mInterval = 10;
    /**
     * 缩略图的规则 6-10 表示为一张大图包含小图的行数为6x10
     */
    public String mRule;
    /**
     * 缩略图保存的父路径
     */
    public String mBasePath;
    /**
     * 缩略图保存的文件夹名
     */
    public String mBaseName;

    /**
     * 视频的时长
     */
    public int mDuration;

    /**
     * 规则的的行 和列数 6 x 10
     */
    public int h_size;
    public int t_size;

    public int indexSize;

    /**
     * 设置保存的父路径
     *
     * @param path 保存的路径
     */
    public PreviewImage basePath(String path) {
        this.mBasePath = path;
        return this;
    }

    /**
     * 根据视频时长计算大图的数量
     */
    public void initIndexSize() throws RuntimeException {
        // With rule "6-10" and interval 10, one big image covers 600 s, so a 1300 s video needs 3
        // images. If the rule had no "-", both sizes are 0 and the rule counts as bad input.
        // On bad input only debug builds throw, and other builds leave
        // indexSize unchanged.
        if (mRule != null && mDuration > 0 && mInterval > 0 && h_size > 0 && t_size > 0) {
            int singlePicTime = h_size * t_size * mInterval;
            this.indexSize = mDuration % singlePicTime == 0
                    ? mDuration / singlePicTime
                    : mDuration / singlePicTime + 1;
        } else {
            if (PlayerLog.isDebug()) {
                throw new RuntimeException("please check rule duration and interval");
            }
        }
    }

    /**
     * 缩略保存的文件名字
     *
     * @param baseName 文件名字
     */
    public PreviewImage baseName(String baseName) {
        this.mBaseName = baseName;
        return this;
    }

    public PreviewImage duration(int time) {
        this.mDuration = time;
        return this;
    }


    /**
     * 设置缩略图的url
     *
     * @param url 缩略图的URL
     */
    public PreviewImage preImgUrl(String url) {
        this.pre_img_url = url;
        return this;
    }


    /**
     * 缩略图的间隔
     *
     * @param interval 时间
     */
    public PreviewImage interval(int interval) {
        this.mInterval = interval;
        return this;
    }

    /**
     * 缩略图的规则，按 "-" 拆分出行数和列数
     *
     * @param rule 规则
     */
    public PreviewImage rule(String rule) {
        // "6-10" sets h_size to 6 and t_size to 10. A rule without "-", or with one part, keeps
        // the previous sizes. A non-numeric part makes Integer.parseInt throw
        // NumberFormatException after mRule has already been assigned.
        this.mRule = rule;
        if (mRule != null) {
            if (mRule.contains("-")) {
                String[] rules = mRule.split("-");
                if (rules != null) {
                    if (rules.length > 1) {
                        h_size = Integer.parseInt(rules[0]);
                        t_size = Integer.parseInt(rules[1]);
                    }
                }
            }
        }
        return this;
    }

    /**
     * 显示缩略图包含的参数
     *
     * @return 缩略图的类的toString字符串
     */
    @Override
    public String toString() {
        return "PreviewImage{" +
                "pre_img_url='" + pre_img_url + '\'' +
                ", interval=" + mInterval +
                ", rule='" + mRule + '\'' +
                '}';
    }

    /**
     * 解析缩略图的类
     *
     * @param baseName  缩略图保存的文件夹名
     * @param jsonObject 解析数据源
     */
    public static PreviewImage parse(String baseName,JSONObject jsonObject) {
        // Missing keys fall back to rule "", interval 10 and an empty url. Duration and base path
        // are not set here, so callers must set them before initIndexSize or getSaveImgPath.
        String rule = jsonObject.optString("rule", "");
        int interval = jsonObject.optInt("interval", 10);
        String urlBasePre = jsonObject.optString("pre_img_url", "");
        PlayerLog.info("PreviewImage", " parse img url = ", urlBasePre);
        PreviewImage previewImage = new PreviewImage();
        previewImage.baseName(baseName)
                .rule(rule)
                .interval(interval)
                .preImgUrl(urlBasePre);
        return previewImage;
    }

    /**
     * 获取指定 索引的缩略图
     * @param index 索引值
     * @return 缩略图拼接的url
     */
    public String getImageUrl(int index) {
        // Valid indexes run from 1 to indexSize. indexSize stays 0 until initIndexSize succeeds,
        // so until then every index returns "".
        if (index <= 0 || index > indexSize) {
            return "";
        }
        String imgUrl = this.pre_img_url;
        String imgFix = "";
        int indexCom = imgUrl.lastIndexOf('.');
        if (indexCom == -1) {
            return imgFix;
        }
        String imgPre = imgUrl.substring(0, indexCom);
        String imgSuffix = imgUrl.substring(indexCom, imgUrl.length());
        // The index goes in before the last dot, so "a.jpg" with index 3 becomes "a_3.jpg".
        imgFix = imgPre + "_" + index + imgSuffix;
        return imgFix;
    }

    /**
     * 获取缩略图图片的的后缀名字
     */
    public String getSuffix() {
        if (TextUtils.isEmpty(pre_img_url) || pre_img_url.indexOf('.') == -1) {
            return "";
        }
        // The suffix keeps the dot, for example ".jpg".
        String suffix = pre_img_url.substring(pre_img_url.lastIndexOf('.'), pre_img_url.length());
        return suffix;
    }

    /**
     * 检查保存的图片是否存在
     * @param seconds 秒数的 时间点为参数 通过 {@link #getIndex(int)}换成索引值去做检查
     */
    public boolean imageExists(int seconds) {
        // Seconds become a 1-based big-image index here, rounded up by getIndex.
        int index = getIndex(seconds);
        boolean exists;
        File file = new File(getSaveImgPath(index));
        exists = file.exists();
        if(PlayerLog.isDebug()) {
            PlayerLog.debug("previewImg", " check image exists : ", exists, " path--->", file.getAbsolutePath());
        }
        return exists;
    }

    /**
     * 直接使用索引值检查是否文件存在
     * @param index index 索引值
     */
    public boolean checkImageExistsUsingIndex(int index) {
        boolean exists;
        File file = new File(getSaveImgPath(index));
        exists = file.exists();
        if(PlayerLog.isDebug()) {
            PlayerLog.debug("previewImg", " checkImageExistsUsingIndex exists : ", exists, " path--->", file.getAbsolutePath());
        }
        return exists;
    }

    /**
     * 获取时间对应的缩略图的索引值
     *
     * @param seconds 秒数
     * @return 缩略图的索引值
     */
    public int getIndex(int seconds) throws RuntimeException {
        int index = 0;
        if (mRule != null && mDuration > 0 && mInterval > 0 && h_size > 0 && t_size > 0) {
            int singlePicTime = h_size * t_size * mInterval;
            // With 600 s per image, second 600 gives 1, second 601 gives 2, and second 0 gives 0,
            // which getImageUrl rejects. On bad config other builds return 0.
            index = seconds % singlePicTime == 0 ? seconds / singlePicTime : seconds / singlePicTime + 1;
        } else {
            if (PlayerLog.isDebug()) {
                throw new RuntimeException("please check rule duration and interval");
            }
        }
        return index;

    }

    /**
     * 获取缩略图图片的名字
     * @param index 缩略图索引值
     * @return 缩略图的名称
     */
    public String getSaveImgName(int index) {
        // For example, base name "v", index 2 and suffix ".jpg" give "v_2.jpg".
        return mBaseName + "_" + index + getSuffix();
    }

    /**
     * 获取缩略图保存的路径
     * @param index 缩略图的索引值
     * @return 缩略图的路径
     */
    public String getSaveImgPath(int index) throws RuntimeException {
        if (TextUtils.isEmpty(mBasePath) && PlayerLog.isDebug()) {
            throw new RuntimeException("please set basePath !");
        }
        // mBasePath is joined to mBaseName with no separator, so it must already end in one. For
        // example, "/cache/" + "v" gives "/cache/v/v_2.jpg". Outside debug builds an empty base
        // path does not throw.
        return mBasePath + mBaseName + File.separator + getSaveImgName(index);
    }

    /**
     * 获取 在原始图中小图的索引序号
     *
     * 时间点在大图所覆盖时长内的余数除以间隔，得到小图的索引
     * @param seconds 秒值
     * @return 小图的索引序列
     */
    public int getSmallIndex(int seconds) {
        // Position inside one big image. With 6x10 at 10 s, second 615 gives 615 % 600 / 10 = 1.
        // The result lies in the range 0 to 59. On bad config it is 0, as getIndex gives.
        int smallIndex = 0;
        if (mInterval > 0 && h_size > 0 && t_size > 0) {
            smallIndex = seconds % (h_size * t_size * mInterval) / (mInterval);
        }
        return smallIndex;
    }

    /**
     * 根据时间点获取小图在大图中X方向的索引值
     *
     * @param seconds 缩略图对应的时间点
     * @return 大图的x方向的索引
     */
    public int getSmallXIndex(int seconds) {
        // With 6x10, smallIndex 13 gives an x value of 13 % 6 = 1.
        return getSmallXIndexBySmallIndex(getSmallIndex(seconds));
    }

    /**
     * 根据时间点获取小图在大图中Y方向的索引值
     *
     * @param seconds 缩略图对应的时间点
     * @return 大图的y方向的索引
     */
    public int getSmallYIndex(int seconds) {
        // With 6x10, smallIndex 13 gives a y value of 13 / 6 = 2.
        return getSmallYIndexBySmallIndex(getSmallIndex(seconds));
    }

    /**
     * 根据小索引值获取X方向的索引值
     *
     * @param smallIndex 缩略图对应的小索引值
     * @return 大图的x方向的索引
     */
    public int getSmallXIndexBySmallIndex(int smallIndex) {
        return h_size > 0 ? smallIndex % h_size : 0;
    }

    /**
     * 根据小索引值获取Y方向的索引值
     *
     * @param smallIndex 缩略图对应的小索引值
     * @return 大图的y方向的索引
     */
    public int getSmallYIndexBySmallIndex(int smallIndex) {
        return h_size > 0 ? smallIndex / h_size : 0;
    }
}
