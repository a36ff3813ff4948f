package com.aliyun.migration.teleport.common.element.meta;

import java.util.Map;

import lombok.Data;

/**
 * A datasource that a plug-in connects to, described by its properties.
 */
@Data
public class Datasource {
    private Map<String, String> properties;
    /**
     * AbstractReader sets this to READER before a reader uses it.
     */
    private String operatorType;

    public enum ConnectionStatus {
        SUCCESS, NOT_CONNECT
    }

    public enum Type {
        MaxCompute, MySQL, PG, Oracle, PolarX, Hologres, HDFS, Custom
    }
}
