/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetProject response.
 */
package com.aliyun.dataworks_public20200518.models;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetProjectResponse {
    private GetProjectResponseBody body;
}
