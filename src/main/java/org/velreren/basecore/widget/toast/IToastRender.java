package org.velreren.basecore.widget.toast;

/**
 * 支持 CSS 渲染的 Toast。
 */
public interface IToastRender {
    void applyCss();

    void setCssRender(ICssRender render);
}
