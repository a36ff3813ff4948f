package com.aliyun.migration.api.context;

import com.aliyun.migration.api.WorkflowProjectPackage;
import com.aliyun.migration.teleport.common.element.meta.Datasource;

import lombok.Data;

/**
 * State of one migration task: the datasource a reader reads from and the package it has read.
 */
@Data
public class TaskContext {
    private Datasource readerDatasource;
    /**
     * Set during a read; the tests expect the same package that read returns.
     */
    private WorkflowProjectPackage workflowProjectPackage;
}
