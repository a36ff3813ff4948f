/*
 * Stand-in for the maker's JSON library: the writer's features.
 */
package com.alibaba.fastjson2;

public class JSONWriter {

    public enum Feature {
        /**
         * Only PrettyFormat here; fastjson2 defines many more features.
         */
        PrettyFormat
    }
}
