/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetFile request.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.Data;

@Data
public class GetFileRequest {
    private Long projectId;
    private Long fileId;
}
