/*
 * Reply data whose info field is a PackageBean list, kept as the reference passed to setInfo and
 * null before that.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.PackageBean;

import java.util.List;

public class RPackage extends RData {
    /**
     * 套餐列表, from the "info" key.
     */
    private List<PackageBean> info;

    public List<PackageBean> getInfo() {
        return info;
    }

    public void setInfo(List<PackageBean> info) {
        this.info = info;
    }
}
