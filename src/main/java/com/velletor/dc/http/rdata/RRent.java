/*
 * Reply data holding one Rent, read and written through getRent and setRent rather than info-named
 * accessors.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.Rent;

public class RRent extends RData {
    /**
     * Filled from the "info" key.
     */
    private Rent info;

    public Rent getRent() {
        return info;
    }

    public void setRent(Rent info) {
        this.info = info;
    }
}
