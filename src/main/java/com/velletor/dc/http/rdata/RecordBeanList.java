/*
 * Response holding one list of records plus total, an int from the server; nothing here ties total
 * to the size of recordList.
 */
package com.velletor.dc.http.rdata;

import com.velletor.dc.beans.RecordBean;

import java.util.ArrayList;

public class RecordBeanList extends RData {
    private ResultBean info;

    public ResultBean getInfo() {
        return info;
    }

    public void setInfo(ResultBean info) {
        this.info = info;
    }

    public static class ResultBean {
        /**
         * Declared as ArrayList rather than List, so the setter must be given that concrete type.
         */
        private ArrayList<RecordBean> recordList;
        private int total;

        public ArrayList<RecordBean> getRecordList() {
            return recordList;
        }

        public void setRecordList(ArrayList<RecordBean> recordList) {
            this.recordList = recordList;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
