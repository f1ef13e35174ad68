package com.veldador.sxyx.Bean;

/** A sticky EventBus event the huahua login screen subscribes to; it carries nothing. */
public class MessageEvent {
}
