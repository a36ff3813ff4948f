/*
 * Stand-in for the DataWorks OpenAPI SDK model: the GetFile response body: the file and its node configuration.
 */
package com.aliyun.dataworks_public20200518.models;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GetFileResponseBody {
    /**
     * Only data is kept. The real body also carries the request id, a success flag, and the error
     * code and message.
     */
    private GetFileResponseBodyData data;

    @Data
    public static class GetFileResponseBodyData {
        private GetFileResponseBodyDataFile file;
        private GetFileResponseBodyDataNodeConfiguration nodeConfiguration;
    }

    @Data
    public static class GetFileResponseBodyDataFile {
        private Long fileId;
        private String fileName;
        private Integer fileType;
        private Long businessId;
        private String fileFolderId;
        private String owner;
        private String fileDescription;
        private String content;
        private String useType;
        private String connectionName;
    }

    @Data
    public static class GetFileResponseBodyDataNodeConfiguration {
        private String rerunMode;
        private Integer autoRerunTimes;
        private Integer autoRerunIntervalMillis;
        private String paraValue;
        private String cronExpress;
        private Long startEffectDate;
        private Long endEffectDate;
        private List<GetFileResponseBodyDataNodeConfigurationInputList> inputList;
        private List<GetFileResponseBodyDataNodeConfigurationOutputList> outputList;
    }

    @Data
    public static class GetFileResponseBodyDataNodeConfigurationInputList {
        private String input;
    }

    @Data
    public static class GetFileResponseBodyDataNodeConfigurationOutputList {
        private String output;
    }
}
