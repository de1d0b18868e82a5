package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "ChannelService" in GenManager$api.
 */
public interface IChannelService {
}
