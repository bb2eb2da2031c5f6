/*
 * Lets a component hand out its WeChat Open SDK API instance to code that needs it.
 */
package com.velletor.dc.interfaces;

public interface SdkHolder {
    com.tencent.mm.opensdk.openapi.IWXAPI getSdk();
}
