/*
 * One node of a workflow: its script and type, rerun policy, parameters, own trigger and folder,
 * plus customProperties for extras such as datasource names.
 */
package com.aliyun.migration.teleport.common.element.meta.workflow;

import java.util.Map;

import lombok.Data;

@Data
public class WorkflowNode {
    private String workflowId;
    private String workflowName;
    private String nodeId;
    private String nodeName;
    private String nodeType;
    private String owner;
    private String description;
    private String script;
    private String dbType;
    /**
     * In the tests, a folder path such as Business Flow/daily_sales/MaxCompute/Data Analytics.
     */
    private String categoryValue;
    private String categoryId;
    /**
     * Null for an unscheduled node, as the ad-hoc node in the tests shows.
     */
    private RerunMode rerunMode;
    private Integer rerunTimes;
    private Integer rerunInterval;
    private Map<String, String> paramMap;
    private WorkflowTrigger trigger;
    private Map<String, Object> customProperties;

    /** DataWorks' rerun modes, by their own names. */
    public enum RerunMode {
        ALL_ALLOWED, FAILURE_ALLOWED, ALL_DENIED
    }
}
