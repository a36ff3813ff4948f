/*
 * A function resource of a workflow: its class, category, descriptions and usage, with
 * customProperties for the rest.
 */
package com.aliyun.migration.teleport.common.element.meta.workflow;

import java.util.Map;

import lombok.Data;

@Data
public class WorkflowFunctionResource {
    private String id;
    private String functionId;
    private String name;
    private String type;
    private String className;
    private FunctionType functionType;
    private String usageDescription;
    private String argumentsDescription;
    private String returnValueDescription;
    private String usageExample;
    /**
     * In the tests, this names the file resource the function runs from, such as region_udf.jar.
     */
    private String runtimeResource;
    private Map<String, Object> customProperties;

    /** DataWorks' function categories, by their own names. */
    public enum FunctionType {
        MATH, AGGREGATE, STRING, DATE, ANALYTIC, OTHER
    }
}
