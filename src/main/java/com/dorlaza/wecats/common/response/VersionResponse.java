/*
 * Carries the update data for VersionRequest under type EVersionResponse. versionHelper starts as
 * a new VersionHelper, so the getter returns non-null unless the setter is given null.
 */
package com.dorlaza.wecats.common.response;

import com.dorlaza.wecats.common.bean.VersionHelper;

public class VersionResponse extends APPResponse {

    private VersionHelper versionHelper = new VersionHelper();

    public VersionResponse() {
        super(EVersionResponse);
    }

    public VersionHelper getVersionHelper() {
        return versionHelper;
    }

    public void setVersionHelper(VersionHelper versionHelper) {
        this.versionHelper = versionHelper;
    }


}
