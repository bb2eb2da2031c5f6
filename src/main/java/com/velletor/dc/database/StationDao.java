/*
 * Storage contract for stations: list all, add one, test for a code, and remove by code.
 */
package com.velletor.dc.database;

import com.velletor.dc.beans.StationBean;

import java.util.List;

public interface StationDao {
    List<StationBean> findAll();

    void insert(StationBean bean);

    boolean exists(String stationCode);

    void deleteByCode(String stationCode);
}
