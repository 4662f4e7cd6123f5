/*
 * Marker for the response of consuming a purchased product; it adds nothing to CommonResponse.
 */
package com.landarix.inapppurchase.thirdparty.service.consumepurchasedproduct;

import com.landarix.inapppurchase.thirdparty.service.CommonResponse;

public interface ConsumePurchasedProductResponse extends CommonResponse {
}
