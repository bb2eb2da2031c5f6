package com.velletor.dc.beans;

import java.io.Serializable;

/**
 * 站点信息
 */
public class SiteBean implements Serializable {
}
