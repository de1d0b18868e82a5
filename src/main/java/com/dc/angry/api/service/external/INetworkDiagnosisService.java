package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "NetworkDiagnosisService" in GenManager$api.
 */
public interface INetworkDiagnosisService {
}
