package com.veldador.kjds.bean;

/**
 * The shop's configuration (KjdsAPI.CONFIG), kept by CGBHomeAct for the screens that read it.
 */
public class KJDSConfigBean {
}
