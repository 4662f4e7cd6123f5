/*
 * Marker interface with no methods, shared by the response types of the billing calls.
 */
package com.landarix.inapppurchase.thirdparty.service;

public interface CommonResponse {
}
