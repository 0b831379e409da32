package com.belvetor.common;

/**
 * Where the back office lives. Every request is Configs.url + "XxxServiceApp.svc/...", so the
 * address ends in "/". Tests and the start point it at the stand-in server.
 */
public class Configs {

	public static String url = "http://127.0.0.1:8080/";
}
