/*
 * Wrapper whose only field holds the AttriConfig under data.
 */
package com.base.commonlib.config;

/**
 * The config server's answer: {"data": {...}}.
 */
public class AttriConfigResponse {
    AttriConfig data;
}
