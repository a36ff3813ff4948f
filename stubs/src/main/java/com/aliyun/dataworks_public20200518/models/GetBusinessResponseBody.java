/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetBusiness response body.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetBusinessResponseBody {
    private GetBusinessResponseBodyData data;

    @Data
    public static class GetBusinessResponseBodyData {
        private Long businessId;
        private String businessName;
        private String description;
        private String owner;
        private Long projectId;
        private String useType;
    }
}
