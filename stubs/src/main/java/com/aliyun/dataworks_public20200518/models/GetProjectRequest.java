/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetProject request.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.Data;

@Data
public class GetProjectRequest {
    private Long projectId;
}
