package com.prirotor.cs.sdk.bean;

/**
 * Reply of a submit: status and message.
 */
public class LoginSubmitException extends BaseResultBean {
}
