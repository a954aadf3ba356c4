/*
 * Each window implements this and hands itself to BasePopWindow's constructor.
 */
package com.rallara.gameplatform.popwindow;

/**
 * What a window's back and close buttons report.
 */
public interface PopWindowInterface {
    void backbuttonclick();

    void closewindow();
}
