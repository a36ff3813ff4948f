package com.aliyun.migration.api;

import com.aliyun.migration.teleport.common.element.meta.workflow.Workflow;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowDatasource;
import com.aliyun.migration.teleport.common.element.meta.workflow.WorkflowProject;

import java.util.List;

import lombok.Data;

/**
 * What a reader hands on: one project with its workflows and datasources.
 */
@Data
public class WorkflowProjectPackage {
    /**
     * Filled by the reader from one source project.
     */
    private WorkflowProject workflowProject;
    /**
     * The tests expect one workflow per business, plus one with id -1 last.
     */
    private List<Workflow> workflowList;
    private List<WorkflowDatasource> datasources;
}
