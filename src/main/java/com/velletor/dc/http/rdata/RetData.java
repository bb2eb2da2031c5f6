/*
 * Concrete RData with no payload, for responses where only the result and request codes matter.
 */
package com.velletor.dc.http.rdata;

public class RetData extends RData {
}
