/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetBusiness response.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetBusinessResponse {
    private GetBusinessResponseBody body;
}
