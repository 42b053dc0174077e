package org.velreren.video.qyskin.config;

/**
 * Five skin kinds, from the high-scene operation skin down to the default one.
 */
public enum SkinType {
    TYPE_OPERATION_HIGH, // 高场景运营皮肤
    TYPE_OPERATION,    // 运营皮肤
    TYPE_THEME,        // 主题皮肤
    TYPE_HOLIDAY,        // 节日皮肤
    TYPE_DEFAULT        // 默认皮肤
}
