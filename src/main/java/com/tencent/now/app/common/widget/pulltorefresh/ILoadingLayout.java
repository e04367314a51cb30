/*
 * Label setters for a pull-to-refresh loading view and for groups of such views.
 */
package com.tencent.now.app.common.widget.pulltorefresh;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
