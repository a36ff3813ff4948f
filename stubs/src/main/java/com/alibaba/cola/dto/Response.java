/*
 * Stand-in for the maker's response type of its application framework: DwReader.preCheck only
 * names it.
 */
package com.alibaba.cola.dto;

/**
 * Empty here, unlike COLA's Response with its success flag and error fields.
 */
public class Response {
}
