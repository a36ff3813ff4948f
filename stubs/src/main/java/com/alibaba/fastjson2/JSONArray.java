/*
 * Stand-in for the maker's JSON library: a JSON array as a list.
 */
package com.alibaba.fastjson2;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
}
