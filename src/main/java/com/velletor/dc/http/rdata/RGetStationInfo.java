/*
 * Reply data whose info object holds a list of LockBean entries.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.LockBean;

import java.util.List;

public class RGetStationInfo extends RData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private List<LockBean> locksList;

        public List<LockBean> getLocksList() {
            return locksList;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getLocksList.
         */
        public void setLocksList(List<LockBean> locksList) {
            this.locksList = locksList;
        }
    }
}
