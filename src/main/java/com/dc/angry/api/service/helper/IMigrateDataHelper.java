package com.dc.angry.api.service.helper;

/**
 * Migrates data kept by older SDK versions.
 */
public interface IMigrateDataHelper {
}
