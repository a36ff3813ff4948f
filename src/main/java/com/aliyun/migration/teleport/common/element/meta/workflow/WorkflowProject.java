/*
 * A source project: its id as text, the tenant id, name and description.
 */
package com.aliyun.migration.teleport.common.element.meta.workflow;

import lombok.Data;

@Data
public class WorkflowProject {
    private String projectId;
    /** the tenant id */
    private Long id;
    private String name;
    private String description;
}
