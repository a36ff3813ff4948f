/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetProject response body.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetProjectResponseBody {
    private GetProjectResponseBodyData data;

    @Data
    public static class GetProjectResponseBodyData {
        private Long projectId;
        private String projectName;
        private String projectDescription;
        private Long tenantId;
    }
}
