package com.iqiyi.webcontainer.interactive;

/**
 * A navigation bar a ContainerDelegate builds itself (title-bar style 5) that follows the page.
 */
public interface CustomNavigationBarView {
    void onTitleChanged(QYWebContainer container, String title);

    void onProgressChanged(QYWebContainer container, int progress);
}
