/*
 * Inputs for creating one file: project, folder path, name, numeric file type and content.
 */
package com.aliyun.migration.workflow.migration.common.utils;

import lombok.Data;

@Data
public class CustomCreateFileRequest {
    private Long projectId;
    private String fileFolderPath;
    private String fileName;
    private Integer fileType;
    private String content;
}
