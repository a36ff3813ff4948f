/*
 * Registers DwReader's class name under the keyword "dw-reader" through the static register of
 * BwmPluginRegisterSupervisor, so the reader can be found by that keyword.
 */
package com.aliyun.migration.workflow.migration.dw.register;

import com.aliyun.migration.workflow.migration.common.spi.BwmPluginRegisterSupervisor;
import com.aliyun.migration.workflow.migration.dw.module.DwReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DwReaderRegisterSupervisor implements BwmPluginRegisterSupervisor {

    private static final Logger log = LoggerFactory.getLogger(DwReaderRegisterSupervisor.class);

    @Override
    public String keyword() {
        return "dw-reader";
    }

    @Override
    public void register() {

        try {
            BwmPluginRegisterSupervisor.register(keyword(), DwReader.class.getName());
        } catch (Exception e) {
            // The failure is only logged and not rethrown, so register returns normally even when
            // registration fails.
            log.error("failed to register:{} transform error:{}", keyword(), e);
        }
    }
}
