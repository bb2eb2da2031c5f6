/*
 * Storage contract for bike operation records: look up by account, add, change the tag, and remove
 * by record id.
 */
package com.velletor.dc.database;

import com.velletor.dc.beans.BikeRecordBean;

import java.util.List;

/**
 * 单车操作记录数据接口
 */
public interface BikeRecordDao {
    List<BikeRecordBean> findByAccountId(String accountId);

    void insert(BikeRecordBean bean);

    void updateTag(BikeRecordBean bean);

    void deleteById(String recordId);
}
