/*
 * Holds a lock's bike id, lock id, state and rent flag as strings.
 */
package com.velletor.dc.beans;

import java.io.Serializable;

/**
 * 车锁信息
 */
public class LockBean implements Serializable {
    private String bikeId, canRent, lockId, lockState;

    public String getBikeId() {
        return bikeId;
    }

    /**
     * Returns true only when canRent is exactly "1", in any case. "0", "true" and " 1" all give
     * false. setCanRent must have stored a non-null value first, or the call throws.
     */
    public boolean getCanRent() {
        return canRent.equalsIgnoreCase("1");
    }

    public String getLockId() {
        return lockId;
    }

    public String getLockState() {
        return lockState;
    }

    public void setBikeId(String bikeId) {
        this.bikeId = bikeId;
    }

    public void setCanRent(String canRent) {
        this.canRent = canRent;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

}
