/*
 * Turns numeric server error codes and bike status codes into text for display.
 */
package com.velletor.dc.interfaces;

public interface StatusTextProvider {
    String getErrorMessage(int errorCode);

    String getStatusText(int bikeStatus);
}
