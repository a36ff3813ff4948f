/*
 * Stand-in for the DataWorks OpenAPI SDK model: the ListFiles request.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.Data;

@Data
public class ListFilesRequest {
    private Long projectId;
    private String keyword;
    /**
     * Ignored by this stub; the service omits content when false.
     */
    private Boolean needContent;
    private Boolean needAbsoluteFolderPath;
    private Integer pageNumber;
    private Integer pageSize;
}
