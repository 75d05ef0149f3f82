/*
 * Show, hide and refresh operations that a page can implement.
 */
package com.belnevio.batterysaver.callback;

public interface PageActions {
    void showPage();
    void hidePage();
    void refreshPage();
}
