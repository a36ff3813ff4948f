/*
 * Stand-in for the maker's DataWorks spec library: DataWorks file-type codes with their label
 * types.
 */
package com.aliyun.dataworks.common.spec.domain.dw.types;

import java.util.Arrays;
import java.util.Objects;

/**
 * Only seven types here; the spec library lists many more.
 */
public enum CodeProgramType {
    SHELL(6, LabelType.DATA_PROCESS),
    ODPS_SQL(10, LabelType.DATA_PROCESS),
    ODPS_JAR(13, LabelType.RESOURCE),
    ODPS_FUNCTION(17, LabelType.FUNCTION),
    DI(23, LabelType.DATA_PROCESS),
    VIRTUAL(99, LabelType.DATA_PROCESS),
    CONTROLLER_ASSIGNMENT(1100, LabelType.DATA_PROCESS);

    private final int code;
    private final LabelType labelType;

    CodeProgramType(int code, LabelType labelType) {
        this.code = code;
        this.labelType = labelType;
    }

    public String getName() {
        return name();
    }

    public LabelType getLabelType() {
        return labelType;
    }

    /**
     * The type with that code, or null for a code that is not in the table.
     */
    public static CodeProgramType getNodeTypeByCode(Integer code) {
        return Arrays.stream(values()).filter(t -> Objects.equals(t.code, code)).findFirst().orElse(null);
    }
}
