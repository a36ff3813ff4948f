/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetBusiness request.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.Data;

@Data
public class GetBusinessRequest {
    private Long projectId;
    private Long businessId;
}
