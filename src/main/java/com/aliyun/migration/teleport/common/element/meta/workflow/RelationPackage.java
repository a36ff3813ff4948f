package com.aliyun.migration.teleport.common.element.meta.workflow;

import lombok.Builder;
import lombok.Data;

/**
 * A dependency from one element to another.
 */
@Data
@Builder
public class RelationPackage {
    /**
     * from may name an output that no node here produces.
     */
    private String from;
    private String to;
    private ReType reType;

    public enum ReType {
        NODE
    }
}
