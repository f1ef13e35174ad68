package com.veldador.sxyx.Bean;

/** An answer whose data carries nothing the caller reads. */
public class BaseBean {
}
