/*
 * Relative path for the timestamp call; TimestampService fills {clientTime}.
 */
package cn.elrotia.common.api.basic;

class ConfigApiPaths {

    private ConfigApiPaths(){}

    static final String TIMESTAMP_PATH = "base/v1/config/timestamp/{clientTime}";
}
