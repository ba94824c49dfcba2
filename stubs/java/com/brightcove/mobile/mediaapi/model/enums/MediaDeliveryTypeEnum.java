// Stand-in for the Brightcove media API client's MediaDeliveryTypeEnum: how video URLs are
// delivered (HTTP asks the API for progressive-download URLs: media_delivery=http).
package com.brightcove.mobile.mediaapi.model.enums;

public enum MediaDeliveryTypeEnum {
    DEFAULT, HTTP
}
